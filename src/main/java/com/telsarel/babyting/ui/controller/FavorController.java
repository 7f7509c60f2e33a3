/*
 * Keeps a user's liked stories in the local database in two stores: single likes as
 * FavourStoryRelation rows, and named like-lists as Folder rows whose members are
 * FolderStoryRelation rows. A single like first checks a limit of 100 per media kind, and a
 * removal deletes by storyId together with modeType. Adding to a list works in one of two ways. It
 * can show a dialog of folders filtered by the first story's media kind, or it can find or create
 * a folder bound to an album, a collection or a name, insert the stories and recount contentCount,
 * all in one writer transaction. Empty folders carry storyType -1 so they appear in every media
 * picker, and both removals and a one-time pass at start restore that value.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.FavourStoryRelation;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.database.entity.FolderStoryRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.FolderSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.develop.util.DevelopLog;
import com.telsarel.babyting.net.http.wmedia.WMAddStoryFavorRequest;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.ui.adapter.CustomPlaylistDialogAdapter;
import com.telsarel.babyting.ui.app.VerticalImageSpan;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.ResetNameDialog;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;

/**
 * desc: 收藏控制器。1.收藏、取消收藏此单个故事。2.收藏、取消此故事至“我喜欢的列表”文件夹。
 * 
 */
public class FavorController {
	/**
	 * Log tag for DevelopLog output, which this class writes only when AppSetting.IS_DEBUG is set.
	 */
	public static final String TAG = "favor";
	
	//----------------------------------------------------------------------------------------------------
	// instance
	
	private static FavorController instance = null;
	
	public static FavorController getInstance() {
		if(instance == null) {
			instance = new FavorController();
		}
		return instance;
	}
	
	//----------------------------------------------------------------------------------------------------
	// public
	
