/*
 * Shows one live channel: the programme on air with its cover, the listener count, the day's
 * schedule and a play/pause toggle. newInstance stores the channel id and name as extras, and
 * onCreate reads them back and binds the views. After the entry animation, onDoInAnimationFinished
 * takes the shared channel data from RadioController, fills the page from it, and asks for
 * schedules and the listener count, posting each reply back through runOnPage. togglePlay either
 * pauses or resumes the radio client already on this channel, or hands the audio focus to the
 * radio and plays this channel. RadioPlayListener is set on the client in onResume and togglePlay
 * and cleared in onDestroyView, and it turns player events into toggle refreshes.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.radio.LiveRadio;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.app.KPUIAnimations;
import com.telsarel.babyting.ui.controller.BabyLiveRadioDatas;
import com.telsarel.babyting.ui.controller.RadioController;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 儿童电台直播页：一个直播频道的当前节目、收听人数和当天节目单，可播放和暂停。
 * The channel list and schedules come from RadioController's BabyLiveRadioDatas, and the stream
 * plays on the audio service's radio client.
 */
public class WMRadioFragment extends KPAbstractFragment implements UmengReport.UmengPage {

	/**
	 * Used as the title when no name extra is given, and returned as the page name.
	 */
	private static final String PAGE_NAME = "儿童电台";

	/**
	 * Read from the "radioid" extra, 0 when absent; it keys every schedule lookup and the match
	 * against the client's current LiveRadio.
	 */
	private long mRadioId;
	private String mRadioName;
	/**
	 * Stays null until onDoInAnimationFinished finds data, and refreshProgram is only reached
	 * after that null check.
	 */
	private BabyLiveRadioDatas mLiveRadioList;

	private ImageView mCoverImage;
	private TextView mProgramName;
	private TextView mListenCount;
	private KPCheckBox mPlayToggle;
	private ListView mProgramListView;
	private ProgramAdapter mProgramAdapter;
	/**
	 * The adapter holds this same list object, so refreshProgram clears and refills it in place
	 * rather than replacing it.
	 */
	private ArrayList<LiveRadio.LiveRadioProgram> mPrograms = new ArrayList<LiveRadio.LiveRadioProgram>();
	/**
	 * One instance, so each registration on the client hands it the same object.
	 */
	private RadioPlayListener mPlayListener = new RadioPlayListener();

	/**
	 * The extra keys must match the ones onCreate reads back.
	 */
	public synchronized static WMRadioFragment newInstance(long radioId, String radioName) {
		WMRadioFragment iFragment = new WMRadioFragment();
		iFragment.putExtra("radioid", radioId);
		iFragment.putExtra("radioname", radioName);
		return iFragment;
	}

	/**
	 * Opens the page with the same scale-and-fade animations as the WM story page.
	 */
	public static void startWMRadioFragment(BabyTingActivity activity, WMRadioFragment fragment) {
		activity.startFragment(fragment, new KPUIAnimations(R.anim.common_scale_fade_in, R.anim.common_alpha_fade_out,
				R.anim.common_alpha_fade_in, R.anim.common_scale_fade_out));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wm_radio);

		// A missing name falls back to PAGE_NAME, which also becomes the title.
		mRadioId = getLongExtra("radioid", 0);
		mRadioName = getStringExtra("radioname", PAGE_NAME);
		setTitle(mRadioName);

