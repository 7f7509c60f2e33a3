/*
 * Lets the user view and edit the baby's birthday and sex, which live in shared preferences under
 * "key_user_birthday" and "key_user_gender" (1 for male, 2 for female). createContentView reads
 * both keys into the date label and the radio buttons. Tapping the label opens a date picker whose
 * OK callback changes only the in-memory birthday. The save button writes the values back, sets
 * "key_user_first_set" to 1, and then either removes this fragment and switches to the category
 * tab (first-run mode) or goes back. The mode comes from the isFirstSet argument that newFragment
 * puts in the Bundle.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.DatePickerDialog.OnDateSetListener;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.BeaconReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.view.DatePickerDialog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

public class SetBabyInfoFragment extends AbsFragment implements View.OnClickListener {
	/**
	 * Page name reported to UmengReport when the page resumes.
	 */
	private final String pageName = "宝宝资料";
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
	TextView birthdayView;  //出生日期
	/**
	 * True when the page is shown as part of first-run setup; read from the arguments in
	 * createContentView, false when no arguments were given.
	 */
	boolean isFirstSet = false;
	private DatePickerDialog datePickerDialog = null;
	/**
	 * Birthday as the date picker's result divided by 1000; 0 means no birthday has been chosen or
	 * saved yet.
	 */
	long birthday = 0L;
	
	public SetBabyInfoFragment() {
		super();
	}
	
	/**
	 * The flag travels in the arguments Bundle rather than a field, so createContentView reads it
	 * back from there.
	 */
	public static final synchronized SetBabyInfoFragment newFragment(boolean isFirstSet) {
		final SetBabyInfoFragment sf = new SetBabyInfoFragment();
		final Bundle args = new Bundle();
		args.putBoolean("isFirstSet", isFirstSet);
		sf.setArguments(args);
		return sf;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No bottom bar is shown on this page.
		bottomBarState = BabyTingActivity.BottomBarState.NONE;
		if (getArguments() != null)
			isFirstSet = getArguments().getBoolean("isFirstSet", false);
		View view = inflater.inflate(R.layout.fragment_setbabyinfo, null);
		birthdayView = (TextView) view.findViewById(R.id.babybirthday);
		birthdayView.setOnClickListener(this);
		View title = view.findViewById(R.id.title_back);
		title.setOnClickListener(this);
		view.findViewById(R.id.save_job).setOnClickListener(this);
		view.findViewById(R.id.login_btn).setOnClickListener(this);
		// In first-run mode the back title is hidden, so the save button is the only way off the
		// page.
		if(isFirstSet)
			title.setVisibility(View.GONE);
		else
			title.setVisibility(View.VISIBLE);
		maleRadio = (RadioButton)view.findViewById(R.id.sex_male_radio);
		femaleRadio = (RadioButton)view.findViewById(R.id.sex_female_radio);
		//宝宝生日
		birthday = SharedPreferencesUtil.getLong("key_user_birthday",
				0L);
		// A stored 0 (the default for a missing key) shows the tap-to-set prompt instead of a
		// date.
		if (birthday > 0L)
			birthdayView.setText(TimeUtil.getYearMonthDayWithSec(birthday));
		else
			birthdayView.setText("请点击设置宝宝出生日期");
		//宝宝性别
		int sex = SharedPreferencesUtil.getInt("key_user_gender", 0);
		// Any value other than 1 or 2, including the default 0, leaves both radio buttons
		// unchecked.
		if(sex == 1)
			maleRadio.setChecked(true);
		else if(sex == 2)
			femaleRadio.setChecked(true);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.babybirthday:
			// The dialog and its listener are built on the first tap only and reused afterwards.
			if (datePickerDialog == null) {
				datePickerDialog = new DatePickerDialog(getActivity(),
						R.style.dialog_tran);
				datePickerDialog
						.setOnDatePicketClickListener(new com.telsarel.babyting.ui.fragment.SetBabyInfoFragment.BirthdayDateSetListener());
			}
			// init runs after show on every open, so the picker starts at the current in-memory
			// birthday, or at today when none is set, even if an earlier open was dismissed
			// without OK.
			datePickerDialog.show();
			if (birthday > 0L)
				datePickerDialog
						.init(TimeUtil.getYearMonthDayWithSecSplitBy_(birthday));
			else
				datePickerDialog.init(TimeUtil.getSystemDay());
			break;
		case R.id.save_job:
			UmengReport.onEvent("47013");
			BeaconReport.onEvent("47013");
			saveBabyInfo();
			// The first-set marker is written whether or not a birthday or sex was chosen.
			SharedPreferencesUtil.putInt("key_user_first_set", 1);
			if(isFirstSet) {
                // In first-run mode the fragment removes itself with commitAllowingStateLoss, so
                // the commit does not fail after the activity state is saved; any exception is
                // swallowed and the tab switch still runs.
                try {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.remove(this);
                    ft.commitAllowingStateLoss();
                    hidePlayBar();
                } catch (Exception e) {
                }
				setTab(BabyTingActivity.Tab.TAB_CATEGORY);
			}
			else
				goBack();
			break;
		case R.id.login_btn:
			// Login only reports its outcome with a toast; failure and cancel show the same
			// message.
			BabyTingLoginManager.getInstance().login(getActivity(), new BabyTingLoginManager.OnLoginListener() {
				@Override
				public void onLoginSuccess(BabyTingLoginManager.KPUserInfo userInfo) {
					showToast("登录成功！");
				}

				@Override
				public void onLoginFailed(String msg) {
					showToast("登录失败，请检查网络连接异常，或稍后再试！");
				}

				@Override
				public void onLoginCancel() {
					showToast("登录失败，请检查网络连接异常，或稍后再试！");
				}
			});
			break;
		default:
			break;
		}
	}
	/**
	 * 保存宝宝信息
	 */
	private void saveBabyInfo() {
		// An unset birthday (0) is not written, so a previously saved one stays; if neither radio
		// button is checked the stored sex is left as it was.
		if(birthday > 0L)
			SharedPreferencesUtil.putLong("key_user_birthday", birthday);
		if(maleRadio.isChecked())
			SharedPreferencesUtil.putInt("key_user_gender", 1);
		else if(femaleRadio.isChecked())
			SharedPreferencesUtil.putInt("key_user_gender", 2);
	}

	@Override
	public void onResume() {
		UmengReport.onPageStart(pageName);
		super.onResume();
	}

	/**
	 * 宝宝出生日期
	 *
	 */
	private class BirthdayDateSetListener implements
			DatePickerDialog.OnDatePickerClickListener {

		/**
		 * monthOfYear from the picker is zero-based, so 1 is added: picking March gives 2, which
		 * is passed on as 3.
		 */
		@Override
		public void onClickOk(int year, int monthOfYear,
				int dayOfMonth) {
			// Only the in-memory value and the label change here; nothing is stored until the save
			// button runs saveBabyInfo.
			birthday = TimeUtil.getMilSecWithYearMonthDay(year, monthOfYear + 1, dayOfMonth) / 1000;
			birthdayView.setText(TimeUtil.getYearMonthDayWithSec(birthday));
		}
		
	}
	
}
