/*
 * Stand-in for the Umeng feedback contact details (ui/UmengUserInfoActivity edits the contact map:
 * QQ, email, phone, free text).
 */
package com.umeng.fb.model;

import java.util.Map;

/** The user's contact details given with feedback. */
public class UserInfo {

    private Map<String, String> mContact;

    public Map<String, String> getContact() {
        return mContact;
    }

    public void setContact(Map<String, String> contact) {
        mContact = contact;
    }
}
