/*
 * Mutable holder that carries one SGetMdsAddReq reference in its public value field.
 */
package KP;

public final class SGetMdsAddReqHolder
{

    public SGetMdsAddReq value;

    public SGetMdsAddReqHolder()
    {
    }

    public SGetMdsAddReqHolder(SGetMdsAddReq sgetmdsaddreq)
    {
        value = sgetmdsaddreq;
    }
}
