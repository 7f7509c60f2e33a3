/*
 * Builds a fixed set of operation rows for a dialog list, one row for each requested
 * DialogIconType, and reports taps to a single OperateDialogLS. The constructor inflates every row
 * up front and keeps them in itemViews. getView hands those same views back, so a later
 * updateItem, updateItemByType or setIconVisibility call changes what the list shows. Each row is
 * tagged with its type and shares this adapter as its click listener. A tap forwards the tapped
 * row, and whatever object was last given to setData, to the listener, so setData should be called
 * before the dialog can be tapped.
 */
package com.telsarel.babyting.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;

import java.util.ArrayList;
import java.util.Iterator;

public class OperateDialogViewAdapter extends BaseAdapter implements
		DialogInterface.OnCancelListener, View.OnClickListener {

	/**
	 * Rows in the same order as the types array passed to the constructor; positions used by
	 * getView and updateItem index into this list.
	 */
	private ArrayList itemViews = new ArrayList();

	private LayoutInflater inflater = null;

	/**
	 * Passed unchanged to the listener on every tap; stays null until setData is called.
	 */
	private Object data = null;

	OperateDialogViewAdapter.OperateDialogLS listener = null;

	public OperateDialogViewAdapter(OperateDialogViewAdapter.DialogIconType[] types, Context context,
			OperateDialogViewAdapter.OperateDialogLS listener) {
		this.listener = listener;

		inflater = LayoutInflater.from(context);
		// A type repeated in the array yields a second row with the same tag. CHANGENAME_ICON and
		// EDITE_ICON get the same icon and label.
		for (OperateDialogViewAdapter.DialogIconType type : types) {

			switch (type) {
			case FAVORITE_ICON:
				addItemView(type, R.drawable.icon_operate_dialog_collect, "喜欢");
				break;
			case DOWNLOADOREXEST_ICON:
				addItemView(type, R.drawable.icon_operate_dialog_download, "下载");
				break;
			case DELETE_ICON:
				addItemView(type, R.drawable.icon_operate_dialog_delete, "删除");
				break;
			case ADDTO_ICON:
				addItemView(type, R.drawable.icon_operate_dialog_addto,
						"添加到自定义列表");
				break;
			case SHOWALBUM_ICON:
				addItemView(type, R.drawable.icon_operate_dialog_album, "查看专辑");
				break;
			case CHANGENAME_ICON:
				addItemView(type, R.drawable.icon_operate_dialog_edit, "重命名");
				break;
			case EDITE_ICON:
				addItemView(type, R.drawable.icon_operate_dialog_edit, "重命名");
				break;
			case UPLOAD_ICON:
				addItemView(type, R.drawable.icon_operate_dialog_upload,
						"上传主页");
				break;
			case JOINGAME_ICON:
				addItemView(type, R.drawable.icon_operate_dialog_join, "参加比赛");
				break;
			case SHARE_ICON:
				addItemView(type, R.drawable.icon_operate_dialog_share, "分享");
				break;
			case CHECK_INFO:
				addItemView(type, R.drawable.icon_operate_dialog_detail,
						"查看详情");
				break;
			case GAME_INFO:
				addItemView(type, R.drawable.icon_operate_dialog_detail,
						"比赛详情");
				break;
			case PRESENT_CARGO:
				addItemView(type, R.drawable.icon_operate_dialog_detail,
						"赠送好友");
				break;
			case SUPPORT_ICON:// 赞
				addItemView(type, R.drawable.icon_operate_dialog_support, "赞");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Inflates one row with a null parent, fills in the icon and label, and appends it to
	 * itemViews. The returned view is not used by the constructor.
	 */
	private View addItemView(OperateDialogViewAdapter.DialogIconType type, int iconId,
			final String notice) {

		View ret = inflater.inflate(R.layout.operate_dialog_item_view, null);
		ImageView icon = (ImageView) ret
				.findViewById(R.id.operate_dialog_item_icon);
		icon.setImageResource(iconId);
		TextView text = (TextView) ret.findViewById(R.id.operate_dialog_item);
		text.setText(notice);
		// The tag is how a click listener and the by-type lookups tell rows apart.
		ret.setTag(type);
		ret.setOnClickListener(this);
		itemViews.add(ret);

		return ret;
	}

	@Override
	public int getCount() {
		return itemViews.size();
	}

	@Override
	public Object getItem(int position) {
		return itemViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored because every row already exists; the view at this position is
	 * returned as is.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (View) itemViews.get(position);
	}

	public Object getData() {
		return data;
	}

	public void updateItem(int postion, String text, boolean enable) {
		// Out-of-range positions are ignored, so with three rows a call with position 3 or -1
		// changes nothing.
		if (postion < 0 || postion >= itemViews.size()) {
			return;
		}

		View ret = (View) itemViews.get(postion);

		TextView textView = (TextView) ret
				.findViewById(R.id.operate_dialog_item);
		ImageView icon = (ImageView) ret
				.findViewById(R.id.operate_dialog_item_icon);
		// The row, its text and its icon are enabled or disabled together, which lets the layout
		// style all of them as one disabled row.
		if (textView != null && icon != null) {
			textView.setText(text);
			if (enable) {
				ret.setEnabled(true);
				textView.setEnabled(true);
				icon.setEnabled(true);
			} else {
				ret.setEnabled(false);
				textView.setEnabled(false);
				icon.setEnabled(false);
			}
		}
	}

	/**
	 * Only the first row whose tag matches is updated; if no row has this type, the call does
	 * nothing.
	 */
	public void updateItemByType(OperateDialogViewAdapter.DialogIconType type, String text, boolean enable) {
		View ret = null;
		Iterator<View> itor = itemViews.iterator();
		while (itor.hasNext()) {
			View e = itor.next();
			OperateDialogViewAdapter.DialogIconType t = (OperateDialogViewAdapter.DialogIconType) e.getTag();
			if (t == type) {
				ret = e;
				break;
			}
		}
		if (ret == null) {
			return;
		}

		TextView textView = (TextView) ret
				.findViewById(R.id.operate_dialog_item);
		ImageView icon = (ImageView) ret
				.findViewById(R.id.operate_dialog_item_icon);
		if (textView != null && icon != null) {
			textView.setText(text);
			if (enable) {
				ret.setEnabled(true);
				textView.setEnabled(true);
				icon.setEnabled(true);
			} else {
				ret.setEnabled(false);
				textView.setEnabled(false);
				icon.setEnabled(false);
			}
		}
	}

	/**
	 * visibility is handed straight to View.setVisibility, for example View.GONE to drop the row;
	 * only the first matching row is affected.
	 */
	public void setIconVisibility(OperateDialogViewAdapter.DialogIconType type, int visibility) {
		View view = null;
		Iterator<View> itor = itemViews.iterator();
		while (itor.hasNext()) {
			View e = itor.next();
			OperateDialogViewAdapter.DialogIconType t = (OperateDialogViewAdapter.DialogIconType) e.getTag();
			if (t == type) {
				view = e;
				break;
			}
		}

		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	public void setData(Object data) {
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		// The listener receives the tapped row, so it can read the row's DialogIconType from
		// getTag().
		if (listener != null) {
			listener.onOperate(v, data);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}


public enum DialogIconType {
		FAVORITE_ICON, DOWNLOADOREXEST_ICON, DELETE_ICON, ADDTO_ICON, SHOWALBUM_ICON, CHANGENAME_ICON, UPLOAD_ICON, EDITE_ICON, JOINGAME_ICON, SHARE_ICON, CHECK_INFO, GAME_INFO, PRESENT_CARGO, SUPPORT_ICON
	}

public interface OperateDialogLS {
		public void onOperate(View parent, Object data);
	}
}
