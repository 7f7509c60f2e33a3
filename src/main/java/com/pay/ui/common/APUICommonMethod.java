package com.pay.ui.common;

/**
 * The Midas pay flow's screens, as the notice dialog (APDialogActivity) reaches them.
 */
public final class APUICommonMethod {

	private APUICommonMethod() {
	}

	/**
	 * Closes the pay screen under a notice that has just closed itself, before the game hears of
	 * the failure. The SDK's own pay screens are stand-ins that open none (nothing here starts a
	 * Midas payment), so there is none to close.
	 */
	public static void popActivity() {
	}

	/**
	 * Called when a pay screen stops. No screen of the pay flow here shows a wait dialog (the SDK's
	 * own screens are stand-ins that show none), so there is none to dismiss.
	 */
	public static void dismissWaitDialog() {
	}
}
