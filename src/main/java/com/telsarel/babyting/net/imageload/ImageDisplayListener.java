/*
 * Callbacks for a view's image loading: image shown, download started, or load failed.
 */
package com.telsarel.babyting.net.imageload;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageDisplayListener {

	public void onImageDisplay(View view, Bitmap aBitmap);

	public void onImageStartDownload(View view);

	public void onImageLoadFailed(final View view);
}
