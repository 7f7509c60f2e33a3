package com.telsarel.babyting.net.upload;

import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.TeaCryptUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Form upload of a picture to the user's photo wall (command 502). The reply's "url" is the
 * stored picture.
 */
public class UploadUserPhoto extends AbsUploadInFormTask {
	private final long mUserId;
	private final File mFile;

	/**
	 * Uploads for the logged-in user.
	 */
	public UploadUserPhoto(File file) {
		this(BabyTingLoginManager.getInstance().getUserID(), file);
	}

	public UploadUserPhoto(long userId, File file) {
		this(UploadType.PHOTO, userId, file);
	}

	protected UploadUserPhoto(UploadType type, long userId, File file) {
		super(type);
		mUserId = userId;
		mFile = file;
	}

	/**
	 * -1: no story's key, so UploadManager's lookups by story never return this task.
	 */
	@Override
	public long getKey() {
		return -1;
	}

	@Override
	protected int getCommandID() {
		return 502;
	}

	/**
	 * The JSON header names the user and the file (size, md5); it is gzipped, then TEA-encrypted,
	 * like every form upload's. Null when it cannot be built.
	 */
	@Override
	protected byte[] getMsg() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", mUserId);
		params.put("size", mFile.length());
		params.put("md5", FileUtils.getFileIndentify(mFile, "MD5"));
		byte[] header = makeRequestHeaderPkg(params, 0);
		if (header == null) {
			return null;
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
			out.write(header);
		} catch (IOException e) {
			KPLog.w(e);
			return null;
		}
		return TeaCryptUtil.doTeaEncrypt2(TeaCryptUtil.getKey(), zipped.toByteArray());
	}

	@Override
	protected String getName() {
		return mFile.getName();
	}

	@Override
	public InputStream getRequestStream() {
		try {
			return new FileInputStream(mFile);
		} catch (IOException e) {
			KPLog.w(e);
			return null;
		}
	}

	@Override
	public void beforeExecute() {
	}

	/**
	 * Returns the reply when its "ret" is 0 and tells the listener; any other reply is an error
	 * and gives null.
	 */
	@Override
	public Object onResponse(String json) {
		JSONObject reply = JsonParserBean.createJOSNObject(json);
		if (reply == null || JsonParserBean.getIntFromJSON(reply, "ret", -1) != 0) {
			onError(reply == null ? "返回数据异常" : JsonParserBean.getStringFromJSON(reply, "msg", "上传失败！"), null);
			return null;
		}
		if (ResultListener != null) {
			ResultListener.onSucess(reply);
		}
		return reply;
	}

	@Override
	public void onError(String msg, Throwable exce) {
		if (ResultListener != null) {
			ResultListener.onError(msg, exce);
		}
	}

	@Override
	public void onProcess(long total) {
		if (ResultListener != null) {
			ResultListener.onProcess(total, mFile.length());
		}
	}
}
