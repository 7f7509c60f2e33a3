/*
 * Request callbacks: text payload on success, or code, message and extra data on error.
 */
package com.telsarel.babyting.net.http.base.util;

public interface HttpTaskListener {
	public void onRequestSuccess(String data);
	public void onRequestError(int error, String message, Object aRespnoseData);
}