		mCoverImage = (ImageView) findViewById(R.id.radio_cover);
		mProgramName = (TextView) findViewById(R.id.radio_program_name);
		mListenCount = (TextView) findViewById(R.id.radio_listen_count);
		mPlayToggle = new KPCheckBox(findViewById(R.id.play_pause_toggle));
		mPlayToggle.setDrawable(R.drawable.ic_play_pause_play_button, R.drawable.ic_play_pause_button);
		// togglePlay decides between pausing or resuming and starting this channel afresh.
		mPlayToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});
		mProgramListView = (ListView) findViewById(R.id.radio_program_list);
		// Shares mPrograms, so any change to that list must be followed by notifyDataSetChanged.
		mProgramAdapter = new ProgramAdapter(getActivity(), mPrograms);
		mProgramListView.setAdapter(mProgramAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering on every resume makes this page the client's listener again, and the toggle
		// is re-read because playback may have changed while the page was hidden.
		AudioClient iClient = RadioController.getInstance().getClient();
		if (iClient != null) {
			iClient.setListener(mPlayListener);
		}
		updatePlayState();
	}

	@Override
	public void onDoInAnimationFinished(Object[] result) {
		// Without controller data the page keeps its empty schedule and shows no count.
		mLiveRadioList = RadioController.getInstance().getLiveRadioDatas();
		if (mLiveRadioList == null) {
			return;
		}
		// Shows whatever is already cached first, so the page is not blank while schedules load.
		refreshProgram();
		// Schedules are loaded once per channel list; each channel's reply refreshes the page.
		if (mLiveRadioList.getLiveRadioPrograms(mRadioId) == null && NetUtils.isNetConnected()) {
			mLiveRadioList.prepareData(new Runnable() {
				@Override
				public void run() {
					runOnPage(new Runnable() {
						@Override
						public void run() {
							refreshProgram();
						}
					});
				}
			});
		}
		// The returned count is shown at once; when the callback runs, the label is updated again
		// from getListenCount().
		long iCount = mLiveRadioList.requestListenCount(new Runnable() {
			@Override
			public void run() {
				runOnPage(new Runnable() {
					@Override
					public void run() {
						showListenCount(mLiveRadioList.getListenCount());
					}
				});
			}
		}, null, mRadioId);
		showListenCount(iCount);
	}

	/**
	 * Replies can arrive after the page has left; getActivity() is then null or isAdded() false,
	 * and the update is dropped instead of touching the views. Otherwise it runs on the UI thread.
	 */
	private void runOnPage(Runnable aRunnable) {
		Activity iActivity = getActivity();
		if (iActivity != null && isAdded()) {
			iActivity.runOnUiThread(aRunnable);
		}
	}

	/**
	 * -1 means the count is still being asked for.
	 */
	private void showListenCount(long aCount) {
		if (mListenCount != null) {
			// Example: 1234 gives "1234人正在收听", while -1 clears the label.
			mListenCount.setText(aCount >= 0 ? aCount + "人正在收听" : "");
		}
	}

	private void refreshProgram() {
		// A channel with no schedule yet gives null, which leaves the list empty.
		ArrayList<LiveRadio.LiveRadioProgram> iPrograms = mLiveRadioList.getLiveRadioPrograms(mRadioId);
		mPrograms.clear();
		if (iPrograms != null) {
			mPrograms.addAll(iPrograms);
		}
		mProgramAdapter.notifyDataSetChanged();

		// When nothing is on air, the channel name and the channel icon stand in for the programme
		// name and picture.
		LiveRadio.LiveRadioProgram iCurrent = mLiveRadioList.getCurPrograme(mRadioId);
		if (iCurrent != null) {
			mProgramName.setText(iCurrent.programName);
			ImageLoader.getInstance().displayImage(iCurrent.programPic, mCoverImage, R.drawable.wm_radio_head_bg);
		} else {
			mProgramName.setText(mRadioName);
			LiveRadio iRadio = mLiveRadioList.getRadio(mRadioId);
			if (iRadio != null) {
				ImageLoader.getInstance().displayImage(iRadio.radioIcon, mCoverImage, R.drawable.wm_radio_head_bg);
			}
		}
		int iIndex = mLiveRadioList.getCurProgrameIndex(mRadioId);
		// A negative index means no programme is on air, and the current scroll position is then
		// kept.
		if (iIndex >= 0) {
			mProgramListView.setSelection(iIndex);
		}
	}

	/**
	 * True when the radio client's current item is this channel.
	 */
	private boolean isThisRadio(AudioClient aClient) {
		PlayItem iItem = aClient != null ? aClient.getCurItem() : null;
		// Matches by radioId, so a different channel or a non-radio item gives false.
		return iItem instanceof LiveRadio && ((LiveRadio) iItem).radioId == mRadioId;
	}

	private void togglePlay() {
		AudioService.ClientWraper iWraper = RadioController.getInstance().getClientWraper();
		AudioClient iClient = RadioController.getInstance().getClient();
		// Without both the wrapper and the client, the tap does nothing.
		if (iWraper == null || iClient == null) {
			return;
		}
		// Pause or resume applies only when the client already holds this channel and the radio
		// owns the focus. Example: the client is on channel 5 while this page shows 7, so the else
		// branch plays 7.
		if (isThisRadio(iClient) && iWraper.isFocus(AudioClient.CLIENT_KEY_RADIO)) {
			// Loading counts as playing, so a tap while the stream buffers pauses it.
			if (iClient.isPlaying() || iClient.isLoading()) {
				iClient.pause();
			} else {
				iClient.start();
			}
		} else {
			LiveRadio iRadio = mLiveRadioList != null ? mLiveRadioList.getRadio(mRadioId) : null;
			if (iRadio == null) {
				// The channel is unknown or not yet loaded: the toast says it is loading when
				// online, and that there is no network otherwise.
				showToast(NetUtils.isNetConnected() ? "电台信息加载中，请稍候" : getString(R.string.no_network));
				return;
			}
			// The radio takes the audio focus, stopping the story that played before.
			iWraper.useClient(AudioClient.CLIENT_KEY_RADIO, true);
			// Set before play so that the events of this start reach this page.
			iClient.setListener(mPlayListener);
			iClient.play(iRadio, true, true);
			// Reports the start, with the channel id as the event value.
			UmengReport.onEvent("51018", String.valueOf(mRadioId));
		}
		// Refreshes at once instead of waiting for the first listener event.
		updatePlayState();
	}

	private void updatePlayState() {
		AudioClient iClient = RadioController.getInstance().getClient();
		// isThisRadio is checked first, so a null client never reaches isPlaying.
		mPlayToggle.setChecked(isThisRadio(iClient) && (iClient.isPlaying() || iClient.isLoading()));
	}

	/**
	 * Listener events go through runOnPage, so the toggle changes only on the UI thread and only
	 * while the page is attached.
	 */
	private void postPlayState() {
		runOnPage(new Runnable() {
			@Override
			public void run() {
				updatePlayState();
			}
		});
	}

	@Override
	public void onDestroyView() {
		AudioClient iClient = RadioController.getInstance().getClient();
		if (iClient != null) {
			// Keeps the client from calling into views that are being destroyed.
			iClient.setListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * Follows the radio client so the play button shows its state.
	 */
	private class RadioPlayListener implements AudioPlayerListener {

		@Override
		public void onSetPlayItem(PlayItem aCurItem) {
			postPlayState();
		}

		@Override
		public void onLoading() {
			postPlayState();
		}

		/**
		 * Buffering, duration and progress don't change the toggle, so they are ignored.
		 */
		@Override
		public void onBufferUpdata(int percent, int time) {
		}

		@Override
		public void onGetTotalTime(int totalTime) {
		}

		@Override
		public void onPlayTime(int time) {
		}

		@Override
		public void onPause() {
			postPlayState();
		}

		@Override
		public void onStart() {
			postPlayState();
		}

		@Override
		public void onError(int aType) {
			// Both the toast and the toggle reset run on the UI thread, and only while the page is
			// attached.
			runOnPage(new Runnable() {
				@Override
				public void run() {
					showToast("电台播放失败，请稍后重试");
					updatePlayState();
				}
			});
		}

		@Override
		public void onComplete(boolean success) {
			postPlayState();
		}

		@Override
		public void onClientConnect(AudioService.ClientWraper service) {
		}

		@Override
		public void onClientDisconnect() {
		}
	}

	/**
	 * The day's schedule; the programme on air is highlighted.
	 */
	class ProgramAdapter extends AbsListViewAdapter {

		public ProgramAdapter(Activity aActivity, ArrayList<LiveRadio.LiveRadioProgram> aDataList) {
			super(aActivity, aDataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			// The ViewHolder is stored as the tag, so configValue finds the two text views without
			// searching the row again.
			View iView = LayoutInflater.from(mActivity).inflate(R.layout.item_radio_program, parent, false);
			ViewHolder iHolder = new ViewHolder();
			iHolder.mTime = (TextView) iView.findViewById(R.id.program_time);
			iHolder.mName = (TextView) iView.findViewById(R.id.program_name);
			iView.setTag(iHolder);
			return iView;
		}

		@Override
		public void configValue(int position, View convertView) {
			ViewHolder iHolder = (ViewHolder) convertView.getTag();
			LiveRadio.LiveRadioProgram iProgram = (LiveRadio.LiveRadioProgram) mDataList.get(position);
			// Shows "begin-end"; both times are divided by 1000 before TimeUtil formats them.
			iHolder.mTime.setText(TimeUtil.getHourMinuteWithSec(iProgram.programBeginTime / 1000) + "-"
					+ TimeUtil.getHourMinuteWithSec(iProgram.programEndTime / 1000));
			iHolder.mName.setText(iProgram.programName);
			// Comparing positions works because refreshProgram copies the schedule in its original
			// order. Without data, every row gets the normal colour.
			boolean isOnAir = mLiveRadioList != null && position == mLiveRadioList.getCurProgrameIndex(mRadioId);
			int iColor = mActivity.getResources().getColor(isOnAir ? R.color.theme_primary : R.color.text_color_A);
			iHolder.mTime.setTextColor(iColor);
			iHolder.mName.setTextColor(iColor);
		}

		class ViewHolder {
			TextView mTime;
			TextView mName;
		}
	}
}
