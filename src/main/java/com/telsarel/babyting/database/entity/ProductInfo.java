package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

/**
 * A coin product on sale, keyed by the server's id.
 */
public class ProductInfo extends Entity {
	@Unique(isAutoIncreament = false)
	public long id;
	/**
	 * The store's product id, such as "com.PF.BabyTing.1".
	 */
	public String productID = "";
	/**
	 * In hundredths of a yuan.
	 */
	public long price;
	public long type;
	/**
	 * Bonus coins given with the product.
	 */
	public long praise;
	/**
	 * Coins bought; 0 means the price counts as coins.
	 */
	public long bean;

	@Override
	public long getUnique() {
		return id;
	}
}
