package com.telsarel.babyting.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.view.KPRefreshListView;

// Generated code from Butter Knife. Do not modify!
public class PlayListFragment$$ViewBinder<T extends PlayListFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bg_pic, "field 'bgPic'");
    target.bgPic = (ImageView) finder.castView(view, R.id.bg_pic, "field 'bgPic'");
    view = finder.findRequiredView(source, R.id.item_icon, "field 'itemIcon'");
    target.itemIcon = (ImageView) finder.castView(view, R.id.item_icon, "field 'itemIcon'");
    view = finder.findRequiredView(source, R.id.play_arrow, "field 'playArrow'");
    target.playArrow = (ImageView) finder.castView(view, R.id.play_arrow, "field 'playArrow'");
    view = finder.findRequiredView(source, R.id.btn_pre, "field 'btnPre'");
    target.btnPre = (ImageView) finder.castView(view, R.id.btn_pre, "field 'btnPre'");
    view = finder.findRequiredView(source, R.id.play_loading, "field 'mLoading'");
    target.mLoading = (ImageView) finder.castView(view, R.id.play_loading, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = (ImageView) finder.castView(view, R.id.btn_next, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.play_controll, "field 'playControll'");
    target.playControll = (RelativeLayout) finder.castView(view, R.id.play_controll, "field 'playControll'");
    view = finder.findRequiredView(source, R.id.album_1, "field 'album1'");
    target.album1 = (LinearLayout) finder.castView(view, R.id.album_1, "field 'album1'");
    view = finder.findRequiredView(source, R.id.album_2, "field 'album2'");
    target.album2 = (LinearLayout) finder.castView(view, R.id.album_2, "field 'album2'");
    view = finder.findRequiredView(source, R.id.album_3, "field 'album3'");
    target.album3 = (LinearLayout) finder.castView(view, R.id.album_3, "field 'album3'");
    view = finder.findRequiredView(source, R.id.album_4, "field 'album4'");
    target.album4 = (LinearLayout) finder.castView(view, R.id.album_4, "field 'album4'");
    view = finder.findRequiredView(source, R.id.relevance, "field 'relevance'");
    target.relevance = (LinearLayout) finder.castView(view, R.id.relevance, "field 'relevance'");
    view = finder.findRequiredView(source, R.id.rl_zhubo, "field 'mRlZhubo'");
    target.mRlZhubo = (RelativeLayout) finder.castView(view, R.id.rl_zhubo, "field 'mRlZhubo'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (KPRefreshListView) finder.castView(view, R.id.listview, "field 'mListView'");
  }

  /**
   * Nulls every field bound above. onDestroyView reaches this through ButterKnife.unbind, so code
   * that runs later must expect null views, as the blur callback does for bgPic.
   */
  @Override public void unbind(T target) {
    target.bgPic = null;
    target.itemIcon = null;
    target.playArrow = null;
    target.btnPre = null;
    target.mLoading = null;
    target.btnNext = null;
    target.playControll = null;
    target.album1 = null;
    target.album2 = null;
    target.album3 = null;
    target.album4 = null;
    target.relevance = null;
    target.mRlZhubo = null;
    target.mListView = null;
  }
}
