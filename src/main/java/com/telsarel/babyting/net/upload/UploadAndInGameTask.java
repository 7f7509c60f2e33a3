/*
 * Uploads a story's audio file as a form request, together with a gzipped, encrypted story
 * description and game id, and updates the stored story from the server's answer. beforeExecute
 * hashes the file and marks the task running. getMsg builds the header packet from those hashes,
 * and getRequestStream supplies the file. onResponse or onError records the outcome and forwards
 * it to ResultListener. The story's gameid and shareType are shared state: success sets shareType
 * from gameid, while failures other than USERSTORY_HAS_UPLOAD reset both to -1 and persist that.
 */
package com.telsarel.babyting.net.upload;

import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.sql.UserStorySql;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.TeaCryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAndInGameTask extends AbsUploadInFormTask {
	private File mFileToUpload = null;
	private UserStory mUserStory = null;
	private long mTotalLength = 0;
	public final static int USERSTORY_HAS_UPLOAD = 26;
	public final static int GAME_OUT_OF_DATE = 42; 
	
	private volatile boolean isRunning = false;
	private int mProcess = 0;
	
	/**
	 * Throws at construction when the local audio file is null or missing. Its length is captured
	 * here and used both as the reported size and as the progress total.
	 */
	public UploadAndInGameTask(UserStory aStory){
		super(UploadType.AUDIO);
		mUserStory = aStory;
		mFileToUpload = mUserStory.getLocalAudioFile();
		if(mFileToUpload != null && mFileToUpload.exists()){
			mTotalLength = mFileToUpload.length();
		}
		else{
			throw new RuntimeException("文件为null或者文件不存在。无法上传!");
		}
	}
	
	@Override
	public long getKey() {
		if(mUserStory != null){
			return mUserStory.localId;
		}
		return -1;
	}
	
	@Override
	protected byte[] getMsg() {

		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		
		JSONObject iStoryJson = new JSONObject(); 
		try {
			iStoryJson.put("name", mUserStory.name);
			iStoryJson.put("seconds", mUserStory.seconds);
			iStoryJson.put("ctime", mUserStory.ctime);
			iStoryJson.put("utime", mUserStory.utime);
			// author is the logged-in user's name only when a user with an id above zero exists;
			// otherwise it is a fixed placeholder.
			iStoryJson.put("share", 1);
			BabyTingLoginManager.KPUserInfo iUserInfo = BabyTingLoginManager.getInstance().getUserInfo();
			if(iUserInfo != null && iUserInfo.userId > 0){
				iStoryJson.put("author", iUserInfo.userName);
			}
			else{
				iStoryJson.put("author", "未知");
			}
			iStoryJson.put("size", mTotalLength);
			iStoryJson.put("md5", mUserStory.audioMd5);
			iStoryJson.put("sha", mUserStory.audioSha);
			
			requestParams.put("story", iStoryJson);
			
			requestParams.put("gameid", mUserStory.gameid);
			
			// The packet bytes are gzipped first and then encrypted, so the receiver has to
			// decrypt before unzipping.
			byte[] iParanmData = makeRequestHeaderPkg(requestParams, 0);
			
			if(iParanmData != null){
				ByteArrayOutputStream iStreamAfterGZIP = new ByteArrayOutputStream();
				
				GZIPOutputStream iOutStream = new GZIPOutputStream(iStreamAfterGZIP);
				
				iOutStream.write(iParanmData);
				// finish writes the gzip trailer into the byte stream before it is read; reading
				// first would give a truncated archive.
				iOutStream.finish();
				
				byte[] iMsgData = iStreamAfterGZIP.toByteArray();
				
				try {
					iStreamAfterGZIP.close();
				} catch (Exception e) {
					KPLog.w(e);
				}
				
				try {
					iOutStream.close();
				} catch (Exception e) {
					KPLog.w(e);
				}
				
				return TeaCryptUtil.doTeaEncrypt2(TeaCryptUtil.getKey(), iMsgData);
			}
			
		} catch (JSONException e) {
			KPLog.w(e);
		} catch (IOException e) {
			KPLog.w(e);
		}
		return null;
	}

	@Override
	protected String getName() {
		return mUserStory.name;
	}

	@Override
	public InputStream getRequestStream() {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(mFileToUpload);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fis;
	}

	@Override
	public void beforeExecute() {
		isRunning = true;
		// The hashes are computed on the upload thread just before sending and stored on the
		// story, where getMsg picks them up.
		mUserStory.audioMd5 = FileUtils.getFileIndentify(mFileToUpload, "MD5");
		mUserStory.audioSha = FileUtils.getFileIndentify(mFileToUpload, "SHA-1");
	}

	@Override
	public Object onResponse(String aResponseStr) {
		isRunning = false;
		JSONObject iJson = JsonParserBean.createJOSNObject(aResponseStr);
		if (iJson != null) {
			int iRet = JsonParserBean.getIntFromJSON(iJson, "ret", -1);
			if (iRet == 0){
				JSONObject iResp = JsonParserBean.getJSONObjectFromJSON(iJson, "response", null);
				if (iResp != null){
					// A missing id becomes "-1" and then -1, which fails the id check below and
					// resets the story.
					mUserStory.id = Integer.parseInt(JsonParserBean.getStringFromJSON(iResp, "id", "-1"));
					// gameid -1 leaves shareType unchanged; 0 means a plain upload (shareType 0),
					// and any other id means a game entry (shareType 1).
					if(mUserStory.gameid != -1) {
					  if(mUserStory.gameid == 0) {
						  mUserStory.shareType = 0;
					  } else {
						  mUserStory.shareType = 1;
					  }
					}
					if (mUserStory.id >= 0){
						UserStorySql.getInstance().update(mUserStory);
						if (ResultListener != null) {
							ResultListener.onSucess(iJson);
						}
						return iJson;
					}
					else{
						resetStory();
						if (ResultListener != null) {
							ResultListener.onError("没有ID字段", null);
						}
					}	
				}
				else{
					resetStory();
					if (ResultListener != null) {
						ResultListener.onError("没有response返回", null);
					}
				}
			}
			else{
				String iErrorMsg = "参加比赛失败！";
				// USERSTORY_HAS_UPLOAD counts as already shared: the story keeps gameid 0 and
				// shareType 0 instead of being reset, and the error callback still fires.
				if(iRet == USERSTORY_HAS_UPLOAD) {
					iErrorMsg = "音频已上传";
					mUserStory.gameid = 0;
					mUserStory.shareType = 0;
					UserStorySql.getInstance().update(mUserStory);
				} else {
					// With gameid 0 the upload-failed text is used. GAME_OUT_OF_DATE with a game
					// id looks that game up and writes it back. Any other code keeps the generic
					// game-failure text.
					if(mUserStory.gameid == 0) {
						iErrorMsg = "上传失败！";
					} else if(iRet == GAME_OUT_OF_DATE) {
						 Game iOutDateGame = GameSql.getInstance().findById(mUserStory.gameid); 
						 if(iOutDateGame != null) {
							 GameSql.getInstance().update(iOutDateGame);
						 }
						iErrorMsg = "比赛已经过期了！";
					}
					resetStory();
				}
				
				if (ResultListener != null) {
					ResultListener.onError(iErrorMsg, null);
				}
			}
		}
		else{
			resetStory();
			if (ResultListener != null) {
				ResultListener.onError("网络请求失败", null);
			}
		}
		return null;
	}

	@Override
	public void onError(String aErrorMsg, Throwable aEX) {
		resetStory();
		if (ResultListener != null) {
			ResultListener.onError(aErrorMsg, aEX);
		}
	}

	@Override
	protected int getCommandID() {
		return 501;
	}

	@Override
	public void onProcess(long aCurPosition) {
		// Example: 512000 of 1024000 bytes gives 50, while the listener receives the raw byte
		// counts.
		mProcess = (int) (aCurPosition * 100 / mTotalLength);
		if(ResultListener != null){
			ResultListener.onProcess(aCurPosition, mTotalLength);
		}
	}
	
	/**
	 * Synchronized and persisted, so after a failed attempt the stored story no longer shows a
	 * share or a game.
	 */
	private synchronized void resetStory(){
		if (mUserStory != null) {
			mUserStory.shareType = -1;
			mUserStory.gameid = -1;
			UserStorySql.getInstance().update(mUserStory);
		}
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	
	public int getProcess() {
		return mProcess;
	}
}
