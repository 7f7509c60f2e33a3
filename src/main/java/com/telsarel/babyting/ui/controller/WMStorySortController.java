/*
 * Sorts lists of WMStory in place in one of eight SortType orders and stores the chosen order as
 * its ordinal in shared preferences. sortStories picks a private sortBy method, which lazily
 * builds and caches an ascending or descending comparator. Each descending comparator negates its
 * ascending comparison. Every comparison puts null stories first and ends ties with the id, so
 * repeated sorts of the same items give the same order. The controller is a lazily created
 * singleton, and sortStories is synchronized on it.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.ui.controller.StorySortController.SortType;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class WMStorySortController {
	private static WMStorySortController presenter;

	private WMStorySortController() {

	}
	/**
	 * Earlier download time first, e.g. times 100 and 200 give -1; equal times compare ids, and
	 * equal ids also give -1.
	 */
	private int compareByDownloadTime(WMStory a, WMStory b) {
		int result = 0;
		if (a == null && b == null)
			return result;
		if (a == null)
			return -1;
		if (b == null) {
			return 1;
		}
		if (a.storyDownloadTime == b.storyDownloadTime) {
			result = a.id > b.id ? 1 : -1;
		} else if (a.storyDownloadTime > b.storyDownloadTime){
			result = 1;
		} else if (a.storyDownloadTime < b.storyDownloadTime){
			result = -1;
		}
		return result;
	}
	private DownloadTimeAscComparator downloadTimeAscComparator;
	private DownloadTimeDescComparator downloadTimeDescComparator;

	private void sortByDownloadTime(ArrayList stories, boolean reverse) {
		// Sets a process-wide property that asks the JDK sort, on runtimes that honor it, for its
		// legacy merge sort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		if (reverse) {
			if (downloadTimeDescComparator == null) {
				downloadTimeDescComparator = new DownloadTimeDescComparator();
			}
			Collections.sort(stories, downloadTimeDescComparator);
		} else {
			if (downloadTimeAscComparator == null) {
				downloadTimeAscComparator = new DownloadTimeAscComparator();
			}
			Collections.sort(stories, downloadTimeAscComparator);
		}
	}
	/**
	 * A larger albumId sorts first even in the ascending order, e.g. album 7 before album 3.
	 * Within album 0 the order is album name then id; within any other album it is itemOrder then
	 * id.
	 */
	private int compareByAlbum(WMStory a, WMStory b) {
		int result = 0;
		if (a == null && b == null){
			return result;
		}
		
		if (a == null){
			return -1;
		}
		
		if (b == null) {
			return 1;
		}
		
		if (a.albumId != b.albumId) {
			return a.albumId > b.albumId ? -1 : 1;
		}
		
		if (a.albumId == 0 && b.albumId == 0) {// 都是默认专辑，按专辑名
			if (a.albumName != null && b.albumName != null) {
				// Locale.CHINA collation ranks Chinese names by that locale's rules; a null name
				// on either side skips straight to the id.
				result = Collator.getInstance(Locale.CHINA).compare(a.albumName, b.albumName);
			}
			
			if (result == 0) {
				// 如果名字都相同按service id排序，保证每次都相同顺序
				if (a.id > b.id){
					result = 1;
				} else if (a.id < b.id){
					result = -1;
				}
			}
			
		} else {// 非默认专辑，按顺序排
			if (a.itemOrder != b.itemOrder){
				// The sign of the difference orders items, e.g. itemOrder 2 against 5 gives -3.
				result = a.itemOrder - b.itemOrder;
			} else {
				// 如果专辑内无序，按id排序，保证每次都相同顺序
				if (a.id < b.id) {
					result = -1;				
				} else if (a.id > b.id) {
					result = 1;
				}
			}

		}
		
		return result;
	}
	
	private ClickAscComparator clickAscComparator;
	private ClickDescComparator clickDescComparator;

	private void sortByClick(ArrayList stories, boolean reverse) {
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		if (reverse) {
			if (clickDescComparator == null) {
				clickDescComparator = new ClickDescComparator();
			}
			Collections.sort(stories, clickDescComparator);
		} else {
			if (clickAscComparator == null) {
				clickAscComparator = new ClickAscComparator();
			}
			Collections.sort(stories, clickAscComparator);
		}
	}
	
	/**
	 * More plays sort later in ascending order, e.g. 10 against 3 gives 7; the long difference is
	 * narrowed to int by the cast, keeping only its low 32 bits.
	 */
	private int compareByPlayCount(WMStory a, WMStory b) {
		int result = 0;
		if (a == null && b == null)
			return result;
		if (a == null)
			return -1;
		if (b == null) {
			return 1;
		}
		if (a.playCount == b.playCount) {
			if (a.id > b.id) {
				result = 1;
			} else if (a.id < b.id){
				result = -1;
			}
		} else {
			result =  (int) (a.playCount - b.playCount);
		}
		return result;
	}
	private AlbumAscComparator albumAscComparator;
	private AlbumDescComparator albumDescComparator;
	private void sortByAlbum(ArrayList stories, boolean reverse) {
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		if (reverse) {
			if (albumDescComparator == null) {
				albumDescComparator = new AlbumDescComparator();
			}
			Collections.sort(stories, albumDescComparator);
		} else {
			if (albumAscComparator == null) {
				albumAscComparator = new AlbumAscComparator();
			}
			Collections.sort(stories, albumAscComparator);
		}
	}
	
	private int compareByName(WMStory a, WMStory b) {
		int result = 0;
		if (a == null && b == null)
			return result;
		if (a == null)
			return -1;
		if (b == null) {
			return 1;
		}
		if (a.name != null && b.name != null){
			result = Collator.getInstance(Locale.CHINA).compare(a.name, b.name);
		}
		if (result == 0) {
			// 如果名字都相同按service id排序，保证每次都相同顺序 
			if (a.id > b.id){
				result = 1;
			} else if (a.id < b.id){
				result = -1;
			}
		}
		
		return result;
	}

	private NameAscComparator nameAscComparator;
	private NameDescComparator nameDescComparator;

	private void sortByName(ArrayList stories, boolean reverse) {
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		if (reverse) {
			if (nameDescComparator == null) {
				nameDescComparator = new NameDescComparator();
			}
			Collections.sort(stories, nameDescComparator);
		} else {
			if (nameAscComparator == null) {
				nameAscComparator = new NameAscComparator();
			}
			Collections.sort(stories, nameAscComparator);
		}
	}

	public static WMStorySortController getInstance() {
		if (presenter == null) {
			presenter = new WMStorySortController();
		}
		return presenter;
	}

	/**
	 * The stored ordinal indexes SortType.values(), defaulting to download time ascending; a
	 * stored value outside the array throws, and reordering SortType changes what stored values
	 * mean.
	 */
	public StorySortController.SortType getSortType() {
		StorySortController.SortType[] sortTypes = SortType.values();
		int sortTypeValue = SharedPreferencesUtil
				.getInt(
						"key_downloade_wmstory_sort_type",
						SortType.SORT_BY_DOWNLOADED_TIME.ordinal());
		return sortTypes[sortTypeValue];
	}

	public void setSortType(StorySortController.SortType sortType) {

		SharedPreferencesUtil.putInt(
				"key_downloade_wmstory_sort_type", sortType.ordinal());

	}

	/**
	 * A sortType matching none of the eight branches, null included, leaves the list as it is.
	 */
	public synchronized void sortStories(ArrayList stories,
			StorySortController.SortType sortType) {
		if (sortType == SortType.SORT_BY_ALBUM) {
			sortByAlbum(stories, false);

		} else if (sortType == SortType.SORT_BY_ALBUM_DESC) {
			sortByAlbum(stories, true);

		} else if (sortType == SortType.SORT_BY_CLICK) {
			sortByClick(stories, false);

		} else if (sortType == SortType.SORT_BY_CLICK_DESC) {
			sortByClick(stories, true);

		} else if (sortType == SortType.SORT_BY_NAME) {
			sortByName(stories, false);

		} else if (sortType == SortType.SORT_BY_NAME_DESC) {
			sortByName(stories, true);

		} else if (sortType == SortType.SORT_BY_DOWNLOADED_TIME) {
			sortByDownloadTime(stories, false);

		} else if (sortType == SortType.SORT_BY_DOWNLOADED_TIME_DESC) {
			sortByDownloadTime(stories, true);
		}

	}

	private class AlbumAscComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByAlbum((WMStory) lhs, (WMStory) rhs);

		}
	}

	/**
	 * Negating the ascending result reverses the order, so null stories come last.
	 */
	private class AlbumDescComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return -compareByAlbum((WMStory) lhs, (WMStory) rhs);

		}
	}

	private class ClickAscComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByPlayCount((WMStory) lhs, (WMStory) rhs);

		}
	}

	private class ClickDescComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return -compareByPlayCount((WMStory) lhs, (WMStory) rhs);

		}
	}

	private class NameAscComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByName((WMStory) lhs, (WMStory) rhs);
		}
	}

	private class NameDescComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			return -compareByName((WMStory) lhs, (WMStory) rhs);
		}

	}
	
	private class  DownloadTimeAscComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByDownloadTime((WMStory) lhs, (WMStory) rhs);
		}

	}
	
	private class DownloadTimeDescComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			return -compareByDownloadTime((WMStory) lhs, (WMStory) rhs);
		}
		
	}
}
