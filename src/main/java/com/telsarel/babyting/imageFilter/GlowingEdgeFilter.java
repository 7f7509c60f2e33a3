/*
 * Builds an edge image by replacing each channel with twice the square root of the sum of two
 * squared differences, and returns the same ImageData changed in place.
 */
package com.telsarel.babyting.imageFilter;

import android.graphics.Bitmap;

public class GlowingEdgeFilter implements ImageFilterInterface{

	private ImageData image = null;
	
	public GlowingEdgeFilter(Bitmap bmp){
		this.image = new ImageData(bmp);
	}

	@Override
	public ImageData imageProcess() {
		int width = image.getWidth();
		int height = image.getHeight();
		int rectTop=0;
		int rectBottom=height-1;
		int rectLeft=0;
		int rectRight=width-1;
		// The loops stop one short of height and width, so the last row and the last column are
		// never rewritten and keep their source colours.
		for(int y = rectTop;y<rectBottom;y++){
			for(int x = rectLeft;x<rectRight;x++){
				int pixel;
				// Each difference is between the pixel's own component and the one read with
				// offset width or offset 1; differences of 10 and 0 give sqrt(100)*2 = 20, and a
				// single difference of 128 gives 256, which is clamped to 255.
				int B = (int)(Math.pow((image.getBComponent(x, y)-image.getBComponent(x, y, width)), 2)+
						Math.pow((image.getBComponent(x, y)-image.getBComponent(x, y, 1)), 2));
				pixel = (int) (Math.sqrt(B)*2);
				if(pixel<0){
					pixel = 0;
				}
				if(pixel>255){
					pixel = 255;
				}
				B = pixel;
				int G = (int)(Math.pow((image.getGComponent(x, y)-image.getGComponent(x, y, width)), 2)+
						Math.pow((image.getGComponent(x, y)-image.getGComponent(x, y, 1)), 2));
				pixel = (int) (Math.sqrt(G)*2);
				if(pixel<0){
					pixel = 0;
				}
				if(pixel>255){
					pixel = 255;
				}
				G = pixel;
				int R = (int)(Math.pow((image.getRComponent(x, y)-image.getRComponent(x, y, width)), 2)+
						Math.pow((image.getRComponent(x, y)-image.getRComponent(x, y, 1)), 2));
				pixel = (int) (Math.sqrt(R)*2);
				if(pixel<0){
					pixel = 0;
				}
				if(pixel>255){
					pixel = 255;
				}
				R = pixel;
				image.setPixelColor(x, y, R, G, B);
			}
		}
		return image;
	}

}
