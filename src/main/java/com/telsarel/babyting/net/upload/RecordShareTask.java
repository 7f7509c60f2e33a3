/*
 * Uploads a recorded story's local .mp3 file as a raw stream and shows progress, result and errors
 * on the main thread. beforeExecute resolves the file, builds an encrypted Base64 "path" query
 * from the device, user, ticket and file hashes, and posts the dialog. getRequestStream then
 * supplies the file bytes, and the progress listener feeds percentages. onResponse stores the
 * returned share and audio URLs on the story before the listener is told. Every UI effect goes
 * through messageHandler, and the dialog is the shared state: it is created on MSG_ShowDialog and
 * set back to null on finish, error or cancel.
 */
package com.telsarel.babyting.net.upload;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.database.sql.UserStorySql;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.PersonalHomePageActivity;
import com.telsarel.babyting.ui.view.ProgressBarDialog;
import android.util.Base64;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.TeaCryptUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordShareTask extends AbsUploadInStreamTask {
	/**
	 * Set in beforeExecute from the story's audioFname plus ".mp3"; getRequestStream reads it, so
	 * it is null until beforeExecute has run.
	 */
	private File audioF = null;
	
	private UserStory mUserStory = null;
	
	
	
	ProgressBarDialog mProgressDialog = null;
	
	private Activity mActivity = null;
	
	private RecordShareTaskListener mRecordShareTaskListener = null;
	
    /**
     * Receives the share URL and audio URL on the main thread, only after a successful response
     * has saved them to the story.
     */
    public interface RecordShareTaskListener {
    	void onRecordShareTaskFinish(String shareUrl, String audioUrl);
    }
    
	/**
	 * Message codes for messageHandler; each one maps to one case of handleMessage.
	 */
	private static final int MSG_ShowDialog = 101;
	private static final int MSG_ShowErr = 102;
	private static final int MSG_ResponseFinish = 103;
	private static final int MSG_RefreshPrg = 104;
	private static final int MSG_Cancel = 105;
	
	public RecordShareTask(UserStory us, Activity activity, RecordShareTaskListener ls){
		super(UploadType.SHARE_RECORD);	
		closeGZIP();
		closeTCryptor();
		mUserStory = us;
		mActivity = activity;
		mRecordShareTaskListener = ls;
		
		setProgressListener(new OnProgressListener(){

			@Override
			public void onProgress(int totalSize, int curSize) {
				// A zero or negative total sends no progress message. Example: 1900 of 2000 bytes
				// gives 95; 1990 of 2000 gives 99 and is capped to 95, so the bar only reaches 100
				// when MSG_ResponseFinish arrives.
				if(totalSize > 0){
					int prg = curSize*100 / totalSize;
					
					// Drops an older value that is still queued, so only the latest percentage is
					// applied.
					messageHandler.removeMessages(MSG_RefreshPrg);
					
					if(prg >= 95){
						prg = 95;
					}
					
					messageHandler.obtainMessage(MSG_RefreshPrg, prg, 0).sendToTarget();
				}
				
			}

			@Override
			public void onCancel() {
				messageHandler.removeMessages(MSG_RefreshPrg);
				messageHandler.sendEmptyMessage(MSG_Cancel);
			}});

	}
	
	public void setRecordShareTaskListener(RecordShareTaskListener ls){
		mRecordShareTaskListener = ls; 
	}
	
	@Override
	public InputStream getRequestStream() {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(audioF);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fis;
	}

	@Override
	public void beforeExecute() {
		// Keeps the unmodified URL so the path query is appended to it exactly once.
		String urlStr = this.getUrl();
		
		audioF = new File(mUserStory.audioFname + ".mp3");
		
		StringBuilder iBuilder = new StringBuilder();
		iBuilder.append("uuid=").append(HttpManager.getInstance().getDeviceID());
		
		long userId = BabyTingLoginManager.getInstance().getUserID();

		// user and ticket are added only when the user id is above zero and auth info exists;
		// uuid, md5 and sha are always present. Example plaintext:
		// "uuid=D&user=7&ticket=T&md5=M&sha=S".
		if(userId > 0){
			iBuilder.append("&user=").append(userId);
		}

		BabyTingLoginManager.KPAuthInfo auth = BabyTingLoginManager.getInstance().getAuthInfo();
		if(auth != null){
			iBuilder.append("&ticket=").append(auth.accessToken);
		}

		iBuilder.append("&md5=").append(FileUtils.getFileIndentify(audioF, "MD5"));
		iBuilder.append("&sha=").append(FileUtils.getFileIndentify(audioF, "SHA-1"));
		
		try {
			// The whole query is encrypted with TeaCryptUtil's key and then Base64-encoded, so the
			// server receives one opaque path value; if the encoding fails, the URL stays
			// unchanged.
			byte[] iPathData = TeaCryptUtil.doTeaEncrypt2(TeaCryptUtil.getKey(), iBuilder.toString().getBytes("UTF-8"));
			
			// flag 2: encode without line wrapping
			String iPathStr = new String(Base64.encode(iPathData, Base64.NO_WRAP), "UTF-8");
			setUrl(urlStr + "?path=" + iPathStr);
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Posted last and outside the try, so the dialog is shown on the main thread whether or
		// not the URL was rewritten.
		messageHandler.sendEmptyMessage(MSG_ShowDialog);
	}


	@Override
	public Object onResponse(String aResponseStr) {
		
		// A null or empty body skips parsing and falls through to MSG_ResponseFinish with no
		// story, which dismisses the dialog without calling the listener.
		if(aResponseStr != null && aResponseStr.length() > 0){
			try {
				JSONObject iJsonObject = new JSONObject(aResponseStr);
				if(iJsonObject.has("ret")){
					int ret = iJsonObject.getInt("ret");
					if(ret == 0){
						// Success needs ret 0 plus both url and audio; the story is then saved
						// with them, and the pair is returned as an Object array.
						if(iJsonObject.has("url") && iJsonObject.has("audio")){
							String url = iJsonObject.getString("url");
							String audio = iJsonObject.getString("audio");
							
							mUserStory.shareurl = url;
							mUserStory.audiourl = audio;
							
							UserStorySql.getInstance().save(mUserStory);
							
							PersonalHomePageActivity.changeFlg = true;
							
							messageHandler.removeMessages(MSG_RefreshPrg);
							messageHandler.obtainMessage(MSG_ResponseFinish, mUserStory).sendToTarget();
							return new Object[]{url, audio};
						}
						else{
							messageHandler.obtainMessage(MSG_ShowErr, "数据返回错误").sendToTarget();
							
							return null;
						}

					}
					else{
						messageHandler.obtainMessage(MSG_ShowErr, "请求失败").sendToTarget();
						
						return null;
					}
				}
				else{
					messageHandler.obtainMessage(MSG_ShowErr, "数据返回错误").sendToTarget();
					
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
				// After a parse error the error toast is posted, and control then also reaches
				// MSG_ResponseFinish below, whose null obj means no listener call.
				messageHandler.removeMessages(MSG_RefreshPrg);
				messageHandler.obtainMessage(MSG_ShowErr, "服务器请求失败，请稍后再试！").sendToTarget();
				
			}
		}
	
		messageHandler.removeMessages(MSG_RefreshPrg);
		messageHandler.sendEmptyMessage(MSG_ResponseFinish);
		
		return null;
	}

	@Override
	public void onError(String aErrorMsg, Throwable aEX) {
		messageHandler.removeMessages(MSG_RefreshPrg);
		messageHandler.obtainMessage(MSG_ShowErr, aErrorMsg).sendToTarget();
	}

	@Override
	public long getKey() {
		return 0;
	}

	@Override
	public void onProcess(long aCurPosition) {

	}

	/**
	 * Bound to the main looper, so dialog and toast calls run on the UI thread whichever thread
	 * the upload callbacks use.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ShowDialog:
				{
					// The dialog is built once per run. Back-key cancel is off, but the visible
					// cancel button fires onCancel, which calls cancelRequest to stop the upload.
					if(mProgressDialog == null){
						mProgressDialog = new ProgressBarDialog(mActivity, R.style.dialog);
						mProgressDialog.setMessage("正在上传...");
						mProgressDialog.setMax(100);
						mProgressDialog.setSecondaryProgress(0);
						mProgressDialog.setCancelable(false);
						mProgressDialog.setIndeterminate(false);
						mProgressDialog.setCancelBtnVisible(true);
						mProgressDialog.setProgress(0);

						mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface aDialog) {
								cancelRequest();
							}
						});
					}
					
					mProgressDialog.setMax(100);
					mProgressDialog.setProgress(0);
					mProgressDialog.setSecondaryProgress(0);
					
                    // show can throw when the activity is no longer usable; the exception is
                    // ignored, and the upload continues without a dialog.
                    try {
                    	mProgressDialog.show();
                    }
                    catch (Exception ex) {
                    	
                    }
					
					break;
				}
			case MSG_ResponseFinish:
				{
					// getWindow is checked before dismissing. The field is then set to null, so
					// later progress messages are ignored.
					if(mProgressDialog != null && mProgressDialog.getWindow() != null){
						mProgressDialog.setProgress(100);
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					
					if(mRecordShareTaskListener != null){
						// obj is null for empty or unparsable responses, and in that case the
						// listener is not called.
						UserStory s = (UserStory) msg.obj;
						if(s != null){
							mRecordShareTaskListener.onRecordShareTaskFinish(s.shareurl, s.audiourl);
						}
					}
					
					break;
				}
			case MSG_ShowErr:
				{
					if(mProgressDialog != null && mProgressDialog.getWindow() != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					
					// Falls back to the default network error text when the message carries no
					// object, e.g. onError with a null message.
					String errStr = "网络错误";
					if(msg.obj != null){
						errStr = msg.obj.toString();
					}
					
					try {
						Toast.makeText(mActivity, errStr, Toast.LENGTH_SHORT).show();
					}
					catch (Exception ex1) {
						
					}
					
					break;
				}
			case MSG_RefreshPrg:
				{
					if(mProgressDialog != null){
						mProgressDialog.setProgress(msg.arg1);
					}
					
					break;
				}
			case MSG_Cancel:
				{
					if(mProgressDialog != null && mProgressDialog.getWindow() != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					
					break;
				}
			default:
				break;
			}
		}
	};
}
