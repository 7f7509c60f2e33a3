/*
 * Shows a set of share targets as a grid of icons in a dialog and reports the tapped target to a
 * listener, together with a payload object. The caller passes the target array and listener to the
 * constructor. It may then set a title, subtitle, background and payload through the chained
 * setters, and opens the dialog with one of the two show methods. Each show method builds the
 * dialog and inflates its views only while mDialog is null, and reuses that dialog on later calls.
 * Tapping an icon dismisses the dialog and then passes the icon's tagged type and the payload to
 * the listener.
 */
package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.ScreenUtil;

public class ShareDialog implements View.OnClickListener
{
    private OnShareClickListener mListener;
    private Share_Type[] mTypes;
    private Context mContext;
    private CharSequence mTitleStr,mSubTitleStr;
    private TextView mTitle,mSubTitle;
    private Dialog  mDialog = null;
    /**
     * Zero means no custom background. The value is read only when showWithAnimationZoomIn2Out
     * first builds the dialog.
     */
    private int mDialogBackBgId;
    /**
     * Both views are looked up by initView. The close view is made visible and wired to dismiss
     * only in showWithAnimationZoomIn2Out.
     */
    private View mClose,mSubView;
    /**
     * Handed back unchanged to the listener with each share click. It stays null unless
     * setShareObj was called.
     */
    private Object mShareObj;
    private DialogInterface.OnDismissListener mOnDismissListener;
    
    public static enum Share_Type
    {  
    	Share_QQ("qq"),
        Share_Weixin("weixin"),
        Share_WxCircle("wx_circle"),
        Share_Sina("sina"),
        Share_QZone("qzone"),
        Share_Tencent("tencent"),
        Share_Message("short_msg"),
        Share_TwoDimension_Code("bar_code");
        
        private String StrValue;

        public static Share_Type parseType(String aVal)
        {
        	// Suffixes are checked in declaration order and the first match wins, so any string
        	// ending in a type's value, such as a prefixed key, maps to that type. A string that
        	// ends in none of the values gives null.
        	return aVal.endsWith(Share_QQ.val()) ? Share_QQ : aVal.endsWith(Share_Weixin.val()) ? Share_Weixin : 
        		   aVal.endsWith(Share_WxCircle.val())? Share_WxCircle : aVal.endsWith(Share_Sina.val()) ? Share_Sina :
        			aVal.endsWith(Share_QZone.val()) ? Share_QZone : aVal.endsWith(Share_Tencent.val()) ? Share_Tencent :
        				aVal.endsWith(Share_Message.val())? Share_Message :  aVal.endsWith(Share_TwoDimension_Code.val())? Share_TwoDimension_Code :null;
        }
        
        private Share_Type(String t)
        {
            this.StrValue = t;
        }

        /**
         * Gets the string value of the type.
         * 
         * @return the string value
         */
        public String val()
        {
            return StrValue;
        }
    }
    
    public interface OnShareClickListener
    {
        public void onShareClick(Share_Type aShareType,Object obj);
    }
    
    public ShareDialog(Context activity,Share_Type[] aTypes,OnShareClickListener listener){
        this.mContext = activity;
        this.mTypes = aTypes;
        this.mListener = listener;
    }
    
    public  void  setShareListener(OnShareClickListener listener)
    {
    	mListener = listener;
    }
    
    public ShareDialog setShareObj(Object iShare)
    {
    	mShareObj = iShare;
    	return this;
    }
    
