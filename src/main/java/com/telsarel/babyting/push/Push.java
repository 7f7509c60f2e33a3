/*
 * Holds one push entry as public fields; the no-argument constructor keeps the defaults below, the
 * JSON constructor fills them from an object, and the class implements Serializable.
 */
package com.telsarel.babyting.push;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.utils.KPLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Push implements Serializable {
    public int pushId = 0;

    public int pushSize = -1;

    public String pushName = "";

    public String pushMessage = "";

    public String pushType = "-1";

    public String pushCommand = "";

    public Push() {
    }

    /**
     * Throws RuntimeException on null input; id, size, name and msg are required, so if any is
     * missing or of the wrong type getInt or getString throws JSONException.
     */
    public Push(JSONObject json) throws JSONException {
        if (json == null) {
            throw new RuntimeException("JSONObject对象为NULL");
        }

        if (BabyTingApplication.DEBUG_MODE == 1) {
            KPLog.d("push", json.toString());
        }
        pushId = json.getInt("id");
        pushSize = json.getInt("size");
        pushName = json.getString("name");
        pushMessage = json.getString("msg");

        // type and cmd are optional; when absent, pushType stays "-1" and pushCommand stays empty.
        if (json.has("type")) {
            pushType = json.getString("type");
        }

        if (json.has("cmd")) {
            pushCommand = json.getString("cmd");
        }
    }
}
