/*
 * Shows the user's purchased items in three tabs (audio, video, gift), optionally after redeeming
 * a code passed in the arguments. Loading is a chain of async requests: a page of purchases is
 * fetched, album-class entries are kept in a temp list, their album details are fetched by sub ID,
 * and parseData pairs each entry with its album and files it into the lists that the tab adapters
 * read. After each purchase page's albums arrive, the gift list is reloaded through the same
 * fetch-then-pair path, and more purchase pages are requested until the collected count reaches
 * the server total. Paging state (mLastId, mHasRequest, mTotal) is shared by these callbacks, and
 * resetRequestData returns it to the first-page state before the reloads in onResume and after a
 * successful redemption. Errors go to per-tab alert views whose retry click re-enters
 * sendRequestMyCargos with the error constant as the retry mode.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetMyCargos;
import com.telsarel.babyting.net.http.jce.money.RequestGetMyPresents;
import com.telsarel.babyting.net.http.jce.money.RequestUsePresentCode;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbums1;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.MyCargosAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.ui.common.MyCargo;
import com.telsarel.babyting.ui.controller.PresentController;
import com.telsarel.babyting.ui.view.GiftInfoDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.ResetNameDialog;
import com.telsarel.babyting.ui.view.frame.KPBaseFrame;
import com.telsarel.babyting.ui.view.frame.KPFramePager;
import com.telsarel.babyting.utils.MyBoutiqueAlbum;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 我的货单ui
 *
 */
public class MyCargosFragment extends KPAbstractFragment implements UmengReport.UmengPage {
	/**
	 * Error kinds shown by the tab frames; the same values go back to sendRequestMyCargos as retry
	 * modes, so 1 and 3 refetch purchases, 2 refetches album details, and 4 and 5 do the same
	 * after the login-expired dialog.
	 */
	private final int Request_MyCargo_Error = 1;
	private final int Request_Albums1_Error = 2;
	private final int Net_Error = 3;
	private final int Request_MyCargo_Invalid_LoginState = 4;
	private final int Request_Album1_Invalid_LoginState = 5;

	/**
	 * Tab indices, in the order the frames are added to the pager; also the index read from the
	 * "type" argument.
	 */
	private static final int TAB_AUDIO = 0;
	private static final int TAB_VIDEO = 1;
	private static final int TAB_GIFT = 2;

	private MyCargosListFrame mAudioFrame;
	private MyCargosListFrame mVideoFrame;
	private MyCargosListFrame mGiftFrame;
	
	private KPFramePager mFramePager;

	/**
	 * Album-class purchase entries of the current page, kept between the purchase response and the
	 * album-detail response so parseData can pair them; the last entry's cargo ID becomes the next
	 * page cursor.
	 */
	private ArrayList<MyCargo> mTempCargos = new ArrayList<MyCargo>();
	/**
	 * Album-class gift entries of the latest gift response, paired the same way.
	 */
	private ArrayList<MyCargo> mTempCargosGift = new ArrayList<MyCargo>();

	/**
	 * The tab adapters hold these list instances, so parseData adds to them and then notifies the
	 * adapters instead of handing over new lists.
	 */
	private ArrayList<MyBoutiqueAlbum> mCargosAudio = new ArrayList<MyBoutiqueAlbum>();
	private ArrayList<MyBoutiqueAlbum> mCargosVideo = new ArrayList<MyBoutiqueAlbum>();
	private ArrayList<MyBoutiqueAlbum> mCargosGift = new ArrayList<MyBoutiqueAlbum>();

	/**
	 * Paging cursor; 0 means the first page, whose response clears the audio and video lists.
	 */
	private long mLastId = 0;
	/**
	 * Server total of purchases; -1 until the first response arrives, which keeps
	 * showNoStoryLayout from showing the empty alert before any data.
	 */
	private long mTotal = -1;
	/**
	 * Count of album-class entries collected so far, compared with mTotal to decide whether
	 * another page is needed.
	 */
	private long mHasRequest = 0;

	private long mPresentsLastId = 0;
	private long mPresentsTotal = -1;
	
	// 标记进页面的首次请求
	private int mAudioCount = -1;
	/**
	 * Tab sizes after the last completed load, -1 before the first; a change in either one selects
	 * that tab when a later reload ends.
	 */
	private int mVideoCount = -1;
	private int mGiftCount = -1;

