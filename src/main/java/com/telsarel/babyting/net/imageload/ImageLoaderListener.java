/*
 * Callback contract that is handed an ImageTask when its image load finishes.
 */
package com.telsarel.babyting.net.imageload;

public interface ImageLoaderListener {

	public void onImageLoadComplete(ImageTask imageTask);

}
