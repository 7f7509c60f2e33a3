/*
 * Rewrites image URLs to request a screen-dependent size. The first path segment selects a
 * ScreenUtil dimension, and appendSize puts that value as the last path segment. URLs whose first
 * segment is missing, unparsable or unrecognised come back unchanged. Each public method maps a
 * different set of segments to sizes.
 */
package com.telsarel.babyting.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class ImageSizeUtils {
	
	private static String getBusinessId(String url){
		String busId = null;
		// Parse errors are swallowed and give null, which callers treat like an unknown segment.
		try {
			Uri uri = Uri.parse(url);
			List<String> paths = uri.getPathSegments();
			if (paths != null && paths.size() > 0) {
				busId = paths.get(0);
			}
		} catch (Exception e) {}
		return busId;
	}
	
	private static String appendSize(String url, int size) {
		// A trailing /0 placeholder is replaced: .../x/0, .../x/ and .../x with size 120 all
		// become .../x/120. Any other last segment is kept, so .../x/80 becomes .../x/80/120.
		if (url.endsWith("/0")) {
			url = url.substring(0, url.length() - 1);
		}
		url = url.endsWith("/") ? url : url + "/";
		return url + size;
	}
	
	public static String getAlumLogoUrl(String url){
		String busId = getBusinessId(url);
		if (!TextUtils.isEmpty(busId)) {
			if (busId.equals("bb_small")) {
				url = appendSize(url, ScreenUtil.getLittleIconSize());
			} else if (busId.equals("bbmedia_icon")) {
				url = appendSize(url, ScreenUtil.getWMAlbumIcon());
			}
		}
		return url;
	}
	
	public static String getAlumHomeLogoUrl(String url){
		String busId = getBusinessId(url);
		if (!TextUtils.isEmpty(busId)) {
			if (busId.equals("bbmedia_icon")) {
				url = appendSize(url, ScreenUtil.getWMAlbumHome());
			}
		}
		return url;
	}
	
	public static String getAlbumMaxLogoUrl(String url){
		String busId = getBusinessId(url);
		if(!TextUtils.isEmpty(busId)){
			if (busId.equals("bb_small")) {
				// Same as the logo URL, except that bb_small uses getLittleIconSize(2).
				url = appendSize(url, ScreenUtil.getLittleIconSize(2));
			} else if (busId.equals("bbmedia_icon")) {
				url = appendSize(url, ScreenUtil.getWMAlbumIcon());
			}
		}
		return url;
	}
	
	public static String getAlbumPicUrl(String url){
		String busId = getBusinessId(url);
		if(!TextUtils.isEmpty(busId)){
			if(busId.equals("bb_album")){
				url = appendSize(url, ScreenUtil.getAlbumBigIconSize());
			}else if(busId.equals("bbmedia_cover")){
				url = appendSize(url, ScreenUtil.getWMAlbumCover());
			}
		}
		return url;
	}
	
	public static String getStoryThumbPicUrl(String url, int iconType) {
		String busId = getBusinessId(url);
		if (!TextUtils.isEmpty(busId)) {
			if (busId.equals("bb_small")) {
				url = appendSize(url, ScreenUtil.getLittleIconSize());
			} else if (busId.equals("bbmedia_story")) {
				int size = 0;
				// An iconType outside 1 to 4 leaves size at 0, so /0 is appended.
				switch (iconType) {
				case 1://播放器封面
					size = ScreenUtil.getWMStoryCircle();
					break;
				case 2://列表封面
					size = ScreenUtil.getWMStoryList();
					break;
				case 3://播放器图标
					size = ScreenUtil.getWMStoryPlay();
					break;
				case 4://默认小图标
					size = ScreenUtil.getWMStoryIcon();
					break;
				}
				url = appendSize(url, size);
			}
		}
		return url;
	}

}
