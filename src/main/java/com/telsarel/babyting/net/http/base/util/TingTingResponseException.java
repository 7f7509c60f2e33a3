/*
 * HttpException for server result codes. The constructor looks up a fixed message for the code,
 * and an optional payload can be attached through the chaining setEx, for example throw new
 * TingTingResponseException(code).setEx(data).
 */
package com.telsarel.babyting.net.http.base.util;

public class TingTingResponseException extends HttpException {
    
    private static final long serialVersionUID = -5962802675393904091L;
    /**
     * Extra response data attached by setEx; it stays null until set.
     */
    private Object mEx = null;
    public TingTingResponseException(int code) {
    	super(code);
    	// Overwrites the superclass's default message with the code-specific one.
    	mErrorMessage = getMessageWithCode(code);
    }
    
    public Object getEx() {
        return mEx;
    }


    /**
     * Returns this so the attachment can be chained onto construction before throwing.
     */
    public TingTingResponseException setEx(Object aEx) {
        this.mEx = aEx;
        return this;
    }
    
    /**
     * Pure lookup with no state. For example, code 202 yields the server-busy text, while code 7
     * falls through to the generic message.
     */
    private String getMessageWithCode(int code){
    	
        // Codes without a case, including OK and HTTP_OTHER_OK, keep this generic message.
        String errorMessage = "网络请求异常";
        
        switch (code) {
		case TingTingResponseCode.PE_JSON_MISTAKE:
			errorMessage = "Json解析失败";
			break;
		case TingTingResponseCode.PE_PARAM_LACK:
			errorMessage = "缺少必要参数";
			break;
		case TingTingResponseCode.PE_PARAM_INVALID:
			errorMessage = "参数值验证不合法";
			break;
			
		case TingTingResponseCode.PE_CID_INVALID:
			errorMessage = "无效的cid";
			break;
		case TingTingResponseCode.PE_OVERFLOW:
			errorMessage = "溢出";
			break;
		case TingTingResponseCode.PE_ACCOUNT_EXIST:
			errorMessage = "账号已存在";
			break;
		case TingTingResponseCode.PE_ACCOUNT_AUTH_FAILD:
			errorMessage = "账号认证失败";
			break;
		case TingTingResponseCode.PE_ACCOUNT_LOGIN_FAILD:
			errorMessage = "账号登录失败";
			break;
			
		case TingTingResponseCode.PE_INVALID_DEFINITION:
			errorMessage = "无效definition";
			break;
		case TingTingResponseCode.PE_INVALID_LC:
			errorMessage = "无效lc";
			break;
		case TingTingResponseCode.PE_INVALID_CONDITION:
			errorMessage = "无效condition";
			break;
		case TingTingResponseCode.PE_INVALID_ITEM:
			errorMessage = "无效item";
			break;
		case TingTingResponseCode.PE_INVALID_DEVICE:
			errorMessage = "无效device";
			break;
			
		case TingTingResponseCode.PE_DATA_ERROR:
			errorMessage = "数据层服务错误";
			break;
		case TingTingResponseCode.PE_DATA_EXIST:
			errorMessage = "数据已经存在";
			break;
			
		case TingTingResponseCode.PE_HAS_PRAISED:
			errorMessage = "已赞";
			break;
			
		case TingTingResponseCode.PE_INVALID_APP:
			errorMessage = "非正版客户端";
			break;
			
		case TingTingResponseCode.SERVER_ERROR:
			errorMessage = "服务器异常";
			break;
		case TingTingResponseCode.SERVER_NO_INTERFACE:
			errorMessage = "请求未被实现";
			break;
		case TingTingResponseCode.SERVER_BUSY:
			errorMessage = "服务其繁忙";
			break;

		default:
			break;
		}
        return errorMessage;
    }
}
