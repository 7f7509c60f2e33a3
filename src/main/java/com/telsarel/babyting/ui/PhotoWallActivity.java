/*
 * Shows a photo wall as a grid. In Personal mode the user can upload, delete and pick a cover for
 * their own album; Others mode, chosen when the intent carries a nonzero KEY_OTHER_USERID, only
 * displays another user's stored album. Each onStart fills the grid from the local database, and
 * requestNewestPhotoList replaces that data with the server list after every upload, delete or
 * cover change. aDataList feeds the adapter and may end in a placeholder that acts as the add
 * button, while aSetList keeps one selection flag per real photo at the same index. Picked or
 * captured images reach PictureUtilControllerImpl through onActivityResult, and upload outcomes
 * return through mHandler.
 */
package com.telsarel.babyting.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.sql.UserInfoSql;
import com.telsarel.babyting.database.sql.UserPictureAlbumSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestUserPhotoDelete;
import com.telsarel.babyting.net.http.weiyun.RequestUserPhotoList;
import com.telsarel.babyting.net.http.weiyun.RequestUserPhotoSetToCorver;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.upload.AbsUploadBaseTask;
import com.telsarel.babyting.net.upload.UploadUserPhoto;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.PhotoWallPreviewActivity.Mode;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.PictureUtilController;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.PictureUtil;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class PhotoWallActivity extends KPAbstractActivity implements
		UmengReport.UmengPage {
	private final String PAGE_NAME = "照片墙";
	private final int MAX_SIZE = 8;// 最多8张照片
	/**
	 * PicID marking the placeholder "add photo" item; real photos never carry it, so every adapter
	 * and click path checks for it before treating an item as a photo.
	 */
	private final int FAKE_PHOTO_ID = -1;
	/**
	 * Backing list shared with the grid adapter, so it is cleared and refilled in place rather
	 * than replaced, or the adapter would keep showing a stale list.
	 */
	ArrayList<UserPictureAlbum> aDataList = new ArrayList<UserPictureAlbum>();
	/**
	 * Selection flags for deletion, parallel to the real photos in aDataList; no flag is added for
	 * the placeholder, so this list can be one shorter than aDataList.
	 */
	ArrayList<Boolean> aSetList = new ArrayList<Boolean>();
	/**
	 * PicIDs collected by showDeleteConfirm at the moment the dialog opens; the reused dialog's OK
	 * listener reads this list, so it always acts on the latest selection.
	 */
	private ArrayList<Integer> mArrIDs = new ArrayList<Integer>();
	private GridView mPhotosGridView = null;
	private PhotosGridAdapter mPhotoAdapter = null;
	private Dialog mPicTakeDialog = null;
	private PictureUtilControllerImpl mPicUtilController = null;
	private RelativeLayout mLayoutDelete = null;
	private TextView mDeleteBtn = null;
	private TextView mEditHint;
	private TextView mEditTextView;
	private UploadUserPhoto iUploadReuqust = null;
	private RequestUserPhotoList iReqUserPhotos = null;
	private long userid = 0;
	private Mode curMode = Mode.Personal;
	private boolean isEditSet = false;
	private RequestUserPhotoSetToCorver mRequestSetCover = null;
	private RequestUserPhotoDelete mRequestDelete = null;
	/**
	 * Number of delete requests still waiting for a reply; the last reply, success or error,
	 * brings it to zero and triggers the refresh.
	 */
	private int mDeleteLen = 0;
	private AskInfoDialog mDeleteAlertDialog = null;

	public static final String KEY_OTHER_USERID = "key_other_userid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			// A missing extra yields 0, which keeps the page in Personal mode.
			userid = getIntent().getLongExtra(KEY_OTHER_USERID, 0);
			if (userid != 0) {
				curMode = Mode.Others;
			}
		}

		setContentView(R.layout.activity_photo_wall);

		mPhotosGridView = (GridView) findViewById(R.id.photos_grid);
		mPhotoAdapter = new PhotosGridAdapter(this, aDataList);

		mPhotosGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		mPhotosGridView.setAdapter(mPhotoAdapter);

		mPicUtilController = new PictureUtilControllerImpl();

		mLayoutDelete = (RelativeLayout) findViewById(R.id.layout_delete);
		mDeleteBtn = (TextView) findViewById(R.id.delete);
		mLayoutDelete.setVisibility(View.GONE);

		mEditHint = (TextView) findViewById(R.id.text_edit_hint);

		if (curMode == Mode.Others) {
			// The hint's top margin is moved onto the grid so the grid takes the hint's place once
			// the hint is hidden.
			RelativeLayout.LayoutParams iLayoutParams = (RelativeLayout.LayoutParams) mEditHint.getLayoutParams();
			int nTop = iLayoutParams.topMargin;
			mEditHint.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams iLayoutParams_l = (RelativeLayout.LayoutParams) mPhotosGridView.getLayoutParams();
			iLayoutParams_l.setMargins(0, nTop, 0, 0);
			mPhotosGridView.setLayoutParams(iLayoutParams_l);
		}

		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteConfirm();
			}
		});

		mEditTextView = (TextView) findViewById(R.id.btn_edit_set);
		mEditTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving edit mode restores the add tile; entering it removes the tile so it
				// cannot be selected for deletion.
				if (isEditSet) {
					mEditHint.setText("最多可添加8张图片，长按可设为封面");
					mEditTextView.setText("编辑");
					mLayoutDelete.setVisibility(View.GONE);
					addPhotoVisible();
				} else {
					mEditHint.setText("最多可添加8张图片");
					mEditTextView.setText("完成");
					mLayoutDelete.setVisibility(View.VISIBLE);
					removePhotoVisible();
				}

				if (mPhotoAdapter != null) {
					mPhotoAdapter.notifyDataSetChanged();
				}

				// Flipped only after the views and adapter are updated, so addPhotoVisible and
				// removePhotoVisible above see the old mode.
				isEditSet = !isEditSet ? true : false;
			}
		});

		if (curMode == Mode.Others) {
			mEditTextView.setVisibility(View.GONE);
		}

		setTitle("照片墙");
	}

	/**
	 * Detaches the listener before cancelling so a late reply cannot touch the activity, then
	 * drops the reference.
	 */
	private void cacelRequestDelete() {
		if (mRequestDelete != null) {
			mRequestDelete.setOnResponseListener(null);
			mRequestDelete.cancelRequest();
			mRequestDelete = null;
		}
	}

	private void cacelRequestSetCover() {
		if (mRequestSetCover != null) {
			mRequestSetCover.setOnResponseListener(null);
			mRequestSetCover.cancelRequest();
			mRequestSetCover = null;
		}
	}

	/**
	 * Gathers the checked photos, then asks for confirmation. With flags [false, true, true] it
	 * collects the PicIDs at indexes 1 and 2 and sets mDeleteLen to 2; with no flags set it only
	 * shows a toast.
	 */
	private void showDeleteConfirm() {
		mArrIDs.clear();
		int nCount = 0;
		for (int i = 0; i < aSetList.size(); i++) {
			if (aSetList.get(i) == Boolean.TRUE) {
				mArrIDs.add(aDataList.get(i).PicID);
				nCount++;
			}
		}
        mDeleteLen = nCount;
		if (nCount > 0) {
			// The dialog is built once and reused, since its listener reads mArrIDs when OK is
			// pressed rather than capturing the IDs.
			if (mDeleteAlertDialog == null) {
				mDeleteAlertDialog = new AskInfoDialog(this);
				mDeleteAlertDialog.setInfo("确认删除这些图片吗？").setOKListener(
						new AskInfoDialog.AskInfoDialogListener() {
							@Override
							public void onOkClick(Object ex) {
								showLoadingDialog();
								cacelRequestDelete();
								// One request per photo is started without waiting; mRequestDelete
								// holds only the latest request, and completion is tracked by
								// counting replies in mDeleteLen.
								for (int i = 0; i < mArrIDs.size(); i++) {
									mRequestDelete = new RequestUserPhotoDelete(
											mArrIDs.get(i));
									if (mRequestDelete != null) {
										mRequestDelete
												.setOnResponseListener(new ResponseHandler() {
													@Override
													public void onResponse(
															Object... response) {
														// Only the final reply refreshes the list, so two
														// deletions produce a single reload.
														if (--mDeleteLen == 0) {
															dismissLoadingDialog();
															requestNewestPhotoList();
														}
													}

													@Override
													public void onResponseError(
															int errorCode,
															String errorMessage,
															Object aRespnoseData) {
														if (--mDeleteLen == 0) {
															dismissLoadingDialog();
															// Errors 11 and 12 are handled as an expired login:
															// after the login dialog, the given runnable reopens
															// the confirmation with the current selection.
															if(errorCode<=0)
															{
																showToast("删除照片失败");
															}
															else if(errorCode==11||errorCode==12)
															{
																showToast("删除照片失败,登录已过期，请重新登录");
																BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(PhotoWallActivity.this, new Runnable() {
																	@Override
																	public void run() {
																		showDeleteConfirm();
																	}
																});
															}
															else
															{
																showToast(errorMessage);
															}
															requestNewestPhotoList();
														}
													}
												});

										// 开始删除
										mRequestDelete.execute();
									}
								}
							}
						});
			}
			mDeleteAlertDialog.show();
		} else {
			showToast("请选择照片");
		}
	}

	@Override
	protected void onStart() {
		// The grid is reloaded from local storage every time the page becomes visible, including
		// after returning from the camera or gallery.
		localRequest();
		super.onStart();
	}

	/**
	 * Rebuilds both lists from the database. In Others mode an empty album closes the page; in
	 * Personal mode an empty album triggers a server fetch. Otherwise every stored photo gets an
	 * unselected flag.
	 */
	private void localRequest() {
		aDataList.clear();
		aSetList.clear();
		ArrayList<UserPictureAlbum> iList = null;
		if (curMode == Mode.Personal) {
			iList = UserPictureAlbumSql.getInstance().findAll();
		} else {
			iList = UserInfoSql.getInstance().getUserPictureAlbums(userid);
		}

		if (curMode == Mode.Others && (iList == null || iList.size() == 0)) {
			showToast("没有可以显示的照片！");
			finish();
		} else {
			if (iList != null && iList.size() > 0) {
				aDataList.addAll(iList);
				for (int i = 0; i < iList.size(); i++) {
					aSetList.add(false);
				}
			} else {
				if (curMode == Mode.Personal) {
					requestNewestPhotoList();
				}
			}

			addPhotoVisible();

			if (mPhotoAdapter != null) {
				mPhotoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Appends the add tile only in Personal mode while the album holds fewer than MAX_SIZE
	 * entries: with 7 photos the tile becomes item 7, with 8 no tile is added.
	 */
	private void addPhotoVisible() {
		if (curMode == Mode.Personal && aDataList.size() < MAX_SIZE) {
			UserPictureAlbum addAlbum = new UserPictureAlbum();
			addAlbum.PicID = FAKE_PHOTO_ID;
			aDataList.add(addAlbum);
		}
	}

	/**
	 * Removes the last item only if it is the placeholder, so a full album of 8 real photos is
	 * left unchanged.
	 */
	private void removePhotoVisible() {
		if (curMode == Mode.Personal) {
			UserPictureAlbum delAlbum = aDataList.get(aDataList.size() - 1);
			if (delAlbum.PicID == FAKE_PHOTO_ID) {
				aDataList.remove(aDataList.size() - 1);
			}
		}
	}

	@Override
	protected void onStop() {
		// Pending refresh and upload requests are cancelled so their callbacks do not run while
		// the page is stopped.
		cacelRefreshRequest();
		cacelUploadRequest();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Recreated on demand so a result arriving with no controller is still handled.
		if (mPicUtilController == null) {
			mPicUtilController = new PictureUtilControllerImpl();
		}

		mPicUtilController.handleOnResult(this, requestCode, resultCode, data);
	}

	private void cacelUploadRequest() {
		if (iUploadReuqust != null) {
			iUploadReuqust.setOnResultListener(null);
			iUploadReuqust.cancelRequest();
			iUploadReuqust = null;
		}
	}

	private void cacelRefreshRequest() {
		if (iReqUserPhotos != null) {
			iReqUserPhotos.setOnResponseListener(null);
			iReqUserPhotos.cancelRequest();
			iReqUserPhotos = null;
		}
	}

	/**
	 * Bridges the shared picture controller to this page; it receives the two temporary file paths
	 * PictureUtil defines for cropped images and uploads the resulting file.
	 */
	private class PictureUtilControllerImpl extends PictureUtilController {
		public PictureUtilControllerImpl() {
			super(PictureUtil.TempPhotoCropedFile,
					PictureUtil.TempPhotoCropedFileSave);
		}

		@Override
		public Context getContext() {
			return PhotoWallActivity.this;
		}

		@Override
		public void onBeginHandle() {
			showLoadingDialog();
		}

		@Override
		public void onResult(String result) {
			// A result containing "err:" is an error message; the text after its first four
			// characters is shown, so "err:xyz" shows "xyz".
			if (result.contains("err:")) {
				dismissLoadingDialog();
				showToast(result.substring("err:".length(), result.length()));
				return;
			}

			final File iFileSource = new File(result);
			float iLength = iFileSource.length();
			// Files that are missing, empty, or at least 5 MB (5 × 1024 × 1024 = 5,242,880 bytes)
			// are dropped silently after closing the loading dialog.
			if (!iFileSource.exists() || iLength <= 0 || iLength >= 1024 * 1024 * 5) {
				dismissLoadingDialog();
				return;
			}

			cacelUploadRequest();
			iUploadReuqust = new UploadUserPhoto(iFileSource);
			if (iUploadReuqust != null) {
				iUploadReuqust
						.setOnResultListener(new AbsUploadBaseTask.OnResultListener() {

							@Override
							public void onSucess(JSONObject aRespJson) {
								try {
									// Moves the uploaded file into the external image cache
									// directory, named by ImageLoader from the returned url; the
									// finally block reports success even if the url cannot be
									// read.
									iFileSource.renameTo(new File(FileUtils
											.getDeviceStorage()
											.getExternanCacheImageDir(),
											ImageLoader.getFileName(aRespJson
													.getString("url"))));
								} catch (JSONException e) {
									KPLog.w(e);
								} finally {
									mHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
								}
							}

							@Override
							public void onProcess(long aCurPosition, long aTotal) {

							}

							@Override
							public void onError(String aErrorMsg, Throwable aEX) {
								KPLog.w(aEX);
								(new File(PictureUtil.TempPhotoCropedFile))
										.delete();
								mHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
							}
						});

				iUploadReuqust.sendRequest();
			} else {
				dismissLoadingDialog();
			}
		}
	}

	private static final int MSG_UPLOAD_SUCCESS = 0;
	private static final int MSG_UPLOAD_FAILED = 1;

	/**
	 * Upload callbacks post here so that closing the dialog and refreshing run on the thread whose
	 * looper this handler was created with. Both outcomes reload the list from the server.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPLOAD_SUCCESS:
				dismissLoadingDialog();
				requestNewestPhotoList();
				break;
			case MSG_UPLOAD_FAILED:
				showToast("上传失败");
				dismissLoadingDialog();
				requestNewestPhotoList();
				break;

			}
		}
	};

	private void takePic() {
		if (mPicTakeDialog == null) {
			// Built once and kept; later taps only show it again.
			mPicTakeDialog = new TakePicDialog(this, R.style.dialog);
			mPicTakeDialog.setCanceledOnTouchOutside(true);
		}

		mPicTakeDialog.show();
	}

	class TakePicDialog extends Dialog {

		public TakePicDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window window = getWindow();
			if (window != null) {
				// Anchors the sheet to the bottom edge with a bottom-up animation; the width and
				// height are set after the content view is attached.
				window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				window.setWindowAnimations(R.style.dialogBootom2UpAnimation);
			}

			setCanceledOnTouchOutside(true);

			setContentView(R.layout.dialog_select_picture);

			TextView c_Cancel = (TextView) findViewById(R.id.c_Cancel);
			c_Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			TextView c_TakePic = (TextView) findViewById(R.id.c_TakePic);
			c_TakePic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the camera permission is missing, a request is started and the dialog
					// stays open, so the user must tap again after granting it.
					if (requireSomePermission()) {
						mPicUtilController.takePictureFromCarmera(PhotoWallActivity.this);
						TakePicDialog.this.dismiss();
					} else {
						ToastUtil.showToast("请打开相关权限，保证程序正常运行");
					}
				}
			});

			TextView c_ScanPic = (TextView) findViewById(R.id.c_ScanPic);
			c_ScanPic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (requireSomePermissionPic()) {
						mPicUtilController.takePictureFromAlbum(PhotoWallActivity.this);
						TakePicDialog.this.dismiss();
					} else {
						ToastUtil.showToast("请打开相关权限，保证程序正常运行");
					}
				}
			});

			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = ScreenUtil.getWidthPixels();
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}
		}

		@Override
		public void dismiss() {
			// Dismisses only when a window exists, so a dialog without a window is left as it is.
			if (getWindow() != null) {
				super.dismiss();
			}
		}

	}

	/**
	 * Returns true when every other photo is already selected, meaning this tap would select the
	 * whole album. With 3 photos and indexes 0 and 1 checked, tapping 2 counts 2, which equals 3 -
	 * 1, so the tap is refused. The same check also refuses unchecking in that state.
	 */
	private boolean checkIsLastCheck(int position) {
		int nCount = 0;
		for (int i = 0; i < aSetList.size(); i++) {
			if (aSetList.get(i) == Boolean.TRUE && i != position) {
				nCount++;
			}
		}

		if (nCount == aSetList.size() - 1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Cancels any refresh in flight, then replaces both lists with the server's album. The add
	 * tile is appended only outside edit mode, matching what the edit toggle would show.
	 */
	private void requestNewestPhotoList() {
		cacelRefreshRequest();
		iReqUserPhotos = new RequestUserPhotoList();
		iReqUserPhotos.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				dismissLoadingDialog();
				showToast("刷新照片墙失败");
			}

			@Override
			public void onResponse(Object... response) {
				if (response != null && response.length > 0
						&& response[0] != null) {
					// 返回数据 开始处理
					try {
						aDataList.clear();
						aSetList.clear();
						// The first response element is cast to a photo list; a failed cast or
						// other failure is logged and leaves the lists cleared.
						ArrayList<UserPictureAlbum> iList = (ArrayList<UserPictureAlbum>) response[0];
						aDataList.addAll(iList);
						for (int i = 0; i < iList.size(); i++) {
							aSetList.add(false);
						}
						if (!isEditSet) {
							addPhotoVisible();
						}
						mPhotoAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						KPLog.w(e);
					}
				}

				dismissLoadingDialog();
			}
		});

		iReqUserPhotos.execute();
		// The loading dialog opens right after the request starts; the success handler closes it
		// even when the response is empty.
		showLoadingDialog();
	}

	private class PhotosGridAdapter extends AbsListViewAdapter {

		public PhotosGridAdapter(Activity activity,
				ArrayList<UserPictureAlbum> aDataList) {
			super(activity, aDataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			View v = mActivity.getLayoutInflater().inflate(
					R.layout.photo_wall_grid_item, null);

			ViewHolder iHolder = new ViewHolder();
			iHolder.iPhoto = (ImageView) v.findViewById(R.id.photo);
			iHolder.iViolation = (ImageView) v.findViewById(R.id.violation_tip);
			iHolder.iCover = (ImageView) v.findViewById(R.id.cover_tip);
			iHolder.iCheckDelete = new KPCheckBox(
					v.findViewById(R.id.check_delete));
			iHolder.iCheckDelete.setDrawable(R.drawable.edit_uncheck,
					R.drawable.edit_check);
			iHolder.iCheckDelete.setOnClickListener(iHolder);

			v.setTag(iHolder);
			return v;
		}

		/**
		 * Rebinds one cell. Binding a real photo resets its selection to false in both the holder
		 * and aSetList, so any notifyDataSetChanged or recycled view clears the selection at that
		 * position.
		 */
		@Override
		public void configValue(int position, View convertView) {
			ViewHolder iHolder = (ViewHolder) convertView.getTag();
			iHolder.position = position;

			UserPictureAlbum iPictureAlbum = (UserPictureAlbum) getItem(position);
			if (iPictureAlbum != null) {
				if (iPictureAlbum.PicID != FAKE_PHOTO_ID) {
					ImageLoader
							.getInstance()
							.displayImage(
									iPictureAlbum.get210X210ZoomUrl(),
									iHolder.iPhoto,
									R.drawable.ic_babyvoice480x480);

					// state 1 shows the violation marker; any other value hides it.
					if (iPictureAlbum.state == 1) {
						if (iHolder.iViolation.getVisibility() != View.VISIBLE) {
							iHolder.iViolation.setVisibility(View.VISIBLE);
						}
					} else {
						if (iHolder.iViolation.getVisibility() != View.GONE) {
							iHolder.iViolation.setVisibility(View.GONE);
						}
					}

					// 封面
					if (iPictureAlbum.isCorver == 1) {
						if (iHolder.iCover.getVisibility() != View.VISIBLE) {
							iHolder.iCover.setVisibility(View.VISIBLE);
						}
					} else {
						if (iHolder.iCover.getVisibility() != View.GONE) {
							iHolder.iCover.setVisibility(View.GONE);
						}
					}

					if (iHolder.iCheckDelete.getVisibility() != View.VISIBLE) {
						iHolder.iCheckDelete.setVisibility(View.VISIBLE);
					}
					iHolder.iCheckDelete.setChecked(false);
					aSetList.set(position, false);
					iHolder.checked = false;
				} else {
					iHolder.iPhoto
							.setImageResource(R.drawable.photowall_add_normal);
					if (iHolder.iViolation.getVisibility() != View.GONE) {
						iHolder.iViolation.setVisibility(View.GONE);
					}
					if (iHolder.iCover.getVisibility() != View.GONE) {
						iHolder.iCover.setVisibility(View.GONE);
					}
					if (iHolder.iCheckDelete.getVisibility() != View.GONE) {
						iHolder.iCheckDelete.setVisibility(View.GONE);
					}
				}
				// The delete checkbox is shown only in edit mode, regardless of the branch above.
				if (!isEditSet) {
					if (iHolder.iCheckDelete.getVisibility() != View.GONE) {
						iHolder.iCheckDelete.setVisibility(View.GONE);
					}
				}

				iHolder.iPhoto.setOnClickListener(iHolder);

				// Long press, which sets the cover, is wired only for the owner's own album.
				if (curMode != Mode.Others) {
					iHolder.iPhoto.setOnLongClickListener(iHolder);
				}
			}
		}

		/**
		 * Holds one cell's views and its current position; position is updated on every bind, so
		 * clicks always read the item now shown.
		 */
		class ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			int position;
			boolean checked;

			ImageView iPhoto;
			ImageView iViolation;
			ImageView iCover;
			KPCheckBox iCheckDelete;

			@Override
			public void onClick(View v) {
				UserPictureAlbum iAlbum = (UserPictureAlbum) getItem(position);
				if (iAlbum != null) {
					// The placeholder opens the picture source sheet; a real photo toggles its
					// selection unless checkIsLastCheck refuses the tap.
					if (iAlbum.PicID == FAKE_PHOTO_ID) {
						takePic();
						UmengReport.onEvent("44060");// 上传照片
					} else {
						if (!checkIsLastCheck(position)) {
							iCheckDelete.setChecked(!checked);
							checked = !checked;
							aSetList.set(position, checked);
						} else {
							showToast("相册中至少剩余一张图片");
						}
					}
				}
			}

			@Override
			public boolean onLongClick(View v) {
				boolean iRet = true;
				UserPictureAlbum iAlbum = (UserPictureAlbum) getItem(position);
				// Returning false on the placeholder leaves the long press unconsumed; real photos
				// always consume it.
				if (iAlbum.PicID == FAKE_PHOTO_ID) {
					iRet = false;
				} else {
					// A cover request is sent only for a photo that is not already the cover and
					// only outside edit mode. Success and failure both reload the list so the
					// cover marker stays current.
					if (iAlbum.isCorver != 1 && !isEditSet) {
						cacelRequestSetCover();
						mRequestSetCover = new RequestUserPhotoSetToCorver(
								iAlbum.PicID);
						if (mRequestSetCover != null) {
							mRequestSetCover
									.setOnResponseListener(new ResponseHandler() {
										@Override
										public void onResponse(
												Object... response) {
											requestNewestPhotoList();
											dismissLoadingDialog();
											showToast("设置成功");
										}

										@Override
										public void onResponseError(
												int errorCode,
												String errorMessage,
												Object aRespnoseData) {
											requestNewestPhotoList();
											dismissLoadingDialog();
											if(errorCode==11||errorCode==12)
											{
												showToast("设置失败,登录已过期，请重新登录");
												BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(PhotoWallActivity.this, null);
											}	
											else
											{
												showToast("设置失败");
											}
										}
									});

							mRequestSetCover.execute();
						}

						showLoadingDialog();
					}
				}

				return iRet;
			}
		}
	}

	/**
	 * Checks the camera permission. If it is missing, the request is started with code 0 and false
	 * is returned, so the caller shows a toast instead of opening the camera.
	 */
	private boolean requireSomePermission() {
		boolean bRet = true;
		String[] perms = {Manifest.permission.CAMERA};
		if (!EasyPermissions.hasPermissions(PhotoWallActivity.this, perms)) {
			EasyPermissions.requestPermissions(this, "请打开拍照权限\n点击确认打开拍照权限，秀宝贝精彩瞬间", 0, perms);
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Same pattern for the gallery, which needs both external storage read and write permissions
	 * before it opens.
	 */
	private boolean requireSomePermissionPic() {
		boolean bRet = true;
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
		if (!EasyPermissions.hasPermissions(PhotoWallActivity.this, perms)) {
			EasyPermissions.requestPermissions(this, "请打开相册权限\n点击确认打开相册权限，秀宝贝精彩瞬间", 0, perms);
			bRet = false;
		}
		return bRet;
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
