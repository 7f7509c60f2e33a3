package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's listener of open-API requests (TencentManager.addTencentWeiboFriend);
 * the app implements none of its callbacks and the stand-in sends no such request.
 */
public interface IRequestListener {
}
