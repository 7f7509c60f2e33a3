/*
 * Stores one prize or red-packet activity as a database row and as a Parcelable passed between
 * Android components. The row is keyed by id, and equals and hashCode use id too, so two Presents
 * with the same id count as the same entry. isReceived compares receivedUserId with the logged-in
 * user. getWebUrl puts that result, the id and the device id into a signed query string.
 */
package com.telsarel.babyting.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsarel.babyting.database.annotation.Unique;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;

import java.net.URLEncoder;
import java.security.MessageDigest;

public class Present extends Entity implements Parcelable{
	@Unique(isAutoIncreament=false)
	public long id;	//活动id
	public String title;	//抽奖活动名称或红包抽奖活动名称
	public String iconUrl;	//用于抽奖列表的图片链接地址
	public String webUrl;	//跳转到web红包搜索窗口网址
	public String desc;	//描述
	public int type;	//0., 抽奖；1., 红包抽奖
	public String closeDay;	//结束日期
	public int isClosed = 0;	//是否已过期
	public long receivedUserId;	//获得该奖励的userId
	public String receivedDay;	//领取日期
	/**
	 * Any nonzero isClosed counts as closed, not only 1.
	 */
	public boolean isClosed(){
		return isClosed == 0? false:true;
	}
	/**
	 * Returns false when nobody is logged in or no receiver is recorded, because both ids must be
	 * positive before they are compared.
	 */
	public boolean isReceived(){
		long userId = BabyTingLoginManager.getInstance().getUserID();
		if(receivedUserId > 0 && userId > 0 && receivedUserId == userId){
			return true;
		}else{
			return false;
		}
	}
	
	// 拼接活动参数，并附加 MD5 签名（大写十六进制）
	public String getWebUrl(){
		// With no webUrl the result stays empty. Otherwise, for example, id 7 not received gives
		// webUrl?activityid=7&deviceid=...&done=false&sign= followed by 32 hex characters.
		String url = "";
		if(webUrl != null){
			url = webUrl + "?";
			String params = "activityid=" + id 
					+ "&deviceid=" + URLEncoder.encode(HttpManager.getInstance().getDeviceID());
			if(isReceived()){
				params += "&done=" + "true";
			}else{
				params += "&done=" + "false";
			}
			url += params;
			String calServerMd5 = null;
			try {
		        char[] hexDigits = "0123456789abcdef".toCharArray();  
		        MessageDigest md = MessageDigest.getInstance("MD5");
		        // The digest covers only the query parameters plus a fixed key suffix, never the
		        // base URL, so changing the order or spelling of the parameters changes the
		        // signature.
		        md.update((params + "&key=SIGN_KEY_PLACEHOLDER").getBytes());
		        byte[] result_bytes = md.digest();
		        StringBuilder sb = new StringBuilder(result_bytes.length * 3);  
		        for (byte b : result_bytes) {  
		            sb.append(hexDigits[(b & 0xf0) >> 4]);  
		            sb.append(hexDigits[b & 0x0f]);   
		        }
		        calServerMd5 = sb.toString().toUpperCase();
			} catch (Exception e) {
			}
			// If the digest throws, the exception is swallowed and the URL goes out without a sign
			// parameter.
			if(calServerMd5 != null){
				url += "&sign=" + calServerMd5;
			}
		}
		return url;
	}
	@Override
	public long getUnique() {
		return id;
	}
	@Override
	public int hashCode() {
		return (int) id;
	}
	/**
	 * Uses getClass rather than instanceof, so a subclass instance never equals a plain Present,
	 * even with the same id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Present other = (Present) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	private void readFromParcel(Parcel in){
		id = in.readLong();
		title = in.readString();
		iconUrl = in.readString();
		webUrl = in.readString();
		desc = in.readString();
		type = in.readInt();
		isClosed = in.readInt();
		receivedUserId = in.readLong();
	}
	
	public Present(Parcel in){
		readFromParcel(in);
	}
	
	public Present(){
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match readFromParcel exactly. closeDay and receivedDay are not
	 * written, so a Present rebuilt from a parcel has them null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(iconUrl);
		dest.writeString(webUrl);
		dest.writeString(desc);
		dest.writeInt(type);
		dest.writeInt(isClosed);
		dest.writeLong(receivedUserId);
	}
	
	public static final Parcelable.Creator<Present> CREATOR = new Creator<Present>() {
		@Override
		public Present createFromParcel(Parcel source) {
			return new Present(source);
		}

		@Override
		public Present[] newArray(int size) {
			return new Present[size];
		}
	};
}
