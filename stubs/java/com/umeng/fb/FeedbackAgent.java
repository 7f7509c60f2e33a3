/*
 * Stand-in for the Umeng feedback agent (ui/UmengUserInfoActivity reads and saves the contact
 * details, ui/controller/UmengFeedbackController syncs the conversation). The contact details are
 * kept in the app's preferences; there is no feedback service to send them to.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's feedback: contact details and the conversation. */
public class FeedbackAgent {

    private static final String PREFS = "umeng_feedback";
    private static final String KEY_CONTACT = "contact";

    private final SharedPreferences mPrefs;

    public FeedbackAgent(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Conversation getDefaultConversation() {
        return new Conversation();
    }

    /** The saved contact details, or null when none were saved. */
    public UserInfo getUserInfo() {
        String saved = mPrefs.getString(KEY_CONTACT, null);
        if (saved == null) {
            return null;
        }
        Map<String, String> contact = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(saved);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                contact.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setContact(contact);
        return info;
    }

    /** Saves the contact details; an info without a contact map saves an empty one. */
    public void setUserInfo(UserInfo info) {
        JSONObject json = new JSONObject();
        if (info != null && info.getContact() != null) {
            for (Map.Entry<String, String> entry : info.getContact().entrySet()) {
                try {
                    json.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    // a null key is left out
                }
            }
        }
        mPrefs.edit().putString(KEY_CONTACT, json.toString()).apply();
    }

    /** Sends the saved contact details to the feedback service; there is none here. */
    public boolean updateUserInfo() {
        return false;
    }
}
