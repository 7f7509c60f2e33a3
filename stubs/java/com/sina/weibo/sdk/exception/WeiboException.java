/*
 * Stand-in for the Weibo SDK's error type (share/sina/SinaManager receives it in its callbacks).
 */
package com.sina.weibo.sdk.exception;

/** A failed Weibo call. */
public class WeiboException extends RuntimeException {
}
