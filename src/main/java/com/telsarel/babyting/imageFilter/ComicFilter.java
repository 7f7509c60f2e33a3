/*
 * Recolours each pixel using products of its channels, then passes the bitmap through
 * ImageUtil.toGrayscale and returns a new ImageData that wraps the result, not the one built in
 * the constructor.
 */
package com.telsarel.babyting.imageFilter;

import android.graphics.Bitmap;

public class ComicFilter implements ImageFilterInterface{
	
	private ImageData image = null;

	public ComicFilter(Bitmap bmp){
		this.image = new ImageData(bmp);
	}
	@Override
	public ImageData imageProcess() {
		int width = image.getWidth();
		int height = image.getHeight();
		for(int y = 0;y<height;y++){
			for(int x = 0;x<width;x++){
				int R = image.getRComponent(x, y);
				int G = image.getGComponent(x, y);
				int B = image.getBComponent(x, y);
				int pixel = G-B+G+R;
				if(pixel<0){
					pixel = -pixel;
				}
				pixel = (pixel*R)/256;
				if(pixel>255){
					pixel = 255;
				}
				R=pixel;
				// Each channel uses values already replaced: G reads the new R, and B reads the
				// new R and G. Mid-grey 128,128,128 stays 128 in all three.
				pixel = B-G+B+R;
				if(pixel<0){
					pixel = -pixel;
				}
				pixel = (pixel*R)/256;
				if(pixel>255){
					pixel = 255;
				}
				G=pixel;
				pixel = B-G+B+R;
				if(pixel<0){
					pixel = -pixel;
				}
				pixel = (pixel*G)/256;
				if(pixel>255){
					pixel = 255;
				}
				B=pixel;
				
				image.setPixelColor(x, y, R, G, B);
			}
		}
		Bitmap bitmap = image.getDstBitmap();
		bitmap = ImageUtil.toGrayscale(bitmap);
		image = new ImageData(bitmap);
		return image;
		
	}

}
