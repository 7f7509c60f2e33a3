package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the WeChat SDK's shared music: its page and its audio data url (WeixinManager). */
public class WXMusicObject implements WXMediaMessage.IMediaObject {

	public String musicUrl;
	public String musicDataUrl;
}
