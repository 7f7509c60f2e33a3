package com.telsarel.babyting.net.imageload;

/** 
 * 图片下载本地任务接口
 */
public interface ImageTaskListener{
	/** 
	* 真正的文件下载完成 
	* @param imageTask 图片下载任务实例
	*/ 
	void onImageLoadComplete(ImageTask imageTask);
}