    public void showWithAnimationBottom2Up()
    {
        // The window is configured only on the first call. Later calls just show the existing
        // dialog, so a background set after the dialog is built is never applied.
        if (mDialog == null)
        {
        	mDialog = new Dialog(mContext,R.style.dialog);
        	mDialog.getWindow().setWindowAnimations(R.style.dialogBootom2UpAnimation);
			mDialog.getWindow().setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			// initView must run before initTitle, because initView fills the title fields that
			// initTitle writes into.
			mDialog.setContentView(initView());
			initTitle();
			WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
	        // Stretches the window to the full display width so the bottom-gravity sheet spans the
	        // screen edge.
	        p.width = mDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
	        mDialog.getWindow().setAttributes(p);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
            // Forwards the dismissal to whichever listener is stored at dismiss time, so
            // setOnDismissListener can be called before or after showing. Only this variant
            // installs the forwarder.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(mOnDismissListener!=null){
                        mOnDismissListener.onDismiss(dialog);
                    }
                }});
        }
        
        // Showing is posted to the context's main looper, so this method can be called off the UI
        // thread. The dialog appears on a later pass of that looper, not before this method
        // returns.
        new Handler(mContext.getMainLooper()).post(new Runnable() { 
            @Override 
            public void run() { 
                try {
                    mDialog.show();
                } catch (Exception e) {
                } 
            } 
        });
    }
    
    public void showWithAnimationZoomIn2Out()
    {
        if (mDialog == null)
        {
        	mDialog = new Dialog(mContext,R.style.dialog);
        	mDialog.getWindow().setWindowAnimations(R.style.dialog_zoom_in_zoom_out);
			mDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
			View view = initView();
			// A custom background adds 8 × ScreenUtil.getScale() to the content panel's top and
			// right margins. With a scale of 1.5, a top margin of 10 becomes (int)(10 + 12.0) =
			// 22.
			if(mDialogBackBgId != 0)
			{
			    View iContentView = view.findViewById(R.id.ll_content);
			    if(iContentView != null)
			    {
			        FrameLayout.LayoutParams iParams = (FrameLayout.LayoutParams) iContentView.getLayoutParams();
			        int topMargin = (int)(iParams.topMargin + 4 * 2 * ScreenUtil.getScale());
     			    int rightMargin = (int)(iParams.rightMargin + 4 * 2 * ScreenUtil.getScale()) ;
			        iParams.setMargins(iParams.leftMargin, topMargin, rightMargin, iParams.bottomMargin);
			        iContentView.setLayoutParams(iParams);
			        iContentView.setBackgroundResource(mDialogBackBgId);
			    }
			}
			if(mClose != null)
			{
			    mClose.setVisibility(View.VISIBLE);
			    mClose.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }});
			}
			initTitle();
			mDialog.setContentView(view);
			WindowManager.LayoutParams p = mDialog.getWindow().getAttributes();
			// The width is the share_dialog_width dimension capped at the screen width minus 30
			// pixels. For example, a 900 px dimension on a 720 px screen gives 690.
			int width =mContext.getResources().getDimensionPixelSize(R.dimen.share_dialog_width);
			int maxWidth = ScreenUtil.getWidthPixels() - 15 * 2;
			width = width >maxWidth ? maxWidth:width;
			p.width = width;
	        mDialog.getWindow().setAttributes(p);
			mDialog.setCancelable(true);
        }
        
        // Unlike the bottom variant, this calls show directly on the calling thread.
        try {
            mDialog.show();
        } catch (Exception e) {
        } 
    }
    
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        this.mOnDismissListener = listener;
    }
    
    /**
     * Applies titles that were saved before the views existed. The subtitle row is made visible
     * only for a non-empty subtitle; otherwise it keeps the visibility set by the layout.
     */
    private void initTitle()
    {
    	if(mTitle != null &&mTitleStr!=null && mTitleStr.length() > 0)
    	{
    		mTitle.setText(mTitleStr);
    	}
    	
    	if(mSubView != null && mSubTitleStr != null && mSubTitleStr.length() > 0)
        {
    	    mSubView.setVisibility(View.VISIBLE);
    	    if(mSubTitle != null)
    	    {
    	        mSubTitle.setText(mSubTitleStr);
    	    }
        }
    }
    
    /**
     * The text is stored so initTitle can apply it when the views are first built. If the view
     * already exists, the text is also written to it straight away.
     */
    public ShareDialog setDialogTitle(CharSequence text)
    {
    	mTitleStr = text;
    	if(mTitle != null)
    	{
    		mTitle.setText(text);
    	}
    	return this;
    }
    
    public ShareDialog setDialogSubTitle(CharSequence text)
    {
        mSubTitleStr = text;
        if(mSubTitle != null)
        {
            mSubTitle.setText(text);
        }
        return this;
    }
    
    public ShareDialog setDialogBackground(int id)
    {
    	mDialogBackBgId = id;
    	return this;
    }
    
    /**
     * mTypes is read here, so it must not be null. Each inflated row holds four slots, and only
     * the slots that receive a type are made visible. With six types there are two rows: the first
     * fills slots one to four and the second fills slots one and two. An empty array adds no rows.
     */
    private View initView(){
        View v = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_view, null);
        
        mTitle =(TextView) v.findViewById(R.id.title);
        mSubView = v.findViewById(R.id.ll_sub_title);
        mSubTitle = (TextView)v.findViewById(R.id.sub_title);
        mClose = v.findViewById(R.id.close);
        ViewGroup mainViewGroup = (ViewGroup) v.findViewById(R.id.share_content);
        int size = mTypes.length;
        // one row of up to four share items per iteration
        for (int i = 0; i < size; i += 4)
        {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_item, null);
            mainViewGroup.addView(itemView);
            if (i < size)
            {
                itemView.findViewById(R.id.item_01).setVisibility(View.VISIBLE);
                ImageView shareIcon01 = (ImageView) itemView.findViewById(R.id.share_icon_01);
                TextView shareText01 = (TextView) itemView.findViewById(R.id.share_text_01);
                setItemValue(shareIcon01, shareText01, mTypes[i]);
            }

            if (i + 1 < size)
            {
                itemView.findViewById(R.id.item_02).setVisibility(View.VISIBLE);
                ImageView shareIcon02 = (ImageView) itemView.findViewById(R.id.share_icon_02);
                TextView shareText02 = (TextView) itemView.findViewById(R.id.share_text_02);
                setItemValue(shareIcon02, shareText02, mTypes[i + 1]);
            }
            
            if (i + 2 < size)
            {
                itemView.findViewById(R.id.item_03).setVisibility(View.VISIBLE);
                ImageView shareIcon03 = (ImageView) itemView.findViewById(R.id.share_icon_03);
                TextView shareText03 = (TextView) itemView.findViewById(R.id.share_text_03);
                setItemValue(shareIcon03, shareText03, mTypes[i + 2]);
            }
            
            if (i + 3 < size)
            {
                itemView.findViewById(R.id.item_04).setVisibility(View.VISIBLE);
                ImageView shareIcon04 = (ImageView) itemView.findViewById(R.id.share_icon_04);
                TextView shareText04 = (TextView) itemView.findViewById(R.id.share_text_04);
                setItemValue(shareIcon04, shareText04, mTypes[i + 3]);
            }
        }
        
        return v;
    }
    
    /**
     * Only the icon is tagged and given the click listener; the label is not clickable. onClick
     * reads the enum tag back to identify the target.
     */
    private void setItemValue(ImageView shareIcon,TextView shareText,Share_Type type)
    {
        switch (type)
        {
            case Share_QQ:
                shareText.setText("QQ好友");
                shareIcon.setImageResource(R.drawable.logo_qq);
                break;

            case Share_Weixin:
                shareText.setText("微信好友");
                shareIcon.setImageResource(R.drawable.logo_weixin);
                break;

            case Share_WxCircle:
                shareText.setText("朋友圈");
                shareIcon.setImageResource(R.drawable.logo_weixin_friends);
                break;
                
            case Share_Sina:
                shareText.setText("新浪微博");
                shareIcon.setImageResource(R.drawable.logo_sina_weibo);
                break;
                
            case Share_QZone:
                shareText.setText("QQ空间");
                shareIcon.setImageResource(R.drawable.logo_qzone);
                break;
                
            case Share_Tencent:
                shareText.setText("腾讯微博");
                shareIcon.setImageResource(R.drawable.logo_tencent_weibo);
                break;
                
            case Share_Message:
                shareText.setText("短信");
                shareIcon.setImageResource(R.drawable.logo_sms);
                break;
                
            case Share_TwoDimension_Code:
                shareText.setText("二维码");
                shareIcon.setImageResource(R.drawable.logo_qrcode);
                break;
        }
        shareIcon.setTag(type);
        shareIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Dismisses before calling back, so the dialog is already closing when the listener runs.
        Share_Type tag = (Share_Type)v.getTag();
        dismiss();
        if(mListener != null)
        {
            mListener.onShareClick(tag,mShareObj);
        }
    }

    /**
     * Does nothing if no show method has built the dialog yet.
     */
    public void dismiss()
    {
        try {
            if (mDialog != null && mDialog.getWindow() != null)
            {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
