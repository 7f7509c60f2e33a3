package com.telsarel.babyting.ui.adapter;

import android.app.Notification;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeApp;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadLimiter;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTaskListener;
import com.telsarel.babyting.notification.NotifyParam;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.HorizontalListView;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeAdapter extends AbsListViewAdapter implements ApkDownloadTask.ApkDownloadListener{
	
	private Story	mPlayingStory;

	private String mVisitPath = "";

	/**
	 * One list row: its view type, the HomeItem it came from, and a payload whose class depends on
	 * the type.
	 */
	static class HomeItemData
	{
		public int mType;
		public HomeItem mItem;
		public Object mData;
		public HomeItemData(int iType, HomeItem iItem, Object iData)
		{
			mType = iType;
			mItem = iItem;
			mData = iData;
		}
	}
	private ArrayList<HomeItemData>	mHomeItemDatas = new ArrayList<HomeItemData>();

    /**
     * This starts as true, so the first resume reparses only if the switch is off.
     */
    private boolean isVideoOn=true;
	@Override
	public void notifyDataSetChanged() {
		// Rows are rebuilt from the data list before the view refresh, so every full refresh
		// reparses. Callers that only change highlighting call super.notifyDataSetChanged()
		// directly to skip this work.
		parseHomeItem();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mHomeItemDatas.size();
	}

	@Override
	public HomeItemData getItem(int position) {
		// Out-of-range positions give null rather than throwing.
		return (position>-1 && position<mHomeItemDatas.size()) ? mHomeItemDatas.get(position) : null;
	}

	/**
	 * Maps a row position to its HomeItem's index in mDataList. Returns -1 when the row has no
	 * item, when the list is null or empty, or when the item is not in it.
	 */
	public int getIndexOfHomeItems(int position){
		HomeItemData data = getItem(position);
		return data!=null && data.mItem!=null && mDataList!=null && !mDataList.isEmpty() ? mDataList.indexOf(data.mItem) : -1;
	}

	private boolean isCurStory(Story iPlayingStory, long id, int type)
	{
		// A story counts as current only if both its mode type and its id match.
		return iPlayingStory!=null && iPlayingStory.modeType == type && iPlayingStory.storyId == id;
	}

	public void onResume() {
		refreshOnResume();
		// The listener is set again on every resume because onStop clears it.
		SmartBarController.getInstance().setHomePlayUIListener(mPlayUIListener);
		// The rows are reparsed only when the video switch has changed since the last resume,
		// because the switch can change what is listed.
		if (isVideoOn != VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
			isVideoOn = VideoAntiAddictionController.getInstance().isVideoSwitchOn();
			notifyDataSetChanged();
		}
	}

	public void onStop(){
		SmartBarController.getInstance().setHomePlayUIListener(null);
	}
	
	/**
	 * Updates which story shows as playing. mPlayingStory is written only on the main thread. Only
	 * a view refresh is done, not a reparse, because the row list itself has not changed.
	 */
	private void refreshPlayingStory(Story iStory)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			mPlayingStory = iStory;
			super.notifyDataSetChanged();
		}
		else
		{
			// Called off the main thread, the story is handed to the main handler inside the
			// runnable, and both the write and the refresh happen there.
			ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(iStory){
				@Override
				public void run() {
					if (this.getObj() == null)
						return;
					mPlayingStory = (Story) this.getObj()[0];
					HomeAdapter.super.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Marks the current story as playing only if the focused client is a story client, is playing
	 * and has a current item. Otherwise the mark is cleared. If there is no audio wrapper, nothing
	 * changes and the previous mark stays.
	 */
	private void refreshOnResume()
	{
		AudioClient iClient = null;
		AudioService.ClientWraper iWraper = ((BabyTingActivity)mActivity).getAudioWrapper();
		if (iWraper != null)
		{
			iClient = iWraper.getFocusClient();
			// type 2: story client
			if (iClient != null && iClient.getType()==2 && iClient.isPlaying() &&
					iClient.getCurItem()!=null) {
				refreshPlayingStory((Story) iClient.getCurItem());
			} else {
				refreshPlayingStory(null);
			}
		}
	}

	/**
	 * Falls back to type 1 when there is no audio wrapper or no focused client.
	 */
	private int getFucosType()
	{
		int type = 1;
		AudioClient iClient = null;
		AudioService.ClientWraper iWraper = ((BabyTingActivity)mActivity).getAudioWrapper();
		if (iWraper == null)
		{
			type = 1;
		}
		else
		{
			iClient = iWraper.getFocusClient();
			if (iClient == null)
			{
				type = 1;
			}
			else
			{
				type = iClient.getType();
			}
		}
		return type;
	}

	public static void setMargins (View v, int l, int t, int r, int b) {
		// Does nothing unless the view's layout params carry margins, including when they are
		// null.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	@Override
	public void onDownloadWait(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo) {
		// Download callbacks may arrive off the UI thread, so the refresh is posted to it. This is
		// a full refresh, so the rows are reparsed on every progress tick.
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloading(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo, float percent) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadPaused(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadSuccess(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo, File apkFile) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadFail(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo, String err) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadRestart(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	class AppViewHolder implements View.OnClickListener
	{
		public ImageView mAppPic;
		public TextView mAppTitle;
		public ProgressBar mDownloadBar;
		public TextView mDownloadText;
		public View mDownloadLayout;
		public View mNew;
		public ApkManager.ApkInfo mApkInfo;
		public HomeItem mHomeItem;
		
		/**
		 * A null app clears mApkInfo, so a later click does nothing. The file name is the package
		 * name. A version that is null or not numeric leaves mVersionCode as it was on the new
		 * ApkInfo.
		 */
		public void setHomeItemData(HomeApp iData)
		{
			mApkInfo = null;
			if (iData != null)
			{
				mApkInfo = new ApkManager.ApkInfo();
				mApkInfo.mAppName = iData.title;
				mApkInfo.mDownloadUrl = iData.downloadUrl;
				mApkInfo.mFileName = iData.packageName;
				mApkInfo.mPackageName = iData.packageName;
				try
				{
					mApkInfo.mVersionCode = Integer.parseInt(iData.version);
				}
				catch (Exception e){}
			}
		}

		@Override
		public void onClick(View v) {
			if (mHomeItem != null)
			{
				UmengReport.onEvent("首页_" + mHomeItem.title);
			}
			if (mApkInfo!=null && mApkInfo.mPackageName!=null && mApkInfo.mPackageName.length()>0)
			{
				// The installed check takes the version code as well as the package name.
				if (ApkManager.getInstance().checkInstalled(mActivity, mApkInfo.mPackageName, mApkInfo.mVersionCode)) // 已安装
				{
					// Playback is paused before the other app comes to the front.
					if ((mActivity instanceof BabyTingActivity)) { //暂停播放
						AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity).getAudioWrapper();
						if (iWraper != null) {
							AudioClient iClient = iWraper.getFocusClient();
							if (iClient != null) {
								iClient.pause();
							}
						}
					}
					ApkManager.startApp(mActivity, mApkInfo.mPackageName);
					UmengReport.onEvent("53006", mApkInfo.mAppName);
				}
				else // 未安装
				{
					NotifyParam iParam = new NotifyParam();
					iParam.mKey = mApkInfo.mPackageName;
					iParam.mTitle = mApkInfo.mAppName;
					iParam.mContent = "";
					iParam.mIconUrl = "";
					iParam.mType = 1;
					iParam.mTime = System.currentTimeMillis();
					iParam.mDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
					// If the download does not start, the task is paused through the limiter. Only
					// a started download is reported.
					if (! ApkManager.getInstance().downloadApk(mActivity, mApkInfo, iParam))
					{
						ApkDownloadLimiter.getInstance().pauseTask(mApkInfo);
					}
					else
					{
						UmengReport.onEvent("53005", mApkInfo.mAppName);
					}
				}
			}
		}
	}

	public interface HomePlayUiListener{
		void onStart(PlayItem iStory);

		void onPause();
	}
	class SmallBlockViewHolder implements View.OnClickListener
	{
		public GifImageView mButton1;
		public TextView mTitle1;
		public GifImageView mButton2;
		public TextView mTitle2;
		public GifImageView mButton3;
		public TextView mTitle3;
		public GifImageView mButton4;
		public TextView mTitle4;
		
		public HomeBlock mHomeBlock1;
		public HomeBlock mHomeBlock2;
		public HomeBlock mHomeBlock3;
		public HomeBlock mHomeBlock4;
        public ImageView mImgPoint1;
        public ImageView mImgPoint2;
        public ImageView mImgPoint3;
        public ImageView mImgPoint4;

        /**
         * Only URLs starting with "http" are loaded. The cache file name comes from the URL, so a
         * cached file is shown at once and nothing is downloaded.
         */
        public void loadImage(final GifImageView img,String url){
            if (url != null && url.startsWith("http"))
            {
                final ImageLoader imageloader = ImageLoader.getInstance();
                final File imageFile = new File(imageloader.getStrExternalImageCacheDir(),
                        ImageLoader.getFileName(url));
                if (imageFile.exists()) {
                    String fileName = imageFile.getAbsolutePath();
                    GifDrawable gifDrawable = null;
                    // A file counts as a GIF only by its ".gif" ending. If GIF decoding throws,
                    // the file is shown as a plain drawable instead.
                    if (fileName.endsWith(".gif")) {
                        try {
                            gifDrawable = new GifDrawable(fileName);
                        } catch (IOException e) {
                            img.setImageDrawable(Drawable.createFromPath(fileName));
                            e.printStackTrace();
                        }
                    } else {
                        img.setImageDrawable(Drawable.createFromPath(fileName));
                    }
                    if (gifDrawable!=null){
                        img.setImageDrawable(gifDrawable);
                    }
                }
                else
                {
                    imageloader.downloadImageFile(url, imageFile, new ImageTaskListener() {
                        @Override
                        public void onImageLoadComplete(ImageTask task) {
                            final String fileName = imageFile.getAbsolutePath();
                            // The download completes off the main thread, so setting the image is
                            // posted to the main handler.
                            ThreadManager.getMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    GifDrawable gifDrawable = null;
                                    if (fileName.endsWith(".gif")) {
                                        try {
                                            gifDrawable = new GifDrawable(fileName);
                                        } catch (IOException e) {
                                            img.setImageDrawable(Drawable.createFromPath(fileName));
                                            e.printStackTrace();
                                        }
                                    } else {
                                        img.setImageDrawable(Drawable.createFromPath(fileName));
                                    }
                                    if (gifDrawable!=null){
                                        img.setImageDrawable(gifDrawable);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }

		@Override
		public void onClick(View v) {
			HomeBlock clickBlick = null;
			switch (v.getId()) {
				case R.id.gif1:
					clickBlick = mHomeBlock1;
                    // Opening this block stores a preference flag and hides its red point.
                    if(mHomeBlock1.title.equals("兴趣部落")){
                        SharedPreferencesUtil.putBoolean("key_xingqubuluo",true);
                        mImgPoint1.setVisibility(View.GONE);
                    }
					break;
				case R.id.gif2:
					clickBlick = mHomeBlock2;
                    if(mHomeBlock2.title.equals("兴趣部落")){
                        SharedPreferencesUtil.putBoolean("key_xingqubuluo",true);
                        mImgPoint2.setVisibility(View.GONE);
                    }
					break;
				case R.id.gif3:
					clickBlick = mHomeBlock3;
                    if(mHomeBlock3.title.equals("兴趣部落")){
                        SharedPreferencesUtil.putBoolean("key_xingqubuluo",true);
                        mImgPoint3.setVisibility(View.GONE);
                    }
					break;
				case R.id.gif4:
					clickBlick = mHomeBlock4;
                    if(mHomeBlock4.title.equals("兴趣部落")){
                        SharedPreferencesUtil.putBoolean("key_xingqubuluo",true);
                        mImgPoint4.setVisibility(View.GONE);
                    }
					break;
			}

			if (clickBlick != null) {
				// The module code is 3000000 plus the block id, so id 12 gives 3000012. Blocks
				// with an id of 0 or less set no module.
				if(clickBlick.id > 0){
					KPOperationStatReport.setPlayModule(3000000 + (int)clickBlick.id);
				}
				// Titles not listed below leave the prefix empty. The plain "home_hostbutton"
				// event is still sent with the title.
				String preUmengEventID = "";
				if (clickBlick.title.equals("儿歌")) {
					preUmengEventID = "home_hostbutton_song";
				} else if (clickBlick.title.equals("动画")) {
					preUmengEventID = "home_hostbutton_animation";
				} else if (clickBlick.title.equals("故事")) {
					preUmengEventID = "home_hostbutton_story";
				} else if (clickBlick.title.equals("哄睡")) {
					preUmengEventID = "home_hostbutton_sleep";
				} else if (clickBlick.title.equals("主播电台")) {
					preUmengEventID = "home_hostbutton_anchor";
				} else if (clickBlick.title.equals("排行榜")) {
					preUmengEventID = "home_hostbutton_rankinglist";
				} else if (clickBlick.title.equals("企鹅秀")) {
					preUmengEventID = "home_hostbutton_babyshow";
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("BTN", clickBlick.title);
				UmengReport.onEvent("home_hostbutton", map);

				BannerSkipController.babytingAction(new BannerSkipController.JumpAction(clickBlick.link, clickBlick.title,preUmengEventID), mActivity,mVisitPath);
			}
		}
	}

	class ParentAppViewHolder implements AdapterView.OnItemClickListener
	{
		public HorizontalListView rankList;
		public HomeItemData mData;
		public int mType;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// For this row type the payload is an ArrayList<HomeApp>, and the clicked position
			// indexes into it.
			HomeApp app = ((ArrayList<HomeApp>)mData.mData).get(position);
			if (app!=null && app.packageName!=null && app.packageName.length()>0)
			{
				if (ApkManager.isInstalled(mActivity, app.packageName)) // 已安装
				{
					ApkManager.startApp(mActivity, app.packageName);
				}
				else // 未安装
				{
					ApkManager.ApkInfo apkInfo = new ApkManager.ApkInfo();
                	apkInfo.mPackageName = app.packageName;
                	apkInfo.mAppName = app.title;
					try
					{
						apkInfo.mVersionCode = Integer.parseInt(app.version);
					}
					catch (Exception e){}
                    apkInfo.mDownloadUrl = app.downloadUrl;
                    apkInfo.mFileName = app.packageName;
					File apkFile = ApkDownloadTask.getApkDownloadedFile(app.packageName);
					// A downloaded file over 1000 bytes counts as complete and is installed
					// without being downloaded again.
					if (apkFile != null && apkFile.exists() && apkFile.length()>1000) // 已下载
					{
						ApkManager.getInstance().installApk(mActivity, apkInfo);
					}
					else // 未安装，未下载
					{
                        // Without a network only a toast is shown. The toast announcing the
                        // download appears only when the download actually starts.
                        if (NetUtils.isNetConnected()) {
                            NotifyParam iParam = new NotifyParam();
                            iParam.mKey = app.packageName;
                            iParam.mTitle = app.title;
                            iParam.mContent = app.desc;
                            iParam.mIconUrl = app.iconUrl;
                            iParam.mType = 1;
                            iParam.mTime = System.currentTimeMillis();
                            iParam.mDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                            ApkManager.ApkInfo iInfo = new ApkManager.ApkInfo();
                            iInfo.mAppName = app.title;
                            iInfo.mDownloadUrl = app.downloadUrl;
                            iInfo.mFileName = iParam.mKey;
                            iInfo.mPackageName = iParam.mKey;
                            try {
                                iInfo.mVersionCode = Integer.parseInt(app.version);
                            } catch (Exception e) {
                            }
                            if (ApkManager.isInstalled(mActivity, iInfo.mPackageName)) {
                                ApkManager.startApp(mActivity, iInfo.mPackageName);
                                return;
                            }

                            if(ApkManager.getInstance().downloadApk(mActivity, iInfo, iParam)) {
                                ToastUtil.showToast("开始下载 " + app.title);
                            }
                        }
                        else//无网络，弹toast
                        {
                            ToastUtil.showToast(R.string.no_network_other);
                        }
					}

				}
			}
		}

	}

	/**
	 * Deals m balls round robin into n boxes and prints the counts to standard output. With 11
	 * balls and 4 boxes, ball i goes to box i%4, giving 3, 3, 3, 2.
	 */
	public void averages() { 
		int n=4;//设置箱子的个数
		int m=11;//设置球的个数
		 ArrayList arrayList=new ArrayList(); 
			// 初始化箱子
			for(int i=0;i<n;i++){
				arrayList.add(0);
			}
			//分球
			for(int i=0;i<m;i++){
				int num=0;
				num=(Integer) arrayList.get(i%n);
				arrayList.set(i%n, num+1);
			}
			//输出
			for(int i=0;i<arrayList.size();i++){
				System.out.println("箱子"+i+"内球数量:"+String.valueOf(arrayList.get(i)));
			}

	}



class BabyActivityViewHolder implements View.OnClickListener
{
	public HomeItemRelation mHomeData;

	public HomeItem mHomeItem;

	public ImageView mIcon;
	public TextView mName;
	public TextView mTime;
	public View mFreeMark;

	@Override
	public void onClick(View v) {
		// Without relation data the click is ignored. Its str2 is used as the jump link.
		if (mHomeData != null)
		{
			BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mHomeData.str2, null), mActivity, mVisitPath+"-"+mName);
		}
	}
}


	}
