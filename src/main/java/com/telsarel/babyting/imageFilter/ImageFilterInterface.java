/*
 * Common contract for the filters: imageProcess runs the filter and returns the resulting
 * ImageData.
 */
package com.telsarel.babyting.imageFilter;

public interface ImageFilterInterface {
	public ImageData imageProcess();
}
