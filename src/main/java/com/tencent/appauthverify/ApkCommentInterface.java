/*
 * Passes a file to FileBytesUtil to read its bytes or write the given comment bytes, and turns any
 * exception into a null result from read or false from write.
 */
package com.tencent.appauthverify;

import com.tencent.appauthverify.util.FileBytesUtil;

import java.io.File;

public class ApkCommentInterface {
	public static byte[] read(File apkFile){
		byte[] ret = null;
		try{
			ret = FileBytesUtil.read(apkFile);
		}catch(Exception e){
			ret = null;
		}
		
		return ret ;
	}
	
	public static boolean write(File apkFile, byte[] comment){
		boolean ret = false;
		try {
			FileBytesUtil.write(apkFile, comment);
			ret = true;
		} catch (Exception e) {
			ret = false;
		}
		
		return ret;
	}
}
