/*
 * Enum-like set of three item states with int codes 0 to 2. Each constant registers itself in
 * __values as it is constructed, and convert maps a code or a name back to that shared instance.
 */
package KP;

import java.io.Serializable;

public final class SIndexPageItemStatus implements Serializable
{

	public static final int _ItemStatus_None = 0;
	public static final int _ItemStatus_New = 1;
	public static final int _ItemStatus_Update = 2;
	/**
	 * Sized to exactly the three constants and declared before them, because static fields
	 * initialise in textual order and the constructor writes into this array.
	 */
	private static SIndexPageItemStatus __values[] = new SIndexPageItemStatus[3];
	public static final SIndexPageItemStatus ItemStatus_None = new SIndexPageItemStatus(0, 0, "ItemStatus_None");
	public static final SIndexPageItemStatus ItemStatus_New = new SIndexPageItemStatus(1, 1, "ItemStatus_New");
	public static final SIndexPageItemStatus ItemStatus_Update = new SIndexPageItemStatus(2, 2, "ItemStatus_Update");

	public static SIndexPageItemStatus convert(int val)
	{
		// Linear scan by value. An unknown code such as 3 fails the assertion when assertions are
		// enabled and otherwise returns null.
		for (int __i = 0; __i < __values.length; __i++)
			if (__values[__i].value() == val)
				return __values[__i];

		assert false;
		return null;
	}

	public static SIndexPageItemStatus convert(String val)
	{
		for (int __i = 0; __i < __values.length; __i++)
			if (__values[__i].toString().equals(val))
				return __values[__i];

		assert false;
		return null;
	}

	public int value()
	{
		return __value;
	}

	public String toString()
	{
		return __T;
	}

	private SIndexPageItemStatus(int index, int val, String s)
	{
		__T = new String();
		__T = s;
		__value = val;
		__values[index] = this;
	}

	private String __T;
	private int __value;
}
