/*
 * Returns the page addresses for the business cooperation, baby show upload and user agreement
 * screens. Each one picks between a remote page and a page bundled in the app's assets by
 * comparing AppSetting's environment name.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.AppSetting;

/**
 * 各种网址
 */
public class WebsiteController {

    /**
     * 获取业务合作界面地址
     * @return String
     */
    public static String getBusinessCooperationUrl(){
        String strUrl = null;
        // Only the exact name develop selects the remote page; any other environment gets the
        // bundled asset.
        if (AppSetting.getEnvironment().equals("develop")) {
            strUrl = "http://cooperation.example/page.html";
        } else {
            strUrl = "file:///android_asset/business.html";
        }
        return strUrl;
    }
    
    /**
     * 获取宝贝秀 上传宝贝SHOW
     * @return String
     */
    public static String getBabyShowUploadUrl(){
        String strUrl = null;
        // Here release selects the remote page, and every other environment gets the bundled
        // business asset.
        if (AppSetting.getEnvironment().equals("release")) {
            strUrl = "http://cooperation.example/page.html";
        } else if(AppSetting.getEnvironment().equals("release")) {
            strUrl = "";
        }else{
            strUrl = "file:///android_asset/business.html";
        }
        return strUrl;
    }
    
    /**
     * 获取BABYTING用户协议地址
     * 
     * @Title:getProtocalUrl
     * @return String 返回类型
     */
    public static String getProtocalUrl() {
        String strUrl = null;
        // Same rule as the business page, but with the clause asset as the default.
        if (AppSetting.getEnvironment().equals("develop")) {
            strUrl = "http://cooperation.example/page.html";
        } else {
            strUrl = "file:///android_asset/clauseinfo.html";
        }
        return strUrl;
    }
    

}
