/*
 * Requests the live radios under one main list id. Each SRadio is copied into a LiveRadio with its
 * id, name, logo URL and stream URL. The list stays null when the response, resp or vecRadios is
 * missing or empty. Both the listener and the returned one-element array receive that list.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SComm;
import KP.SGetRadiosReq;
import KP.SGetRadiosResp;
import KP.SRadio;

import com.telsarel.babyting.player.audio.radio.LiveRadio;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

public class RequestGetLiveRadios extends AbsStoryServentRequest {

    final static public String FUNC_NAME = "getRadios";

    public RequestGetLiveRadios(long mainlistId) {
        super(FUNC_NAME);
        SComm comm = getSComm();
        SGetRadiosReq request = new SGetRadiosReq(mainlistId, comm, 2);
        addRequestParam("req", request);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        ArrayList<LiveRadio> list = null;
        if (response != null) {
            SGetRadiosResp resp = (SGetRadiosResp) response.get("resp");
            if (resp != null) {
                ArrayList<SRadio> sRadios = resp.vecRadios;
                if (sRadios != null && sRadios.size() > 0) {
                    // The list is created only when at least one radio came back, so callers must
                    // handle null rather than an empty list.
                    list = new ArrayList<>();
                    for (SRadio sRadio : sRadios) {
                        LiveRadio radio = new LiveRadio();
                        radio.radioId = sRadio.uID;
                        radio.radioName = sRadio.strName;
                        radio.radioIcon = sRadio.sLogo.strUrl;
                        radio.radioUrl = sRadio.strUrl;
                        list.add(radio);
                    }
                }
            }
        }
        if (mListenerDispatcher != null)
            mListenerDispatcher.onResponse(list);
        return new Object[]{list};
    }

}
