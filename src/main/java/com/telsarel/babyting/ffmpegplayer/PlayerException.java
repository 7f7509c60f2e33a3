/*
 * Groups the player's error code with the two checked exceptions the player throws, each returning
 * a fixed message from getMessage.
 */
package com.telsarel.babyting.ffmpegplayer;

public class PlayerException {
	public static class ErrorCode{
		public static final int FFMPEG_OPTION_CANNT_FOUND = -3421;
	}
    public static class PlayerContextException extends Exception{
    	@Override
    	public String getMessage() {
    		return "未初始化或无法分配native上下文";
    	}
    }
    
    public static class ErrorPathException extends Exception{
    	@Override
    	public String getMessage() {
    		return "Path 为空或者不符合标准，请使用xxxx://xxxx或者file:/XXXXX";
    	}
    }
}
