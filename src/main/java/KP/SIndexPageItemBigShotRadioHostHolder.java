/*
 * Mutable wrapper that holds one SIndexPageItemBigShotRadioHost in its public value field.
 */
package KP;

public final class SIndexPageItemBigShotRadioHostHolder
{
	public SIndexPageItemBigShotRadioHost value;

	public SIndexPageItemBigShotRadioHostHolder()
	{
	}

	public SIndexPageItemBigShotRadioHostHolder(SIndexPageItemBigShotRadioHost value)
	{
		this.value = value;
	}
}
