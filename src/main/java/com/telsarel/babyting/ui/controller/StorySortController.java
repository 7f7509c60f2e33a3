/*
 * Sorts lists of Story objects in place by one of twelve orders and stores the user's chosen order
 * for four story lists in shared preferences. Callers read a saved SortType with a getter and pass
 * it to sortStory. sortStory maps the type to one of the inner comparator classes and runs
 * Collections.sort. Each ascending comparator calls a private compareX helper, and its Desc twin
 * calls the same helper with the arguments swapped. Each helper puts a null Story first and breaks
 * ties on storyId.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class StorySortController {

    /**
     * Holds the one shared instance; the class keeps no other state, so all instances would behave
     * the same.
     */
    private static StorySortController presenter;

    private StorySortController() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static StorySortController getInstance() {
        if (null == presenter) {
            presenter = new StorySortController();
        }
        return presenter;
    }

    /**
     * The preference methods below store ordinal(), so the position of each constant is what is
     * persisted: reordering or removing constants changes what saved values mean, while appending
     * new ones keeps old values valid.
     */
    public static enum SortType {
        SORT_BY_DOWNLOADED_TIME, // 下载时间由远到近
        SORT_BY_DOWNLOADED_TIME_DESC, // 下载时间由近到远
        SORT_BY_ALBUM, // 按照专辑排列
        SORT_BY_ALBUM_DESC, // 按照专辑排列逆排序
        SORT_BY_NAME, // 按照名称排列
        SORT_BY_NAME_DESC, // 按照名称排列逆排序
        SORT_BY_CLICK, // 点击的升序
        SORT_BY_CLICK_DESC, // 点击的降序
        SORT_BY_ADD_PLAYLIST_TIME, // 添加播单时间升序
        SORT_BY_ADD_PLAYLIST_TIME_DESC, // 添加播单时间降序
        SORT_BY_FAVOUR_TIME, // 添加收藏时间升序
        SORT_BY_FAVOUR_TIME_DESC, // 添加收藏时间降序
    }

    public SortType getDownloadedStorySortType() {
        // Reads the saved ordinal and turns it back into a constant; when nothing is saved, the
        // default is SORT_BY_DOWNLOADED_TIME, ordinal 0.
        return SortType.values()[SharedPreferencesUtil.getInt(
                "key_downloade_story_sort_type",
                SortType.SORT_BY_DOWNLOADED_TIME.ordinal())];
    }

    public void setDownloadedStorySortType(SortType sortType) {
        // Only records the choice; the list is not re-sorted here, so the caller must still call
        // sortStory.
        SharedPreferencesUtil.putInt(
                "key_downloade_story_sort_type", sortType.ordinal());
    }

    public SortType getDownloadedVideoSortType() {
        // Uses its own key, so downloaded videos keep a sort choice separate from downloaded
        // stories.
        return SortType.values()[SharedPreferencesUtil.getInt(
                "key_downloade_video_sort_type",
                SortType.SORT_BY_DOWNLOADED_TIME.ordinal())];
    }

    public void setDownloadedVideoSortType(SortType sortType) {
        SharedPreferencesUtil.putInt(
                "key_downloade_video_sort_type", sortType.ordinal());
    }

    public SortType getCustomStorySortType() {
        // When nothing is saved, custom lists default to album order instead of download time.
        return SortType.values()[SharedPreferencesUtil.getInt(
                "key_custom_story_sort_type",
                SortType.SORT_BY_ALBUM.ordinal())];
    }

    public void setCustomStorySortType(SortType sortType) {
        SharedPreferencesUtil.putInt(
                "key_custom_story_sort_type", sortType.ordinal());
    }

    public SortType getFavourStorySortType() {
        // Favourite lists also default to album order when no value is stored.
        return SortType.values()[SharedPreferencesUtil.getInt(
                "key_favour_story_sort_type",
                SortType.SORT_BY_ALBUM.ordinal())];
    }

    public void setFavourStorySortType(SortType sortType) {
        SharedPreferencesUtil.putInt(
                "key_favour_story_sort_type", sortType.ordinal());
    }

    /**
     * Sorts listArray in place with the comparator for sortType; synchronized, so concurrent calls
     * on the shared instance run one after another.
     */
    public synchronized void sortStory(ArrayList<Story> listArray, SortType sortType) {
        // Sets a process-wide system property asking the JDK to use its legacy merge sort in place
        // of TimSort; the property stays set after this method returns.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        // If sortType matches no branch below (for example null), objComp stays null and
        // Collections.sort falls back to the natural ordering of Story.
        Comparator<Story> objComp = null;
        if (sortType == SortType.SORT_BY_NAME) {
            objComp = new SorterByName();
        } else if (sortType == SortType.SORT_BY_NAME_DESC) {
            objComp = new SorterByNameDesc();
        } else if (sortType == SortType.SORT_BY_DOWNLOADED_TIME) {
            objComp = new SorterByDownload();
        } else if (sortType == SortType.SORT_BY_DOWNLOADED_TIME_DESC) {
            objComp = new SorterByDownloadDesc();
        } else if (sortType == SortType.SORT_BY_ADD_PLAYLIST_TIME) {
            objComp = new SorterByAddCustomPlaylistTime();
        } else if (sortType == SortType.SORT_BY_ADD_PLAYLIST_TIME_DESC) {
            objComp = new SorterByAddCustomPlaylistTimeDesc();
        } else if (sortType == SortType.SORT_BY_FAVOUR_TIME) {
            objComp = new SorterByFavourTime();
        } else if (sortType == SortType.SORT_BY_FAVOUR_TIME_DESC) {
            objComp = new SorterByFavourTimeDesc();
        } else if (sortType == SortType.SORT_BY_CLICK) {
            objComp = new SorterByClickCount();
        } else if (sortType == SortType.SORT_BY_CLICK_DESC) {
            objComp = new SorterByClickCountDesc();
        } else if (sortType == SortType.SORT_BY_ALBUM) {
            objComp = new SorterByAlbum();
        } else if (sortType == SortType.SORT_BY_ALBUM_DESC) {
            objComp = new SorterByAlbumDesc();
        }

        // Exceptions are logged as warnings and Errors as errors, so a failed sort never reaches
        // the caller, who cannot tell whether the list was sorted.
        try{
            Collections.sort(listArray, objComp);
        }catch (Exception e){
            KPLog.w(e);
        }catch (Error e){
            KPLog.e(e);
        }

    }

    /**
     * Ascending by storyDownloadTime: a null Story sorts before a non-null one, and equal times
     * are ordered by storyId. For example, times 100 and 200 give -1, so the story downloaded at
     * 100 comes first.
     */
    private int compareDownloadTime(Story lhs, Story rhs) {

        int retVal = 0;
        if (lhs == null && rhs == null) {
            // both null: equal
        } else if (lhs == null) {
            retVal = -1;
        } else if (rhs == null) {
            retVal = 1;
        } else {

            if (lhs.storyDownloadTime == rhs.storyDownloadTime) {

                retVal = (lhs.storyId > rhs.storyId) ? 1 : -1;
            } else {

                if (lhs.storyDownloadTime > rhs.storyDownloadTime) {
                    retVal = 1;
                } else if (lhs.storyDownloadTime < rhs.storyDownloadTime) {
                    retVal = -1;
                }
            }
        }
        return retVal;
    }

    /**
     * Same scheme as download time, but keyed on folderStoryRelationTimestamp, the time the story
     * was added to a custom playlist.
     */
    private int compareAddCustomPlaylistTime(Story lhs, Story rhs) {

        int retVal = 0;
        if (lhs == null && rhs == null) {
            // both null: equal
        } else if (lhs == null) {
            retVal = -1;
        } else if (rhs == null) {
            retVal = 1;
        } else {

            if (lhs.folderStoryRelationTimestamp == rhs.folderStoryRelationTimestamp) {
                retVal = (lhs.storyId > rhs.storyId) ? 1 : -1;
            } else {

                if (lhs.folderStoryRelationTimestamp > rhs.folderStoryRelationTimestamp) {
                    retVal = 1;
                } else if (lhs.folderStoryRelationTimestamp < rhs.folderStoryRelationTimestamp) {
                    retVal = -1;
                }
            }
        }
        return retVal;
    }

    /**
     * Same scheme again, keyed on favourTimestamp, the time the story was favourited.
     */
    private int compareFavourTime(Story lhs, Story rhs) {

        int retVal = 0;
        if (lhs == null && rhs == null) {
            // both null: equal
        } else if (lhs == null) {
            retVal = -1;
        } else if (rhs == null) {
            retVal = 1;
        } else {
            if (lhs.favourTimestamp == rhs.favourTimestamp) {
                retVal = (lhs.storyId > rhs.storyId) ? 1 : -1;
            } else {
                if (lhs.favourTimestamp > rhs.favourTimestamp) {
                    retVal = 1;
                } else if (lhs.favourTimestamp < rhs.favourTimestamp) {
                    retVal = -1;
                }
            }

        }
        return retVal;
    }

    /**
     * Orders by album first, then by position inside the album; a null Story still sorts first.
     */
    private int compareAlbum(Story lhs, Story rhs) {
        int retVal = 0;
        if (lhs == null && rhs == null) {
            // both null: equal
        } else if (lhs == null) {
            retVal = -1;
        } else if (rhs == null) {
            retVal = 1;
        } else {
            if (lhs.albumId != rhs.albumId) {
                // Larger albumId sorts first even in the ascending order: albumId 5 against 3
                // gives -1, so album 5 comes before album 3.
                retVal = lhs.albumId > rhs.albumId ? -1 : 1;
            } else if (lhs.albumId == 0 && rhs.albumId == 0) {
                // 无专辑时按专辑名称排序，名称相同再按故事id排序
                retVal = 0;
                // For two stories that both have albumId 0, compares album names with the Collator
                // for Locale.CHINA; if either name is null, the comparison goes straight to
                // storyId.
                if (lhs.storyAlbum != null && rhs.storyAlbum != null) {
                    retVal = Collator.getInstance(Locale.CHINA).compare(lhs.storyAlbum, rhs.storyAlbum);
                }
                if (retVal == 0) {
                    retVal = (lhs.storyId > rhs.storyId) ? 1 : ((lhs.storyId < rhs.storyId) ? -1 : 0);
                }
            } else {
                // Inside one nonzero album, the difference gives the order: albumOrder 2 against 7
                // gives -5, so track 2 comes first; equal orders fall back to storyId.
                if (lhs.albumOrder != rhs.albumOrder) {
                    retVal = lhs.albumOrder - rhs.albumOrder;
                } else if (lhs.storyId > rhs.storyId) {
                    retVal = 1;
                } else if (lhs.storyId < rhs.storyId) {
                    retVal = -1;
                } else {
                    retVal = 0;
                }
            }
        }

        return retVal;
    }

    /**
     * Ascending by personalClickCount, with equal counts ordered by storyId.
     */
    private int compareClickCount(Story lhs, Story rhs) {

        int retVal = 0;
        if (lhs == null && rhs == null) {
            // both null: equal
        } else if (lhs == null) {
            retVal = -1;
        } else if (rhs == null) {
            retVal = 1;
        } else {

            if (lhs.personalClickCount == rhs.personalClickCount) {

                if (lhs.storyId > rhs.storyId) {
                    retVal = 1;
                } else if (lhs.storyId < rhs.storyId) {
                    retVal = -1;
                } else {
                    retVal = 0;
                }
            } else {
                // The sign of the difference is the result: 3 clicks against 8 gives -5, so the
                // less-played story comes first.
                retVal = lhs.personalClickCount - rhs.personalClickCount;
            }
        }

        return retVal;
    }

    /**
     * Compares storyName with the Locale.CHINA Collator and falls back to storyId when the names
     * compare equal or either name is null.
     */
    private int compareName(Story lhs, Story rhs) {

        int retVal = 0;
        if (lhs == null && rhs == null) {
            // both null: equal
        } else if (lhs == null) {
            retVal = -1;
        } else if (rhs == null) {
            retVal = 1;
        } else {

            retVal = 0;
            if (lhs.storyName != null && rhs.storyName != null) {
                retVal = Collator.getInstance(Locale.CHINA).compare(lhs.storyName, rhs.storyName);
            }
            if (retVal == 0) {
                retVal = (lhs.storyId > rhs.storyId) ? 1 : ((lhs.storyId < rhs.storyId) ? -1 : 0);
            }

        }
        return retVal;
    }

    // ------------------comparators---start-----------------

    private class SorterByNameDesc implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            // Swapping the arguments reverses the whole order, so in every Desc comparator null
            // stories go last and storyId tie-breaks run from high to low.
            return compareName(rhs, lhs);
        }
    }

    private class SorterByName implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            // Ascending name order, with null stories first.
            return compareName(lhs, rhs);
        }
    }

    private class SorterByAlbumDesc implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            // Larger albumId goes last, and positions within an album run backwards.
            return compareAlbum(rhs, lhs);
        }
    }

    private class SorterByAlbum implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            return compareAlbum(lhs, rhs);
        }
    }

    private class SorterByClickCountDesc implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            // Most-clicked stories come first.
            return compareClickCount(rhs, lhs);
        }
    }

    private class SorterByClickCount implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            return compareClickCount(lhs, rhs);
        }
    }

    private class SorterByFavourTimeDesc implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            // Most recently favourited stories come first.
            return compareFavourTime(rhs, lhs);
        }
    }

    private class SorterByFavourTime implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            return compareFavourTime(lhs, rhs);
        }
    }

    private class SorterByAddCustomPlaylistTimeDesc implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            // Most recently added to the playlist comes first.
            return compareAddCustomPlaylistTime(rhs, lhs);
        }
    }

    private class SorterByAddCustomPlaylistTime implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            return compareAddCustomPlaylistTime(lhs, rhs);
        }
    }

    private class SorterByDownloadDesc implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            // Most recently downloaded stories come first.
            return compareDownloadTime(rhs, lhs);
        }
    }

    private class SorterByDownload implements Comparator<Story> {

        public int compare(Story lhs, Story rhs) {
            return compareDownloadTime(lhs, rhs);
        }
    }
    // ------------------comparators---end-----------------
}
