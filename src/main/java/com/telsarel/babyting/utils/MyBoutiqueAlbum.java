package com.telsarel.babyting.utils;

import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.ui.common.MyCargo;

/**
 * A bought album with its purchase record; BoutiqueAlbum's counterpart for the "my purchases"
 * lists.
 */
public class MyBoutiqueAlbum {
	public Album mAlbum;
	public MyCargo mCargo;
}
