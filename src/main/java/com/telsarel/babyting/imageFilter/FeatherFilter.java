package com.telsarel.babyting.imageFilter;

import android.graphics.Bitmap;

/**
 * Feathers the picture: pixels fade toward white with their distance from the centre, from
 * nothing inside the middle part to about white in the corners. Size is the outer part that
 * fades, as a share of the distance to a corner.
 */
public class FeatherFilter implements ImageFilterInterface {

	private ImageData image = null;
	public float Size = 0.5f;

	public FeatherFilter(Bitmap bmp) {
		this.image = new ImageData(bmp);
	}

	@Override
	public ImageData imageProcess() {
		int width = image.getWidth();
		int height = image.getHeight();
		float centerX = width / 2f;
		float centerY = height / 2f;
		// Squared distance of a corner, and of the edge of the part that stays unchanged.
		float max = centerX * centerX + centerY * centerY;
		float min = max * (1 - Size) * (1 - Size);
		float range = max - min;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				float dx = centerX - x;
				float dy = centerY - y;
				float distance = dx * dx + dy * dy;
				if (distance <= min || range <= 0) {
					continue;
				}
				int add = (int) ((distance - min) / range * 255);
				int r = Math.min(255, image.getRComponent(x, y) + add);
				int g = Math.min(255, image.getGComponent(x, y) + add);
				int b = Math.min(255, image.getBComponent(x, y) + add);
				image.setPixelColor(x, y, r, g, b);
			}
		}
		return image;
	}
}
