/*
 * Publishes the database version number, the entity classes the database is built from, and its
 * triggers. getTableList builds the entity class list on its first call, keeps it in a static
 * field and hands back that same list until release clears it; the next call then builds a new
 * one. getTriggers works differently: it builds a fresh list on every call, holding one
 * SearchedKeyTrigger.
 */
package com.telsarel.babyting.database;

import com.telsarel.babyting.database.entity.Advertisement;
import com.telsarel.babyting.database.entity.AdvertisementTimeStamp;
import com.telsarel.babyting.database.entity.Age;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.Banner;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.Category;
import com.telsarel.babyting.database.entity.CategoryAlbumRelation;
import com.telsarel.babyting.database.entity.CategoryAndRecommandStoryRelation;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.CollectionStoryRelation;
import com.telsarel.babyting.database.entity.CommentRecord;
import com.telsarel.babyting.database.entity.Course;
import com.telsarel.babyting.database.entity.CourseClickData;
import com.telsarel.babyting.database.entity.CourseStoryRelation;
import com.telsarel.babyting.database.entity.CourseUpdate;
import com.telsarel.babyting.database.entity.DownloadStoryRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Expert;
import com.telsarel.babyting.database.entity.ExpertCourseRelation;
import com.telsarel.babyting.database.entity.FavourStoryRelation;
import com.telsarel.babyting.database.entity.FocusRelation;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.database.entity.FolderStoryRelation;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.GameListTypeUSStoryRelation;
import com.telsarel.babyting.database.entity.HistoryStory;
import com.telsarel.babyting.database.entity.HomeApp;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.LatestPlaylist;
import com.telsarel.babyting.database.entity.LoginedUserUploadUSStory;
import com.telsarel.babyting.database.entity.MyAlbum;
import com.telsarel.babyting.database.entity.OperationTrumpet;
import com.telsarel.babyting.database.entity.OtherApp;
import com.telsarel.babyting.database.entity.Present;
import com.telsarel.babyting.database.entity.PresentPlayRule;
import com.telsarel.babyting.database.entity.ProductInfo;
import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.entity.RankedUSStoryRelation;
import com.telsarel.babyting.database.entity.RankedUserInfoRelation;
import com.telsarel.babyting.database.entity.RecommendStory;
import com.telsarel.babyting.database.entity.RecordBgMusic;
import com.telsarel.babyting.database.entity.SResource;
import com.telsarel.babyting.database.entity.SearchKey;
import com.telsarel.babyting.database.entity.Splash;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.StoryClickData;
import com.telsarel.babyting.database.entity.ThemeAlbumStoryRelation;
import com.telsarel.babyting.database.entity.ThemeCategoryAlbumRelation;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.USStoryClickData;
import com.telsarel.babyting.database.entity.UpdateHistory;
import com.telsarel.babyting.database.entity.UserDataRelation;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.database.entity.UserUploadUSStory;
import com.telsarel.babyting.database.entity.WMBanner;
import com.telsarel.babyting.database.entity.WMHome;
import com.telsarel.babyting.database.entity.WMHomeItemRelation;
import com.telsarel.babyting.database.entity.WMHomeMoreRelation;
import com.telsarel.babyting.database.entity.WMLiveRadio;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.trigger.AbsTrigger;
import com.telsarel.babyting.database.trigger.SearchedKeyTrigger;
import com.telsarel.babyting.hardware.database.CGStoryEntity;
import com.telsarel.babyting.hardware.database.GHCategoryEntity;
import com.telsarel.babyting.hardware.database.GHCustomGuideEntity;
import com.telsarel.babyting.hardware.database.MBannerEntity;

import java.util.ArrayList;

/**
 * 功能: 记录数据库版本和内部所有表格
 */
@SuppressWarnings("unchecked")
public class TableDesc {

	/**
	 * Compile-time constant, so Java copies its value into each class that reads it when that
	 * class is compiled.
	 */
	public static final int DATABASE_VERSION = 61;

	/**
	 * Null before the first getTableList call and again after release; otherwise it holds the
	 * cached list that every caller shares.
	 */
	private static ArrayList<Class<? extends Entity>> mTableList = null;

	/**
	 * Callers get the cached instance itself, not a copy. Adding or removing classes through it
	 * changes what every later caller sees, until release drops it.
	 */
	public static ArrayList<Class<? extends Entity>> getTableList() {
		if (mTableList == null) {
			mTableList = initList();
		}
		return mTableList;
	}

