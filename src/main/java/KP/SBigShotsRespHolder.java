/*
 * Mutable box around one SBigShotsResp, so a callee can hand back a response.
 */
package KP;

public final class SBigShotsRespHolder
{
    public SBigShotsResp value;

    public SBigShotsRespHolder()
    {
    }

    public SBigShotsRespHolder(SBigShotsResp value)
    {
        this.value = value;
    }

}
