/*
 * Shows a bottom-anchored dialog that lists the games returned by GameSql.findGameing() and lets
 * the user open a game's details or pick one. The list is read from the database once, in the
 * constructor, into the shared games field. show() builds the dialog only on its first call and
 * sizes the window to the number of games. If the local list is empty, show() sends a server
 * request, and its callback re-reads the database and refreshes the adapter. The adapter reads the
 * games field on every call, so replacing that field takes effect on the next
 * notifyDataSetChanged().
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestGameList;
import com.telsarel.babyting.ui.GameDetailInfoActivity;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.ScreenUtil;

import java.util.ArrayList;

public class GameListDialog {

	private Dialog mDialog = null;
	private GameListDialogListener mGameListDialogListener = null;
	private Activity mContext = null;
	private ArrayList<Game> games = null;
	private LayoutInflater mLayoutInflater = null;
    private GameListAdapter mAdapter = null;
    

	public GameListDialog(Activity c, GameListDialogListener listener) {
		mContext = c;
		mGameListDialogListener = listener;
		// Loaded once here; later show() calls do not reload it, and only the server callback
		// replaces it.
		games = GameSql.getInstance().findGameing();
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void show() {
		// Built only on the first call; later calls just re-show the same dialog, so the server
		// fetch can only start here.
		if (mDialog == null) {
			mDialog = new Dialog(mContext, R.style.dialog);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = mDialog.getWindow();
			if (window != null) {
				window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				window.setWindowAnimations(R.style.dialogBootom2UpAnimation);
			}
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setContentView(R.layout.dialog_game_list);
			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = ScreenUtil.getWidthPixels();
				int size = games.size();
				// An empty list reserves room for two rows, giving space for results that arrive
				// later from the server.
				if (size == 0) {
					size = 2;
				}
				// Height is 120 plus 64 per row, scaled to pixels. For example, 3 games at scale 2
				// give (120+192)*2 = 624 px, and a 1920 px screen caps this at 1440.
				int height = (int) (((120 + 64 * size) * ScreenUtil
						.getScale()));
				int maxHeight = (int) (ScreenUtil.getHeightPixels() * 3.0f / 4);
				if(height > maxHeight){
					height = maxHeight;
				}
				lp.height = height;
				window.setAttributes(lp);
			}

			ListView listView = (ListView) mDialog.findViewById(R.id.listview);
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {	
					// This returns the adapter's getItem(), which is the Game at that index in
					// games.
					Game iData = (Game)parent.getItemAtPosition(position);
					if(iData != null){
						Intent i = new Intent(mContext,GameDetailInfoActivity.class);
						i.putExtra("key_operation_id", iData.msgid);
						i.putExtra("key_game_info", iData);
						mContext.startActivity(i);
					}
				}
			});
			mAdapter = new GameListAdapter();
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			listView.setAdapter(mAdapter);

			// Only an empty local list triggers a fetch.
			if (games == null || games.size() == 0) {
				serverRequest();
			}
		}
		try{
		mDialog.show();
		}catch(Exception e){
			
		}
	}
	
	private void serverRequest(){
		RequestGameList requestGameList = new RequestGameList(0,
				100);
		requestGameList.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespData) {
				KPLog.i("GameListDialog", "serverRequest onResponseError");
			}

			@Override
			public void onResponse(Object... response) {
				// The response payload is ignored; the list is re-read from the database, and the
				// adapter redraws from the new field.
				games = GameSql.getInstance().findGameing();
				mAdapter.notifyDataSetChanged();
			}
		});
		requestGameList.execute();
	}
	
	public class GameListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// A null list is treated as empty.
			return games != null ? games.size() : 0;
		}

		@Override
		public Entity getItem(int position) {
			return games != null ? games.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View iView = convertView;
			// Recycled rows already carry a ViewHolder tag from createNewsConvertView(), so they
			// are only re-bound.
			if (iView == null) {
				iView = createNewsConvertView();
			}
			configValue(position, iView, this);
			return iView;
		}
		
		public View createNewsConvertView() {
			ViewHolder iHolder = new ViewHolder();
			View convertView = mLayoutInflater.inflate(
					R.layout.dialog_game_list_item, null);
			iHolder.gameName = (TextView) convertView
					.findViewById(R.id.game_name);
			iHolder.gameIntro = (TextView) convertView
					.findViewById(R.id.game_introduction);
			iHolder.joinGame = convertView
					.findViewById(R.id.join_game);
			convertView.setTag(iHolder);
			return convertView;
		}
		
		public void configValue(int position, View convertView,
		BaseAdapter aParentAdapter) {
ViewHolder iHolder = (ViewHolder) convertView.getTag();
Game game = (Game)getItem(position);
// The holder is the join button's listener, and mData is reset on each bind, so a recycled row
// reports its current game.
if(game != null){
iHolder.mData = game;
iHolder.gameName.setText(game.name);
iHolder.gameIntro.setText(game.desc);
iHolder.joinGame.setOnClickListener(iHolder);
}else{
	// Clears the listener so a reused row cannot report a game it no longer shows.
	iHolder.joinGame.setOnClickListener(null);
}
}
		
		
		/**
		 * Caches a row's views and its bound game, and handles that row's join click.
		 */
		private class ViewHolder implements View.OnClickListener{

			public TextView gameName;
			public TextView gameIntro;
			public View joinGame;
			public Game mData;

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.join_game:
					try{
						// The dialog is dismissed first, with any failure ignored, and the
						// listener is still notified afterwards.
						if (null != mDialog.getWindow()) {
							mDialog.dismiss();
						}
					}catch(Exception e){
						
					}
					if (mGameListDialogListener != null) {
                        mGameListDialogListener.onClick(mData);
					}
					break;

				}

			}
			
		}
		}
	/**
	 * Receives the game whose join button was tapped.
	 */
	public interface GameListDialogListener {
		void onClick(Game game);
	}

}
