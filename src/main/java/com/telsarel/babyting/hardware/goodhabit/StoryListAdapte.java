/*
 * Shows good-habit stories as rows with a checkbox, name and duration, and plays the tapped
 * story's audio. A row tap and the adapter's own onClick pass the same audition gate, which uses a
 * static click counter shared by every instance: after two clicks, context.isShowConnDialog
 * decides whether to stop. Otherwise the previously checked box is cleared, the new one becomes
 * currentView, and playAudio runs. playAudio sends an analytics event, then either plays a locally
 * found file through the sound pool or starts a download whose success callback retries playback.
 * destroy detaches the adapter from any pending download.
 */
package com.telsarel.babyting.hardware.goodhabit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.hardware.common.http.HardwareDownloadManager;
import com.telsarel.babyting.hardware.common.http.HardwareDownloadTask;
import com.telsarel.babyting.hardware.common.utils.TipSoundPool;
import com.telsarel.babyting.hardware.database.CGStoryEntity;
import com.telsarel.babyting.hardware.ui.HardwareActivity;
import com.telsarel.babyting.net.http.base.util.HttpTaskListener;
import com.telsarel.babyting.report.UmengReport;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class StoryListAdapte extends BaseAdapter implements OnClickListener, HttpTaskListener {

	private LayoutInflater mInflater;
	private List<Entity> list;
	private HardwareActivity context;
	private String mHabbit;
	private static final byte MAX_AUDITION = 2;
	/**
	 * Static, so clicks in any adapter instance add to it, and it is never reset here; because the
	 * gate post-increments it, the first two clicks (values 0 and 1) skip the dialog check.
	 */
	private static byte CURRENT_AUDITION = 0;
	public StoryListAdapte(HardwareActivity context, List<Entity> list, TipSoundPool soundpool) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		mSoundPool = soundpool;
	}

	public void setHabbitName(String habbit) {
		mHabbit = habbit;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		Entity entity = list.get(position);
		
		if (entity instanceof CGStoryEntity) {
			CGStoryEntity story = (CGStoryEntity) entity;
			
			// Converts seconds to milliseconds and keeps only minutes and seconds; for example, 95
			// becomes "01：35" with the full-width colon.
			Date date = new Date(story.time * 1000l);
			SimpleDateFormat sdf = new SimpleDateFormat("mm：ss");
			String str = sdf.format(date);
			
			// A view is inflated on every call and convertView is not reused, so check.getTag()
			// below is null on this fresh view and a new holder is always made.
			convertView = mInflater.inflate(R.layout.hardware_gh_item_story, null);
			
			CheckBox check = (CheckBox)convertView.findViewById(R.id.list_item_check);
			// Disabling clicks on the checkbox lets the row's listener alone drive its checked
			// state.
			check.setClickable(false);
			IHolder holder = (IHolder) check.getTag();
			if (holder == null) {
				holder = new IHolder();
			}
			holder.position = position;
			holder.story = story;
			check.setTag(holder);
			convertView.setOnClickListener(new OnClickListener()  {
				
				@Override
				public void onClick(View v) {
					// Once the free auditions are used up, the connection dialog may stop playback
					if (CURRENT_AUDITION++ >= MAX_AUDITION && context.isShowConnDialog("haoxiguan")) {
						if (currentView != null) {
							currentView.setChecked(false);
						}
						currentView = null;
					} else {

						CheckBox check = (CheckBox) v.findViewById(R.id.list_item_check);
						if (currentView != null && currentView != check) {
							currentView.setChecked(false);
						}
						currentView = check;
						// currentView must be assigned first, because playAudio reads the story
						// from its tag.
						playAudio();
						currentView.setChecked(true);
					}
				}
			});

			TextView text = (TextView)convertView.findViewById(R.id.nameText);
			text.setText(story.cgStoryName);

			text = (TextView)convertView.findViewById(R.id.timeText);
			text.setText("时长" + str);
		}

		return convertView;
	}
	
	private HardwareDownloadTask currentTask;
	private CheckBox currentView = null;
	private TipSoundPool mSoundPool;
	/**
	 * Stops a download that is still running from calling back into this adapter.
	 */
	public void destroy() {
		if (currentTask != null) {
			currentTask.removeListener(this);
		}
	}
	private void playAudio() {
		IHolder en = (IHolder) currentView.getTag();
		CGStoryEntity story = en.story;
		int position = en.position;
		if (story != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("COI", String.valueOf(story.cgGuideId));
			map.put("CON", mHabbit);
			// The audio position is reported 1-based and only for the first ten rows; position 9
			// is sent as "10", and position 10 sends no AUP.
			if (position < 10) {
				map.put("AUP", String.valueOf(position + 1));
			}
			UmengReport.onEvent("discovery_miao_xiguan_column_audio", map);
			String path = HardwareDownloadManager.getHaveGoodHabitAudioPath(story.cgStoryLowRes);	
			// A null path means the audio is not available locally and must be downloaded first.
			if (path == null) {
				// Unhooks the previous download so that only the latest one reaches
				// onRequestSuccess.
				if (currentTask != null) {
					currentTask.removeListener(this);
				}
				currentTask = HardwareDownloadManager.downloadGoodHabitAudio(story.cgStoryLowRes,this);
			} else {
				mSoundPool.playLongAudio(path);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Same gate as the row listener, but here v itself must be the CheckBox that carries an
		// IHolder tag.
		if (CURRENT_AUDITION++ >= MAX_AUDITION && context.isShowConnDialog("haoxiguan")) {
			if (currentView != null) {
				currentView.setChecked(false);
			}
			currentView = null;
		} else {

			CheckBox check = (CheckBox) v;
			if (currentView != null && currentView != check) {
				currentView.setChecked(false);
			}
			currentView = check;
			playAudio();
			currentView.setChecked(true);
		}
	}

	@Override
	public void onRequestSuccess(String content) {
		if (currentView != null) {
			IHolder en = (IHolder) currentView.getTag();
			// content is compared with the selected story's URL, so a download that finishes after
			// the user moves to another story is ignored; otherwise playAudio runs the path lookup
			// again.
			if (en.story.cgStoryLowRes.equals(content)) {
				playAudio();
			}
		}
	}

	@Override
	public void onRequestError(int errorCode, String errorMessage, Object aRespnoseData) {

	}
	/**
	 * Tag stored on each row's checkbox, linking it to its row position and story for playAudio.
	 */
	private class IHolder {
		int position;
		CGStoryEntity story;
	}

}
