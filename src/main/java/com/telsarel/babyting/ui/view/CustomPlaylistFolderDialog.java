package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.ui.adapter.CustomPlaylistDialogAdapter;
import com.telsarel.babyting.ui.app.VerticalImageSpan;
import com.telsarel.babyting.ui.controller.OperateDialogController;

import java.util.ArrayList;

/**
 * 自定义播放列表
 * 
 */
public class CustomPlaylistFolderDialog extends Dialog implements
		View.OnClickListener {
	ResetNameDialog nameDialog;
	private Activity activity;
	ArrayList playlists;
	ArrayList extraItems;
	private KPRefreshListView listView;
	CustomPlaylistDialogAdapter adapter;

	public CustomPlaylistFolderDialog(Activity activity,
			ArrayList playlists, ArrayList extraItems) {
		super(activity, android.R.style.Theme_Light);
		// Must come before setContentView, which the window requires for feature requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		this.activity = activity;
		this.playlists = playlists;
		this.extraItems = extraItems;

		setContentView(R.layout.layout_custom_playlist_dialog);

		findViewById(R.id.CPLD_ImgBtn_Back).setOnClickListener(this);

		listView = (KPRefreshListView) findViewById(R.id.OB_ListView);
		View header = LayoutInflater.from(this.activity).inflate(
				R.layout.layout_cthd_add_custom_playlist, null);
		Button addBtn = (Button) header.findViewById(R.id.CTHD_BtnCustomPlayList);
		// The second trailing space is replaced by the add icon, and the first keeps it apart from
		// the text.
		SpannableString spanString = new SpannableString("创建我喜欢的列表  ");
		spanString.setSpan(new VerticalImageSpan(this.getContext(),
				R.drawable.music_icons_add_2), spanString.length() - 1,
				spanString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		addBtn.setText(spanString);
		addBtn.setOnClickListener(new PlaylistCreateClickListener(this));
		listView.addHeaderView(header);

		adapter = new CustomPlaylistDialogAdapter(this.activity, this.playlists);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PlaylistItemClickListener(this));

	}

	/**
	 * Builds the name dialog on the first call only. Later calls reuse it and just reset the label
	 * and default name.
	 */
	final void showNameDialog(String defualtName) {
		if (activity != null) {
			if (nameDialog == null) {
				nameDialog = new ResetNameDialog(activity,
						new NameDialogCallback(this), defualtName, null)
						.setTitle((CharSequence) "新建故事列表");
			}
			nameDialog.setInfo("故事列表名称").setName(defualtName);
			nameDialog.show();
		}
	}

	/**
	 * Reuses the dialog for another batch: lists the given folders and adds the given stories to
	 * the one picked.
	 */
	public void updateData(ArrayList extraItems, ArrayList playlists) {
		this.extraItems = extraItems;
		this.playlists = playlists;
		adapter = new CustomPlaylistDialogAdapter(this.activity, this.playlists);
		listView.setAdapter(adapter);
	}

	/**
	 * Adds the stories to the named folder, creating it first if there is none of that name, then
	 * closes the dialog. OperateDialogController does the adding and reports the result.
	 */
	final void addStoriesToFolder(String folderName) {
		new OperateDialogController(activity).addStoriesToFolder(extraItems, folderName);
		dismiss();
	}

	@Override
	public void dismiss() {
		// Any exception, such as one from a window already detached, is swallowed, so dismiss may
		// silently do nothing.
		try {
			if (getWindow() != null) {
				super.dismiss();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CPLD_ImgBtn_Back:
			dismiss();
			break;
		}
	}

	@Override
	public void show() {
		// Exceptions from showing are swallowed, so the dialog may silently not appear.
		try {
			super.show();
		} catch (Exception e) {

		}
	}

	/**
	 * The button in the list header: asks for the name of a new folder.
	 */
	private static class PlaylistCreateClickListener implements View.OnClickListener {
		private final CustomPlaylistFolderDialog dialog;

		PlaylistCreateClickListener(CustomPlaylistFolderDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.showNameDialog("");
		}
	}

	/**
	 * A folder row: the stories go into that folder. The header row holds no folder.
	 */
	private static class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
		private final CustomPlaylistFolderDialog dialog;

		PlaylistItemClickListener(CustomPlaylistFolderDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Object item = parent.getItemAtPosition(position);
			if (item instanceof Folder) {
				dialog.addStoriesToFolder(((Folder) item).folderName);
			}
		}
	}

	/**
	 * The name dialog's answer: the stories go into a new folder of that name.
	 */
	private static class NameDialogCallback implements ResetNameDialog.ResetNameDialogListener {
		private final CustomPlaylistFolderDialog dialog;

		NameDialogCallback(CustomPlaylistFolderDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onSetName(String name, Object ex, ResetNameDialog nameDialog) {
			dialog.addStoriesToFolder(name);
		}
	}
}
