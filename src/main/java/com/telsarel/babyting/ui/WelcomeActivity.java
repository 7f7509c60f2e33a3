/*
 * Hosts the welcome screen: a RelativeLayout built in code becomes the content view, and a
 * WelcomeFragment from newFragment(false) replaces its contents.
 */
package com.telsarel.babyting.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.telsarel.babyting.ui.fragment.WelcomeFragment;

public class WelcomeActivity extends AbsActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout layout = new RelativeLayout(this);
		// The layout needs an id so the transaction can target it.
		int mContentViewId = 1;
		layout.setId(mContentViewId);
		setContentView(layout);
		
		final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction transaction = fm.beginTransaction();
		WelcomeFragment fragment = WelcomeFragment.newFragment(false);
		transaction.replace(mContentViewId, fragment);
		// Commits even if instance state was already saved, without throwing.
		transaction.commitAllowingStateLoss();
	}
}
