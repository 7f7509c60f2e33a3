/*
 * Divides each channel, scaled by 128, by one plus the sum of the other two, and writes the result
 * back into the same ImageData.
 */
package com.telsarel.babyting.imageFilter;

import android.graphics.Bitmap;

public class MoltenFilter implements ImageFilterInterface{
	
	private ImageData image = null;

	public MoltenFilter(Bitmap bmp){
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
				// The 1 + keeps the divisor positive when both other channels are 0. Later
				// channels use updated values, so 200,50,50 becomes 253, then 6400/304 = 21, then
				// 6400/275 = 23.
				int pixel  =(R * 128 / (1 + G + B));
				if(pixel<0){
					pixel = 0;
				}
				if(pixel>255){
					pixel = 255;
				}
				R = pixel;
				pixel  =(G * 128 / (1 + B + R));
				if(pixel<0){
					pixel = 0;
				}
				if(pixel>255){
					pixel = 255;
				}
				G = pixel;
				pixel  =(B * 128 / (1 + R + G));
				if(pixel<0){
					pixel = 0;
				}
				if(pixel>255){
					pixel = 255;
				}
				B = pixel;
				image.setPixelColor(x, y, R, G, B);
			}
		}
		return image;
	}

}
