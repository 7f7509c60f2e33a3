/*
 * Single-method callback that is handed a Future<T> when it is notified.
 */
package com.telsarel.babyting.threadpool;

public interface FutureListener<T> 
{
    public void onFutureDone( Future<T> future );
}
