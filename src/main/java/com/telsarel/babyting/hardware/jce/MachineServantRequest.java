/*
 * Base class for requests to the "machine" servant. It keeps the stamp the client sent and
 * forwards errors to the dispatcher. updateStamp saves the server's stamp per servant, function
 * and optional id in JceTimeStampSql, and reports whether a record already existed, so subclasses
 * know whether older stored rows must be cleared.
 */
package com.telsarel.babyting.hardware.jce;

import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.jce.JceHttpRequest;

public abstract class MachineServantRequest extends JceHttpRequest{

	public static final String SERVANT_NAME="machine";
	protected long currentStamp = 0;
	public MachineServantRequest(int aRequestID, String aFuncName,long time) {
		super(aRequestID, SERVANT_NAME, aFuncName);
		currentStamp=time;
	}
	
	public MachineServantRequest(int aRequestID, String aFuncName) {
		// Sends stamp 0 when the caller has none.
		this(aRequestID,aFuncName,0);
	}
	
	@Override
	public Object[] onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {
		if(mListenerDispatcher != null){
			mListenerDispatcher.onResponseError(errorCode, errorMessage, aRespnoseData);
		}
		return null;
	}
	
	protected boolean updateStamp(long stamp){
		return updateStamp(stamp, null);
	}
	
	/**
	 * Returns true when a new record is inserted and false when an existing one is updated. A null
	 * id is stored as an empty param1 and looked up by servant and function only.
	 */
	protected boolean updateStamp(long stamp,String id){
		boolean flag=true;
		JceTimeStamp timestamp=null;
		if(id == null){
			timestamp=JceTimeStampSql.getInstance().find(getServantName(), getFuncName());
		}else{
			timestamp=JceTimeStampSql.getInstance().find(getServantName(), getFuncName(), id);
		}
		if(timestamp==null){
			timestamp=new JceTimeStamp();
			timestamp.servantName=getServantName();
			timestamp.funcName=getFuncName();
			timestamp.param1=id==null?"":id;
			timestamp.param2="";
			timestamp.requestTime=System.currentTimeMillis();
			timestamp.timestamp=stamp;
			JceTimeStampSql.getInstance().insert(timestamp);
		}else{
			timestamp.requestTime=System.currentTimeMillis();
			timestamp.timestamp=stamp;
			JceTimeStampSql.getInstance().update(timestamp);
			flag=false;
		}
		return flag;
	}
	
}
