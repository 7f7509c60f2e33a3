/*
 * Keeps the playing mark and play counts of a story list adapter in step with the player. The
 * fragment registers with StoryPlayController in onResume and unregisters in onDestroyView. While
 * registered, the controller's onRefreshPlaying and onPlayCount callbacks post adapter updates to
 * the main thread. refreshPlayingTag instead reads the controller's focused client directly.
 * Nothing is updated until a subclass passes its adapter and list through resetAdapter.
 */
package com.telsarel.babyting.ui.fragment;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.adapter.AbsRefreshPlayingAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;

import java.util.ArrayList;

/**
 * 需要更新在播标记的Fragment要继承的类
 */
public abstract class AbsRefreshPlayingFragment extends AbsStoryListFragment
		implements StoryPlayController.RefreshListListener {
	// 更新正在播放的story tag的adapter
	protected AbsRefreshPlayingAdapter mAdapter = null;
	/**
	 * Replaced by resetAdapter; onPlayCount updates hit counts in whatever list was passed there.
	 */
	protected ArrayList<Story> mStoryList = new ArrayList<Story>();

	@Override
	public void onResume() {
		super.onResume();
		StoryPlayController.getInstance().addRefreshListListener(this);
	}

	@Override
	public void onEnterAnimationEnd() {
		if (mAdapter != null) {
			refreshPlayingTag();
		}
	}

	protected void refreshPlayingTag() {
		if (mAdapter != null) {
			AudioService.ClientWraper iWraper = StoryPlayController.getInstance().getClientWraper();
			if (iWraper != null) {
				AudioClient iClient = iWraper.getFocusClient();
				// Only a focus client whose getType() returns 2 is read, and its current item is
				// cast to Story, so that client's items must be Story instances.
				if (iClient != null && iClient.getType() == 2) {
					PlayItem iItem = iClient.getCurItem();
					if (iItem != null) {
						Story iStory = (Story) iItem;
						mAdapter.refreshPlayingTag(iStory);
						return;
					}
				}
			}
			// Any missing link (no wrapper, no focus client, another type, no current item) ends
			// here and clears the mark with null.
			mAdapter.refreshPlayingTag(null);
		}

	}

	@Override
	public void onDestroyView() {
		StoryPlayController.getInstance().removeRefreshListListener(this);
		super.onDestroyView();
	}

	@Override
	public final void onRefreshPlaying(final Story iStory) {
		// A null story is ignored here, unlike refreshPlayingTag, and a detached fragment has no
		// activity whose UI thread could run the update.
		if (iStory != null && mAdapter != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mAdapter.refreshPlayingTag(iStory);

				}
			});
		}
	}

	@Override
	public final void onPlayCount(final Story aStory, final long count) {
		if (aStory != null && count > 0 && mAdapter != null) {
			// Only positive counts are applied; the story travels in the ThreadRunnable and is
			// read back through getObj()[0].
			ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(aStory) {

				@Override
				public void run() {
					if (getObj() != null) {
						Story aStory = (Story) (getObj())[0];
						for (Story iStory : mStoryList) {
							// Only the first equal story is updated, and the adapter is notified
							// even when none matched.
							if (iStory.equals(aStory)) {
								iStory.hitCount = count;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
					}

				}
			});
		}
	}

	/**
	 * 需要通过这个方法来设定adapter
	 */
	protected void resetAdapter(AbsRefreshPlayingAdapter adapter, ArrayList<Story> storyList) {
		mAdapter = adapter;
		mStoryList = storyList;
	}
}
