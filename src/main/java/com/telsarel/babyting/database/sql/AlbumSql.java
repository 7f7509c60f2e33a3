/*
 * Synchronized singleton for Album rows, where one album is identified by the pair albumId plus
 * modeType. update, delete, findById and insertOrUpdate all key on that pair. The find methods
 * join Album with category, theme, home, and user relation tables and map the rows back to Album
 * through EntityManager.query.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class AlbumSql implements EntitySql {

	private static AlbumSql albumSql;

	public static synchronized AlbumSql getInstance() {

		if (albumSql == null) {
			albumSql = new AlbumSql();
		}

		return albumSql;
	}

	@Override
	public long insert(Entity entity) {

		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {

		// The entity must be an Album, or the cast throws ClassCastException.
		Album iAlbum = (Album) entity;
		// Matches on albumId and modeType rather than on the entity's own key, and returns the
		// count EntityManager reports for the update.
		return EntityManager.getInstance().updateByWhere(
				entity,
				"albumId=? and modeType=?",
				new String[] { String.valueOf(iAlbum.albumId),
						String.valueOf(iAlbum.modeType) });
	}

	@Override
	public boolean delete(Entity entity) {

		Album iAlbum = (Album) entity;
		return EntityManager.getInstance().remove(
				Album.class,
				"albumId=? and modeType=?",
				new String[] { String.valueOf(iAlbum.albumId),
						String.valueOf(iAlbum.modeType) });
	}

	@Override
	public void deleteAll() {

		EntityManager.getInstance().removeAll(Album.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Album.class);
	}

	@Override
	public ArrayList<Album> findAll() {

		return EntityManager.getInstance().findAll(
				Album.class);
	}

	public Album findById(long id, int modeType) {

		ArrayList<Album> iList = EntityManager
				.getInstance()
				.findByCondition(
						Album.class,
						"albumId=? and modeType=?",
						String.valueOf(id), String.valueOf(modeType));
		if (iList != null && iList.size() > 0) {
			return iList.get(0);
		}
		return null;
	}

	public ArrayList<Album> findByCategory(long categoryId) {

		StringBuffer sb = new StringBuffer();
		// The relation columns are selected alongside Album's own, and the result rows are mapped
		// to Album. categoryId is a long appended straight into the SQL text.
		sb.append("select Album.*,");
		sb.append("CategoryAlbumRelation.*");
		sb.append(" from Album, CategoryAlbumRelation");
		sb.append(" where CategoryAlbumRelation.categoryId");
		sb.append(" = ").append(categoryId);
		sb.append(" and Album.modeType");
		sb.append(" = CategoryAlbumRelation.albumModeType");
		sb.append(" and CategoryAlbumRelation.albumId");
		sb.append(" = Album.albumId")
				.append(" order by CategoryAlbumRelation.sort;");
		return EntityManager
				.getInstance().query(sb.toString(), null, Album.class);
	}
	
	public ArrayList<Album> findByRandom(int limit) {

		StringBuffer sb = new StringBuffer();
		sb.append("select Album.*,");
		sb.append("CategoryAlbumRelation.*");
		sb.append(" from Album, CategoryAlbumRelation");
		sb.append(" where Album.modeType");
		sb.append(" = CategoryAlbumRelation.albumModeType");
		sb.append(" and CategoryAlbumRelation.albumId");
		sb.append(" = Album.albumId");
		// An album linked to several categories appears once per link in the join, so random() can
		// return it more than once within the limit.
		sb.append(" order by random() limit " + limit);
		return EntityManager
				.getInstance().query(sb.toString(), null, Album.class);
	}

	public ArrayList<Album> findByThemeCategory(long categoryId) {

		StringBuffer sb = new StringBuffer();
		sb.append("select Album.*");
		sb.append(" from Album, ThemeCategoryAlbumRelation");
		sb.append(" where ThemeCategoryAlbumRelation.categoryId");
		sb.append(" = ").append(categoryId);
		sb.append(" and ThemeCategoryAlbumRelation.modeType");
		sb.append(" = Album.modeType");
		sb.append(" and ThemeCategoryAlbumRelation.albumId");
		sb.append(" = Album.albumId")
				.append(" order by ThemeCategoryAlbumRelation.relationId;");
		return EntityManager
				.getInstance().query(sb.toString(), null, Album.class);
	}

	public ArrayList<Album> findByHomeId(long iHomeid) {

		// The modeType comparison sits in WHERE, so relation rows with no matching Album fail it
		// and are dropped, just as an inner join would drop them.
		String iSql = "select Album.* from HomeItemRelation left join Album on HomeItemRelation.dataId=Album.albumId where "
				+ "HomeItemRelation.modeType=Album.modeType and HomeItemRelation.homeId=? order by HomeItemRelation.relationOrder";
		return EntityManager.getInstance().query(
				iSql, new String[] { String.valueOf(iHomeid) }, Album.class);
	}

	public ArrayList<Album> findWMHomeAlbums(long homeId){
		
		final String sql = "select Album.* from WMHomeMoreRelation join Album on WMHomeMoreRelation.dataId=Album.albumId where WMHomeMoreRelation.homeId = ? and Album.modeType=? order by WMHomeMoreRelation.itemOrder";
		// modeType is bound to 1, so only albums of that mode are returned.
		return EntityManager.getInstance().query(sql, new String[]{ String.valueOf(homeId), String.valueOf(1) }, Album.class);
	}
	
	public ArrayList<Album> findByUserId(long userId) {
		
		StringBuffer sb = new StringBuffer();
		// dataType 2 and modeType 1 are fixed. Because the modeType match sits in the ON clause, a
		// relation row with no album still yields a row whose Album columns are null.
		sb.append("select Album.* from UserDataRelation"
				+ " left join Album on UserDataRelation.dataId"
				+ "=Album.albumId"
				+ " and UserDataRelation.modeType"
				+ "=Album.modeType"
				+ " where UserDataRelation.uid"
				+ "=" + userId + " and UserDataRelation.dataType"
				+ "=" + 2
				+ " and UserDataRelation.modeType"
				+ "=" + 1
				+ " order by UserDataRelation.uOrder");
		return EntityManager.getInstance().query(
				sb.toString(), null, Album.class);
	}

	/**
	 * Matches the row by albumId and modeType and passes condition to EntityManager.update
	 * unchanged, after the where arguments.
	 */
	public void update(long albumId, int modeType, String... condition) {

		EntityManager.getInstance().update(Album.class,
				"albumId=? and modeType=?",
				new String[] { String.valueOf(albumId), String.valueOf(modeType) },
				condition);
	}
	
	public boolean insertOrUpdate(Album iAlbum) {

		// Tries the update first and inserts only when no row changed. For example, an update of 0
		// followed by an insert returning -1 gives false, while any positive update count gives
		// true without inserting.
		long iRow = update(iAlbum);
		if (iRow <= 0) {
			long iID = insert(iAlbum);
			if (iID < 0) {
				return false;
			}
		}
		return true;
	}
}
