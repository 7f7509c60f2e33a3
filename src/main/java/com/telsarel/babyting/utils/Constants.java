/*
 * Holds the app id and the category banner, interstitial, export banner and splash placement ids
 * used for ads, as string constants.
 */
package com.telsarel.babyting.utils;

public class Constants {
	public static final String GDT_APPId  = "YOUR_GDT_APP_ID";
	
	public static final String GDT_BannerPosIdForCategory  = "YOUR_GDT_BANNER_POS_ID_FOR_CATEGORY";
	
	public static final String GDT_InterteristalPosId      = "YOUR_GDT_INTERSTITIAL_POS_ID";
	
	public static final String GDT_BannerPosIdForExport    = "YOUR_GDT_BANNER_POS_ID_FOR_EXPORT";
	
	public static final String GDT_SplashPosId             = "YOUR_GDT_SPLASH_POS_ID";
}
