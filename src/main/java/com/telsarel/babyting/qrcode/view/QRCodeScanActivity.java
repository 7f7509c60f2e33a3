/*
 * Scans QR codes through a full-screen camera preview and reports the results by local broadcast.
 * onCreate builds the layout in code: a SurfaceView, a ViewfinderView overlay and a translucent
 * title bar with a back button. The camera opens only once a surface exists, either from
 * surfaceCreated or from onResume when the surface outlived a pause. onPause stops the decode
 * handler and closes the driver. handleDecode broadcasts "Complete" with the code and finishes,
 * and onDestroy broadcasts "Finish", which QRCodeReceiver uses to unregister itself.
 */
package com.telsarel.babyting.qrcode.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.qrcode.QRCodeUtil;
import com.telsarel.babyting.qrcode.camera.CameraManager;
import com.telsarel.babyting.qrcode.decoding.CaptureActivityHandler;
import com.google.zxing.Result;

import java.io.IOException;

public class QRCodeScanActivity extends Activity implements SurfaceHolder.Callback ,View.OnClickListener {
	/**
	 * The same action is used by the activity's broadcasts and by QRCodeReceiver's filter check.
	 */
	public static final String QRCODE_ACTION = "com.example.qrcode";

    /**
     * Created in initCamera only after the driver opens, and null while paused, so getHandler can
     * return null.
     */
    private CaptureActivityHandler handler;
    private SurfaceView mSurfaceView;
    private TextView mBackBtn;
    private ViewfinderView mFinderView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to decide whether
     * to reopen the camera itself.
     */
    private boolean hasSurface = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout clayout=new RelativeLayout(this);
        setContentView(clayout);
        RelativeLayout.LayoutParams clayoutparams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSurfaceView = new SurfaceView(this);
        mSurfaceView.setLayoutParams(clayoutparams);
        clayout.addView(mSurfaceView);

        // Must run before initCamera or onPause call CameraManager.get().
        CameraManager.init(getApplication());

        mFinderView = new ViewfinderView(this);
        RelativeLayout.LayoutParams llayoutparams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFinderView.setLayoutParams(llayoutparams);
        // The order of addView sets the drawing order: the viewfinder is drawn over the preview,
        // and the bar added next sits on top of both.
        clayout.addView(mFinderView);

        RelativeLayout llayout=new RelativeLayout(this);
        // Alpha 40 out of 255 gives a light translucent black bar.
        llayout.setBackgroundColor(Color.argb(40,0,0,0));
        RelativeLayout.LayoutParams layoutlayoutparams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llayout.setLayoutParams(layoutlayoutparams);
        clayout.addView(llayout);

        TextView ltextView=new TextView(this);
        ltextView.setTextColor(Color.WHITE);
        ltextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
        ltextView.setText("扫描二维码");
        // Padding values are raw pixels, not dp.
        ltextView.setPadding(0,25,0,26);
        RelativeLayout.LayoutParams ltextviewparams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ltextviewparams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        ltextView.setLayoutParams(ltextviewparams);
        llayout.addView(ltextView);

        mBackBtn = new TextView(this);
        mBackBtn.setTextColor(Color.WHITE);
        mBackBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
        mBackBtn.setText("返回");
        mBackBtn.setPadding(30,10,30,12);
        RelativeLayout.LayoutParams btnlayoutparams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnlayoutparams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        mBackBtn.setLayoutParams(btnlayoutparams);
        mBackBtn.setOnClickListener(this);
        llayout.addView(mBackBtn);

        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Push buffers was the surface type camera previews needed on old Android versions; newer
        // versions set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the surface outlived the pause, surfaceCreated will not run again, so the camera
        // is reopened here.
        if (hasSurface) {
            initCamera(mSurfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped before the driver closes and is set to null, so the next
        // initCamera builds a new one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

	
	public void handleDecode(Result result) {
		String resultString = result.getText();
		Intent intent = new Intent(QRCODE_ACTION);
        intent.putExtra("Operate","Complete");
        intent.putExtra("Code",resultString);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // finish leads to onDestroy, which sends "Finish" after this "Complete", so the receiver
        // gets the code before it unregisters.
        finish();
	}
	
	private void initCamera(SurfaceHolder surfaceHolder) {
		// Open failures are swallowed and no handler is created, so the preview stays blank with
		// no decoding and no error shown.
		try {
			CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Prevents a second handler when initCamera runs again while one already exists.
        if (handler == null) {
            handler = new CaptureActivityHandler(this);
        }
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		initCamera(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause does that.
		hasSurface = false;
	}
	
	public ViewfinderView getViewfinderView(){
		return mFinderView;
	}
	
	public Handler getHandler(){
		return handler;
	}
	
	public void drawViewfinder(){
		mFinderView.drawViewfinder();
	}

    @Override
    public void onClick(View v) {
        if(v==mBackBtn){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, whether from the back button or after a scan, so a registered
        // QRCodeReceiver is removed each time.
        Intent intent = new Intent(QRCODE_ACTION);
        intent.putExtra("Operate","Finish");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onDestroy();
    }



    /**
     * Callers register this with LocalBroadcastManager. It passes the scanned code to its listener
     * and unregisters itself when "Finish" arrives.
     */
    public static class QRCodeReceiver extends BroadcastReceiver{
        private QRCodeUtil.QRCodeScanListener listener;

        public QRCodeReceiver(QRCodeUtil.QRCodeScanListener listener){
            this.listener=listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if(intent==null||!intent.getAction().equals(QRCODE_ACTION))
                return;
            Bundle bun = intent.getExtras();
            if(bun!=null){
                String operate=bun.getString("Operate");
                if(operate.equals("Complete")){
                    String qrcode=bun.getString("Code");
                    // With a null listener the scanned code is dropped without notice.
                    if(listener!=null){
                        listener.onScanComplete(qrcode);
                    }
                }else if(operate.equals("Finish")){
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            }
        }
    }
}
