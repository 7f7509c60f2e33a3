/*
 * Callbacks for a Midas payment response, or a request to log in.
 */
package com.pf.sdk;

public interface MidasPayListener 
{
    public void MidasPayCallBack(MidasPay.MidasResponse resp);
    public void MidasPayNeedLogin();
}