	/**
	 * desc: 喜欢此单个故事。
	 * @param story
	 * @return 是否收藏成功
	 */
	public boolean favorStory(Story story) {
		// The media kind decides which counter is checked; any story that is not audio, books
		// included, is checked against the video count.
		boolean isAudio = story.isAudio();
		
		// The limit is 100 per kind, counted over FavourStoryRelation rows with isFavour 1: at a
		// count of 99 the like is allowed and raises the count to 100, and the next one is
		// refused. After the limit toast, control falls through to the generic failure toast at
		// the end as well.
		if(isAudio && getFavorAudioStoryCount() >= 100) {
			ToastUtil.showToast("喜欢失败，\"我喜欢的音频\"的上限为100个！");
		} else if(!isAudio && getFavorVideoStoryCount() >= 100) {
			ToastUtil.showToast("喜欢失败，\"我喜欢的视频\"的上限为100个！");
		} else {
			try {
				// Copies the story's identity, album position and type fields into the relation
				// row, so the liked list can be shown and filtered later; storyType is the column
				// the audio and video counters filter on.
				FavourStoryRelation relationDB = new FavourStoryRelation();
				relationDB.storyId = story.storyId;
				relationDB.albumId = story.albumId;
				relationDB.storyAlbum = story.storyAlbum;
				relationDB.albumOrder = story.albumOrder;
				relationDB.albumModeType = story.albumModeType;
				relationDB.isFavour = 1;
				relationDB.storyType = story.storyType;
				relationDB.favourTimestamp = System.currentTimeMillis();
				relationDB.modeType = story.modeType;
				
				long rowId = EntityManager.getInstance().insert(relationDB);
				
				// Only a positive row id counts as success; zero, a negative id or an exception
				// all end in the failure toast below.
				if(rowId > 0) {// 收藏成功
					if(story.isAudio()) {
						// Raises the new-item counter of the matching liked section by one.
						NewPointController.MY_FAVOUR_AUDIO.addNewCount(1);
						
						ToastUtil.showToast("喜欢成功，已添加到\"我喜欢的音频\"！");
					} else {
						NewPointController.MY_FAVOUR_VIDEO.addNewCount(1);
						
						ToastUtil.showToast("喜欢成功，已添加到\"我喜欢的视频\"！");
					}
					
					// For radio stories a WMAddStoryFavorRequest runs only while the network is
					// connected, but the onWMAction report is made either way.
					if(story.isRadioStory()) {
						if(NetUtils.isNetConnected()) {
							WMAddStoryFavorRequest request = new WMAddStoryFavorRequest(story);
							request.execute();
						}
						KPReport.onWMAction(6L, story.uid);
					}
					
					// Action code 12 is reported only after a successful single like.
					KPReport.onMediaAction(story.storyId, 12, story.modeType);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Reached when a limit is hit, when the row id is not positive, or after an exception.
		ToastUtil.showToast("喜欢失败！");
		return false;
	}
	
	/**
	 * desc: 取消收藏此单个故事。
	 * @param story
	 * @return
	 */
	public boolean removeFavorStory(Story story) {
		try {
			// A favorite is keyed by storyId together with modeType, so the same storyId under
			// another modeType stays liked.
			boolean removeSuccess = EntityManager.getInstance().remove(FavourStoryRelation.class, "storyId=? and modeType=?", new String[] { String.valueOf(story.storyId), String.valueOf(story.modeType) });
			
			if(removeSuccess) {//取消收藏成功
				// The message is picked by media kind, with book tested before audio, the reverse
				// order of removeFavorStoryList.
				if(story.isBook()) {
					ToastUtil.showToast("取消喜欢，已从\"我喜欢的图书\"中移除！");
				}else if(story.isAudio()) {
					ToastUtil.showToast("取消喜欢，已从\"我喜欢的音频\"中移除！");
				} else {
					ToastUtil.showToast("取消喜欢，已从\"我喜欢的视频\"中移除！");
				}
				
				// Action code 5 reports an unlike, only when a row was removed.
				KPReport.onMediaAction(story.storyId, 5, story.modeType);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ToastUtil.showToast("取消喜欢失败！");
		return false;
	}
	
	/**
	 * desc: 取消喜欢故事列表。
	 * @param storyList
	 * @return
	 */
	public boolean removeFavorStoryList(ArrayList<Story> storyList) {
		// A null or empty list goes straight to the failure toast at the end.
		if(storyList != null && storyList.size() > 0) {
			// Story ids are split by modeType into two comma lists, string0 for 0 and string1 for
			// 1; stories with any other modeType are skipped. Example: (5, mode 0), (9, mode 1),
			// (7, mode 0) gives "5,7," and "9,".
			StringBuilder string0 = new StringBuilder();
			StringBuilder string1 = new StringBuilder();
			for (Story story : storyList) {
				if(story.modeType == 0) {
					string0.append(story.storyId).append(",");
				} else if(story.modeType == 1) {
					string1.append(story.storyId).append(",");
				}
			}
            String str0 = null;
			String str1 = null;
			
            int len0 = string0.length();
            int len1 = string1.length();
            // A filled builder holds at least one digit and a comma, so a length above 1 means it
            // has ids; dropping the last character removes the trailing comma, turning "5,7," into
            // "5,7" for the IN clause.
            if(len0 > 1) {
            	str0 = string0.delete(len0-1, len0).toString();
            }
            if(len1 > 1) {
            	str1 = string1.delete(len1-1, len1).toString();
            }
			
			try {
				boolean removeSuccess = false;
				
				// Four cases by which lists are filled: both lists give one OR-ed delete, a single
				// list gives a one-branch delete, and no list means no story had modeType 0 or 1,
				// so the removal counts as failed.
				if(str0 != null && str1 != null) {
					removeSuccess = EntityManager.getInstance().remove(FavourStoryRelation.class, "(storyId in (" + str0 + ") and modeType=0) or (storyId in (" + str1 + ") and modeType=1)", null);
				} else if(str0 != null && str1 == null) {
					removeSuccess = EntityManager.getInstance().remove(FavourStoryRelation.class, "(storyId in (" + str0 + ") and modeType=0)", null);
				} else if(str0 == null && str1 != null) {
					removeSuccess = EntityManager.getInstance().remove(FavourStoryRelation.class, "(storyId in (" + str1 + ") and modeType=1)", null);
				} else {
					removeSuccess = false;
				}

				if(removeSuccess) {//取消收藏成功
					// The success message is chosen from the first story only, with audio tested
					// before book.
					if(storyList.get(0).isAudio()) {
						ToastUtil.showToast("已从\"我喜欢的音频\"中移除！");
					}else if (storyList.get(0).isBook()) {
						ToastUtil.showToast("已从\"我喜欢的图书\"中移除！");
					} else {
						ToastUtil.showToast("已从\"我喜欢的视频\"中移除！");
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		ToastUtil.showToast("取消喜欢失败！");
		return false;
	}
	
	/**
	 * desc: 收藏故事至“我喜欢的列表”的某个文件夹中。
	 */
	public void addStory2FavorList(final Activity context, Story story) {
		// Wraps the single story in a list and defers to the list version, which shows the folder
		// picker.
		if(AppSetting.IS_DEBUG) {
			DevelopLog.d(TAG, "将故事添加到已有的我喜欢的列表中");
		}
		
		if(context == null) {
			ToastUtil.showToast("喜欢失败！");
			return;
		}
		
		if(story == null) {
			ToastUtil.showToast("喜欢失败，故事不能为空！");
			return;
		}
		
		ArrayList<Story> storyList = new ArrayList<Story>();
		storyList.add(story);
		addStoryList2FavorList(context, storyList);
	}
	
	/**
	 * desc: 收藏故事列表至“我喜欢的列表”的某个文件夹中。
	 */
	public void addStoryList2FavorList(final Activity context, final ArrayList<Story> storyList) {
		if(AppSetting.IS_DEBUG) {
			DevelopLog.d(TAG, "将故事列表添加到已有的我喜欢的列表中");
		}
		
		if(context == null) {
			ToastUtil.showToast("喜欢失败！");
			return;
		}
		
		if(storyList == null || storyList.size() == 0) {
			ToastUtil.showToast("喜欢失败，故事列表不能为空！");
			return;
		}

		// The folders offered depend only on the first story's media kind; each of the three
		// queries also returns empty folders with storyType -1.
		ArrayList<Folder> folderList = null;
		if(storyList.get(0).isAudio()) {
			folderList = getAudioFavorListFolders();
		} else if (storyList.get(0).isBook()) {
			folderList = getBookFavorListFolders();
		} else {
			folderList = getVideoFavorListFolders();
		}
		// Guards against a null query result so the dialog always gets a list it can add new
		// folders to.
		if(folderList == null) {
			folderList = new ArrayList<Folder>();
		}
		
		if(context != null) {
			// No data is written here; the dialog inserts the stories when the user taps a folder.
			FavorListFolderDialog dlg = new FavorListFolderDialog(context, folderList, storyList);
			dlg.show();
		}
	}
	
	/**
	 * desc: 添加专辑下的所有故事到我喜欢的列表中。
	 * @param newStoryList 专辑下的所有故事列表
	 * @param album 专辑
	 * @return 是否收藏成功
	 */
	public boolean addAlbumStoryList2FavorList(final ArrayList<Story> newStoryList, Album album) {
		if(newStoryList == null || newStoryList.size() == 0) {
			ToastUtil.showToast("喜欢失败，故事列表不能为空！");
			return false;
		} else if(album == null) {
			ToastUtil.showToast("喜欢失败！");
			return false;
		}
		
		if(AppSetting.IS_DEBUG) {
			DevelopLog.d(TAG, "将专辑【" + album.albumName + "】下的所有故事添加到我喜欢的列表中。");
		}
		
		boolean mediaType = album.isAudio();
		// The album's modeType is part of the folder lookup key and is stored on a new or adopted
		// folder.
		int albumModeType = album.modeType;
		if(AppSetting.IS_DEBUG) {
			DevelopLog.i(TAG, "故事类型:" + (albumModeType == 1 ? "主播" : "") + (mediaType ? "音频" : "视频"));
		}

		// Folder lookup, creation, member inserts and the count update share one transaction. The
		// success mark is set only after all writes, so an exception skips it, and endTransaction
		// in finally then ends the transaction without committing.
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			// First looks for a folder already bound to this album; the first argument 1 is the
			// same value written to folderType below, and modeType plus albumId complete the key.
			Folder targetFolder = FolderSql.getInstance().findFolderByTargetId(1, albumModeType, album.albumId);
			// Only when no bound folder exists is anything written; otherwise the else branch just
			// reports that the album is already in the list.
			if (targetFolder == null) {
				// Fallback for a folder with the album's name but no binding. It is adopted only
				// if its media kind matches and its picture equals the album logo; otherwise a new
				// folder is created.
				targetFolder = FolderSql.getInstance().findFolderByName(album.albumName);
				
				if(targetFolder != null) {
					boolean retrict = targetFolder.isAudio() == mediaType && 
									  targetFolder.folderPicture != null && 
									  targetFolder.folderPicture.equals(album.getAlbumLogoUrl());
					if(!retrict) {// 特殊处理
						targetFolder = null;
					} else {
						// The binding fields are written so the next findFolderByTargetId call
						// finds this folder directly.
						targetFolder.folderType = 1;
						targetFolder.storyType = album.storyType;
						targetFolder.modeType = albumModeType;
						targetFolder.targetId = album.albumId;
						FolderSql.getInstance().update(targetFolder);
						
						if(AppSetting.IS_DEBUG) {
							DevelopLog.i(TAG, "老版本收藏过专辑【" + album.albumName + "】，更新folderType,storyType,modeType,targetId");
						}
					}
				}
				
				if(targetFolder == null) {
					// A new album folder starts with count 0; contentCount is corrected after the
					// inserts.
					targetFolder = new Folder();// 列表不存在，创建新的收藏列表
					targetFolder.folderName = album.albumName;
					targetFolder.contentCount = 0;
					targetFolder.folderType = 1;
					targetFolder.storyType = album.storyType;
					targetFolder.folderPicture = album.getAlbumLogoUrl();
					targetFolder.modeType = albumModeType;
					targetFolder.targetId = album.albumId;
					long rowId = FolderSql.getInstance().insert(targetFolder);
					// The returned row id becomes the folder id, narrowed to int; the member
					// inserts below depend on it.
					targetFolder.folderId = (int) rowId;
					
					if(AppSetting.IS_DEBUG) {
						DevelopLog.i(TAG, "喜欢的专辑列表不存在，创建新的喜欢列表");
					}
				}

				boolean haveFavored = false;
				int newStoryCount = 0;
				for (Story newStory : newStoryList) {
					// Each true result from insertStoryToFolder counts as a newly added member;
					// every story gets its own clock timestamp.
					haveFavored = FolderSql.getInstance().insertStoryToFolder(newStory, targetFolder.folderId, System.currentTimeMillis());
					if(haveFavored) {
						newStoryCount++;
						
						KPReport.onMediaAction(newStory.storyId, 6, newStory.modeType);
					}
					
					if(newStory.isRadioStory()) {
						// Radio stories are reported whatever the insert result was.
						KPReport.onWMAction(6L, newStory.uid);
					}
				}
				
				// The new-item counter grows by one per folder that gained stories, not by one per
				// story.
				if(newStoryCount > 0) {
					NewPointController.MY_FAVOUR_PLAYLIST.addNewCount(1);
					
					if(AppSetting.IS_DEBUG) {
						DevelopLog.i(TAG, "成功添加了" + newStoryCount + "个故事到我喜欢的列表【" + album.albumName + "】");
					}
				}
				
				// contentCount is recounted from the relation rows rather than incremented, so
				// stories already in the folder are not counted twice.
				int storyCount = FolderSql.getInstance().findStoryCountByFolderId(targetFolder.folderId);
				FolderSql.getInstance().update(targetFolder.folderId, "contentCount", String.valueOf(storyCount));
				
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
				
				ToastUtil.showToast("喜欢成功，已添加到\"我喜欢的列表\"！");
			} else {
				// 该专辑已被收藏过
				ToastUtil.showToast("已添加到\"我喜欢的列表\"！");
			}
			// Also returned when the album was already bound and nothing was inserted.
			return true;
		} catch (Exception e) {
			KPLog.w(e);
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}

		ToastUtil.showToast("喜欢失败！");
		return false;
	}
	
	public boolean isAlbumFavored(Album album) {
		// Uses the same key as the first lookup in addAlbumStoryList2FavorList, so it turns true
		// once an album folder has been created or adopted there.
		Folder targetFolder = FolderSql.getInstance().findFolderByTargetId(1, album.modeType, album.albumId);
		return targetFolder != null;
	}
	
	/**
	 * desc: 收藏合集下的故事列表至“我喜欢的”文件夹中(此处有创建文件夹的功能，通过查询合集名创建文件夹)。
	 */
	public boolean addCollectionStoryList2FavorList(final ArrayList<Story> newStoryList, Collection collection) {
		if(newStoryList == null || newStoryList.size() == 0) {
			ToastUtil.showToast("喜欢失败，故事列表不能为空！");
			return false;
		} else if(collection == null) {
			ToastUtil.showToast("喜欢失败！");
			return false;
		}
		
		if(AppSetting.IS_DEBUG) {
			DevelopLog.d(TAG, "将合集【" + collection.collectionName + "】下的所有故事添加到我喜欢的列表中。");
		}
		
		boolean mediaType = collection.isAudio();
		if(AppSetting.IS_DEBUG) {
			DevelopLog.i(TAG, "故事类型:" + (mediaType ? "音频" : "视频"));
		}
		
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			// Same flow as the album case, with folderType 2 and with modeType fixed at 0 in both
			// the lookup and the stored folder.
			Folder targetFolder = FolderSql.getInstance().findFolderByTargetId(2, 0, collection.collectionId);
			if (targetFolder == null) {
				targetFolder = FolderSql.getInstance().findFolderByName(collection.collectionName);
				
				if(targetFolder != null) {
					// The adoption rule matches the album case: same media kind, and a picture
					// equal to the collection logo.
					boolean retrict = targetFolder.isAudio() == mediaType && 
							  		  targetFolder.folderPicture != null && 
							  		  targetFolder.folderPicture.equals(collection.getCollectionLogoUrl());
					if(!retrict) {// 特殊处理
						targetFolder = null;
					} else {
						targetFolder.folderType = 2;
						targetFolder.storyType = collection.storyType;
						targetFolder.modeType = 0;
						targetFolder.targetId = collection.collectionId;
						FolderSql.getInstance().update(targetFolder);
						
						if(AppSetting.IS_DEBUG) {
							DevelopLog.i(TAG, "老版本收藏过合集【" + collection.collectionName + "】，更新folderType,storyType,modeType,targetId");
						}
					}
				}
				
				if(targetFolder == null) {
					targetFolder = new Folder();// 列表不存在，创建新的收藏列表
					targetFolder.folderName = collection.collectionName;
					targetFolder.contentCount = 0;
					targetFolder.folderType = 2;
					targetFolder.storyType = collection.storyType;
					targetFolder.folderPicture = collection.getCollectionLogoUrl();
					targetFolder.modeType = 0;
					targetFolder.targetId = collection.collectionId;
					long rowId = FolderSql.getInstance().insert(targetFolder);
					targetFolder.folderId = (int) rowId;
					
					if(AppSetting.IS_DEBUG) {
						DevelopLog.i(TAG, "喜欢的合集列表不存在，创建新的喜欢列表");
					}
				}

				boolean haveFavored = false;
				int newStoryCount = 0;
				for (Story s : newStoryList) {
					// Only true results are counted and reported with action code 6; unlike the
					// album path, radio stories get no extra report here.
					haveFavored = FolderSql.getInstance().insertStoryToFolder(s, targetFolder.folderId, System.currentTimeMillis());
					if(haveFavored) {
						newStoryCount++;
						
						KPReport.onMediaAction(s.storyId, 6, s.modeType);
					}
				}
				
				if(newStoryCount > 0) {
					NewPointController.MY_FAVOUR_PLAYLIST.addNewCount(1);
					
					if(AppSetting.IS_DEBUG) {
						DevelopLog.i(TAG, "成功添加了" + newStoryCount + "个故事到我喜欢的列表【" + collection.collectionName + "】");
					}
				}
				
				// Recounted from the relation rows, as in the album path.
				int storyCount = FolderSql.getInstance().findStoryCountByFolderId(targetFolder.folderId);
				FolderSql.getInstance().update(targetFolder.folderId, "contentCount", String.valueOf(storyCount));
				
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
				
				ToastUtil.showToast("喜欢成功，已添加到\"我喜欢的列表\"！");
			} else {
				// 该合集已被收藏过
				ToastUtil.showToast("已添加到\"我喜欢的列表\"！");
			}
			return true;
		} catch (Exception e) {
			KPLog.w(e);
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}

		ToastUtil.showToast("喜欢失败！");
		return false;
	}
	
	public boolean isCollectionFavored(Collection collection) {
		// Mirrors the lookup key used in addCollectionStoryList2FavorList.
		Folder targetFolder = FolderSql.getInstance().findFolderByTargetId(2, 0, collection.collectionId);
		return targetFolder != null;
	}
	
	/**
	 * desc: 收藏故事列表至“我喜欢的”文件夹中(此处有创建文件夹的功能，通过查询文件夹名创建文件夹)。
	 */
	public boolean addStoryList2FavorList(final ArrayList<Story> newStoryList, String newFavorListName, String newFavorListIconUrl) {
		// The name must have non-blank text after trimming, but the raw name, spaces included, is
		// what gets searched and stored.
		if(newStoryList == null || newStoryList.size() == 0) {
			ToastUtil.showToast("喜欢失败，故事列表不能为空！");
			return false;
		} else if(newFavorListName == null || newFavorListName.trim().length() == 0) {
			ToastUtil.showToast("喜欢失败");
			return false;
		}
		
		if(AppSetting.IS_DEBUG) {
			DevelopLog.d(TAG, "将故事集合添加到我喜欢的列表中。");
		}
		
		// The first story decides the media kind used to match an existing folder.
		boolean mediaType = newStoryList.get(0).isAudio();
		if(AppSetting.IS_DEBUG) {
			DevelopLog.i(TAG, "故事类型:" + (mediaType ? "音频" : "视频"));
		}
		
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			// Unlike the album and collection paths, this one matches by name alone. A same-name
			// folder of the other media kind is ignored, and a second folder with that name is
			// created.
			Folder targetFolder = FolderSql.getInstance().findFolderByName(newFavorListName);

			if (targetFolder != null && targetFolder.isAudio() == mediaType) {
				// An adopted folder becomes a plain named list, dropping any album or collection
				// binding it had; its picture is filled only when empty.
				targetFolder.folderType = 5;
				targetFolder.storyType = newStoryList.get(0).storyType;
				targetFolder.modeType = -1;
				targetFolder.targetId = 0;
				if(TextUtils.isEmpty(targetFolder.folderPicture)) {
					// Icon choice: the given URL when it is non-empty, otherwise the first story's
					// item icon.
					targetFolder.folderPicture = TextUtils.isEmpty(newFavorListIconUrl) ? newStoryList.get(0).getItemIconUrl() : newFavorListIconUrl;
				}
				FolderSql.getInstance().update(targetFolder);
				
				if(AppSetting.IS_DEBUG) {
					DevelopLog.i(TAG, "我喜欢的列表【" + newFavorListName + "】已存在");
				}
			} else {
				targetFolder = null;
			}
			
			if(targetFolder == null) {// 列表不存在，创建新的收藏列表
				targetFolder = new Folder();
				targetFolder.folderName = newFavorListName;
				targetFolder.contentCount = 0;
				targetFolder.folderType = 5;
				targetFolder.storyType = newStoryList.get(0).storyType;
				targetFolder.folderPicture = TextUtils.isEmpty(newFavorListIconUrl) ? newStoryList.get(0).getItemIconUrl() : newFavorListIconUrl;
				targetFolder.modeType = -1;
				targetFolder.targetId = 0;
				long rowId = FolderSql.getInstance().insert(targetFolder);
				targetFolder.folderId = (int) rowId;
				
				if(AppSetting.IS_DEBUG) {
					DevelopLog.i(TAG, "喜欢的列表不存在，创建新的喜欢列表");
				}
			}
			
			boolean haveFavored = false;
			int newStoryCount = 0;
			for (Story s : newStoryList) {
				haveFavored = FolderSql.getInstance().insertStoryToFolder(s, targetFolder.folderId, System.currentTimeMillis());
				if(haveFavored) {
					newStoryCount++;
				
					KPReport.onMediaAction(s.storyId, 6, s.modeType);
				}
			}
			
			if(newStoryCount > 0) {
				NewPointController.MY_FAVOUR_PLAYLIST.addNewCount(1);
				
				if(AppSetting.IS_DEBUG) {
					DevelopLog.i(TAG, "成功添加了" + newStoryCount + "个故事到我喜欢的列表【" + newFavorListName + "】");
				}
			}
			
			// Recounted after the inserts so the stored count matches the relation rows.
			int storyCount = FolderSql.getInstance().findStoryCountByFolderId(targetFolder.folderId);
			FolderSql.getInstance().update(targetFolder.folderId, "contentCount", String.valueOf(storyCount));
			
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
			
			ToastUtil.showToast("喜欢成功，已添加到列表《" + newFavorListName + "》中！");
			return true;
		} catch (Exception e) {
			KPLog.w(e);
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}

		ToastUtil.showToast("喜欢失败！");
		return false;
	}
	
	/** 校验某一列表是否存在 */
	public boolean isFavorListFavored(String newFavorListName, boolean mediaType) {
		// Same match rule as the reuse check in the name-based addStoryList2FavorList, so true
		// means that call would add to an existing folder.
		Folder targetFolder = FolderSql.getInstance().findFolderByName(newFavorListName);
		if(targetFolder != null && targetFolder.isAudio() == mediaType) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * desc: 从“我喜欢的列表”文件夹中移除此故事。
	 * @param story 故事
	 * @param folder “我喜欢的列表”文件夹
	 * @return 是否移除成功
	 */
	public boolean removeStoryFromFavorList(Story story, Folder folder) {
		// The delete, the recount and any reset commit together or not at all.
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			// The relation key includes folderId, so only this folder loses the story; the
			// single-story favorite and other folders keep it.
			boolean removeSucc = EntityManager.getInstance().remove(FolderStoryRelation.class, "storyId=? and folderId=? and modeType=?", 
																    new String[] {String.valueOf(story.storyId), String.valueOf(folder.folderId), String.valueOf(story.modeType)});
			
			if(removeSucc) {// 移除收藏成功
				int storyCount = FolderSql.getInstance().findStoryCountByFolderId(folder.folderId);
				FolderSql.getInstance().update(folder.folderId, "contentCount", String.valueOf(storyCount));
				// Resetting to storyType -1 makes the now-empty folder show again in the audio,
				// book and video pickers.
				if(storyCount <= 0) {// 剩余故事数为空，需要清理掉媒体类型字段
					resetFavorListProperty(folder.folderId);
				}
				
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
				
				// Action code 7 reports removal from a list.
				KPReport.onMediaAction(story.storyId, 7, story.modeType);
				ToastUtil.showToast("删除成功，已从列表《" + folder.folderName + "》中移除！");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}

		ToastUtil.showToast("删除失败");
		return false;
	}
	
	public boolean removeStoryListFromFavorList(ArrayList<Story> storyList, Folder folder) {
		if(storyList != null && storyList.size() > 0) {
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				boolean removeSucc = false;

				// Same id grouping and trailing-comma trim as in removeFavorStoryList; the
				// folderId stays a bound argument while the ids go into the IN clause.
				StringBuilder string0 = new StringBuilder();
				StringBuilder string1 = new StringBuilder();
				for (Story story : storyList) {
					if(story.modeType == 0) {
						string0.append(story.storyId).append(",");
					} else if(story.modeType == 1) {
						string1.append(story.storyId).append(",");
					}
				}
				String str0 = null;
				String str1 = null;
	            int len0 = string0.length();
	            int len1 = string1.length();
	            if(len0 > 1) {
	            	str0 = string0.delete(len0-1, len0).toString();
	            }
	            if(len1 > 1) {
	            	str1 = string1.delete(len1-1, len1).toString();
	            }
				
				if(str0 != null && str1 != null) {
					removeSucc = EntityManager.getInstance().remove(FolderStoryRelation.class, "folderId=? and ((storyId in (" + str0 + ") and modeType=0) or (storyId in (" + str1 + ") and modeType=1))", new String[] {String.valueOf(folder.folderId)});
				} else if(str0 != null && str1 == null) {
					removeSucc = EntityManager.getInstance().remove(FolderStoryRelation.class, "storyId in (" + str0 + ") and modeType=0 and folderId=?", new String[] {String.valueOf(folder.folderId)});
				} else if(str0 == null && str1 != null) {
					removeSucc = EntityManager.getInstance().remove(FolderStoryRelation.class, "storyId in (" + str1 + ") and modeType=1 and folderId=?", new String[] {String.valueOf(folder.folderId)});
				} else {
					removeSucc = false;
				}
				
				if(removeSucc) {// 移除收藏成功
					int storyCount = FolderSql.getInstance().findStoryCountByFolderId(folder.folderId);
					FolderSql.getInstance().update(folder.folderId, "contentCount", String.valueOf(storyCount));
					if(storyCount <= 0) {// 剩余故事数为空，需要清理掉媒体类型字段
						resetFavorListProperty(folder.folderId);
					}
					
					EntityManager.getInstance().getWriter().setTransactionSuccessful();
					
					ToastUtil.showToast("删除成功，已从列表《" + folder.folderName + "》中移除！");
					
					return true;
				} else {
					ToastUtil.showToast("删除失败！");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
		
		// Reached for a null or empty list, or after an exception.
		ToastUtil.showToast("删除失败！");
		return false;
	}

	/** 重置收藏列表的故事属性 */
	public void resetFavorListProperty(int folderId) {
		if(AppSetting.IS_DEBUG) {
			DevelopLog.d(TAG, "重置我喜欢列表的属性 列表ID:" + folderId);
		}
		
		// The update takes column and value pairs, and returns the folder to the state of a
		// freshly created list: storyType and modeType -1, no target, no picture, count 0,
		// folderType 5.
		FolderSql.getInstance().update(folderId,
									   "storyType", "-1",
									   "modeType", "-1",
									   "contentCount", "0",
									   "targetId", "0",
									   "folderPicture", "",
									   "folderType", String.valueOf(5));
	}
	
	/** 查询所有非图书的收藏列表文件夹 */
	public ArrayList<Folder> getAllFavorListFolders() {
		// Excludes the storyType values 3 and 103 that getBookFavorListFolders selects, while
		// empty folders with -1 are included; like every folder query here, it sorts by folderId
		// descending, newest first.
		return EntityManager.getInstance().query(Folder.class, null, "storyType != ? and storyType != ?", new String[] {String.valueOf(3), String.valueOf(103)}, null, null, "folderId desc");
	}
	
	/** 查询所有音频收藏单曲列表文件夹 */
	public ArrayList<Folder> getAudioFavorListFolders() {
		// 0 and 100 are the values getFavorAudioStoryCount counts as audio; -1 adds the empty
		// folders.
		return EntityManager.getInstance().query(Folder.class, null, "storyType = ? or storyType = ? or storyType = ?", new String[] {String.valueOf(0), String.valueOf(100), String.valueOf(-1)}, null, null, "folderId desc");
	}
	
	/** 查询所有图书收藏单曲列表文件夹 */
	public ArrayList<Folder> getBookFavorListFolders() {
		return EntityManager.getInstance().query(Folder.class, null, "storyType = ? or storyType = ? or storyType = ?", new String[] {String.valueOf(3), String.valueOf(103), String.valueOf(-1)}, null, null, "folderId desc");
	}
	
	public ArrayList<Folder> getUnVideoFavorListFolders() {
		// Returns every folder except those with the two storyType values that
		// getVideoFavorListFolders selects.
		return EntityManager.getInstance().query(Folder.class, null, "storyType != ? and storyType != ?", new String[] {String.valueOf(1), String.valueOf(101)}, null, null, "folderId desc");
	}
	
	public ArrayList<Folder> getVideoFavorListFolders() {
		return EntityManager.getInstance().query(Folder.class, null, "storyType = ? or storyType = ? or storyType = ?", new String[] {String.valueOf(1), String.valueOf(101), String.valueOf(-1)}, null, null, "folderId desc");
	}
	
	/** 获取所有收藏列表的总数 */
	public int getFavorListTotalCount() {
		// Counts folders of every type; createFavorListFolder refuses a new list once this reaches
		// 100.
		return EntityManager.getInstance().queryCount(Folder.class, "folderId", null, null, null, null);
	}
	
	/** 获取所有收藏故事的总数 */
	public int getFavorStoryTotalCount() {
		int folderCount = 0;
		
		// Counts liked rows across all media kinds, looking only at isFavour 1.
		String sql = "select count(relationId) from FavourStoryRelation where isFavour = 1";
		// A count query yields one row, which is read from the first cursor position; the cursor
		// is closed right after.
		Cursor cursor = EntityManager.getInstance().getReader().rawQuery(sql, null);
		if(cursor != null) {
			cursor.moveToFirst();
			folderCount = cursor.getInt(0);
			cursor.close();
		}
		
		return folderCount;
	}
	
	/** 获取所有音频收藏故事的总数 */
	public int getFavorAudioStoryCount() {
		int folderCount = 0;
		
		String sql = "select count(relationId) from FavourStoryRelation where isFavour = 1 and (storyType = ? or storyType = ?)";
		// 0 and 100 match getAudioFavorListFolders; favorStory uses this result for its audio
		// limit.
		Cursor cursor = EntityManager.getInstance().getReader().rawQuery(sql, new String[] {String.valueOf(0), String.valueOf(100)});
		if(cursor != null) {
			cursor.moveToFirst();
			folderCount = cursor.getInt(0);
			cursor.close();
		}
		
		return folderCount;
	}
	
	/** 获取所有视频收藏故事的总数 */
	public int getFavorVideoStoryCount() {
		int folderCount = 0;
		
		String sql = "select count(relationId) from FavourStoryRelation where isFavour = 1 and (storyType = ? or storyType = ?)";
		// 1 and 101 match getVideoFavorListFolders; favorStory checks every non-audio story
		// against this count.
		Cursor cursor = EntityManager.getInstance().getReader().rawQuery(sql, new String[] {String.valueOf(1), String.valueOf(101)});
		if(cursor != null) {
			cursor.moveToFirst();
			folderCount = cursor.getInt(0);
			cursor.close();
		}
		
		return folderCount;
	}
	
	public boolean deleteFavorListFolder(Folder folder) {
		EntityManager.getInstance().getWriter().beginTransaction();
		try {
			// The folder row and all its member relations are removed in one transaction, so a
			// failure leaves both in place.
			EntityManager.getInstance().removeByUnique(Folder.class, folder.folderId);
			EntityManager.getInstance().remove(FolderStoryRelation.class, "folderId=?", new String[] { String.valueOf(folder.folderId) });
			EntityManager.getInstance().getWriter().setTransactionSuccessful();
			
			ToastUtil.showToast("删除成功！");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			EntityManager.getInstance().getWriter().endTransaction();
		}
		
		ToastUtil.showToast("删除失败");
		return false;
	}
	
	/**
	 * desc: 新建“我喜欢的列表”列表。
	 * @param context
	 */
	public void createFavorListFolder(Context context, String defName, final OnCreateFavorListFolderListener listener) {
		// Without a context nothing happens; the folder is written from the dialog callback, not
		// here.
		if(context != null) {
			final ResetNameDialog dlg = new ResetNameDialog(context, new ResetNameDialog.ResetNameDialogListener() {

				@Override
				public void onSetName(String newName, Object data, ResetNameDialog dialog) {
					// Validation failures go to the listener, if any, and to a toast; an exception
					// reaches only the listener.
					try {
						// 校验输入框列表名称是否为空，是，直接取消
						if (TextUtils.isEmpty(newName)) {
							if (listener != null) {
								listener.onFailed("新建列表失败，名称不能为空！");
							}
							ToastUtil.showToast("新建列表失败，名称不能为空！");
							return;
						}
						
						// 校验收藏列表数是否达到上限，是，直接取消
						if (getFavorListTotalCount() >= 100) {
							if(listener != null) {
								listener.onFailed("新建列表失败，\"我喜欢的列表\"的上限为100个！");
							}
							ToastUtil.showToast("新建列表失败，\"我喜欢的列表\"的上限为100个！");
							return;
						}
						
						// 创建收藏列表
						Folder f = new Folder();
						f.folderName = newName;
						f.contentCount = 0;
						f.folderType = 5;
						f.storyType = -1;
						long rowId = FolderSql.getInstance().insert(f);
						f.folderId = (int) rowId;
						
						ToastUtil.showToast("新建列表《" + newName + "》成功！");
						if(listener != null) {
							// The listener gets the folder with its new id, so a caller can show
							// it without querying again.
							listener.onSuccess(f);
						}
					} catch (Exception e) {
						if(listener != null) {
							listener.onFailed("新建列表失败！");
						}
					}
				}
				
			}, defName, null).setInfo("新建列表");
			dlg.setHint("列表名称").setName(defName);
			dlg.show();
		}
	}
	
	/**
	 * desc: 重命名“我喜欢的列表”列表。
	 * @param context
	 */
	public void renameFavorListFolder(Context context, Folder folder, String defName, final OnRenameFavorListFolderListener listener) {
		if(context != null) {
			final ResetNameDialog dlg = new ResetNameDialog(context, new ResetNameDialog.ResetNameDialogListener() {

				@Override
				public void onSetName(String newName, Object data, ResetNameDialog dialog) {
					// The folder passed as the dialog's data argument below comes back here; a
					// null value ends in a failure.
					Folder f = (Folder) data;
					try {
						// 校验要重命名的列表是否存在
						if(f == null) {
							if(listener != null) {
								listener.onFailed("重命名列表失败！");
							}
							ToastUtil.showToast("重命名列表失败！");
							return;
						}
						
						// 校验输入框列表名称是否为空，是，直接取消
						if (TextUtils.isEmpty(newName)) {
							if (listener != null) {
								listener.onFailed("重命名列表失败，名称不能为空！");
							}
							ToastUtil.showToast("重命名列表失败，名称不能为空！");
							return;
						}
						
						// 重命名
						FolderSql.getInstance().update(f.folderId, "folderName", newName);
						
						
						// The toast is built before the next line changes folderName, so it still
						// shows the old name.
						ToastUtil.showToast("已将列表《" + f.folderName + "》重命名为《" + newName + "》");
						
						// Updates the caller's Folder object so anything holding it shows the new
						// name.
						f.folderName = newName;
						
						if(listener != null) {
							listener.onSuccess();
						}
					} catch (Exception e) {
						if(listener != null) {
							listener.onFailed(e.getMessage());
						}
					}
				}
				
			}, folder.folderName, folder).setInfo("重命名列表");
			dlg.setHint("列表名称").setName(folder.folderName);
			dlg.show();
		}
	}
	
	/** 初始化收藏列表数据
	 * 1.初始化contentCount
	 * 2.初始化storyType
	 *  */
	public static void initFavorListData() {
		// A one-time pass guarded by a preference flag. The flag is set only after the transaction
		// is marked successful; exceptions are swallowed, so a failed run is tried again on the
		// next call.
		boolean isInit = SharedPreferencesUtil.getBoolean("key_favor_data_is_init", false);
		if(!isInit) {
			// Loaded before the transaction starts; each folder's stored count is then compared
			// with its real relation count.
			ArrayList<Folder> folders = EntityManager.getInstance().query(Folder.class, null, null, null, null, null, "folderId desc");
			
			EntityManager.getInstance().getWriter().beginTransaction();
			try {
				int curContentCount = 0;
				for (Folder folder : folders) {
					curContentCount = FolderSql.getInstance().findStoryCountByFolderId(folder.folderId);
					if(folder.contentCount != curContentCount) {
						// A folder found empty also gets storyType -1, back to the shared empty
						// state; a non-empty one only gets its count fixed.
						if(curContentCount == 0 && folder.storyType != -1) {
							FolderSql.getInstance().update(folder.folderId, 
														   "contentCount", String.valueOf(curContentCount), 
														   "storyType", String.valueOf(-1));
						} else {
							FolderSql.getInstance().update(folder.folderId, "contentCount", String.valueOf(curContentCount));
						}
					} else {
						// The counts agree, but the folder is empty with a media type still set,
						// so only storyType is reset.
						if(folder.contentCount == 0 && folder.storyType != -1) {
							FolderSql.getInstance().update(folder.folderId, "storyType", String.valueOf(-1));
						}
					}
				}
				
				EntityManager.getInstance().getWriter().setTransactionSuccessful();
				SharedPreferencesUtil.putBoolean("key_favor_data_is_init", true);
			} catch (Exception e) {
			} finally {
				EntityManager.getInstance().getWriter().endTransaction();
			}
		}
	}
	
	//----------------------------------------------------------------------------------------------------
	// inner
	
	public static interface OnCreateFavorListFolderListener {
		/**
		 * Called by createFavorListFolder with the inserted folder, its id already set.
		 */
		public abstract void onSuccess(Folder folder);
		public abstract void onFailed(String errMsg);
	}
	
	public static interface OnRenameFavorListFolderListener {
		/**
		 * Called after the new name was stored and the Folder object updated.
		 */
		public abstract void onSuccess();
		public abstract void onFailed(String errMsg);
	}
	
	/**
	 * Full-screen picker that lists like-lists, with a header button to create a new one; tapping
	 * a folder adds the held stories in one transaction and then closes the dialog.
	 */
	private class FavorListFolderDialog extends Dialog implements android.view.View.OnClickListener {
		private Activity mContext = null;
		private CustomPlaylistDialogAdapter folderListViewAdapter = null;
		
		private KPRefreshListView folderListView = null;
		/**
		 * The same list object is handed to the adapter, so adding to it and notifying refreshes
		 * the view.
		 */
		private ArrayList<Folder> folders = null;
		private ArrayList<Story> stories = null;
		
		public FavorListFolderDialog(Activity context, ArrayList<Folder> folderList, ArrayList<Story> storyList) {
			super(context, android.R.style.Theme_Light);
			// Must be requested before setContentView below.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setWindowAnimations(R.style.dialogTransRight);
			
			mContext = context;
			folders = folderList;
			stories = storyList;
			
			setContentView(R.layout.dialog_customstory_list);
			
			findViewById(R.id.c_BtnBack).setOnClickListener(this);
			
			folderListView = (KPRefreshListView) findViewById(R.id.listview);
			View headerView = LayoutInflater.from(mContext).inflate(R.layout.listitem_custom_playlist_footer, null);
			Button headerBtn = (Button) headerView.findViewById(R.id.c_AddBtn);
			// 添加+号
			SpannableString spanString = new SpannableString("新建我喜欢的列表  ");
			VerticalImageSpan gifSpan = new VerticalImageSpan(getContext(), R.drawable.icon_add_playlist);
			spanString.setSpan(gifSpan, spanString.length() - 1, spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
			headerBtn.setText(spanString);
			headerBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FavorController.getInstance().createFavorListFolder(mContext, "", new OnCreateFavorListFolderListener() {

						@Override
						public void onSuccess(Folder folder) {
							// Inserted at the front to match the folderId-descending order of the
							// folder queries, because a new folder has the highest id.
							folders.add(0, folder);
							folderListViewAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailed(String errMsg) {	
						}
					});
				}
				
			});
			folderListView.addHeaderView(headerView);
			folderListViewAdapter = new CustomPlaylistDialogAdapter(mContext, folders);
			folderListView.setAdapter(folderListViewAdapter);
			folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is read through the view's adapter at the clicked position; a null
					// result ends with a failure toast.
					Folder folder = (Folder) parent.getItemAtPosition(position);
					if(stories == null || stories.size() == 0) {
						ToastUtil.showToast("添加失败，故事列表不能为空！");
						return;
					} else if(folder == null) {
						ToastUtil.showToast("添加失败");
						return;
					}
					
					if(AppSetting.IS_DEBUG) {
						DevelopLog.d(TAG, "将故事列表添加到我喜欢的列表【" + folder.folderName + "】中。");
					}
					
					// Writes follow the same begin, mark and end pattern; the dialog is dismissed
					// after the finally block whether or not the add worked.
					EntityManager.getInstance().getWriter().beginTransaction();
					int newStoryCount = 0;
					try {
						String pic = null;
						boolean mediaType = stories.get(0).isAudio();
						
						// An empty folder takes the first story's storyType, which moves it into
						// that media kind's picker; the in-memory folder keeps -1.
						if(folder.storyType == -1) {// 空文件夹，更新storyType
							int storyType = stories.get(0).storyType;
							FolderSql.getInstance().update(folder.folderId, "storyType", String.valueOf(storyType));
						}
						
						boolean haveFavored = false;
						for (Story story : stories) {
							// pic keeps the first non-empty icon among the stories; it becomes the
							// folder picture below only if the folder has none.
							if(TextUtils.isEmpty(pic)) {
								pic = story.getItemIconUrl();
							}
							haveFavored = FolderSql.getInstance().insertStoryToFolder(story, folder.folderId, System.currentTimeMillis());
							if(haveFavored) {
								newStoryCount++;
								
								KPReport.onMediaAction(story.storyId, 6, story.modeType);
							}
							
							if(story.isRadioStory()) {
								KPReport.onWMAction(6L, story.uid);
							}
						}
						
						if(newStoryCount > 0) {
							NewPointController.MY_FAVOUR_PLAYLIST.addNewCount(1);
							
							if(AppSetting.IS_DEBUG) {
								DevelopLog.i(TAG, "成功添加了" + newStoryCount + "个故事到我喜欢的列表【" + folder.folderName + "】");
							}
						}
						
						// Recounted from the relation rows, and the picture is written in the same
						// update when it applies.
						int storyCount = FolderSql.getInstance().findStoryCountByFolderId(folder.folderId);
						if(TextUtils.isEmpty(folder.folderPicture) && !TextUtils.isEmpty(pic)) {
							FolderSql.getInstance().update(folder.folderId, "contentCount", String.valueOf(storyCount), "folderPicture", pic);
						} else {
							FolderSql.getInstance().update(folder.folderId, "contentCount", String.valueOf(storyCount));
						}
						
						EntityManager.getInstance().getWriter().setTransactionSuccessful();
						
						ToastUtil.showToast("添加成功，已添加到列表\r\n《" + folder.folderName + "》中！");
					} catch (Exception e) {
						KPLog.w(e);
						ToastUtil.showToast("添加失败");
					} finally {
						EntityManager.getInstance().getWriter().endTransaction();
					}
					
					dismiss();
				}
				
			});
		}
		
		@Override
		public void show() {
			try {
				// Any exception from showing is swallowed, so the picker simply does not appear.
				super.show();
			} catch (Exception e) {
			}
		}
		
		@Override
		public void onClick(View v) {
			// Only the back button is handled; it closes the picker without writing anything.
			switch (v.getId()) {
			case R.id.c_BtnBack:
				dismiss();
				break;

			default:
				break;
			}
		}
		
		@Override
		public void dismiss() {
			try {
				// Dismisses only while a window is present, and swallows any exception, so calls
				// after the item click cannot throw from here.
				if(getWindow() != null) {
					super.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
	
}
