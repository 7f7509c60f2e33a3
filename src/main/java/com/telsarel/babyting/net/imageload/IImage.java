/*
 * A minimal image target that takes a bitmap, a drawable or a resource id, using the same setter
 * names as ImageView.
 */
package com.telsarel.babyting.net.imageload;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface IImage {
	
	public void setImageBitmap(Bitmap aBitmap);
	
	public void setImageDrawable(Drawable aDrawable);
	
	public void setImageResource(int aResId);
	
}
