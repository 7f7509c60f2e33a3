/*
 * Stand-in for the Umeng feedback reply (the lists of SyncListener; a sync here brings none).
 */
package com.umeng.fb.model;

/** One message of a feedback conversation. */
public class Reply {
}