	/**
	 * Requests in flight, held so each can be cancelled and detached before a newer one of the
	 * same kind starts; purchase and gift album-detail requests are kept in separate fields so one
	 * never cancels the other.
	 */
	private RequestGetMyCargos mCargosRequest = null;

	private RequestGetAlbums1 mAlbums1Request = null;

	private RequestGetAlbums1 mGiftAlbums1Request = null;

	private RequestUsePresentCode mUsePresentCodeRequest = null;
	
	private RequestGetMyPresents mPresentsRequest = null;

	private ResetNameDialog mResetDialog = null;

	/**
	 * Last code typed in the dialog, used to prefill it when it reopens; cleared after a type-2
	 * success or error codes 13, 19 and 20.
	 */
	private String mLastEnterCode = null;

	/**
	 * True while a redemption is pending, so the toolbar click ignores taps; cleared in the error
	 * path and in the type 1 and 2 branches.
	 */
	private boolean mIsRequestUsePresentCode = false;

	/**
	 * Set when the user opens an entry whose point is used and invalidated; onResume then reloads
	 * from the first page.
	 */
	private boolean mIsRefresh = false;

	/**
	 * Single builder reused by getTextString, so each call overwrites the text of the previously
	 * returned result.
	 */
	private SpannableStringBuilder mSpannable = new SpannableStringBuilder();

	/**
	 * Opens on the tab given by type; with no present_code argument, onCreate skips redemption and
	 * loads the list.
	 */
	public synchronized static MyCargosFragment newInstance(int type, String aVisitPath) {
		MyCargosFragment iFragment = new MyCargosFragment();

		Bundle iBundle = new Bundle();
		iBundle.putBoolean("use_code", true);
		iBundle.putString("visitPath", aVisitPath);
		iBundle.putInt("type", type);
		iFragment.setArguments(iBundle);

		return iFragment;
	}

	/**
	 * Redeems aPresentCode on creation, then loads the list whether or not redemption succeeds.
	 */
	public synchronized static MyCargosFragment newInstance(String aPresentCode, String aVisitPath) {
		MyCargosFragment iFragment = new MyCargosFragment();

		Bundle iBundle = new Bundle();
		iBundle.putBoolean("use_code", true);
		iBundle.putString("present_code", aPresentCode);
		iBundle.putString("visitPath", aVisitPath);

		iFragment.setArguments(iBundle);

		return iFragment;
	}

	/**
	 * Redeems a code tied to a gift pack; aPresentId must be above 0 to take the pack path, and is
	 * reported to PresentController once the pack is received or found already claimed.
	 */
	public synchronized static MyCargosFragment newInstance(long aPresentId, String aPresentCode, String aVisitPath) {
		MyCargosFragment iFragment = new MyCargosFragment();

		Bundle iBundle = new Bundle();
		iBundle.putBoolean("use_code", true);
		iBundle.putString("present_code", aPresentCode);
		iBundle.putLong("present_id", aPresentId);
		iBundle.putString("visitPath", aVisitPath);

		iFragment.setArguments(iBundle);

		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_my_cargo);

		setTitle("我的购买");

