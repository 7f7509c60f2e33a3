/*
 * Mutable wrapper that holds one SIndexPageItemBabyShowStory in its public value field.
 */
package KP;

public final class SIndexPageItemBabyShowStoryHolder
{
	public SIndexPageItemBabyShowStory value;

	public SIndexPageItemBabyShowStoryHolder()
	{
	}

	public SIndexPageItemBabyShowStoryHolder(SIndexPageItemBabyShowStory value)
	{
		this.value = value;
	}
}
