/*
 * Serializable holder that pairs an Album with a Cargo and a showPay string, all as public fields.
 */
package com.telsarel.babyting.utils;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;

import java.io.Serializable;

public class BoutiqueAlbum implements Serializable {
	private static final long serialVersionUID = 1L;
	public Album mAlbum;
	public Cargo mCargo;
	public String showPay;
}