		findViewById(R.id.navigation_presentCode).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog opens only when no redemption is pending.
				if (!mIsRequestUsePresentCode) {
					doEnterCode();

					// 我的货单兑换礼品码
					UmengReport.onEvent("48013");
				}
			}
		});

		mFramePager = (KPFramePager) findViewById(R.id.frame_pager);

		// Frames must exist before any request starts, since the response callbacks reach into
		// them.
		mAudioFrame = new MyCargosListFrame(getActivity(), TAB_AUDIO);
		mFramePager.addFrame(mAudioFrame, "音频", true);

		mVideoFrame = new MyCargosListFrame(getActivity(), TAB_VIDEO);
		mFramePager.addFrame(mVideoFrame, "视频", true);

		mGiftFrame = new MyCargosListFrame(getActivity(), TAB_GIFT);
		mFramePager.addFrame(mGiftFrame, "礼物", true);

		boolean iUseCode = getBooleanExtra("use_code", false);
		String iCode = getStringExtra("present_code", null);
		long iPresentId = getLongExtra("present_id", 0);

		int type = getIntExtra("type", 0);
		// Defaults to 0, the audio tab, when no type argument was given.
		mFramePager.setCurrentFrame(type);

		// A non-empty code is redeemed first; both redemption callbacks then call
		// sendRequestMyCargos(1), so the list loads after either outcome.
		if (iUseCode && iCode != null && iCode.length() > 0) {
			if (iPresentId > 0) {// 礼包天降
				requestUsePresentCode(iPresentId, iCode);
			} else {//其他情况
				requestUsePresentCode(iCode);
			}
		} else {//默认使用get
			sendRequestMyCargos(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared before the network check, so resuming while offline drops the reload
		// rather than retrying on the next resume.
		if (mIsRefresh) {
			mIsRefresh = false;

			if (NetUtils.isNetConnected()) {
				resetRequestData();

				sendRequestMyCargos(1);
			}
		}
	}

	/**
	 * Shows the code entry dialog, created once and reused; each submit stores the code for
	 * prefill and starts a redemption.
	 */
	private void doEnterCode() {
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.no_network_other);
			return;
		}

		if (mResetDialog == null) {
			mResetDialog = new ResetNameDialog(getActivity(), new ResetNameDialog.ResetNameDialogListener() {
				@Override
				public void onSetName(String aName, Object aData, ResetNameDialog aDialog) {
					// Checked again at submit time, since the network may drop while the dialog is
					// open.
					if (!NetUtils.isNetConnected()) {
						showToast(R.string.no_network_other);
						return;
					}

					mLastEnterCode = aName;

					requestUsePresentCode(aName);
				}
			}, null, null);

			mResetDialog.setInfo("兑换验证成功后，您可以直接获得指定精品专辑或宝贝豆奖励！");
			mResetDialog.setOkButton("提交");
		}

		// Blank or whitespace-only saved codes count as none, so the hint shows instead.
		if (mLastEnterCode != null && !mLastEnterCode.trim().equals("")) {
			mResetDialog.setName(mLastEnterCode);
		} else {
			mResetDialog.setHint("请输入兑换码");
			mResetDialog.setName("");
		}

		mResetDialog.show();
	}

	/**
	 * Builds two-line styled text: aText in darker gray at 16dip, then, if aName is non-empty,
	 * aName on the next line in lighter gray at 12dip.
	 */
	private Spannable getTextString(String aText, String aName) {
		mSpannable.clear();

		mSpannable.append(aText);
		mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(103, 103, 103)), 0, aText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSpannable.setSpan(new AbsoluteSizeSpan(16, true), 0, aText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (aName != null && !aName.equals("")) {
			mSpannable.append("\r\n");
			mSpannable.append(aName);
			// The start is aText.length() + 1 while the separator is two characters, so the span
			// begins on the line break's second char; for a 2-char text and a 2-char name the
			// buffer has 6 chars and the span covers 3 to 6.
			mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(159, 159, 159)), aText.length() + 1, mSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannable.setSpan(new AbsoluteSizeSpan(12, true), aText.length() + 1, mSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return mSpannable;
	}

	/**
	 * One tab page: a refresh list over one of the fragment's shared lists, with empty and error
	 * alerts; as an inner class it reads the fragment's mTotal and calls its sendRequestMyCargos.
	 */
	class MyCargosListFrame extends KPBaseFrame {
		private KPRefreshListView mListView;

		MyCargosAdapter mAdapter;
		
		private int mType;

		/**
		 * aType must be one of the three TAB constants; any other value leaves mAdapter unset.
		 */
		public MyCargosListFrame(Context context, int aType) {
			super(context);
			mType = aType;
			
			if (mType == TAB_AUDIO) {
				mAdapter = new MyCargosAdapter(MyCargosFragment.this.getActivity(), mCargosAudio, mType);
			} else if (mType == TAB_VIDEO) {
				mAdapter = new MyCargosAdapter(MyCargosFragment.this.getActivity(), mCargosVideo, mType);
			} else if (mType == TAB_GIFT) {
				mAdapter = new MyCargosAdapter(MyCargosFragment.this.getActivity(), mCargosGift, mType);
			}
		}

		@Override
		protected void onCreate() {
			super.onCreate();

			setContentView(R.layout.fragment_my_cargo_list);

			mListView = (KPRefreshListView) findViewById(android.R.id.list);
			// Each notifyDataSetChanged from parseData re-evaluates the empty alert for this tab.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					showNoStoryLayout();
				}
			});
			
			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
					MyBoutiqueAlbum iBoutique = (MyBoutiqueAlbum) aParent.getItemAtPosition(aPosition);
					if (iBoutique != null) {
						CargoPoint iPoint = iBoutique.mCargo.mPoint;
						// Such an entry marks the list for a full reload when this fragment
						// resumes.
						if (iPoint != null && iPoint.isUsed() && iPoint.isInvalidate()) {
							mIsRefresh = true;

							// 我的货单已作废专辑点击
							UmengReport.onEvent("51004", String.valueOf(iBoutique.mAlbum.albumId));
						}
						
						if (mType == TAB_GIFT) {
							GiftInfoDialog iDialog = new GiftInfoDialog(MyCargosFragment.this.getActivity(), iBoutique, true);
							iDialog.show();
						} else {
							// The visit path gets this page's name appended, so a path of "home"
							// becomes "home-我的购买".
							AlbumStoryManagerFragment iFragment = AlbumStoryManagerFragment.newInstanceWithAlbumID(iBoutique.mAlbum.albumId, MyCargosFragment.this.mVisitPath + "-" + MyCargosFragment.this.getPageName());
							iFragment.setNotifyExchangeDead(true);
							MyCargosFragment.this.startFragment(iFragment);
						}
					}
				}
			});
		}

		public KPRefreshListView getListView() {
			return mListView;
		}

		public void showNoStoryLayout() {
			// 在第一次未开始进行请求, 之前进行提示空白控制
			if (mTotal != -1) {
				if (mAdapter.getCount() == 0) {
					showAlertView("还没有购买专辑资源哦~\n快去买个吧！", R.drawable.alert_empty);
				} else {
					hideAlertView();
				}
			}
		}
		
		/**
		 * The alert appears only on an empty tab; a tab that already has entries just hides it.
		 * The retry click sends type straight to sendRequestMyCargos.
		 */
		private void showRequestError(final int type) {
			if (mAdapter.getCount() == 0) {
				String iError = null;

				if (type == Net_Error) {
					iError = "当前没有网络\n请连接网络后重试";
				} else {
					iError = "数据拉取失败\n请点击屏幕重试";
				}

				showAlertView(iError, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendRequestMyCargos(type);
					}
				}, R.drawable.alert_error);
			} else {
				hideAlertView();
			}
		}
	}

	/**
	 * aType is 1 for a fresh load or an error constant on retry. Offline, every tab shows the
	 * network alert, whose retry passes Net_Error (3) and so refetches purchases.
	 */
	private void sendRequestMyCargos(int aType) {
		if (!NetUtils.isNetConnected()) {
			// 网络不可用，提示错误
			mAudioFrame.showRequestError(Net_Error);
			mVideoFrame.showRequestError(Net_Error);
			mGiftFrame.showRequestError(Net_Error);

			return;
		}

		if (aType == 1 || aType == 3) {// 重新request
			showLoadingDialog();

			requestMyCargos();
		} else if (aType == 2) {// 请求album
			showLoadingDialog();

			requestGetAlbums1(false);
		} else if (aType == 4) {
			// Login-expired modes run the refetch through the login manager's dialog, and no
			// loading dialog is shown for them.
			BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {

				@Override
				public void run() {
					requestMyCargos();
				}
			});
		} else if (aType == 5) {
			BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(getActivity(), new Runnable() {

				@Override
				public void run() {
					requestGetAlbums1(false);
				}
			});
		}
	}

	/**
	 * The listener is detached before cancelling so a late response cannot reach this fragment.
	 */
	private void cancelMyCargosRequest() {
		if (mCargosRequest != null) {
			mCargosRequest.setOnResponseListener(null);
			mCargosRequest.cancelRequest();
			mCargosRequest = null;
		}
	}
	/**
	 * Fetches one page of purchases after mLastId; album-class entries go to mTempCargos and on to
	 * requestGetAlbums1(false), which continues paging, while a total of 0 or a missing list skips
	 * to the gift request.
	 */
	private void requestMyCargos() {
		cancelMyCargosRequest();

		mCargosRequest = new RequestGetMyCargos(mLastId, 1);
		mCargosRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int aErrorCode, String aErrorMessage, Object aRespnoseData) {
				dismissLoadingDialog();

				// Purchase errors touch only the audio and video tabs; the gift tab is loaded
				// separately.
				mAudioFrame.getListView().setPullUpToRefreshFinish();
				mVideoFrame.getListView().setPullUpToRefreshFinish();

				// 6、17：登录状态失效
				if (aErrorCode == 6 || aErrorCode == 17) {
					showToast("登录已过期，请重新登录");

					mAudioFrame.showRequestError(Request_MyCargo_Invalid_LoginState);
					mVideoFrame.showRequestError(Request_MyCargo_Invalid_LoginState);
				} else {
					mAudioFrame.showRequestError(Request_MyCargo_Error);
					mVideoFrame.showRequestError(Request_MyCargo_Error);
				}
			}

			@Override
			public void onResponse(Object... aResps) {
				if (aResps != null) {
					// Index 1 holds the total as a Long and index 2 the entry list.
					mTotal = (Long) aResps[1];

					if (mLastId == 0) {// 第一次重新加载. 清空之前所有专辑数据
						mCargosAudio.clear();
						mCargosVideo.clear();

						// mHasRequest restarts along with the cleared lists so the count matches
						// what is shown.
						mHasRequest = 0;
					}

					// A total of 0 means nothing to page; the empty alert can show because mTotal
					// is no longer -1.
					if (mTotal == 0) {
						dismissLoadingDialog();
						mAudioFrame.getListView().setPullUpToRefreshFinish();
						mVideoFrame.getListView().setPullUpToRefreshFinish();

						mAudioFrame.showNoStoryLayout();
						mVideoFrame.showNoStoryLayout();
						
						requestGetMyPresents();
					} else {
						
						if (aResps[2] != null) {
							mTempCargos.clear();

							ArrayList<MyCargo> iList = (ArrayList<MyCargo>) aResps[2];								
							// Entries of other classes are dropped, so they are neither shown nor
							// counted in mHasRequest.
							for (MyCargo iMyCargo : iList) {
								if (iMyCargo.mCargo.mCargoClassify == 1) {// 专辑
									mTempCargos.add(iMyCargo);
								}
							}

							requestGetAlbums1(false);
						} else {
							dismissLoadingDialog();
							requestGetMyPresents();//默认请求礼物
							
							mAudioFrame.getListView().setPullUpToRefreshFinish();
							mVideoFrame.getListView().setPullUpToRefreshFinish();

							mAudioFrame.showRequestError(Request_MyCargo_Error);
							mVideoFrame.showRequestError(Request_MyCargo_Error);
						}
					}
				} else {
					dismissLoadingDialog();
					mAudioFrame.getListView().setPullUpToRefreshFinish();
					mVideoFrame.getListView().setPullUpToRefreshFinish();

					mAudioFrame.showRequestError(Request_MyCargo_Error);
					mVideoFrame.showRequestError(Request_MyCargo_Error);
				}
			}
		});

		mCargosRequest.excuteAsync();
	}
	
	/**
	 * Reloads the gift tab: one gift page from mPresentsLastId, album-class entries into
	 * mTempCargosGift, then requestGetAlbums1(true); errors from this request change nothing on
	 * screen.
	 */
	private void requestGetMyPresents() {//默认请求礼物
		if (mPresentsRequest != null) {
			mPresentsRequest.cancelRequest();
			mPresentsRequest = null;
		}
		
		mPresentsRequest = new RequestGetMyPresents(mPresentsLastId,1);
		mPresentsRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... aResps) {
				if (aResps != null) {
					// Cleared on every response because this runs after each purchase page, and
					// the gift list would otherwise gather the same entries again.
					mCargosGift.clear();
					
					if ((Long)aResps[1] == 0) {
						dismissLoadingDialog();
						mGiftFrame.getListView().setPullUpToRefreshFinish();
						mGiftFrame.showNoStoryLayout();
					} else {
						if (aResps[2] != null) {
							mTempCargosGift.clear();
							ArrayList<MyCargo> iList = (ArrayList<MyCargo>) aResps[2];
							for (MyCargo iMyCargo : iList) {
								if (iMyCargo.mCargo.mCargoClassify == 1) {// 专辑
									mTempCargosGift.add(iMyCargo);
								}
							}

							requestGetAlbums1(true);
						} else {
							dismissLoadingDialog();
							
							mGiftFrame.getListView().setPullUpToRefreshFinish();
							
							mGiftFrame.showRequestError(Request_MyCargo_Error);
						}
					}
				}
			}
			
			@Override
			public void onResponseError(int aErrorCode, String aErrorMessage, Object aRespnoseData) {
				
			}
		});
		
		mPresentsRequest.excuteAsync();
	}

	private void cancelAlbums1Request() {
		if (mAlbums1Request != null) {
			mAlbums1Request.cancelRequest();
			mAlbums1Request.setOnResponseListener(null);
			mAlbums1Request = null;
		}
	}

	/**
	 * Kept separate from the purchase detail request, so purchase paging never cancels a gift
	 * detail fetch.
	 */
	private void cancelGiftAlbums1Request() {
		if (mGiftAlbums1Request != null) {
			mGiftAlbums1Request.cancelRequest();
			mGiftAlbums1Request.setOnResponseListener(null);
			mGiftAlbums1Request = null;
		}
	}
	
	/**
	 * Fetches album details for the sub IDs of the pending entries; aIsGift picks the gift or
	 * purchase temp list, the field that holds the request, and how the response is used.
	 */
	private void requestGetAlbums1(final boolean aIsGift) {
		if (aIsGift) {
			cancelGiftAlbums1Request();
		} else {
			cancelAlbums1Request();
		}

		// IDs are built fresh from the temp list on each call, so a retry in mode 2 resends the
		// last page's IDs.
		ArrayList<Long> iIDs = new ArrayList<Long>();
		if (aIsGift) {
			for (MyCargo iMyCargo : mTempCargosGift) {
				iIDs.add(iMyCargo.mCargo.mCargoSubID);
			}
		} else {
			for (MyCargo iMyCargo : mTempCargos) {
				iIDs.add(iMyCargo.mCargo.mCargoSubID);
			}
		}

		RequestGetAlbums1 iRequest = new RequestGetAlbums1(iIDs);
		if (aIsGift) {
			mGiftAlbums1Request = iRequest;
		} else {
			mAlbums1Request = iRequest;
		}
		iRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int aErrorCode, String aErrorMessage, Object aRespnoseData) {
				dismissLoadingDialog();

				// Detail errors mark all three tabs, whichever list was requested.
				mAudioFrame.getListView().setPullUpToRefreshFinish();
				mVideoFrame.getListView().setPullUpToRefreshFinish();
				mGiftFrame.getListView().setPullUpToRefreshFinish();

				// 6、17：登录状态失效
				if (aErrorCode == 6 || aErrorCode == 17) {
					showToast("登录已过期，请重新登录");

					mAudioFrame.showRequestError(Request_Album1_Invalid_LoginState);
					mVideoFrame.showRequestError(Request_Album1_Invalid_LoginState);
					mGiftFrame.showRequestError(Request_Album1_Invalid_LoginState);
				} else {
					mAudioFrame.showRequestError(Request_Albums1_Error);
					mVideoFrame.showRequestError(Request_Albums1_Error);
					mGiftFrame.showRequestError(Request_Albums1_Error);
				}
			}

			@Override
			public void onResponse(Object... aResps) {
				// A missing album list marks only the tabs of the requested kind.
				if (aResps == null || aResps[0] == null) {
					dismissLoadingDialog();

					if (aIsGift) {
						mGiftFrame.getListView().setPullUpToRefreshFinish();
						mGiftFrame.showRequestError(Request_Albums1_Error);
					} else {
						mAudioFrame.getListView().setPullUpToRefreshFinish();
						mVideoFrame.getListView().setPullUpToRefreshFinish();

						mAudioFrame.showRequestError(Request_Albums1_Error);
						mVideoFrame.showRequestError(Request_Albums1_Error);
					}

					return;
				}
				
				if (aIsGift) {
					ArrayList<Album> iList = (ArrayList<Album>) aResps[0];
					parseData(iList,true);

					dismissLoadingDialog();

					mGiftFrame.getListView().setPullUpToRefreshFinish();
					
					mGiftCount = mCargosGift.size();
				} else {// 继续请求更多购买的专辑数据 || 停止加载，处理展示结果
					// The gift tab reloads once per purchase page, alongside further paging.
					requestGetMyPresents();
					
					// For mTotal 25 and a first page of 10 album entries, mHasRequest becomes 10
					// and mLastId the tenth entry's cargo ID; 10 < 25, so the next page is
					// requested.
					mHasRequest += mTempCargos.size();
					if (!mTempCargos.isEmpty()) {
						mLastId = mTempCargos.get(mTempCargos.size() - 1).mCargo.mCargoID;
					}
					ArrayList<Album> iList = (ArrayList<Album>) aResps[0];							
					parseData(iList,false);

					// An empty page stops paging even below the total, so empty responses cannot
					// loop.
					if (!mTempCargos.isEmpty() && isRequestKeepUp()) {
						requestMyCargos();
					} else {
						dismissLoadingDialog();
						mAudioFrame.getListView().setPullUpToRefreshFinish();
						mVideoFrame.getListView().setPullUpToRefreshFinish();

						int iAudioCount = mCargosAudio.size();
						int iVideoCount = mCargosVideo.size();
						
						// After a finished load, the first load leaves the tab alone; later, a
						// changed audio count selects audio, else a changed video count selects
						// video, so counts going from 3/2 to 3/3 select the video tab.
						if (mAudioCount < 0 || iAudioCount == mAudioCount) {
							if (mVideoCount >= 0 && iVideoCount != mVideoCount) {
								mFramePager.setCurrentFrame(TAB_VIDEO);
							}
						} else {
							mFramePager.setCurrentFrame(TAB_AUDIO);
						}
						
						// Counts saved for comparison after the next completed load.
						mAudioCount = iAudioCount;
						mVideoCount = iVideoCount;
					}
				}
			}
		});
		iRequest.excuteAsync();
	}

	private void cancelUsePresentCodeRequest() {
		if (mUsePresentCodeRequest != null) {
			mUsePresentCodeRequest.setOnResponseListener(null);
			mUsePresentCodeRequest.cancelRequest();
			mUsePresentCodeRequest = null;
		}
	}
	/**
	 * Redeems a typed code; the pending flag is set before excuteAsync so the toolbar ignores taps
	 * until a callback clears it.
	 */
	private void requestUsePresentCode(final String aCode) {
		cancelUsePresentCodeRequest();

		showLoadingDialog();

		mUsePresentCodeRequest = new RequestUsePresentCode(aCode, 0);
		mUsePresentCodeRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int aErrorCode, String aErrorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				
				Log.d("MyCargosFragment","errorMessage:"+aErrorMessage);

				showToast(aErrorMessage);

				mIsRequestUsePresentCode = false;

				// These codes drop the saved code so the dialog reopens empty.
				if (aErrorCode == 13 || aErrorCode == 20 || aErrorCode == 19) {
					mLastEnterCode = null;
				}

				// The list reloads even after failure, from the current paging state since no
				// reset happens here.
				sendRequestMyCargos(1);
			}

			@Override
			public void onResponse(Object... aResps) {
				dismissLoadingDialog();

				if (aResps != null) {
					int iType = (Integer) aResps[0];
					// Type 2 grants an album, so paging resets and the list reloads from the first
					// page. Type 1 grants beans, which are added to the local user info before the
					// list reloads.
					if (iType == 2) {
						showToast("恭喜您激活成功，获得一个新专辑");

						mLastEnterCode = null;
						mIsRequestUsePresentCode = false;

						resetRequestData();

						sendRequestMyCargos(1);
					} else if (iType == 1) {
						long iBaoBeiDou = (Long) aResps[1];

						showToast("恭喜您获得" + iBaoBeiDou + "宝贝豆");
						// Beans are added to the cached user info in memory; nothing here reloads
						// the user info.
						BabyTingLoginManager.getInstance().getUserInfo().baobeidou += iBaoBeiDou;

						mIsRequestUsePresentCode = false;

						resetRequestData();

						sendRequestMyCargos(1);
					}
				}
			}
		});

		mIsRequestUsePresentCode = true;

		mUsePresentCodeRequest.excuteAsync();
	}
	
	/**
	 * Gift-pack variant with the same request; error code 13 shows an already-claimed toast and,
	 * like a type-2 success, reports aPresentId to PresentController.
	 */
	private void requestUsePresentCode(final long aPresentId, final String aCode) {
		cancelUsePresentCodeRequest();

		showLoadingDialog();

		mUsePresentCodeRequest = new RequestUsePresentCode(aCode, 0);
		mUsePresentCodeRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int aErrorCode, String aErrorMessage, Object aRespnoseData) {
				dismissLoadingDialog();

				if (aErrorCode == 13) {
					showToast("您已领取过该礼包");
					
					PresentController.receivePresent(aPresentId);
				} else {
					showToast(aErrorMessage);
				}

				mIsRequestUsePresentCode = false;

				if (aErrorCode == 13 || aErrorCode == 20 || aErrorCode == 19) {
					mLastEnterCode = null;
				}

				sendRequestMyCargos(1);
			}

			@Override
			public void onResponse(Object... aResps) {
				dismissLoadingDialog();

				if (aResps != null) {
					int iType = (Integer) aResps[0];
					if (iType == 2) {
						showToast("礼包领取成功");
						
						PresentController.receivePresent(aPresentId);
						
						mLastEnterCode = null;
						mIsRequestUsePresentCode = false;

						resetRequestData();

						sendRequestMyCargos(1);
					} else if (iType == 1) {
						long iBaoBeiDou = (Long) aResps[1];

						showToast("恭喜您获得" + iBaoBeiDou + "宝贝豆");
						BabyTingLoginManager.getInstance().getUserInfo().baobeidou += iBaoBeiDou;

						mIsRequestUsePresentCode = false;

						resetRequestData();

						sendRequestMyCargos(1);
					}
				}
			}
		});

		mIsRequestUsePresentCode = true;

		mUsePresentCodeRequest.excuteAsync();
	}

	/**
	 * Returns paging to the first-page state: the next purchase response clears the audio and
	 * video lists, and mTotal -1 hides the empty alert until it arrives.
	 */
	private void resetRequestData() {
		mLastId = 0;
		mHasRequest = 0;
		mTotal = -1;
	}

	/**
	 * More pages remain while the collected count is below the server total; with mTotal at -1
	 * this is false.
	 */
	private boolean isRequestKeepUp() {
		boolean isKeepUp = false;
		if (mHasRequest < mTotal) {
			isKeepUp = true;
		}

		return isKeepUp;
	}

	/**
	 * Pairs each pending entry with the album whose ID equals its sub ID and files the pair into
	 * the gift list or, by storyType, the audio or video list; other storyType values are dropped.
	 */
	private void parseData(ArrayList<Album> iList, boolean isGift) {
		if(iList == null){
			return;
		}
		ArrayList<MyCargo> iCargosList;
		if (isGift) {
			iCargosList = mTempCargosGift;
		} else {
			iCargosList = mTempCargos;
		}
		
		// Each matched album is removed from iList, which changes the response list, so two
		// entries with the same sub ID are both shown only if the response holds two matching
		// albums.
		for (MyCargo iMyCargo : iCargosList) {
			int size = iList.size();
			for (int j = 0; j < size; j++) {
				Cargo iCargo = iMyCargo.mCargo;
				if (iCargo == null) {
					continue;
				}
				Album iAlbum = iList.get(j);
				if (iCargo.mCargoSubID == iAlbum.albumId) {
					MyBoutiqueAlbum iBoutique = new MyBoutiqueAlbum();
					iBoutique.mCargo = iMyCargo;
					iBoutique.mAlbum = iAlbum;
					
					if (isGift) {
						mCargosGift.add(iBoutique); 
					} else {
						// 0、100为音频，1、101为视频
						if (iAlbum.storyType == 0||iAlbum.storyType==100) {
							mCargosAudio.add(iBoutique);
						} else if (iAlbum.storyType == 1||iAlbum.storyType==101) {
							mCargosVideo.add(iBoutique);
						}
					}
					
					iList.remove(j);
					// The loop breaks right after the removal, so the shrunken list is never
					// indexed with the stale size.
					break;
				}
			}
		}
			
		// All three adapters are notified, which also refreshes each tab's empty alert through its
		// observer.
		mAudioFrame.mAdapter.notifyDataSetChanged();
		mVideoFrame.mAdapter.notifyDataSetChanged();
		mGiftFrame.mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroyView() {
		// Detail and purchase requests are cancelled and detached, so their callbacks no longer
		// touch the frames.
		cancelAlbums1Request();
		cancelGiftAlbums1Request();
		cancelMyCargosRequest();
		
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		// Also appended to the visit path of album pages opened from here.
		return "我的购买";
	}
}
