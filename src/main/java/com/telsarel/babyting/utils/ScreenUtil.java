/*
 * Caches the display's density, pixel size and status bar height in static fields, and hands out
 * image and icon pixel sizes picked from fixed tables by screen width. init must run once the
 * application object exists. Until then scale stays 1.0, width and height read 0, and every table
 * lookup uses index 0. tarIndex selects among three width bands for the icon tables and
 * scommPicSizeParam, while wmTarIndex selects among two bands for the wm* tables. The helpers that
 * take a Context read live display metrics rather than the cached ones.
 */
package com.telsarel.babyting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.telsarel.babyting.BabyTingApplication;

import java.lang.reflect.Method;

public class ScreenUtil
{
	private static float scale = 1.0f;
	private static int widthPixels;
	private static int heightPixels;
	
	/**
	 * Width band index, kept in 0..2, shared by storyBigIconSize, albumBigIconSize,
	 * littleIconSize, categoryIconSize and scommPicSizeParam, which hold one entry per band.
	 */
	private static int tarIndex = 0;
	private static int[] baseSize = { 320, 600, Integer.MAX_VALUE };
	private static int[] storyBigIconSize = { 290, 435, 986 };
	private static int[] albumBigIconSize = { 320, 480, 1088 };
	private static int[] littleIconSize = { 55, 83, 187 };
	private static int[] categoryIconSize = { 90, 135, 306 };

    /**
     * Band index for the two-entry wm* tables: 0 below 640 px wide, 1 from 640 up.
     */
    private static int wmTarIndex = 0;
    private static int[] wmBanner = {480, 640};
    private static int[] wmStoryCircle = {100, 172};
    private static int[] wmStoryList = {75, 100};
    private static int[] wmStoryPlay = {75, 100};
    private static int[] wmStoryIcon = {172, 230};
    private static int[] wmAlbumCover = {480, 640};
    private static int[] wmAlbumHome = {230, 230};
    private static int[] wmAlbumIcon = {76, 102};
    private static int[] wmLiveRadio = {465, 620};
    private static int[] wmAnchorAlbum = {82, 110};
    private static int[] wmAnchorHome = {110, 150};
    private static int[] wmAnchorComment = {48, 60};

    private static int[] scommPicSizeParam = {1, 2, 4};

	public static int StatusBarHeight;

	public static void init()
	{
		if (BabyTingApplication.APPLICATION != null)
		{
			Resources resources = BabyTingApplication.APPLICATION.getResources();
			if (resources != null)
			{
				DisplayMetrics dm = resources.getDisplayMetrics();
				if (dm != null)
				{
					scale = dm.density;

					widthPixels = dm.widthPixels;
					heightPixels = dm.heightPixels;

					// Counts how many thresholds the width exceeds, and Integer.MAX_VALUE as the
					// last threshold stops the count at 2. Example: width 720 passes 320 and 600
					// and gives 2, so getStoryBigIconSize returns 986; width 480 gives 1 and 435.
					tarIndex = 0;
					while (tarIndex < 3 && widthPixels > baseSize[tarIndex])
						tarIndex++;
					if (tarIndex > 2)
						tarIndex = 2;

                    // init only ever raises this to 1 and never resets it, so a later init with a
                    // narrower width still keeps 1.
                    if (widthPixels >= 640) {
                        wmTarIndex = 1;
                    }

					// The system dimen is looked up by name; a result of zero or less falls back
					// to 25 dp, e.g. 50 px at density 2.0.
					StatusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
					if (StatusBarHeight <= 0)
					{
						StatusBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, dm);
					}
				}
			}
		}
	}

	public static int getStatusBarHeight()
	{
		return StatusBarHeight;
	}
	
	public static int getStoryBigIconSize() {
		return storyBigIconSize[tarIndex];
	}
	
	public static int getAlbumBigIconSize() {
		return albumBigIconSize[tarIndex];
	}
	
	public static int getLittleIconSize() {
		return littleIconSize[tarIndex];
	}
	
	/**
	 * An op outside 0..2 falls back to the width band, so getLittleIconSize(5) equals
	 * getLittleIconSize().
	 */
	public static int getLittleIconSize(int op) {
		if (op < 0 || op >= 3) {
			return littleIconSize[tarIndex];
		}
		return littleIconSize[op];
	}
	
	public static int getCategoryIconSize() {
		return categoryIconSize[tarIndex];
	}

    public static int getWMBannerSize() {
        return wmBanner[wmTarIndex];
    }

    public static int getWMStoryCircle() {
        return wmStoryCircle[wmTarIndex];
    }

    public static int getWMStoryList() {
        return wmStoryList[wmTarIndex];
    }

    public static int getWMStoryPlay() {
        return wmStoryPlay[wmTarIndex];
    }

    public static int getWMStoryIcon() {
        return wmStoryIcon[wmTarIndex];
    }

    public static int getWMAlbumCover() {
        return wmAlbumCover[wmTarIndex];
    }

    public static int getWMAlbumHome() {
        return wmAlbumHome[wmTarIndex];
    }

    public static int getWMAlbumIcon() {
        return wmAlbumIcon[wmTarIndex];
    }

    public static int getWMLiveRadio() {
        return wmLiveRadio[wmTarIndex];
    }

    public static int getWMAnchorAlbum() {
        return wmAnchorAlbum[wmTarIndex];
    }

    public static int getWMAnchorHome() {
        return wmAnchorHome[wmTarIndex];
    }

    public static int getWMAnchorComment() {
        return wmAnchorComment[wmTarIndex];
    }

    public static int getScommPicSizeParam(){
        return scommPicSizeParam[tarIndex];
    }

	/**
	 * Rounds to nearest by adding 0.5 before truncating: 7 dp at scale 1.5 is 10.5, which gives
	 * 11. It uses the cached scale, so before init the scale is 1.0.
	 */
	public static int dipTopx(float dp)
	{
		return (int) (0.5f + scale * dp);
	}

	public static int getHeightPixels()
	{
		return heightPixels;
	}

	public static float getScale()
	{
		return scale;
	}

	public static int getWidthPixels()
	{
		return widthPixels;
	}

	/**
	 * Screen size and density for reports, e.g. "720*1280|2.0".
	 */
	public static String getScreenInfo()
	{
		// Before init this yields 0*0|1.0.
		return widthPixels + "*" + heightPixels + "|" + scale;
	}
	
	/**
	 * Asks android.os.Build for a hasSmartBar method by reflection. If that fails, device names
	 * starting with mx, other than exactly mx, give true; every other case gives false.
	 */
	public static boolean hasSmartBar() {
        try {  
        	Class<?> c = Class.forName("android.os.Build"); 
        	Method m = c.getMethod("hasSmartBar"); 
        	return ((Boolean) m.invoke(null)).booleanValue();
        } catch (Exception e) {  
        	if(Build.DEVICE.startsWith("mx")){
        		return !(Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9"));
        	}
        }  
	    return false;
    }
	
    /**
     * 将dp转换为与之相等的px
     */
    public static int dp2px(Context context, float dpValue)
    {
    	// Truncates rather than rounds, so 7 dp at density 1.5 gives 10 here but 11 from dipTopx.
    	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
    
    /*** 将sp值转换为px值，保证文字大小不变 
	 */ 
	public static int sp2px(Context context, int spValue) { 
	     // SP scaling also follows the user's font size setting held in the context's metrics, and
	     // the result is truncated.
	     return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,context.getResources().getDisplayMetrics()); 
	}
}
