package com.telsarel.babyting.ui.app;

import java.io.Serializable;

/**
 * The four transition animations of a page: enter and exit when it is shown, pop enter and pop
 * exit when it is closed. 0 means no animation. Serializable so it can travel as an intent extra.
 */
public class KPUIAnimations implements Serializable {

	private static final long serialVersionUID = 1L;

	public int mEnterAnim;
	public int mExitAnim;
	public int mPopEnterAnim;
	public int mPopExitAnim;

	public KPUIAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
		mEnterAnim = enterAnim;
		mExitAnim = exitAnim;
		mPopEnterAnim = popEnterAnim;
		mPopExitAnim = popExitAnim;
	}
}
