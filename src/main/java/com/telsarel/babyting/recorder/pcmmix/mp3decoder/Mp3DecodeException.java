/*
 * Checked exception whose getMessage returns its own stored text, a fixed default unless a message
 * is passed in, rather than the superclass message.
 */
package com.telsarel.babyting.recorder.pcmmix.mp3decoder;

public class Mp3DecodeException extends Exception {
	private static final long serialVersionUID = 2285326501371993722L;
	private String msg = "解析失败";

	public Mp3DecodeException() {
		super();
	}

	public Mp3DecodeException(String message) {
		super();
		this.msg = message;
	}

	@Override
	public String getMessage() {
		return this.msg;
	}

}
