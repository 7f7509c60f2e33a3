package com.telsarel.babyting.ui;

import com.telsarel.babyting.ui.app.KPAbstractActivity;

/**
 * Preview of the photo wall. Only its Mode is used: PhotoWallActivity shows the own album
 * (editable) or another user's (read-only).
 */
public class PhotoWallPreviewActivity extends KPAbstractActivity {

	public enum Mode {
		Personal, Others
	}
}
