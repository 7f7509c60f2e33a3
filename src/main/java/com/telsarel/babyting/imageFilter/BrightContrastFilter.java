/*
 * Adjusts the brightness and then the contrast of every pixel in place, using fixed-point
 * arithmetic, and returns the same ImageData it was built with.
 */
package com.telsarel.babyting.imageFilter;

import android.graphics.Bitmap;

public class BrightContrastFilter implements ImageFilterInterface{
	
	private ImageData image = null;
	public float BrightnessFactor = 0.25f;
	public float ContrastFactor = 0.0f;
	
	public BrightContrastFilter(Bitmap bmp){
		this.image = new ImageData(bmp);
	}
	public BrightContrastFilter(ImageData image){
		this.image = image;
	}
	@Override
	public ImageData imageProcess() {
		int width = image.getWidth();
		int height = image.getHeight();
		// Both public factors are read here, so they must be set before imageProcess; the default
		// 0.25 gives an offset of (int)63.75 = 63, so a red of 200 becomes 263 and is clamped to
		// 255.
		int bfi = (int)(BrightnessFactor * 255);
		float cf = 1 + ContrastFactor;
		cf *= cf;
		int cfi = (int) (32768 * cf)+1;
		for(int x = 0;x<width;x++){
			for(int y = 0;y<height;y++){
				int r= image.getRComponent(x, y);
				int g = image.getGComponent(x, y);
				int b = image.getBComponent(x, y);
				if(bfi!=0){
					r+=bfi;
					g+=bfi;
					b+=bfi;
					r = r>255?255 : (r<0 ? 0:r);
					g = g>255?255 : (g<0 ? 0:g);
					b = b>255?255 : (b<0 ? 0:b);
				}
				// cfi is exactly 32769 only when ContrastFactor is 0, so that case skips this
				// step; for 0.5, cfi is 73729 and a red of 200 becomes ((72*73729)>>15)+128 = 290,
				// clamped to 255.
				if(cfi!=32769){
					r-=128;
					g-=128;
					b-=128;
					r = (r * cfi)>>15;
					g = (g * cfi)>>15;
					b = (b * cfi)>>15;
					r+=128;
					g+=128;
					b+=128;
					r = r>255?255 : (r<0 ? 0:r);
					g = g>255?255 : (g<0 ? 0:g);
					b = b>255?255 : (b<0 ? 0:b);
				}
				image.setPixelColor(x, y, r, g, b);
			}
		}
		return image;
	}

}
