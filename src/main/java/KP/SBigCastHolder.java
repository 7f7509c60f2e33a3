/*
 * Mutable box around one SBigCast, letting a callee replace the struct a caller passed in.
 */
package KP;

public final class SBigCastHolder
{
    public SBigCast value;

    public SBigCastHolder()
    {
    }

    public SBigCastHolder(SBigCast value)
    {
        this.value = value;
    }

}
