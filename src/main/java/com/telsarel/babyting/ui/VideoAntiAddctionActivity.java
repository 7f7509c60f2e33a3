/*
 * Lets the user choose how many videos may be played before the limit applies: unlimited, 3, 5,
 * 10, or a custom count adjusted with plus and minus buttons. onCreate reads the stored count from
 * SharedPreferences and checks the matching button. onCheckedChanged keeps the five buttons
 * mutually exclusive itself, by unchecking the button held in mCurrentChecked and swapping the
 * indicator drawables. The OK button turns the current choice into a count, passes it to
 * VideoAntiAddictionController and closes the screen.
 */
package com.telsarel.babyting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.shadeview.KPShadeButton;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

public class VideoAntiAddctionActivity extends KPAbstractActivity implements UmengReport.UmengPage, View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private final String PAGE_NAME = "护眼模式";
	
	private RadioButton mBtnUnlimit;
	private RadioButton mBtnThree;
	private RadioButton mBtnFive;
	private RadioButton mBtnTen;
	private RadioButton mBtnCustom;
	private KPShadeButton mBtnAdd;
	private KPShadeButton mBtnSubtract;
	private TextView mCustomCount;
	
	/**
	 * The button that is currently selected. It is null only until onCreate calls setChecked for
	 * the first time. That first callback sees null, so nothing gets unchecked, and onCreate
	 * assigns the field directly afterwards.
	 */
	private CompoundButton mCurrentChecked = null;
	/**
	 * The count used when the custom option is selected. It starts at 10, and the add and subtract
	 * buttons only move it within 1 to 99.
	 */
	private int mCustomSettingCount = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_anti_addiction);
		
		setTitle(PAGE_NAME);
		
		mBtnUnlimit = (RadioButton) findViewById(R.id.video_aa_no);
		mBtnUnlimit.setOnCheckedChangeListener(this);
		mBtnThree = (RadioButton) findViewById(R.id.video_aa_3);
		mBtnThree.setOnCheckedChangeListener(this);
		mBtnFive = (RadioButton) findViewById(R.id.video_aa_5);
		mBtnFive.setOnCheckedChangeListener(this);
		mBtnTen = (RadioButton) findViewById(R.id.video_aa_10);
		mBtnTen.setOnCheckedChangeListener(this);
		mBtnCustom = (RadioButton) findViewById(R.id.video_aa_custom);
		mBtnCustom.setOnCheckedChangeListener(this);
		
		mBtnAdd = (KPShadeButton) findViewById(R.id.btn_add);
		mBtnAdd.setOnClickListener(this);
		mBtnSubtract = (KPShadeButton) findViewById(R.id.btn_subtract);
		mBtnSubtract.setOnClickListener(this);
		
		mCustomCount = (TextView) findViewById(R.id.video_custom_count);
		
		findViewById(R.id.btn_ok).setOnClickListener(this);
		
		// A missing key reads as -1, and any value of 0 or less selects unlimited. Any other
		// positive value that is not a preset, for example 7, selects custom and shows 7.
		int custom = SharedPreferencesUtil.getInt("key_video_anti_addiction_count", -1);
		// Reset to 10 so that a preset selection still displays 10 as the custom starting value.
		mCustomSettingCount = 10;
		if(custom <= 0) {
			mBtnUnlimit.setChecked(true);
			mCurrentChecked = mBtnUnlimit;
		} else if(custom == 3) {
			mBtnThree.setChecked(true);
			mCurrentChecked = mBtnThree;
		} else if(custom == 5) {
			mBtnFive.setChecked(true);
			mCurrentChecked = mBtnFive;
		} else if(custom == 10) {
			mBtnTen.setChecked(true);
			mCurrentChecked = mBtnTen;
		} else {
			mBtnCustom.setChecked(true);
			mCurrentChecked = mBtnCustom;
			mCustomSettingCount = custom;
		}
		
		mCustomCount.setText(String.valueOf(mCustomSettingCount));
		
	}
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_ok:
			// Maps the selected button's id to the count to store. Unlimited is saved as 0, which
			// onCreate reads back as unlimited because it is 0 or less.
			switch(mCurrentChecked.getId()) {
			case R.id.video_aa_no:
				VideoAntiAddictionController.getInstance().setVideoAntiAddictionCount(0);
				break;
			case R.id.video_aa_3:
				VideoAntiAddictionController.getInstance().setVideoAntiAddictionCount(3);
				break;
			case R.id.video_aa_5:
				VideoAntiAddictionController.getInstance().setVideoAntiAddictionCount(5);
				break;
			case R.id.video_aa_10:
				VideoAntiAddictionController.getInstance().setVideoAntiAddictionCount(10);
				break;
			case R.id.video_aa_custom:
				VideoAntiAddictionController.getInstance().setVideoAntiAddictionCount(mCustomSettingCount);
				break;
			}
			finish();
			break;
		case R.id.btn_add:
			// Caps the count at 99. Pressing add at 99 leaves it at 99 but still selects the
			// custom option.
			if(mCustomSettingCount < 99)
				mCustomSettingCount ++;
			mCustomCount.setText(String.valueOf(mCustomSettingCount));
			// Changing the count implies the custom choice. setChecked fires onCheckedChanged,
			// which unchecks the previous button.
			mBtnCustom.setChecked(true);
			break;
		case R.id.btn_subtract:
			// The floor is 1, so pressing subtract at 1 keeps 1.
			if(mCustomSettingCount > 1)
				mCustomSettingCount --;
			mCustomCount.setText(String.valueOf(mCustomSettingCount));
			mBtnCustom.setChecked(true);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This runs for unchecks too, so the unchecked button briefly gets the selected drawable.
		buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radiobtn_sellected, 0);
		if(isChecked && mCurrentChecked != null) {
			// setChecked(false) re-enters this method with isChecked false, which paints the
			// selected drawable. The next line must come after it so the previous button ends up
			// with the unselected drawable.
			mCurrentChecked.setChecked(false);
			mCurrentChecked.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.radiobtn_unsellected, 0);
			mCurrentChecked = buttonView;
		}
	}

}
