/*
 * Pass-through page for a desktop shortcut: it reads the "package" and "name" extras and, if both
 * are non-empty, hands them to AppSilenceDownloadManager.onShortcutClick. It swallows any
 * exception so that finish() is always reached.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telsarel.babyting.ui.controller.AppSilenceDownloadManager;

/**
 * 处理桌面图标快速下载的中转页面
 */
public class ShortcutJumpActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			Intent intent = getIntent();
			String pkgName = intent.getStringExtra("package");
			String referer = intent.getStringExtra("name");
			if(!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(referer))
			{
				//静默下载应用时的桌面图标快速下载
				AppSilenceDownloadManager.getInstance().onShortcutClick(pkgName, referer);
			}
		}
		catch(Exception e)
		{
		}
		finish();
	}
}
