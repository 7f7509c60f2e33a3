/*
 * Requests the photo list with command 524 and no body fields, rebuilds the local photo album
 * table from the answer and hands the photos to the listener. onSuccess turns each entry of
 * response.photos into a UserPictureAlbum. It then deletes and re-inserts every stored row inside
 * one writer transaction and records this command's request time before the transaction ends.
 * Finally it sorts the list by PicID and dispatches it. Base-class errors and a missing "response"
 * object both reach the listener through onError.
 */
package com.telsarel.babyting.net.http.weiyun;

import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.sql.UserPictureAlbumSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestUserPhotoList extends WeiyunHttpRequest{
	/**
	 * Sent as "cid" in the packet and also used as the key of this command's timestamp row.
	 */
	public static final int COMMANDID=524;

	public RequestUserPhotoList() {
		super(COMMANDID);
	}

	@Override
	public void onSuccess(JSONObject response) {
		JSONObject iResponseBody = mJsonParser.getJSONObjectFromJSON(response,"response",null);
		if(iResponseBody==null){
			// A missing "response" object is reported as -1 with no data; nothing is stored.
			onError(-1, "Json格式错误", null);
		}else{
			// Stays null when "photos" is absent or empty; in that case the table and timestamp
			// are not touched and the listener receives null.
			ArrayList<UserPictureAlbum>iPhotoList=null;
			JSONArray iPhotos=mJsonParser.getJSONArrayFromJSON(iResponseBody,"photos",null);
			if(iPhotos!=null&&iPhotos.length()>0){
				iPhotoList=new ArrayList<UserPictureAlbum>();
				int	iLength=iPhotos.length();
				for(int i=0;i<iLength;i++){
					JSONObject iObject=mJsonParser.getJSONObjectFromJSONArray(iPhotos, i, null);
					if(iObject!=null){
						UserPictureAlbum iPhoto=new UserPictureAlbum();
						iPhoto.PicID=mJsonParser.getIntFromJSON(iObject,"id",-1);
						iPhoto.PicUrl=mJsonParser.getStringFromJSON(iObject,"url","");
						iPhoto.PicZoomUrl=mJsonParser.getStringFromJSON(iObject,"zoomurl","");
						iPhoto.isCorver=mJsonParser.getIntFromJSON(iObject,"default",0);
						iPhoto.state=mJsonParser.getIntFromJSON(iObject,"state",0);
						// _order is the index in the server array, so null entries that are
						// skipped leave gaps, e.g. usable entries 0 and 2 get orders 0 and 2.
						iPhoto._order=i;
						iPhotoList.add(iPhoto);
					}
				}
				
				EntityManager.getInstance().getWriter().beginTransaction();
				try{
					// Old rows are deleted first so photos gone from the answer disappear locally;
					// if any insert throws, setTransactionSuccessful is skipped.
					UserPictureAlbumSql.getInstance().deleteAll();
					if(iPhotoList.size()>0){
						for(UserPictureAlbum iEntry:iPhotoList){
							UserPictureAlbumSql.getInstance().doInsertOrUpdate(iEntry);
						}
					}
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
				}catch(Exception e){
					KPLog.w(e);
				}finally{
					//刷新该条时间戳并结束事务
					try{
						TimeStamp iTimeStamp=new TimeStamp();
						iTimeStamp.commandId=COMMANDID;
						iTimeStamp.requestTime=System.currentTimeMillis();
						try{
							// Delete then insert keeps one timestamp row for this command; both
							// run before endTransaction, so they belong to the same transaction.
							TimeStampSql.getInstance().deleteByCMDId(COMMANDID);
							TimeStampSql.getInstance().insert(iTimeStamp);
						}catch(Exception e){
							KPLog.w(e);
						}
						EntityManager.getInstance().getWriter().endTransaction();
					}catch(Exception e){
						KPLog.w(e);
					}
				}
				// Sorting happens after storage: the listener gets ascending PicID, while the
				// stored rows keep _order from the server order.
				Collections.sort(iPhotoList, new ComparatorImpl());
			}
			if(mListenerDispatcher!=null){
				mListenerDispatcher.onResponse(iPhotoList);
			}
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher!=null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
	}
	
	private class ComparatorImpl implements Comparator<UserPictureAlbum>{
		@Override
		public int compare(UserPictureAlbum lhs, UserPictureAlbum rhs) {
			// The sign of the difference gives ascending order: PicID 7 against 3 returns 4, so 3
			// comes first.
			return lhs.PicID-rhs.PicID;
		}
	}

}
