/*
 * Holds the order fields that RequestGetOrder_HW fills from the server reply, which
 * HuaweiPayHandle copies into the SDK's request map.
 */
package com.telsarel.babyting.share.huawei;

public class HuaweiPayStruct
{
	public String merchantId; 
	public String requestId;
	public String sign;
	public String notifyUrl; //应用服务器异步通知地址
	public String amount;// 价格
	public String userName;
	public String userID;
	public String applicationID;
	public String productName;
	public String productDesc;
	public String merchantName;
	
	/**
	 * RequestGetOrder_HW does not fill this field, so this default is what gets sent.
	 */
	public String signType = "RSA256";

	/**
	 * Leaves out the merchant, application and product description fields.
	 */
	@Override
	public String toString() {
		return "requestId" + requestId + " sign:" + sign
				+ " notifyUrl:" + notifyUrl + " amount:" + amount
				+ " productName:" + productName + " userName:"
				+ userName;
	}
}
