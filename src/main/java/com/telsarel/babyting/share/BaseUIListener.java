/*
 * Forwards the Tencent SDK's cancel, complete and error callbacks to an optional OnShareListener
 * set through setCallBack. On completion, when the current login type is QQ, it also starts an
 * asynchronous point-task request with the argument 1, even if no listener is set.
 */
package com.telsarel.babyting.share;

import com.telsarel.babyting.net.http.jce.money.RequestPointTaskFinished;
import com.telsarel.babyting.share.base.OnShareListener;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * @Title: BaseUIListener
 * @Description: 分享结果监听
 */
public class BaseUIListener implements IUiListener {

    /**
     * May stay null, so each callback checks it first.
     */
    OnShareListener mlisten;

    public void setCallBack(OnShareListener listen){
        mlisten = listen;
    }

    @Override
    public void onCancel() {
        if(mlisten != null){
        	mlisten.onShareCancel();
        }
    }

    @Override
    public void onComplete( Object response ) {
        if(mlisten != null){
        	mlisten.onShareSuccess();
        }
        
        if(BabyTingLoginManager.getInstance().getLoginType() == BabyTingLoginManager.LoginType.QQ){
			new RequestPointTaskFinished(1).excuteAsync();
		}
    }

    @Override
    public void onError( UiError error ) {
        if(mlisten != null){
        	mlisten.onShareFailed(error.errorMessage);
        }
    }

}
