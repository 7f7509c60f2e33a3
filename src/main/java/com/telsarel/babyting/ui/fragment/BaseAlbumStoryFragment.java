/*
 * Base for the story and album child pages, routing alerts, toasts and loading dialogs to the
 * parent AlbumStoryManagerFragment given through setAlumStoryManager. Until that parent is set,
 * those calls do nothing and getParentActivity returns null.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.view.View;

/**
 * 故事、专辑子窗口基类
 */
public  abstract  class BaseAlbumStoryFragment extends AbsRefreshPlayingFragment{
        /** 父窗口。获取其可以用的资源 */
        protected AlbumStoryManagerFragment mAlbumStoryManagerFragment = null;

        /**
         * Must be called before the UI helpers below take effect.
         */
        protected void setAlumStoryManager(AlbumStoryManagerFragment iAlbumStoryManager){
                mAlbumStoryManagerFragment = iAlbumStoryManager;
        }

        @Override
        public void showAlertView(String str, View.OnClickListener onClickListener) {
                // Without a parent the alert is dropped silently rather than shown by this
                // fragment itself.
                if( mAlbumStoryManagerFragment != null ){
                	mAlbumStoryManagerFragment.showAlertView(str, onClickListener);
                }
        }

        @Override
        public void hideAlertView(){
                if( mAlbumStoryManagerFragment != null ){
                	mAlbumStoryManagerFragment.hideAlertView();
                }
        }
		
        @Override
        public void showToast( int aStrId ){
                if( mAlbumStoryManagerFragment != null ){
                	mAlbumStoryManagerFragment.showToast(aStrId);
                }
        }
		
        @Override
        public void showToast( String str ){
                if( mAlbumStoryManagerFragment != null ){
                	mAlbumStoryManagerFragment.showToast(str);
                }
        }	
		
        @Override
        public void showLoadingDialog(){
                if( mAlbumStoryManagerFragment != null ){
                	mAlbumStoryManagerFragment.showLoadingDialog();
                }
        };
        @Override
        public void dismissLoadingDialog(){
                if( mAlbumStoryManagerFragment != null ){
                	mAlbumStoryManagerFragment.dismissLoadingDialog();
                }
        };

        /** 返回其对应的activity */
        protected Activity getParentActivity(){
                // Returns the parent's activity, which can still be null if the parent is not
                // attached.
                return mAlbumStoryManagerFragment != null ? mAlbumStoryManagerFragment.getActivity() : null;
        }
        
		/**
		 * Every subclass reports single-task unless it overrides this.
		 */
		@Override
		public boolean isSingleTask() {
			return true;
		}

}
