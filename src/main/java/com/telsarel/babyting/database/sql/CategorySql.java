/*
 * Maintains Category rows and two related tables through the shared EntityManager. Besides the
 * common operations, it clears an age's categories with their AgeCategoryRelation links, updates
 * chosen columns of one category, reads the album count kept on a category's album links, and
 * appends or clears recommended stories in CategoryAndRecommandStoryRelation.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.AgeCategoryRelation;
import com.telsarel.babyting.database.entity.Category;
import com.telsarel.babyting.database.entity.CategoryAlbumRelation;
import com.telsarel.babyting.database.entity.CategoryAndRecommandStoryRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class CategorySql implements EntitySql {
	private static CategorySql categorySql;

	public static CategorySql getInstance() {
		if (categorySql == null) {
			categorySql = new CategorySql();
		}
		return categorySql;
	}

	@Override
	public long insert(Entity entity) {
		return EntityManager.getInstance().insert(entity);
	}

	@Override
	public long update(Entity entity) {
		return EntityManager.getInstance().update(entity);
	}

	@Override
	public boolean delete(Entity entity) {
		return EntityManager.getInstance().remove(entity);
	}

	@Override
	public void deleteAll() {
		EntityManager.getInstance().removeAll(Category.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(Category.class);
	}

	/**
	 * Removes the age's links to its categories and the categories no other age lists, so that
	 * RequestGetCategorys stores the age's categories afresh.
	 */
	public void deleteByAge(long ageId) {
		String iAge = String.valueOf(ageId);
		// Must run before the link rows are deleted, since both subqueries read
		// AgeCategoryRelation. Example: category 5 listed by ages 1 and 2; deleteByAge(1) keeps it
		// because age 2 still lists it, yet a category listed only by age 1 is removed.
		EntityManager.getInstance().remove(Category.class,
				"categoryId in (select categoryId from AgeCategoryRelation where ageId = ?)"
						+ " and categoryId not in (select categoryId from AgeCategoryRelation where ageId <> ?)",
				new String[] { iAge, iAge });
		// Removes every link row of this age, including links to categories kept above.
		EntityManager.getInstance().remove(AgeCategoryRelation.class, "ageId = ?", new String[] { iAge });
	}

	/**
	 * Writes only the named columns of the category; condition holds column names and values in
	 * turn.
	 */
	public void update(long categoryId, String... condition) {
		EntityManager.getInstance().update(Category.class, "categoryId=?",
				new String[] { String.valueOf(categoryId) }, condition);
	}

	public Category findById(long id) {
		return EntityManager.getInstance().findByUnique(Category.class, String.valueOf(id));
	}

	@Override
	public ArrayList<Category> findAll() {
		return EntityManager.getInstance().findAll(
				Category.class);
	}

	/**
	 * Raw query returning every category sorted by categoryOrder.
	 */
	public ArrayList<Category> findAllCategory() {
		String sql = "select Category.* from Category order by Category.categoryOrder;";
		return EntityManager.getInstance().query(
				sql, null, Category.class);
	}

	/**
	 * Reads albumCount from the single row the limit 1 query returns; a category without links
	 * gives 0.
	 */
	public int findAlbumCount(long categoryId) {
		String sql = "select * from CategoryAlbumRelation where categoryId = ? limit 1";
		ArrayList<CategoryAlbumRelation> list = EntityManager
				.getInstance().query(sql, new String[] { String.valueOf(categoryId) },
						CategoryAlbumRelation.class);
		return (list != null && list.size() > 0) ? list.get(0).albumCount : 0;
	}
	
	/**
	 * Appends without clearing, so clearRecommandStorys must run first to replace the list. A null
	 * list returns false, an empty one returns true with nothing inserted, and true comes back
	 * whatever each insert yields.
	 */
	public boolean addCategoryRecommandStoryList(long aCategoryId, ArrayList<Story> aStoryList) {
		if (aStoryList == null) {
			return false;
		}
		long iCategoryId = aCategoryId;
		// One relation object serves the whole loop, each field overwritten from the next story
		// before its insert.
		CategoryAndRecommandStoryRelation iRealtion = new CategoryAndRecommandStoryRelation();
		for (Story iStory : aStoryList) {
			iRealtion.categoryId = iCategoryId;
			iRealtion.storyId = iStory.storyId;
			iRealtion.modeType=iStory.modeType;
			iRealtion.albumId = iStory.albumId;
			iRealtion.storyAlbum = iStory.storyAlbum;
			iRealtion.albumOrder = iStory.albumOrder;
			iRealtion.albumModeType = iStory.albumModeType;
			EntityManager.getInstance().insert(iRealtion);
		}
		return true;
	}
	
	/**
	 * Deletes every recommended story link of the category with a direct statement on the writer
	 * database.
	 */
	public void clearRecommandStorys(long aCategoryId){
		EntityManager.getInstance().getWriter().execSQL("delete from CategoryAndRecommandStoryRelation where categoryId = "+aCategoryId);
	}
}
