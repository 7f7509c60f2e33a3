/*
 * Downloads one url with GET into a temporary file under HARDWARE_TEMP, then either unzips it into
 * filePath or renames it to filePath, and reports the result to a single listener.
 * HardwareHttpEnginer creates one task per url and runs it on a download thread. Afterwards the
 * engine calls checkListener, which repeats the result to a listener swapped in through
 * addListener after the first delivery. isSuccess and isCheck carry that state between
 * onDerivedRsp, afterRunning and checkListener. isCheck is volatile because addListener runs on
 * the thread calling addTask while the task runs on a download thread.
 */
package com.telsarel.babyting.hardware.common.http;

import com.telsarel.babyting.hardware.common.utils.Utils;
import com.telsarel.babyting.hardware.common.utils.ZipUtils;
import com.telsarel.babyting.net.http.base.HttpTask;
import com.telsarel.babyting.net.http.base.util.HttpTaskListener;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HardwareDownloadTask extends HttpTask {
    private String filePath;//最终上层调用保存文件路径
    private String tempPath;//保存文件的临时路径
    private boolean isSuccess = false;//请求是否成功
    private boolean isUnZip = false;
    private volatile boolean isCheck = false;//是否轮询回调函数

    public HardwareDownloadTask(String url, String filePath, HttpTaskListener listener,boolean isUnZip){
        super(url, HttpTask.RequestType.GET, listener);
        try{
            // The temp name comes from the url alone, as <md5>.temp, and not from filePath.
            this.tempPath = HardwareDownloadManager.HARDWARE_TEMP +Utils.getMD5(url) +".temp";
        }catch(Exception e){
            int start_index = url.lastIndexOf("\\");
            String name = url.substring(start_index);
            this.tempPath = HardwareDownloadManager.HARDWARE_TEMP + name +".temp";
        }
        this.isUnZip = isUnZip;
        this.filePath = filePath;
        // Turns off the base class's gzip, TCryptor and url-encoding options for this request.
        this.isUseGzip = false;
        this.isUseTCryptor = false;
        this.isEncodeUrl = false;
    }
    public String getUrl(){
    	return mUrl;
    }
    
    /**
     * 添加下载监听器到对应task中
     * @param listener
     */
    public void addListener(HttpTaskListener listener){
    	// Only one listener is held. A different one replaces it and sets isCheck, so
    	// checkListener can replay the result to it after the run.
    	if(this.mHttpTaskListener !=  listener){
    		this.mHttpTaskListener = listener;
    		isCheck = true;
    	}
    }
    /**
     * 移除任务中对应的HttpTaskListener
     * @param listener
     */
    public void removeListener(HttpTaskListener listener){
    	// Clears the listener only when it is the current one, so a stale caller cannot drop a
    	// newer listener.
    	if(listener == this.mHttpTaskListener){
    			this.mHttpTaskListener = null;
    	}
    }
	@Override
	protected byte[] getRequestData() {
		return null;
	}
	@Override
    protected boolean isDerivedRsp() {
        return true;
    }
	
	private int myRead(InputStream inputStream, byte[] tempData) throws IOException{
		return inputStream.read(tempData);
	}
	
	@Override
    protected void onDerivedRsp(InputStream inputStream){
        super.onDerivedRsp(inputStream);

        KPLog.d("=====================连接成功，开始下载=================================="+mUrl);
        OutputStream fos = null;
        File dir = new File(HardwareDownloadManager.HARDWARE_TEMP);
        if(!dir.exists()){
            dir.mkdirs();
        }
        File tempFile = null;
        File realFile = new File(this.filePath);
        tempFile = new File(this.tempPath);
        // A leftover temp file from an earlier run is deleted first, so each download starts from
        // an empty file.
        if(tempFile.exists()){
            tempFile.delete();
        }
        if(!tempFile.exists()){
            try{
                tempFile.createNewFile();
                fos = new FileOutputStream(tempFile);

                // The buffer is 8 KiB (1024 × 8) on Wi-Fi and 4 KiB on other networks.
                int buffsize = 1024;
                NetUtils.NetType netType = NetUtils.getNetType();
                if (netType == NetUtils.NetType.NET_WIFI) {
                	buffsize = buffsize * 8;
                }else{
                	buffsize = buffsize * 4;
                }
                byte[] tempData = new byte[buffsize];
                int readInt = 0;
                while (true) {
                    readInt = myRead(inputStream, tempData);// 读取数据到缓存区
                    if (readInt == -1) {
                        break;
                    }
                    fos.write(tempData, 0, readInt);// 写入文件
                }
                // The stream is closed before unzip or rename, so the temp file is complete on
                // disk.
                fos = closeOutStream(fos);
                if(this.isUnZip){//是否解压缩
                	// For unzip, filePath is a folder and is created before extraction.
                	if(!realFile.exists()){//使文件路径下目录存在
                		realFile.mkdirs();
                	}
                	ZipUtils.UnZipFolder(this.tempPath, this.filePath);
                }else{
                	// Without unzip, filePath is the final file; a failed rename becomes an
                	// IOException, so the catch branch reports it.
                	if(!tempFile.renameTo(realFile)){
                		throw new IOException("rename failed: " + this.filePath);
                	}
                }
                // isSuccess is set only when a listener is attached and the task is not cancelled.
                // Clearing isCheck stops checkListener from repeating the same success.
                if(mHttpTaskListener != null && !isCancel){
                	isSuccess = true;
                	isCheck = false;
                	mHttpTaskListener.onRequestSuccess(mUrl);
                }
            }catch (Exception e) {
                // Any failure in writing, unzipping or renaming ends here and reports code -1
                // unless the task was cancelled.
                fos = closeOutStream(fos);
                if (mHttpTaskListener != null && !isCancel) {
                    mHttpTaskListener.onRequestError(-1, "网络请求失败，请检查网络", null);
            	}
            }finally{
                fos = closeOutStream(fos);
                // The temp file is removed in every case: after a rename it is already gone, and
                // after unzip or a failure it is deleted here.
                if(tempFile != null && tempFile.exists()){
                    tempFile.delete();
                }
            }
        }
    }
	/**
	 * A failed run has told its listener already, here or in HttpTask.running; checkListener tells
	 * only a listener added after this.
	 */
	@Override
	public void afterRunning() {
		if (!isSuccess) {
			isCheck = false;
		}
	}

	public void checkListener(){
		if(isCancel){
			return;
		}
		// Replays the result only when addListener set isCheck after the run had already
		// delivered; isSuccess picks success or the same -1 error that onDerivedRsp sends.
		if(isCheck && mHttpTaskListener != null){
			if(isSuccess){
				mHttpTaskListener.onRequestSuccess(mUrl);
			}else{
				mHttpTaskListener.onRequestError(-1, "网络请求失败，请检查网络", null);
			}
		}
	}
	
	/**
	 * 关闭输出流
	 * @param fos
	 * @return
	 */
	private static OutputStream closeOutStream(OutputStream fos){
		// Returns null so callers can write fos = closeOutStream(fos), and any later close in
		// catch or finally then does nothing.
		if (fos != null) {
            try {
                fos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
		return null;
	}
}
