/*
 * Wraps one mutable SProductInfo reference in the public field value, which stays null after the
 * no-arg constructor.
 */
package KP;

public final class SProductInfoHolder
{
    public SProductInfo value;

    public SProductInfoHolder()
    {
    }

    public SProductInfoHolder(SProductInfo value)
    {
        this.value = value;
    }
}
