/*
 * Mutable box around one SBigShots, so a callee can replace it.
 */
package KP;

public final class SBigShotsHolder
{
    public SBigShots value;

    public SBigShotsHolder()
    {
    }

    public SBigShotsHolder(SBigShots value)
    {
        this.value = value;
    }

}
