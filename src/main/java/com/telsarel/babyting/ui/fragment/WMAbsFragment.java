/*
 * Base fragment that adds typed helpers over the arguments Bundle and an onShow hook. viewAlive
 * turns true whenever createContentView builds a view and false in onDestroyView, so
 * onFragmentResume calls onShow only when the fragment resumes without a live view. The put
 * helpers create and attach a Bundle on first use. Destroying the view also clears the player
 * listener on WMPlayController.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsarel.babyting.ui.controller.WMPlayController;

import java.io.Serializable;

public abstract class WMAbsFragment extends AbsFragment {
    /**
     * 30 × 60 × 1000 = 1,800,000 ms, thirty minutes.
     */
    public static final long MAX_CACHE_TIME = 30 * 60 * 1000;
    private boolean viewAlive = true;

    /**
     * Parses the value's toString, so both a Long 42 and a String "42" give 42; a non-numeric
     * value such as "abc" fails to parse and the default is returned.
     */
    public long getLongArgument(String key, long defValue) {
        Bundle argument = getArguments();
        if (argument != null) {
            Object obj = argument.get(key);
            if (obj != null) {
                try {
                    defValue = Long.valueOf(obj.toString());
                } catch (Exception e) {
                }
            }
        }
        return defValue;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	viewAlive = true;
    	return super.createContentView(inflater, container, savedInstanceState);
	}

	/**
	 * containsKey is checked instead of null, so a key stored with a null value returns null
	 * rather than the default.
	 */
	public Serializable getSerializableArgument(String key, Serializable defValue) {
        Bundle argument = getArguments();
        if (argument != null && argument.containsKey(key)) {
            defValue = argument.getSerializable(key);
        }
        return defValue;
    }

    /**
     * Any non-null value is turned into text with toString; a missing key or a stored null gives
     * the default.
     */
    public String getStringArgument(String key, String defValue) {
        Bundle argument = getArguments();
        if (argument != null) {
            Object obj = argument.get(key);
            if (obj != null) {
                try {
                    defValue = obj.toString();
                } catch (Exception e) {
                }
            }
        }
        return defValue;
    }

    /**
     * A new Bundle is attached only when the fragment has none, so earlier arguments are kept and
     * the key is overwritten.
     */
    public void putLongArgument(String key, long value) {
        Bundle argument = getArguments();
        if (argument == null) {
            argument = new Bundle();
            setArguments(argument);
        }
        argument.putLong(key, value);
    }

    public void putSerializableArgument(String key, Serializable value) {
        Bundle argument = getArguments();
        if (argument == null) {
            argument = new Bundle();
            setArguments(argument);
        }
        argument.putSerializable(key, value);
    }

    public void putStringArgument(String key, String value) {
        Bundle argument = getArguments();
        if (argument == null) {
            argument = new Bundle();
            setArguments(argument);
        }
        argument.putString(key, value);
    }

    /**
     * Runs the parent's resume work first, then onShow when the view has been destroyed.
     */
    @Override
    public void onFragmentResume() {
    	super.onFragmentResume();
		if(!viewAlive) {
			onShow();
		}
    }
    
    public void onShow() {
    }
    
    @Override
	public void onDestroyView() {
		viewAlive = false;
		WMPlayController.getInstance().setPlayerListener(null);
		super.onDestroyView();
	}
}
