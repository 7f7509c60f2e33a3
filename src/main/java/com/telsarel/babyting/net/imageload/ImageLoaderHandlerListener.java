/*
 * Marker subtype of ImageLoaderListener that adds no methods. The image adapters use it as the
 * type of their load callbacks.
 */
package com.telsarel.babyting.net.imageload;

public interface ImageLoaderHandlerListener extends ImageLoaderListener {

}