	/**
	 * Only clears the static reference. A caller already holding the old list keeps it, and the
	 * next getTableList returns an equal but distinct list.
	 */
	public static void release() {
		mTableList = null;
	}

	/**
	 * Adds 71 entity classes, each exactly once, and the ArrayList keeps that insertion order. The
	 * hardware-package entities, CGStoryEntity and the three after it, sit among the others.
	 * AttentionAnchor, BannerDiscover, BannerGoods and the three Boutique classes extend Entity
	 * but are not listed here, so getTableList never returns them.
	 */
	private static ArrayList<Class<? extends Entity>> initList() {
		// Builds a new list on every call; only getTableList stores the result.
		ArrayList<Class<? extends Entity>> iResultList = new ArrayList<Class<? extends Entity>>();
		iResultList.add(Album.class);
		iResultList.add(CategoryAlbumRelation.class);
		iResultList.add(AlbumStoryRelation.class);
		iResultList.add(Banner.class);
		iResultList.add(Category.class);
		iResultList.add(Collection.class);
		iResultList.add(CollectionStoryRelation.class);
		iResultList.add(Folder.class);
		iResultList.add(FolderStoryRelation.class);
		iResultList.add(Game.class);
		iResultList.add(GameListTypeUSStoryRelation.class);
		iResultList.add(LatestPlaylist.class);
		iResultList.add(OperationTrumpet.class);
		iResultList.add(OtherApp.class);
		iResultList.add(Ranked.class);
		iResultList.add(RankedUSStoryRelation.class);
		iResultList.add(Splash.class);
		iResultList.add(Story.class);
		iResultList.add(StoryClickData.class);
		iResultList.add(TimeStamp.class);
		iResultList.add(UpdateHistory.class);
		iResultList.add(UserStory.class);
		iResultList.add(USStory.class);
		iResultList.add(USStoryClickData.class);
		iResultList.add(UserPictureAlbum.class);
		iResultList.add(UserInfo.class);
		iResultList.add(UserUploadUSStory.class);
		iResultList.add(HistoryStory.class);
		iResultList.add(RecordBgMusic.class);
		iResultList.add(RecommendStory.class);
		iResultList.add(JceTimeStamp.class);
		iResultList.add(DownloadStoryRelation.class);
		iResultList.add(FavourStoryRelation.class);
		iResultList.add(SearchKey.class);
		iResultList.add(RankedUserInfoRelation.class);
		iResultList.add(CategoryAndRecommandStoryRelation.class);
		iResultList.add(LoginedUserUploadUSStory.class);
		iResultList.add(Course.class);
		iResultList.add(CourseStoryRelation.class);
		iResultList.add(CourseClickData.class);
		iResultList.add(Expert.class);
		iResultList.add(ExpertCourseRelation.class);
		iResultList.add(CourseUpdate.class);
		iResultList.add(SResource.class);
		iResultList.add(Cargo.class);
		iResultList.add(WMBanner.class);
		iResultList.add(WMHome.class);
		iResultList.add(WMHomeItemRelation.class);
		iResultList.add(WMHomeMoreRelation.class);
		iResultList.add(WMLiveRadio.class);
		iResultList.add(WMUser.class);
		iResultList.add(HomeItem.class);
		iResultList.add(HomeItemRelation.class);
		iResultList.add(HomeApp.class);
		iResultList.add(HomeBlock.class);
		iResultList.add(CGStoryEntity.class);
		iResultList.add(GHCategoryEntity.class);
		iResultList.add(GHCustomGuideEntity.class);
		iResultList.add(MBannerEntity.class);
		iResultList.add(FocusRelation.class);
		iResultList.add(AdvertisementTimeStamp.class);
		iResultList.add(ThemeCategoryAlbumRelation.class);
		iResultList.add(ThemeAlbumStoryRelation.class);
		iResultList.add(Advertisement.class);
		iResultList.add(Present.class);
		iResultList.add(PresentPlayRule.class);
		iResultList.add(UserDataRelation.class);
		iResultList.add(CommentRecord.class);
		iResultList.add(MyAlbum.class);
		iResultList.add(Age.class);
		iResultList.add(ProductInfo.class);
		return iResultList;
	}

	/**
	 * Builds a new list and new trigger objects on every call, so two calls never share a
	 * SearchedKeyTrigger instance.
	 */
	public static ArrayList<AbsTrigger> getTriggers() {
		ArrayList<AbsTrigger> iResultList = new ArrayList<AbsTrigger>();

		// 添加搜索热键更新触发器
		iResultList.add(new SearchedKeyTrigger());

		return iResultList;
	}
}
