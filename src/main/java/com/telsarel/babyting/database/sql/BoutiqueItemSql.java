/*
 * Loads BoutiqueItem rows through the shared EntityManager and, for some item types, attaches
 * their child BoutiqueItemRelation rows. findBoutiqueItems reads every item in itemOrder, then
 * issues one relation query per qualifying item, keyed by the item id as homeId.
 */
package com.telsarel.babyting.database.sql;

import com.telsarel.babyting.database.entity.BoutiqueItem;
import com.telsarel.babyting.database.entity.BoutiqueItemRelation;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.database.util.EntitySql;

import java.util.ArrayList;

public class BoutiqueItemSql implements EntitySql {

	private static BoutiqueItemSql mInstance = null;

	/**
	 * Synchronized lazy creation; the protected constructor still allows subclasses, while callers
	 * use this accessor.
	 */
	public static synchronized BoutiqueItemSql getInstance() {
		if (mInstance == null)
			mInstance = new BoutiqueItemSql();
		return mInstance;
	}

	protected BoutiqueItemSql() {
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
		EntityManager.getInstance().removeAll(BoutiqueItem.class);
	}

	@Override
	public ArrayList<BoutiqueItem> findAll() {
		return EntityManager.getInstance().findAll(BoutiqueItem.class);
	}

	@Override
	public boolean drop() {
		return EntityManager.getInstance().dropTable(BoutiqueItem.class);
	}

	/**
	 * Returns null if the item query does; items of type 3, or of any type outside the switch, get
	 * no sub item query.
	 */
	public ArrayList<BoutiqueItem> findBoutiqueItems() {
		ArrayList<BoutiqueItem> iList = EntityManager
				.getInstance().query(BoutiqueItem.class, null, null, null, null, null,
						"itemOrder");
		if (iList != null) {
			for (BoutiqueItem itmp : iList) {
				// only these item types carry sub items, limited to the item's count
				switch (itmp.type) {
				case 0:
				case 1:
				case 2:
				case 4:
				case 5:
					// Example: an item with id 7 and count 3 receives at most three relations
					// whose homeId is 7, lowest relationOrder first.
					itmp.mSubItems = EntityManager.getInstance().query(BoutiqueItemRelation.class, null,
							"homeId=?", new String[] { itmp.id + "" }, null, null, "relationOrder",
							itmp.count + "");
					break;
				}
			}
		}
		return iList;
	}

}
