/*
 * A bottom-anchored dialog that reuses the date picker layout, with its three wheels showing
 * country, province and city. Choices are kept as one-based numbers; changing the province loads
 * the string array named "city<N>". Country 1 shows provinces and cities, and any other country
 * empties those wheels. OK reports a display name and a numeric code. init must be called before
 * the dialog is created, because the stored code is only applied in initDistrictWheel.
 */
package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;

public class DistrictPickerDialog  extends Dialog {
	public DistrictPickerDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	public DistrictPickerDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	private OnDistrictPickerClickListener districtPickerClickListener;

	public WheelView wheelcountriesview;
	public WheelView wheelprovincesview;
	public WheelView wheelcitiesview;
	private TextView btnOk, btnReturn;
	private Context mContext;
	
	/**
	 * One-based, equal to wheel index + 1.
	 */
	public int country=1;
	public int province=1;
	public int city=1;

	/**
	 * Code given to init, in the format built by getDistrictCode; it is applied once in
	 * initDistrictWheel.
	 */
	String tmpDistrict;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setWindowAnimations(R.style.dialogBootom2UpAnimation);
		}
		setContentView(R.layout.districtpicker);
		if(window != null)
		{
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ScreenUtil.getWidthPixels();
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		setCanceledOnTouchOutside(true);
		
		btnOk = (TextView)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(btnOcl);;
		
		btnReturn = (TextView)findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(btnOcl);;
		
		initDistrictWheel();
	}

	private View.OnClickListener btnOcl= new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only OK reports, and setOnDistrictPickerClickListener must have been called first.
			if (R.id.btnOk == v.getId())
				districtPickerClickListener.onClickOk(getDistrict(), getDistrictCode());
			wheelcitiesview.needReload(false);
			wheelprovincesview.needReload(false);
			wheelcountriesview.needReload(false);
			dismiss();
		}
	};

	
	public static final String OverseasCodeString = "999999";
	/**
	 * For country 1 the result is the province name, followed by the city name when the city array
	 * has at least `city` entries. Otherwise it is the second country entry. Exceptions are
	 * swallowed, giving a partial or empty string.
	 */
	private String getDistrict(){
		StringBuilder district = new StringBuilder();
		try {
			if (country == 1){
				district.append(provinces[province-1]);
				if(cities != null && cities.length>=city)
					district.append(cities[city-1]);
			}else district.append(countries[1]);
		} catch (Exception e) {
		}
		return district.toString();
	}
	private int getDistrictCode(){
		StringBuilder code = new StringBuilder();
		// 地区编码：国内为 1 + 两位省份编号 + 两位城市编号，海外为 999999
		if(country == 1){
			// For example, province 3 and city 12 build "1"+"03"+"12", which is 10312.
			code.append(country);
			if(province<10)code.append("0").append(province);else code.append(province);
			if(city<10)code.append("0").append(city);else code.append(city);
		}else{
			code.append(OverseasCodeString);
		}
		return Integer.parseInt(code.toString());
	}
	
	public void init(String district) {		
		tmpDistrict= district;
	}
	public void initDistrictWheel() {
		countries = mContext.getResources().getStringArray(R.array.country);
		// The date layout's wheel ids are reused: years holds countries, months holds provinces,
		// and days holds cities.
		wheelcountriesview = (WheelView) findViewById(R.id.wheelview_years);
		wheelcountriesview.setItems(countries,2);
		wheelcountriesview
				.setOnWheelScrollListener(new WheelView.OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
					}

					public void onScrollingFinished(WheelView wheel) {
						// The wheels are only rebuilt when the country actually changes. Returning
						// to country 1 restores the province wheel and the cities array last
						// loaded.
						if(country != (wheel.data + 1)){
							country = wheel.data + 1; 
							if (country == 1){
								wheelprovincesview.setItems(provinces,provinces.length);
								wheelcitiesview.setItems(cities,cities.length);
							}
							else {
								wheelprovincesview.setItems(new String[0],0);
								wheelcitiesview.setItems(new String[0],0);
							}
						}
					}
				});
		
		provinces=mContext.getResources().getStringArray(R.array.province);
		wheelprovincesview = (WheelView) findViewById(R.id.wheelview_months);
		wheelprovincesview.setCyclic(true);
		wheelprovincesview.setItems(provinces,provinces.length);
		wheelprovincesview
				.setOnWheelScrollListener(new WheelView.OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
					}

					public void onScrollingFinished(WheelView wheel) {
						if(province != (wheel.data + 1)){
							province =wheel.data + 1; 
							
							// Looks up the array by name; for example, province 7 loads "city7".
							int esID = mContext.getResources()
									.getIdentifier("city"+province, "array",
											mContext.getPackageName());
							
							 cities=mContext.getResources().getStringArray(esID);
							wheelcitiesview.setItems(cities,cities.length);
							// The city wheel resets to the first entry so that city stays in line
							// with it.
							wheelcitiesview.setCurrentItem(0);
							city=1;
						} 
					}
				});
		
		
		// The initial cities match province 1, which is the province wheel's starting entry.
		cities=mContext.getResources().getStringArray(R.array.city1);
		wheelcitiesview = (WheelView) findViewById(R.id.wheelview_days);
		wheelcitiesview.setCyclic(true);
		wheelcitiesview.setItems(cities,cities.length);
		wheelcitiesview
				.setOnWheelScrollListener(new WheelView.OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
					}

					public void onScrollingFinished(WheelView wheel) {
						city = wheel.data + 1;
							}
				});
		
		// Reads the code as: first character the country, characters 1–2 the province, characters
		// 3–4 the city. "10312" gives 1/3/12; "999999" starts with 9, so the else branch selects
		// country 2. Input that is null or shorter than 5 characters keeps the defaults.
		if(tmpDistrict != null && tmpDistrict.length()>=5){
			try {
				country=  Integer.parseInt(tmpDistrict.substring(0, 1));
				if (country == 1){
					wheelcountriesview.setCurrentItem(country-1);
					wheelcountriesview.invalidate();
					
					 province=Integer.parseInt(tmpDistrict.substring(1, 3));
					wheelprovincesview.setCurrentItem(province-1);
					wheelprovincesview.invalidate();
					
					int esID = mContext.getResources()
							.getIdentifier("city"+province, "array",
									mContext.getPackageName());
					
					 cities=mContext.getResources().getStringArray(esID);
					wheelcitiesview.setItems(cities,cities.length);
					
					city = Integer.parseInt(tmpDistrict.substring(3, 5));
					wheelcitiesview.setCurrentItem(city-1);
					wheelcitiesview.invalidate();
				}else {
					country=2;
					wheelcountriesview.setCurrentItem(1);
					wheelcountriesview.invalidate();
					wheelprovincesview.setItems(new String[0],0);
					wheelcitiesview.setItems(new String[0],0);
				}
			} catch (Exception e) {
			}
		}
	}
	private String[] countries;
	private String[] provinces;
	private String[] cities;

	public void setOnDistrictPickerClickListener(OnDistrictPickerClickListener linster) {
		districtPickerClickListener = linster;
	}	
	public interface OnDistrictPickerClickListener {
		public void onClickOk(String district, int districtcode);
	}
	@Override
	public void dismiss() {
		try {
			// Platform dismiss is only called while a window exists, and any exception it throws
			// is ignored.
			if (this.getWindow() != null)
				super.dismiss();
		} catch (Exception e) {
		}
	}

}
