package com.telsarel.babyting.ui.adapter;

public enum OperateDialogViewAdapter$DialogIconType {
		/**
		 * Each value maps to one icon and label in the adapter constructor.
		 */
		FAVORITE_ICON, DOWNLOADOREXEST_ICON, DELETE_ICON, ADDTO_ICON, SHOWALBUM_ICON, CHANGENAME_ICON, UPLOAD_ICON, EDITE_ICON, JOINGAME_ICON, SHARE_ICON, CHECK_INFO, GAME_INFO, PRESENT_CARGO, SUPPORT_ICON
	}
