/*
 * Upload task contract: queue it, cancel it, or run it and get its result.
 */
package com.telsarel.babyting.net.upload;

public interface HttpController
{
    public abstract void sendRequest();
    public abstract void cancelRequest();
    public abstract Object doRequest();
}
