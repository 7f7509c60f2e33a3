package com.telsarel.babyting.ui.view;

import KP.SUseHelpCodeRsp;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.utils.KPLog;

public class ActivHelpSuccessDialog extends Dialog implements View.OnClickListener,UmengReport.UmengPage {
    private static final String PAGE_NAME = "助力好友";  // 友盟统计使用
    private View mClose;
    private TextView mMessage;
    private TextView mTitle;
    private TextView mReceive;
    private ImageView mAlbumIcon;
    private TextView mAlbumName;
    /**
     * onCreate and the receive click read sAlbumName, sAlbumPic, sBase and sCoupRange from this
     * without null checks.
     */
    private SUseHelpCodeRsp mUseHelpCode;
    private Activity mActivity;

    public ActivHelpSuccessDialog(@NonNull Activity context,SUseHelpCodeRsp useHelpCode) {
        super(context);
        mActivity=context;
        mUseHelpCode=useHelpCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            // The transparent background, the zeroed decor padding and the MATCH_PARENT width make
            // the layout span the screen width at its natural height.
            window.setBackgroundDrawableResource(android.R.color.transparent);

            // requestWindowFeature has to run before setContentView, which is why it comes ahead
            // of the layout inflation.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        setContentView(R.layout.dialog_activ_help_success);

        mClose = findViewById(R.id.close);
        mMessage = (TextView)findViewById(R.id.message);
        mTitle=(TextView)findViewById(R.id.title);
        mReceive=(TextView)findViewById(R.id.receive);
        mAlbumIcon=(ImageView)findViewById(R.id.album_icon);
        mAlbumName=(TextView)findViewById(R.id.album_name);


        mAlbumName.setText(mUseHelpCode.sAlbumName);
        // local_default_story_icon is passed to the loader as the placeholder image for the album
        // cover.
        ImageLoader.getInstance().displayImage(mUseHelpCode.sAlbumPic,mAlbumIcon,R.drawable.local_default_story_icon);
        // For example, uDays of 7 puts 7 into the trial coupon message.
        mMessage.setText("您获得了好友赠送您的精品专辑"+mUseHelpCode.sBase.uDays+"天免费体验券，快去领取听听看吧～");
        mClose.setOnClickListener(this);
        mReceive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.close:
                    dismiss();
                    break;
                case R.id.receive:

                    // Copied into a final local so the nested runnables can read it; it becomes
                    // the id parameter of the album URI.
                    final long ResId=mUseHelpCode.sCoupRange.uResId;
                    KPLog.i("ResId="+ResId);
                    // 判断是否登录
                    BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(mActivity,new Runnable() {// 登录回调
                        @Override
                        public void run() {
                            // Posts to the main looper, so the album action runs on the UI
                            // thread after a 500 ms delay, whatever thread the login callback
                            // runs on.
                            Handler handler=new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    KPLog.i("mUseHelpCode.sCoupRange.uResId="+ResId);
                                    StringBuilder iBuilder = new StringBuilder();
                                    iBuilder.append("babyting://category/albumstory?");
                                    iBuilder.append("type=").append(0);
                                    iBuilder.append("&id=").append(ResId);
                                    iBuilder.append("&title=").append(mUseHelpCode.sAlbumName);
                                    iBuilder.append("&age=").append(99);
                                    BabytingAction.onAction(Uri.parse(iBuilder.toString()),mActivity,getPageName());

                                    // The dialog is dismissed only here, so it stays open until
                                    // the login callback runs and the delayed action completes.
                                    dismiss();
                                }
                            },500);

                        }
                    });
                    break;
            }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
}
