/*
 * Builds and runs a modal text-entry dialog that edits one value, such as a name, and hands the
 * accepted value to a caller-supplied listener along with the caller's extra object. Each
 * constructor inflates a layout and wires the edit box, the confirm button and the cancel button,
 * and it keeps confirm enabled only while the trimmed text is non-empty. The chainable setters
 * change the hint, title, info, button text and length limit after construction. show() displays
 * the dialog and queues a delayed keyboard request through the handler. On confirm the text is
 * validated, the keyboard hidden and the dialog optionally dismissed, and only then is the
 * listener called.
 */
package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.regex.Pattern;

public class ResetNameDialog {
	/**
	 * Receives the accepted text, the extra object passed to the constructor unchanged, and this
	 * dialog, so the callback can still dismiss or update it.
	 */
	public static interface ResetNameDialogListener{
		public void onSetName(String name, Object ex, ResetNameDialog dialog);
	}
	/**
	 * What-code for the keyboard request that show() posts and inputHandler consumes.
	 */
	private static final int MSG_ShowInput = 100;
	
	private Dialog mDialog = null;
	private Context mContext = null;
	private EditText setName;
	private TextView mConfirmBtn;
	private ResetNameDialogListener mListener = null;
	private Object mEx = null;
	/**
	 * When true, a valid confirm dismisses the dialog before the listener runs; when false via
	 * setOkDismiss, the dialog stays open and the listener must dismiss it.
	 */
	private boolean okDismissFlg = true;
	private TextView mTitle;
	private View mTitleLine;
	private TextView mInfo;
	
