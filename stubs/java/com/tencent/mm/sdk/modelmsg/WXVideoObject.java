package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's shared video (WeixinManager). */
public class WXVideoObject implements WXMediaMessage.IMediaObject {

	public String videoUrl;
}
