package com.telsarel.babyting.hardware.meme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.utils.ToastUtil;

/**
 * The Meme chat doll as the player sees it: whether one is linked to this phone, and handing it a
 * story. The doll and its link are a device outside this build, so no doll is linked here: the
 * player and its dialogs offer the story machine instead, and a push tells the user and opens
 * MemeActivity, the doll's page.
 */
public class MemeManager {

	private static MemeManager sInstance;

	public static synchronized MemeManager getInstance() {
		if (sInstance == null) {
			sInstance = new MemeManager();
		}
		return sInstance;
	}

	private MemeManager() {
	}

	/**
	 * Whether a doll is linked now; never, in this build.
	 */
	public boolean isConnect() {
		return false;
	}

	/**
	 * Hands the story to the linked doll. With none linked the user is told so and sent to the
	 * doll's page.
	 */
	public void pushStoryToDevice(Context context, Story story) {
		if (story == null) {
			return;
		}
		ToastUtil.showToast("么么未连接，无法播放《" + story.storyName + "》");
		Intent intent = new Intent(context, MemeActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