	/**
	 * Runs on the thread that created this object and forces the soft keyboard up for the edit box
	 * once the delayed message arrives.
	 */
	private Handler inputHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) { 
            switch (msg.what) {
            case MSG_ShowInput:
            	InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        		im.showSoftInput(setName, InputMethodManager.SHOW_FORCED);
        		break;
            }
        }
    };	
	
	/**
	 * Takes a caller-chosen layout, so the edit box and confirm button may be absent and are
	 * null-checked. The only rule is letters, digits or ideographs, and there is no length filter
	 * unless setMaxInputLen is called.
	 */
	public ResetNameDialog(Context context, int R_Layout, ResetNameDialogListener listener, String oldName, Object ex) {
		mContext = context;
		mListener = listener;
		mEx = ex;
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.dialog);
			Window window = mDialog.getWindow();
			if (window != null) {
				window.setWindowAnimations(R.style.dialog_zoom_in_zoom_out);
			}
			mDialog.setContentView(R_Layout);
			
			mTitle = (TextView) mDialog.findViewById(R.id.title);
			mTitleLine = mDialog.findViewById(R.id.title_line);
			mInfo = (TextView) mDialog.findViewById(R.id.info);
			
			setName = (EditText) mDialog.findViewById(R.id.setName);
			if (setName != null) {
				if (oldName != null && oldName.length() > 0) {
					setName.setText(oldName);
				}
				// Puts the cursor after any prefilled text so typing appends to it.
				setName.setSelection(setName.getText().toString().length());
				setName.addTextChangedListener(new TextWatcher(){

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The confirm button is looked up only after this watcher is attached, so
						// it can still be null here.
						if (mConfirmBtn == null) return;
						if(setName.getText().toString().trim().length() <= 0){
							mConfirmBtn.setEnabled(false);
						}else{
							mConfirmBtn.setEnabled(true);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
					
				});
			}
			mConfirmBtn = (TextView) mDialog.findViewById(R.id.btnSet);
			if (mConfirmBtn != null && setName != null) {
				// Sets the first enable state here, because setText above ran before the watcher
				// existed and so never fired it.
				if(setName.getText().toString().trim().length() <= 0){
					mConfirmBtn.setEnabled(false);
				}else{
					mConfirmBtn.setEnabled(true);
				}
				mConfirmBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";//由数字、26个英文字母或者中文组成 
						if(setName.getText().toString().trim().length() <= 0){
							try {
								Toast.makeText(mContext, "名称为空，请确认", Toast.LENGTH_SHORT).show();
							}catch(Exception ex){}
						}else if (!setName.getText().toString().trim().matches(regex)){
							try {
								Toast.makeText(mContext, "限20个中文、字母或数字", Toast.LENGTH_SHORT).show();
							}catch(Exception ex){}
						}else{
							InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					        im.hideSoftInputFromWindow(setName.getWindowToken(), 0);
					        if (okDismissFlg){
					        	dismiss();
					        }
							if (mListener != null) {
								// The untrimmed text is passed, so outer spaces that passed
								// validation reach the listener.
								mListener.onSetName(setName.getText().toString(), mEx, ResetNameDialog.this);
							}
						}
					}
				});
			}
			TextView btnCancel = (TextView) mDialog.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			        if (setName != null) im.hideSoftInputFromWindow(setName.getWindowToken(), 0);
					dismiss();
				}
			});
		}
	}
	
	/**
	 * Uses the fixed set-name layout, and its views are not null-checked, so that layout must
	 * supply all of them. A String extra of "email" or "phone" selects the length limit and the
	 * format check.
	 */
	public ResetNameDialog(Context context, ResetNameDialogListener listener, String oldName, Object ex) {
		mContext = context;
		mListener = listener;
		mEx = ex;
		if (mDialog == null) {
			// Overriding dismiss hides the keyboard on every close path, including the class's own
			// dismiss() and the cancel button.
			Dialog tmpDialog = new Dialog(mContext, R.style.dialog) {
				@Override
				public void dismiss() {
					InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			        im.hideSoftInputFromWindow(mDialog.getWindow().getDecorView().getWindowToken(), 0);
			        super.dismiss();
				}
			};
			mDialog = tmpDialog;
			Window window = mDialog.getWindow();
			if (window != null) {
				window.setWindowAnimations(R.style.dialog_zoom_in_zoom_out);
			}
			mDialog.setContentView(R.layout.dialog_set_name);
			
			mTitle = (TextView) mDialog.findViewById(R.id.title);
			mTitleLine = mDialog.findViewById(R.id.title_line);
			mInfo = (TextView) mDialog.findViewById(R.id.info);
			
			setName = (EditText) mDialog.findViewById(R.id.setName);
			// An "email" tag allows 60 characters and any other String 20; a non-String extra sets
			// no filter. The filter goes on before the old name so it truncates that too, e.g. a
			// 25-character name keeps its first 20.
			if(mEx instanceof String){
				if(((String)mEx).equals("email")){
					setName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(60) }); 
				}else{
					setName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) }); 
				}
			}
			if (oldName != null && oldName.length() > 0) {
				setName.setText(oldName);
			}
			setName.setSelection(setName.getText().toString().length());
			setName.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// No null check is needed: mConfirmBtn is assigned below before any later edit
					// can fire this.
					if(setName.getText().toString().trim().length() <= 0){
						mConfirmBtn.setEnabled(false);
					}else{
						mConfirmBtn.setEnabled(true);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
				
			});
			
			mConfirmBtn = (TextView) mDialog.findViewById(R.id.btnSet);
			if(setName.getText().toString().trim().length() <= 0){
				mConfirmBtn.setEnabled(false);
			}else{
				mConfirmBtn.setEnabled(true);
			}
			mConfirmBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(setName.getText().toString().trim().length() <= 0){
						try {
							Toast.makeText(mContext, "名称为空，请确认", Toast.LENGTH_SHORT).show();
						}catch(Exception ex){}
					}else {
						String regex = "";
						// Only the tags "email" and "phone" get a format check; any other String
						// tag goes straight to acceptance, while a non-String extra uses the
						// letters, digits and ideographs rule.
						if(mEx instanceof String){
							String str = (String)mEx;
							if(str.equals("email")){
								String emailStr = setName.getText().toString().replace(" ", "").trim();
								String pattern = "^([\\.a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$";
								if (!Pattern.matches(pattern, emailStr)){
									try {
										// Returning from both try and catch keeps the dialog open
										// whether or not the message could be shown.
										ToastUtil.showToast("格式错误");
										return;
									}catch(Exception ex){
										return;
									}
								}
							}
							if(str.equals("phone")){
								// Eleven digits in all: a three-digit prefix from the listed
								// ranges followed by eight more, tested after spaces are removed.
								regex = "^((17[0-9])|(14[0-9])|(13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
								if (!setName.getText().toString().replaceAll(" ", "").trim().matches(regex)){
									try {
										Toast.makeText(mContext, "格式错误", Toast.LENGTH_SHORT).show();
										return;
									}catch(Exception ex){
										return;
									}
								}
							}
						}else{
							regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";//由数字、26个英文字母或者中文组成 
							if (!setName.getText().toString().trim().matches(regex)){
								try {
									Toast.makeText(mContext, "限20个中文、字母或数字", Toast.LENGTH_SHORT).show();
									return;
								}catch(Exception ex){
									return;
								}
							}
						}
						// Same order as the other constructor: hide the keyboard, optionally
						// dismiss, then notify.
						InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				        im.hideSoftInputFromWindow(setName.getWindowToken(), 0);
				        if (okDismissFlg){
				        	dismiss();
				        }
						if (mListener != null) {
							// Spaces are stripped from the delivered text, matching what the email
							// and phone checks tested.
							mListener.onSetName(setName.getText().toString().replaceAll(" ", ""), mEx, ResetNameDialog.this);
						}
					}
				}
			});
			TextView btnCancel = (TextView) mDialog.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			        im.hideSoftInputFromWindow(setName.getWindowToken(), 0);
					dismiss();
				}
			});
		}
	}
	
	/**
	 * Must be called before confirm is pressed, because the click handler reads the flag at that
	 * moment.
	 */
	public ResetNameDialog setOkDismiss(boolean flg){
		okDismissFlg = flg;
		return this;
	}
	
	public ResetNameDialog setHint(String hint) {
		if (setName != null) {
			setName.setHint(hint);
		}
		return this;
	}
	
	/**
	 * A null argument leaves the current button text.
	 */
	public ResetNameDialog setOkButton(CharSequence iSequence) {
		if (iSequence == null) {
			return this;
		}
		if (mConfirmBtn != null) {
			mConfirmBtn.setText(iSequence);
		}
		return this;
	}
	
	public ResetNameDialog setTitle(CharSequence iSequence) {
		if (iSequence == null) {
			return this;
		}
		if (mTitle != null) {
			// Reveals both the title and its divider line the first time a title is set.
			if(mTitle.getVisibility() != View.VISIBLE){
				mTitle.setVisibility(View.VISIBLE);
				mTitleLine.setVisibility(View.VISIBLE);
			}
			
			mTitle.setText(iSequence);
		}
		return this;
	}
	
	public ResetNameDialog setInfo(CharSequence iSequence) {
		if (iSequence == null) {
			return this;
		}
		if (mInfo != null) {
			mInfo.setText(iSequence);
		}
		return this;
	}

	public ResetNameDialog show() {
		try {
			// The window check and the catch let a failed show pass silently.
			if (mDialog != null && mDialog.getWindow() != null){
				mDialog.show();
			}
		} catch (Exception ex) {
		}
		// Delayed 300 ms so the dialog window is up when the keyboard is requested; it is queued
		// even if show was skipped or threw.
		inputHandler.sendEmptyMessageDelayed(MSG_ShowInput, 300);  
		return this;
	}
	
	/**
	 * Replaces every input filter, including the 20- or 60-character limit set by the second
	 * constructor.
	 */
	public ResetNameDialog setMaxInputLen(int len){
		if (setName != null) {
			setName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) }); 
		}
		return this;
	}
	
	public ResetNameDialog dismiss() {
		try {
			if (mDialog != null && mDialog.getWindow() != null){
				mDialog.dismiss();
			}
		} catch (Exception ex) {
		}
		return this;
	}
	
	/**
	 * A null name keeps the current text but still refreshes the confirm button's enable state.
	 */
	public void setName(String name){
		if(setName != null){
			if(name != null){
				setName.setText(name);
			}
			if (mConfirmBtn == null) return;
			
			if(setName.getText().toString().trim().length() <= 0){
				mConfirmBtn.setEnabled(false);
			}else{
				mConfirmBtn.setEnabled(true);
			}
		}
	}
}
