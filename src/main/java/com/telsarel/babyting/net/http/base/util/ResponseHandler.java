package com.telsarel.babyting.net.http.base.util;

/**
 * 可以自定义ResponseHandler，分发所有请求的应答在特定的线程进行处理
 *
 */
public abstract class ResponseHandler extends ResponseListener{

}
