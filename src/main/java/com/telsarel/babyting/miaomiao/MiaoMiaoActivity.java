/*
 * Hosts a Cocos2d-x scene with native Android playback controls layered on top, and lets the user
 * pick a backdrop scene and add downloaded animated actions. In onCreate the native library and
 * search paths are set up, the control overlay is inflated, and a listener on the shared
 * StoryPlayController keeps the play button and spinner in step with audio state. initPreData
 * gathers built-in and downloaded actions plus the saved scene, then hands over through
 * nativeInitCCData. A scene change starts the cloud-gather animation, onCloudGathered asks the
 * renderer to change scene, and openCloud later disperses the clouds. Closing sets closeType, ends
 * the director, and finishMiaoMiaoActivity posts to the handler, which saves the backdrop and
 * finishes.
 */
package com.telsarel.babyting.miaomiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.SResource;
import com.telsarel.babyting.database.sql.SResourceSql;
import com.telsarel.babyting.miaomiao.data.CCMMActionData;
import com.telsarel.babyting.miaomiao.data.CCMMSceneData;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.PlayAudioStoryActivity;
import com.telsarel.babyting.ui.SISResourceListActivity;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.controller.StoryListController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.HorizontalListView;
import com.telsarel.babyting.utils.ClickCtlUtil;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class MiaoMiaoActivity extends Cocos2dxActivity implements MiaoMiaoLoadingView.MiaoMiaoLoadingViewListener, View.OnClickListener
{
	public static final String TAG_CC = "cocos2d-x debug info";
	public static final String PAGE_NAME = "互动播放";

	/**
	 * Built-in scene IDs are negative; the adapter and onSResourceDeleted test mID > 0 to tell
	 * downloaded scenes from these.
	 */
	public static final long SceneID_caodi = -10001;
	public static final long SceneID_haitan = -10002;
	public static final long SceneID_yuzhou = -10003;

	private static final int MSG_OpenCloud = 1;
	private static final int MSG_FinishMiaoMiaoActivity = 2;
	private static final int MSG_HideBackdropsWindow = 3;

	private static final int CloseType_back = 0;
	private static final int CloseType_toNormal = 1;

	/**
	 * Built-in actions (IDs -1 to -4) followed by downloaded ones; returned by reference from
	 * getActions, not as a copy.
	 */
	private ArrayList<CCMMActionData> mActions = new ArrayList<CCMMActionData>();
	private CCMMSceneData mCCMMSceneData = null;
	/**
	 * Holds the most recently added downloaded action so it can be read through
	 * getCurAddCCMMActionData after nativeAddDownLoadAction is called.
	 */
	private CCMMActionData mCurAddCCMMActionData = null;

	private String mCCSDPath = "";

	private MiaoMiaoLoadingView mmLoading = null;
	public boolean isCCReady = false;

	public CheckBox startOrPauseBtn = null;
	private View previousBtn = null;
	private View nextBtn = null;
	private ImageView loadingView = null;
	private Animation loadingAnimation = null;

	private HorizontalListView mBackdrops = null;
	private BackdropAdapter mBackdropAdapter = null;
	private ArrayList<SResource> mBackdropList = new ArrayList<SResource>();
	/**
	 * ID of the selected backdrop, restored from preferences in initPreData and saved again on
	 * every close path.
	 */
	private long mCurBackdrop = -1;
	private View mNewPoint = null;

	private Dialog mBackdropsDialog = null;

	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The shared library is loaded before any native method of this class runs, because a JNI
		// call into an unloaded library fails to link.
		if (!MiaoMiaoResHelper.getInstance().getMMDefaultModeLoadedFlg())
		{
			System.load(MiaoMiaoResHelper.getInstance()
					.getLibcocos2dcppSoPath());
		}

		isCCReady = false;

		// The renderer gets its back-reference to this activity before the base class onCreate
		// runs.
		mCocos2dxRenderer = new Cocos2dxRenderer();
		mCocos2dxRenderer.setMiaoMiaoActivity(this);

		super.onCreate(savedInstanceState);

		// The action directory is added as a search path first, and the extra resource path only
		// when the default mode has not been loaded.
		mCCSDPath = FileUtils.getDeviceStorage().getActionDir() + File.separator;
		nativeAddSearchPath(mCCSDPath);
		if (!MiaoMiaoResHelper.getInstance().getMMDefaultModeLoadedFlg())
		{
			nativeAddSearchPath(MiaoMiaoResHelper.getInstance().getMMResPath());
		}

		// Registered here; every close path removes it again before the activity finishes.
		StoryPlayController.getInstance().addListener(mListener);

		View tool = getLayoutInflater()
				.inflate(R.layout.playmiaomiao_frame_gl, null);
		addContentView(tool, new android.widget.FrameLayout.LayoutParams(
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT));

		mmLoading = (MiaoMiaoLoadingView) tool.findViewById(R.id.mm_loading);
		mmLoading.setMiaoMiaoLoadingViewListener(this);

		// Type 1 starts the loading view in its gathered state, covering the GL view until the
		// clouds are dispersed.
		showLuaLoadingView(1);

		// 播放控制
		startOrPauseBtn = (CheckBox) tool.findViewById(R.id.btn_play_pause);
		loadingView = (ImageView) tool.findViewById(R.id.play_loading);

		// Tapping the spinner gives up on the pending load: the spinner is hidden and playback
		// paused.
		loadingView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				hideLoading();
				AudioClient iClient = StoryPlayController.getInstance()
						.getClient();
				if (iClient != null)
				{
					iClient.pause();
				}
			}
		});
		previousBtn = tool.findViewById(R.id.btn_pre);
		nextBtn = tool.findViewById(R.id.btn_next);
		startOrPauseBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AudioClient iClient = StoryPlayController.getInstance()
						.getClient();
				if (iClient != null)
				{
					// The checkbox has already toggled when this runs, so checked means the user
					// asked to play. If the controller is not prepared, the current list item is
					// played from scratch; otherwise playback resumes, or the spinner shows if the
					// client is still loading.
					if (startOrPauseBtn.isChecked())
					{
						if (StoryPlayController.getInstance().isPrepare())
						{
							if (iClient.isLoading())
							{
								showLoading();
							}
							else if (!iClient.isPlaying())
							{
								iClient.start();
								setPlayBtnState(true);
							}
						}
						else
						{
							StoryListController iListLogic = StoryPlayController
									.getInstance().getListLogic();
							iClient.play(iListLogic.getItem(), true, true);
						}

						if (iClient.isLoading())
						{
							showLoading();
						}
						else if (!iClient.isPlaying())
						{
							iClient.start();
							setPlayBtnState(true);
						}
					}
					else
					{
						iClient.pause();
					}
				}
			}
		});
		previousBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AudioClient iClient = StoryPlayController.getInstance()
						.getClient();
				if (iClient != null)
				{
					StoryListController iListLogic = StoryPlayController
							.getInstance().getListLogic();
					// Nothing happens on an empty list or when setToPre returns null at the start
					// of the list.
					if (!iListLogic.isEmpty())
					{
						PlayItem iPre = iListLogic.setToPre();
						if (iPre != null)
						{
							iClient.play(iPre, true, true);
						}
					}
				}
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AudioClient iClient = StoryPlayController.getInstance()
						.getClient();
				if (iClient != null)
				{
					StoryListController iListLogic = StoryPlayController
							.getInstance().getListLogic();
					if (!iListLogic.isEmpty())
					{
						PlayItem iPre = iListLogic.setToNext();
						if (iPre != null)
						{
							iClient.play(iPre, true, true);
						}
					}
				}
			}
		});

		Button c_ToNormalMode = (Button) tool.findViewById(R.id.c_ToNormalMode);
		c_ToNormalMode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ignored when ClickCtlUtil refuses the click, and when the director has already
				// been told to end, so repeated taps do not start a second close.
				if (ClickCtlUtil.getInstance().canClick())
				{
					if (!mCocos2dxRenderer.getCCDirectorEndFlg())
					{
						StoryPlayController.getInstance().removeListener(
								mListener);
						// closeType is stored before ending the director because the handler reads
						// it only later, when MSG_FinishMiaoMiaoActivity arrives.
						closeType = CloseType_toNormal;
						mCocos2dxRenderer.ccDirectorEnd();
					}
				}
			}
		});

		View btn_back = tool.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!mCocos2dxRenderer.getCCDirectorEndFlg())
				{
					StoryPlayController.getInstance().removeListener(mListener);
					closeType = CloseType_back;
					mCocos2dxRenderer.ccDirectorEnd();
				}
			}
		});

		/**
		 * 背景
		 */
		View btn_backdrop = tool.findViewById(R.id.btn_backdrop);
		btn_backdrop.setOnClickListener(this);
		/**
		 * 工具箱
		 */
		View btn_set = tool.findViewById(R.id.btn_set);
		btn_set.setOnClickListener(this);
		mNewPoint = tool.findViewById(R.id.mm_new_point);
		// The red dot shows while the database reports any new resources; opening the resource
		// list hides it.
		if (SResourceSql.getInstance().getNewSize() > 0)
		{
			mNewPoint.setVisibility(View.VISIBLE);
		}
		else
		{
			mNewPoint.setVisibility(View.GONE);
		}

		resetUiPlayState();

		// Posted at once, but openCloudExcute only disperses if the scene is already ready;
		// otherwise this message does nothing and is not retried.
		h.sendEmptyMessage(MSG_OpenCloud);

		initReceiver();
	}

	/**
	 * 工具箱结果广播接受者
	 */
	private void initReceiver()
	{
		mReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				if (intent != null)
				{
					final String iAction = intent.getAction();
					final Bundle iBundle = intent.getExtras();
					doWhenReceiveMsg(iAction, iBundle);
				}
			}
		};

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("action_sresource_added");
		iFilter.addAction("action_sresource_deleted");
		// Delivery is limited to senders holding the given permission.
		registerReceiver(mReceiver, iFilter, "com.telsarel.babyting.permission.MIAOMIAO", null);
	}

	/**
	 * Work is moved to the UI thread because it updates views and the action list that the rest of
	 * the activity uses on that thread.
	 */
	private void doWhenReceiveMsg(final String iAction, final Bundle iBundle)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (iAction != null && iAction.equals("action_sresource_added"))
				{
					if (iBundle != null)
					{
						// Only positive IDs are looked up; a missing extra reads as 0 and is
						// ignored, and so are the built-in negative IDs.
						long id = iBundle.getLong("params_data", 0);
						if (id > 0)
						{
							SResource s = SResourceSql.getInstance().findByID(id);
							onSResourceAdded(s);
						}
					}
				}
				else if (iAction != null && iAction.equals("action_sresource_deleted"))
				{
					if (iBundle != null)
					{
						// A missing type defaults to 1, so a deletion broadcast without extras is
						// treated as a scene deletion.
						int typeId = iBundle.getInt("params_type", 1);
						onSResourceDeleted(typeId);
					}
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		UmengReport.onEventBegin("44112");
		UmengReport.onPageStart(PAGE_NAME);
		UmengReport.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		UmengReport.onEventEnd("44112");
		super.onStop();
	}

	/**
	 * The animation is loaded once and reused; it restarts only when the spinner was not already
	 * visible, so repeated calls do not reset the rotation.
	 */
	private void showLoading()
	{
		startOrPauseBtn.setVisibility(View.INVISIBLE);
		if (loadingAnimation == null)
		{
			loadingAnimation = AnimationUtils
					.loadAnimation(this, R.anim.rotate_anim);
		}

		if (loadingView.getVisibility() != View.VISIBLE)
		{
			loadingView.clearAnimation();
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(loadingAnimation);
		}
	}

	private void hideLoading()
	{
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		startOrPauseBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the controls from the client's state: with no client or no current item the UI is
	 * idle; while playing the button is checked and the spinner shows only if the client is still
	 * loading.
	 */
	public void resetUiPlayState()
	{
		AudioClient iClient = StoryPlayController.getInstance().getClient();
		if (iClient == null || iClient.getCurItem() == null)
		{
			hideLoading();
			setPlayBtnState(false);
		}
		else
		{
			if (iClient.isPlaying())
			{
				if (iClient.isLoading())
				{
					showLoading();
				}
				else
				{
					hideLoading();
				}
				setPlayBtnState(true);
			}
			else
			{
				hideLoading();
				setPlayBtnState(false);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Running actions are stopped on pause unless the renderer has already reached its finish
		// state.
		if (!mCocos2dxRenderer.getCCFinishFlg())
		{
			mCocos2dxRenderer.stopMiaoMiaoAction();
		}
		UmengReport.onPause(this);
	}

	private void setPlayBtnState(boolean checked)
	{
		startOrPauseBtn.setChecked(checked);
	}

	/**
	 * Fills mActions with four fixed built-in actions (IDs -1 to -4, with fixed x, y, w and h) and
	 * then every downloaded action resource that parses. It then resolves the scene from the saved
	 * backdrop ID. nativeInitCCData is called last, after both are set.
	 */
	public void initPreData()
	{
		mActions.clear();

		// fly
		CCMMActionData act = new CCMMActionData();
		act.id = -1;
		act.x = 171;
		act.y = 230;
		act.w = 103;
		act.h = 100;
		act.animFile = "fly.ExportJson";
		act.animName = "fly";
		act.animIndex = 0;
		mActions.add(act);

		// ej
		CCMMActionData act1 = new CCMMActionData();
		act1.id = -2;
		act1.x = 127;
		act1.y = 350;
		act1.w = 227;
		act1.h = 168;
		act1.animFile = "ej.ExportJson";
		act1.animName = "ej";
		act1.animIndex = 0;
		mActions.add(act1);

		// ct
		CCMMActionData act2 = new CCMMActionData();
		act2.id = -3;
		act2.x = 172;
		act2.y = 473;
		act2.w = 126;
		act2.h = 97;
		act2.animFile = "ct.ExportJson";
		act2.animName = "ct";
		act2.animIndex = 0;
		mActions.add(act2);

		// tita
		CCMMActionData act3 = new CCMMActionData();
		act3.id = -4;
		act3.x = 192;
		act3.y = 650;
		act3.w = 97;
		act3.h = 46;
		act3.animFile = "tita.ExportJson";
		act3.animName = "tita";
		act3.animIndex = 0;
		mActions.add(act3);

		// 2: downloaded action resources
		ArrayList<SResource> iList = SResourceSql.getInstance()
				.findDownloadedByResType(2);
		if (iList != null)
		{
			CCMMActionData d = null;
			for (SResource s : iList)
			{
				d = s.getCCMMActionData();
				if (d != null)
				{
					mActions.add(d);
				}
			}
		}

		mCurBackdrop = SharedPreferencesUtil.getLong(
				"key_saved_backdrop_id", SceneID_caodi);

		// If the saved ID matches no backdrop, for example a deleted download, the scene falls
		// back to the value getCCMMSceneData returns and the selection resets to the grassland ID.
		SResource iSResource = getSelectBackdrop();
		if (iSResource != null)
		{
			mCCMMSceneData = iSResource.getCCMMSceneData();
		}
		else
		{
			mCCMMSceneData = (CCMMSceneData) getCCMMSceneData();
			mCurBackdrop = SceneID_caodi;
		}

		// 调用cocos2d-x
		nativeInitCCData();
	}

	public ArrayList<CCMMActionData> getActions()
	{
		return mActions;
	}

	/**
	 * Builds the grassland scene lazily when none is set, so the returned value is never null.
	 */
	public Object getCCMMSceneData()
	{
		if (mCCMMSceneData == null)
		{

			mCCMMSceneData = new CCMMSceneData();
			mCCMMSceneData.id = SceneID_caodi;
			mCCMMSceneData.sceneFile = "caodi.json";
		}

		return mCCMMSceneData;
	}

	public Object getCurAddCCMMActionData()
	{
		return mCurAddCCMMActionData;
	}

	public void openCloud()
	{
		// Posts with a 50 ms delay, so the dispersal is checked on the handler's thread rather
		// than on the caller's.
		h.sendEmptyMessageDelayed(MSG_OpenCloud, 50);
	}

	public void openCloudExcute()
	{
		// The dispersal runs only once: after startDisperseAnimation the loading view is expected
		// to leave the VISIBLE state, which stops later calls.
		if (mmLoading != null && isCCReady && mmLoading.getVisibility() == View.VISIBLE)
		{
			showLuaLoadingView(3);
		}
	}

	/**
	 * 1 shows the gathered clouds, 2 animates them gathering, 3 disperses them; any other value
	 * does nothing.
	 */
	public void showLuaLoadingView(int type)
	{
		switch (type)
		{
		case 1:
			mmLoading.startWithGather();
			break;

		case 2:
			mmLoading.startGatherAnimation();
			break;

		case 3:
			mmLoading.startDisperseAnimation();
			break;
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView()
	{
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface with no
		// alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	public void onCloudGathered(int act)
	{
		// Only act 1, the value changeBackdrop stores in loadingAction, triggers a scene change;
		// other values are ignored.
		switch (act)
		{
		case 1:
			mCocos2dxRenderer.changeScene();
			break;
		}
	}

	@Override
	public void onCloudDispersed()
	{
	}

	@Override
	protected void onDestroy()
	{
		// Errors from unregistering or releasing the sound player are swallowed so that
		// super.onDestroy always runs.
		try
		{
			if (mReceiver != null)
			{
				unregisterReceiver(mReceiver);
			}

			MiaoMiaoSoundPlayer.getInstance().release();
		} catch (Exception e)
		{
		}

		super.onDestroy();
	}

	/**
	 * Defaults to the back behaviour; the close triggers overwrite it before ending the director.
	 */
	private int closeType = CloseType_back;

	/**
	 * Field initializers run before onCreate, so this handler and mListener exist when onCreate
	 * uses them. Built without an explicit Looper, the handler uses the looper of the thread that
	 * creates the activity.
	 */
	private FinishEventHandler h = new FinishEventHandler();

	private class FinishEventHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_OpenCloud:
				openCloudExcute();
				break;

			case MSG_FinishMiaoMiaoActivity:
			{
				switch (closeType)
				{
				case CloseType_back:
					// Both close paths save the current backdrop ID so that the next initPreData
					// reopens the same scene.
					SharedPreferencesUtil.putLong(
							"key_saved_backdrop_id",
							mCurBackdrop);
					StoryPlayController.getInstance().removeListener(mListener);
					finish();
					overridePendingTransition(R.anim.alpha_in,
							R.anim.to_buttom_out);
					break;

				case CloseType_toNormal:
					SharedPreferencesUtil.putLong(
							"key_saved_backdrop_id",
							mCurBackdrop);
					SharedPreferencesUtil
							.putBoolean(
									"key_is_exit_from_miaomiao",
									false);
					UmengReport.onEvent("44105", "normal");
					StoryPlayController.getInstance().removeListener(mListener);
					startActivity(new Intent(MiaoMiaoActivity.this,
							PlayAudioStoryActivity.class));
					finish();
					overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
					break;
				}
			}
				break;
			case MSG_HideBackdropsWindow:
			{
				hideBackdropsWindow();
			}
				break;
			}
		}
	}

	/**
	 * The back key is always consumed, returning true, and only starts a close once; other keys go
	 * to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event)
	{
		boolean result = true;

		int aKeyValue = event.getKeyCode();
		switch (aKeyValue)
		{
		case KeyEvent.KEYCODE_BACK:
			if (!mCocos2dxRenderer.getCCDirectorEndFlg())
			{
				StoryPlayController.getInstance().removeListener(mListener);
				closeType = CloseType_back;
				mCocos2dxRenderer.ccDirectorEnd();
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		/* 背景 */
		case R.id.btn_backdrop:
		{
			// The backdrop button toggles the dialog: it hides it while showing, and shows it
			// otherwise.
			if (mBackdropsDialog != null && mBackdropsDialog.isShowing())
			{
				hideBackdropsWindow();
			}
			else
			{
				showBackdropsWindow();
			}
		}
			break;
		/* 工具箱 */
		case R.id.btn_set:
			if (ClickCtlUtil.getInstance().canClick())
			{
				mNewPoint.setVisibility(View.GONE);
				startActivity(new Intent(this, SISResourceListActivity.class));
				overridePendingTransition(R.anim.from_buttom_in, R.anim.alpha_out);
				hideBackdropsWindow();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The dialog is built once and reused; the list is reloaded from the database on every show,
	 * so added or deleted scenes appear.
	 */
	private void showBackdropsWindow()
	{
		if (mBackdropsDialog == null)
		{
			mBackdropsDialog = new Dialog(this, R.style.btn_dialog);
			mBackdropsDialog.setCancelable(true);
			mBackdropsDialog.setCanceledOnTouchOutside(true);

			Window iWindow = mBackdropsDialog.getWindow();
			if (iWindow != null)
			{
				iWindow.setWindowAnimations(R.style.dialogBootom2UpAnimation);
			}
			mBackdropsDialog.setContentView(R.layout.backdrops_layout);
			if (iWindow != null)
			{
				WindowManager.LayoutParams lp = iWindow.getAttributes();
				iWindow.setGravity(Gravity.TOP);
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				// The height and offsets scale with the screen; for example, at scale 2 the strip
				// is 124 px high.
				lp.height = (int) (62 * ScreenUtil.getScale());

				// statusTitle estimates the space above the GL surface: the screen height minus
				// the renderer height when that is smaller, else the content view's top, else 26
				// dp-style units. Example: heightPixels 1920, renderer height 1860 and scale 2
				// give statusTitle 60 and lp.y = 1920 - 60 - 252 = 1608, putting the top-anchored
				// strip near the bottom.
				int statusTitle = (int) (26 * ScreenUtil.getScale());
				if (mCocos2dxRenderer.getScreenHeight() > 0
						&& mCocos2dxRenderer.getScreenHeight() < ScreenUtil
								.getHeightPixels())
				{
					statusTitle = ScreenUtil.getHeightPixels()
							- mCocos2dxRenderer.getScreenHeight();
				}
				else
				{
					Window activityWindow = getWindow();
					if (activityWindow != null)
					{
						View content = activityWindow
								.findViewById(android.R.id.content);

						if (content != null && content.getTop() > 0)
						{
							statusTitle = content.getTop();
						}
					}

				}
				lp.y = (int) (ScreenUtil.getHeightPixels() - statusTitle - 126 * ScreenUtil
						.getScale());
				iWindow.setAttributes(lp);
			}

			mBackdrops = (HorizontalListView) mBackdropsDialog
					.findViewById(R.id.backdrops);
			mBackdropAdapter = new BackdropAdapter(this, mBackdropList);
			mBackdrops.setAdapter(mBackdropAdapter);

			mBackdrops.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					SResource iData = (SResource) parent
							.getItemAtPosition(position);
					// Tapping the scene that is already selected does nothing.
					if (iData != null && iData.mID != mCurBackdrop)
					{
						CCMMSceneData d = null;
						if (iData != null)
						{
							d = iData.getCCMMSceneData();
						}
						if (d != null)
						{
							mCurBackdrop = iData.mID;
							changeBackdrop(d);

							mBackdropAdapter.notifyDataSetChanged();

							// The dialog is hidden after 300 ms so the new selection mark shows
							// briefly first.
							h.sendEmptyMessageDelayed(MSG_HideBackdropsWindow,
									300);
						}
						else
						{
							Toast.makeText(MiaoMiaoActivity.this, "数据不合法",
									Toast.LENGTH_SHORT).show();
							if (iData != null)
							{
								// A scene whose config does not parse has its files removed and is
								// taken out of the visible list, though not out of the database
								// here.
								iData.clearSrcDirectory();

								mBackdropList.remove(iData);
								mBackdropAdapter.notifyDataSetChanged();
							}
						}

					}
				}
			});
		}
		requestBackdropFromDB();
		mBackdropsDialog.show();
	}

	private void hideBackdropsWindow()
	{
		if (mBackdropsDialog != null)
		{
			mBackdropsDialog.dismiss();
		}
	}

	private ArrayList<SResource> getDefaultBackdrop()
	{
		ArrayList<SResource> iDefaultList = new ArrayList<SResource>();

		SResource iResource01 = new SResource();
		iResource01.mID = SceneID_caodi;
		iResource01.mTitle = "草地";
		iResource01.mType = 1;
		iResource01._order = R.drawable.miaomiao_icon_grassland;
		iResource01.mConfig = "{\"sceneFile\":\"caodi.json\"}";
		iDefaultList.add(iResource01);

		SResource iResource02 = new SResource();
		iResource02.mID = SceneID_haitan;
		iResource02.mTitle = "海滩";
		iResource02.mType = 1;
		iResource02._order = R.drawable.miaomiao_icon_beach;
		iResource02.mConfig = "{\"sceneFile\":\"haitan_bg.json\"}";
		iDefaultList.add(iResource02);

		SResource iResource03 = new SResource();
		iResource03.mID = SceneID_yuzhou;
		iResource03.mTitle = "宇宙";
		iResource03.mType = 1;
		iResource03._order = R.drawable.miaomiao_icon_space;
		iResource03.mConfig = "{\"sceneFile\":\"yuzhou_bg.json\"}";
		iDefaultList.add(iResource03);

		return iDefaultList;
	}

	/**
	 * Requires mBackdropAdapter, so it must only run after showBackdropsWindow has created it. The
	 * built-in scenes always come first, then the downloaded scenes (resource type 1).
	 */
	private void requestBackdropFromDB()
	{
		mBackdropList.clear();
		// 1: downloaded scene resources
		ArrayList<SResource> iList = SResourceSql.getInstance()
				.findDownloadedByResType(1);
		mBackdropList.addAll(getDefaultBackdrop());
		if (iList != null && iList.size() > 0)
		{
			mBackdropList.addAll(iList);
		}
		mBackdropAdapter.notifyDataSetChanged();
	}

	/**
	 * The list is filled lazily with the same content as requestBackdropFromDB when it is empty,
	 * so this works before the dialog exists; it returns null when no entry has the current ID.
	 */
	public SResource getSelectBackdrop()
	{
		if (mBackdropList == null)
		{
			mBackdropList = new ArrayList<SResource>();
		}
		if (mBackdropList.size() <= 0)
		{
			ArrayList<SResource> iList = SResourceSql.getInstance()
					.findDownloadedByResType(1);
			mBackdropList.addAll(getDefaultBackdrop());
			if (iList != null && iList.size() > 0)
			{
				mBackdropList.addAll(iList);
			}
		}

		for (SResource r : mBackdropList)
		{
			if (r.mID == mCurBackdrop)
			{
				return r;
			}
		}

		return null;
	}
	/**
	 * Only the scene data is swapped here. Setting loadingAction to 1 and starting the gather
	 * leads to the renderer's changeScene once the clouds close.
	 */
	private void changeBackdrop(CCMMSceneData d)
	{
		if(d != null)
		{
			mCCMMSceneData = d;
			mmLoading.loadingAction = 1;
			showLuaLoadingView(2);
		}
	}

	class BackdropAdapter extends AbsListViewAdapter
	{
		/**
		 * The first item gets extra left padding; at scale 1.5 that is 31 px against 7 px for the
		 * rest.
		 */
		private final int FirstPaddingLeft = (int) (21 * ScreenUtil.getScale());
		private final int PaddingLeft = (int) (5 * ScreenUtil.getScale());

		public BackdropAdapter(Activity activity, ArrayList<SResource> aDataList)
		{
			super(activity, aDataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent)
		{
			View iView = mActivity.getLayoutInflater().inflate(
					R.layout.backdrop_item, null);
			ViewHolder iHolder = new ViewHolder();

			iHolder.mImage = (ImageView) iView.findViewById(R.id.backdrop_icon);
			iHolder.mSelectedTag = iView.findViewById(R.id.selected_tag);

			iView.setTag(iHolder);
			return iView;
		}

		@Override
		public void configValue(int position, View convertView)
		{
			ViewHolder iHolder = (ViewHolder) convertView.getTag();
			SResource iResource = (SResource) getItem(position);
			if (position == 0)
			{
				convertView.setPadding(FirstPaddingLeft, 0, PaddingLeft, 0);
			}
			else
			{
				convertView.setPadding(PaddingLeft, 0, PaddingLeft, 0);
			}
			if (iResource != null)
			{
				// Downloaded scenes (positive ID) load their icon from mIconUrl; built-in ones
				// keep a drawable resource ID in _order.
				if (iResource.mID > 0)
				{
					ImageLoader.getInstance().displayBackground(
							iResource.mIconUrl, iHolder.mImage,
							R.drawable.home_common_default_icon);
				}
				else
				{
					iHolder.mImage.setBackgroundResource(iResource._order);
				}

				if (mCurBackdrop == iResource.mID)
				{
					iHolder.mSelectedTag.setVisibility(View.VISIBLE);
				}
				else
				{
					iHolder.mSelectedTag.setVisibility(View.GONE);
				}
			}
			else
			{
				iHolder.mSelectedTag.setVisibility(View.GONE);
			}
		}

		class ViewHolder
		{
			public ImageView mImage;
			public View mSelectedTag;
		}
	}

	private void onSResourceAdded(SResource s)
	{
		if (s != null)
		{
			if (1 == s.mType)
			{
				// A newly added scene is applied only if it is the one already selected, for
				// example when it is downloaded again; other scenes just become available in the
				// list.
				if (mCurBackdrop == s.mID)
					{
							CCMMSceneData d = null;
							if (s != null)
							{
								d = s.getCCMMSceneData();
							}
							if (d != null)
							{
								mCurBackdrop = s.mID;
								changeBackdrop(d);
							}
					}
			}
			else if (2 == s.mType)
			{
				// An action that parses is appended to mActions before the native call, so the
				// list already includes it when nativeAddDownLoadAction runs.
				mCurAddCCMMActionData = s.getCCMMActionData();
				if (mCurAddCCMMActionData != null)
				{
					mActions.add(mCurAddCCMMActionData);
				}
				if (getCurAddCCMMActionData() != null)
				{
					// 调用加资源方法
					nativeAddDownLoadAction();
				}
			}

		}
	}

	private void onSResourceDeleted(int iType)
	{
		if (iType == 1)
		{
			// Only a downloaded backdrop (positive ID) can be affected. If its row is gone or its
			// mDownloadType is no longer 2, the scene reverts to grassland.
			if (mCurBackdrop > 0)
			{
				SResource iSResource = SResourceSql.getInstance().findByID(mCurBackdrop);
				if (iSResource == null || iSResource.mDownloadType != 2)
				{
					mCurBackdrop = SceneID_caodi;
					CCMMSceneData d = new CCMMSceneData();
					d.id = SceneID_caodi;
					d.sceneFile = "caodi.json";
					changeBackdrop(d);
				}
			}
		}
	}

	private native void nativeAddSearchPath(String searchPath);

	public native void nativeStopMiaoMiaoAction();

	public native void nativeChangeScene();

	private native void nativeInitCCData();

	public native void nativeAddDownLoadAction();

	public native void nativeCCDirectorEnd();

	/**
	 * Posts to the handler so that finishing, preference writes and transitions run on the
	 * handler's thread whatever thread calls this.
	 */
	public void finishMiaoMiaoActivity()
	{
		h.sendEmptyMessage(MSG_FinishMiaoMiaoActivity);
	}

	private PlayUiListener mListener = new PlayUiListener();

	private class PlayUiListener implements StoryPlayController.ListenerForUI
	{
		@Override
		public void onStart()
		{
			hideLoading();
			startOrPauseBtn.setChecked(true);
		}

		@Override
		public void onPause()
		{
			hideLoading();
			startOrPauseBtn.setChecked(false);
		}

		@Override
		public void onLoading()
		{
			showLoading();
		}

		@Override
		public void onError(int aStatus)
		{
			resetUiPlayState();
		}

		/**
		 * The button follows whether the client is playing when the item changes, and shows
		 * unchecked when there is no client.
		 */
		@Override
		public void onChangeItem(PlayItem aItem)
		{
			AudioClient iClient = StoryPlayController.getInstance().getClient();
			if (iClient != null && iClient.isPlaying())
			{
				setPlayBtnState(true);
			}
			else
			{
				setPlayBtnState(false);
			}
		}

		@Override
		public void onPlayTime(int aCurTime)
		{
		}

		@Override
		public void onGetTotalTime(int aTotalTime)
		{
		}

		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime)
		{
		}

		@Override
		public void onComplete(boolean isPlayFinish)
		{
		}
	}
}
