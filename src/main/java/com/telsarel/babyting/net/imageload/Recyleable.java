/*
 * Empty marker interface implemented by both list adapters that keep track of image load tasks.
 */
package com.telsarel.babyting.net.imageload;

public interface Recyleable {

}
