/*
 * Lazily created singleton around one MediaPlayer that plays one short sound at a time and
 * forwards completion to an optional listener. playActionSound stops and resets the player, then
 * plays a path starting with "assets/" from the app's assets, or any other path from the file
 * system. release tears the player down and clears the singleton, so the next getInstance builds a
 * new one.
 */
package com.telsarel.babyting.miaomiao;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;

public class MiaoMiaoSoundPlayer 
{
	//asset目录前缀
	public static final String RootDir_Assets = "assets/";
	
	private static MiaoMiaoSoundPlayer mInstance = null;
	private MediaPlayer mMediaPlayer = null;
	private OnMiaoMiaoSoundPlay mSoundLs = null;
	public static MiaoMiaoSoundPlayer getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new MiaoMiaoSoundPlayer();
			mInstance.initData();
		}
		return mInstance;
	}
	
	private void initData()
	{
		if(mMediaPlayer == null)
		{
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					if(mSoundLs != null)
					{
						mSoundLs.onMiaoMiaoSoundEnd();
					}
				}
			});
		}
	}
	
	public void setActionSoundListener(OnMiaoMiaoSoundPlay ls)
	{
		mSoundLs = ls;
	}
	
	public void playActionSound(String soundFile, Context context)
	{
		if(mMediaPlayer.isPlaying())
		{
			mMediaPlayer.stop();
		}
		// The reset runs before the path checks, so an empty, null or missing path still silences
		// the previous sound.
		mMediaPlayer.reset();
		
		//路径为空时不播放
		if(soundFile != null && soundFile.length()>0 && context != null)
		{
			AssetFileDescriptor soundDs = null;
			FileInputStream fin = null;
			try
			{
				String tar = null;
				long offset = 0;
				long len = 0;
				FileDescriptor fd = null;
				// For example, "assets/miao_switch_background.wav" opens
				// "miao_switch_background.wav" through the asset manager, whose offset and length
				// pick that entry within its descriptor. Plain files start at offset 0.
				if(soundFile.startsWith(RootDir_Assets))
				{
					tar = soundFile.substring(RootDir_Assets.length());
					soundDs = context.getAssets().openFd(tar);
					fd = soundDs.getFileDescriptor();
					len = soundDs.getLength();
					offset = soundDs.getStartOffset();
				}
				else
				{
					File soundF = new File(soundFile);
					if(soundF.exists())
					{
						fin = new FileInputStream(soundF);
						fd = fin.getFD();
						len = soundF.length();
					}
					else
					{
						return;
					}
				}
				// Any exception from opening through start is swallowed, and nothing plays.
				mMediaPlayer.setDataSource(fd, offset, len);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
			catch (Exception e) 
			{
					
			}
			finally
			{
				try 
				{
					if(soundDs != null)
					{
						soundDs.close();
					}
					if(fin != null)
					{
						fin.close();
					}
				} catch (Exception e) 
				{
				}
			}
		}
	}
	
	public void release()
	{
		if(mInstance != null)
		{
			if(mMediaPlayer != null)
			{
				if(mMediaPlayer.isPlaying())
				{
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			mInstance = null;
		}
	}
	
	public void stop()
	{
		if(mMediaPlayer != null)
		{
			if(mMediaPlayer.isPlaying())
			{
				mMediaPlayer.stop();
			}
		}
	}
	
	public interface OnMiaoMiaoSoundPlay
	{
		void onMiaoMiaoSoundEnd();
	}
}
