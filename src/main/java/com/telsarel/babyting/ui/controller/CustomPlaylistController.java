/*
 * Singleton that manages user-created story folders. It keeps an in-memory list and changes the
 * stored data through FavorController and FolderSql. Names are checked against the cached list,
 * which loadFolders refreshes from FavorController, and creating a folder also enforces a limit of
 * 100. Methods that change folders are synchronized on the one instance, but loadFolders and the
 * getters are not.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.database.entity.FolderStoryRelation;
import com.telsarel.babyting.database.sql.FolderSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.report.kp.KPReport;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomPlaylistController {

	private static CustomPlaylistController presenter;

	public static synchronized CustomPlaylistController getInstance() {
		if (presenter == null) {
			presenter = new CustomPlaylistController();
		}

		return presenter;
	}

	private CustomPlaylistController() {
	}

	/**
	 * Cached folders. The list stays empty until loadFolders runs or createFolder adds one.
	 */
	private ArrayList folders = new ArrayList();

	public synchronized Folder removeFolder(Folder folder) {

		folders.remove(folder);
		ArrayList list = EntityManager.getInstance().findByCondition(FolderStoryRelation.class, "folderId = ? ", String.valueOf(folder.folderId));
		if (list != null && list.size() > 0) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				FolderStoryRelation relation = (FolderStoryRelation) iterator.next();
				// Each story in the folder is reported with action code 7 and its mode type before
				// the folder is deleted.
				KPReport.onMediaAction(relation.storyId, 7, relation.modeType);
			}
		}

		FavorController.getInstance().deleteFavorListFolder(folder);

		return folder;
	}

	public synchronized Folder renameFolder(Folder folder, String name) throws Exception {
		checkNameAvailable(name);
		// The stored row is updated first. The cached folder with the same folderId is then
		// renamed, but if the argument is a different object, its own name is left unchanged.
		FolderSql.getInstance().update(folder.folderId, "folderName", name);
		for (Iterator iterator = folders.iterator(); iterator.hasNext();) {
			Folder tmp = (Folder) iterator.next();
			if (tmp.folderId == folder.folderId) {
				tmp.folderName = name;
				break;
			}
		}

		return folder;
	}

	private void checkNameAvailable(String name) throws Exception {
		// Null and empty names are rejected. So is any exact, case-sensitive match with a cached
		// folder name.
		if (name == null || name.equals("")) {
			throw new Exception("故事列表名称不能为空");
		}

		for (Iterator iterator = folders.iterator(); iterator.hasNext();) {
			Folder folder = (Folder) iterator.next();

			if (folder.folderName.equals(name)) {
				throw new Exception("故事列表名称\"" + name + "\"已存在");
			}
		}
	}

	private void checkCapacity() throws Exception {

		// An empty cache is taken to mean the folders are not loaded yet, so it is filled before
		// counting. At 100 or more folders, the add is refused.
		if (folders.size() == 0) {
			loadFolders();
		}

		if (folders.size() >= 100) {
			throw new Exception("我喜欢的列表的上限为100个！添加失败！");
		}
	}

	public synchronized Folder createFolder(String name) throws Exception {
		// The name is checked before checkCapacity may load the cache, so on an empty cache it is
		// compared with no folders.
		checkNameAvailable(name);
		checkCapacity();
		Folder folder = new Folder();
		folder.folderName = name;
		folder.contentCount = 0;
		folder.folderType = 5;
		folder.storyType = -1;
		// The row id returned by insert is narrowed to int. The folder is cached only after it has
		// that id.
		long _id = FolderSql.getInstance().insert(folder);
		folder.folderId = (int) _id;

		folders.add(folder);

		return folder;
	}

	public ArrayList loadFolders() {
		ArrayList list = FavorController.getInstance().getAllFavorListFolders();
		folders.clear();

		if (list != null) {
			folders.addAll(list);
		}

		// Returns a copy, so callers cannot change the cache through it.
		return new ArrayList(folders);
	}
	
	public ArrayList getAudioPlaylistFolders() {
		return FavorController.getInstance().getAudioFavorListFolders();
	}

	public ArrayList getVideoPlaylistFolders() {
		return FavorController.getInstance().getVideoFavorListFolders();
	}

}
