/*
 * Holds a single mutable SIndexPageItemMallSale reference in value, which stays null unless it is
 * supplied.
 */
package KP;

public final class SIndexPageItemMallSaleHolder
{
    public SIndexPageItemMallSale value;

    public SIndexPageItemMallSaleHolder()
    {
    }

    public SIndexPageItemMallSaleHolder(SIndexPageItemMallSale value)
    {
        this.value = value;
    }
}
