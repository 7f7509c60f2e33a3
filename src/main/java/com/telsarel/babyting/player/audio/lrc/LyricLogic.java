/*
 * Loads LRC-style timed subtitles for a Story from a URL, a file, a stream or a string, parses
 * them on a background thread into a time-sorted list of sentences, and turns the playback time
 * into display text with the current line highlighted. Each constructor either adds one
 * placeholder sentence or starts LrcHandleThread, which picks a source (file, then stream, then
 * HTTP download) and hands a stream to init. init reads GB2312 lines, records metadata tags,
 * creates one sentence per time tag, sorts them, marks decoding finished and notifies the
 * listener, and for non-string sources saves the raw text as a local file. After that, callers
 * poll isNeedUpdateText with the current time and view width. That call updates iCurIndex, the
 * shared span builder and the line count read through getCurLrc and getCountToCurLine.
 */
package com.telsarel.babyting.player.audio.lrc;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.webkit.URLUtil;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.ui.view.KPLrcView;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricLogic {
	/**
	 * 解析的延时时间
	 */
	private static final int ANALYSIS_DELAY = 0; // 如果歌词与歌曲无法完全同步的时候,可以修改此值(单位ms)来达到同步的效果
	/**
	 * 解析时间标签的正则表达式
	 */
	private static final String TIME_TAG = "(?<=\\[).*?(?=\\])";
	/**
	 * Each metadata pattern captures the value after its tag name; lines are lowercased before
	 * matching, so an uppercase tag such as "[TI:...]" matches too.
	 */
	private static final String TI_TAG = "\\[ti:(.+?)\\]";
	private static final String AR_TAG = "\\[ar:(.+?)\\]";
	private static final String AL_TAG = "\\[al:(.+?)\\]";
	private static final String BY_TAG = "\\[by:(.+?)\\]";
	private static final String OFFSET_TAG = "\\[offset:(.+?)\\]";
	/**
	 * 判断是否大歌词的标准长度
	 */
	private static final int SIZE_LIMIT = 15;
	/**
	 * 歌词文件
	 */
	private File mLrcFile = null;
	/***
	 * 歌词的标题
	 */
	private String mSongTitle = "";
	/**
	 * 歌词的艺人
	 */
	private String mArtist = "";
	/**
	 * 歌词的专辑
	 */
	private String mAlbum = "";
	/**
	 * 歌词的制作者
	 */
	private String mLrcMaker = "";
	/**
	 * 歌词与歌曲之间的时间差
	 */
	private int mTimeOffset = -1;
	/**
	 * 歌词的实体链表
	 */
	private ArrayList<LyricSentence> mLyricSentenceList = new ArrayList<LyricSentence>();
	/**
	 * 歌词是否解析完毕
	 */
	private boolean isDecodeFinish = false;
	/**
	 * 歌词是否有错
	 */
	private boolean isLrcHasError = false;
	/**
	 * 当前歌词实体的下标
	 */
	private int iCurIndex = -1;
	/**
	 * 测量歌词宽度的画笔
	 */
	private TextPaint mMeasurePaint = null;
	/**
	 * 到当前行总共拥有的行数
	 */
	private int mCountToCurLine = 0;
	/**
	 * 对应的Story缓存
	 */
	private Story mStory = null;
	
	/**
	 * 是否需要插入文本的标志
	 */
	private boolean isNeedInsert = true;

	/**
	 * Starts LARGE and switches to SMALL for good once any trimmed line reaches SIZE_LIMIT
	 * characters; getSizeMode hides it until decoding finishes.
	 */
	private KPLrcView.SizeMode mSizeMode = KPLrcView.SizeMode.LARGE;
	
	/**
	 * Invoked on the decoding thread and read only when decoding ends, so a listener set after
	 * that point gets no callback and isDecodeFinish must be polled instead.
	 */
	private OnDecodeFinishListener mListener = null;
	
	/**
	 * Starts as the waiting message; the worker thread switches it to the network-error message
	 * when the download throws or the server answers anything but 200.
	 */
	public int DefaultTextResID = R.string.lrc_waitting;
	/**
	 * 歌词文件的URL(网络)
	 */
	private String mLrcUrl;
	/**
	 * 歌词文件的流对象
	 */
	private InputStream mInputStream;
	/**
	 * The placeholder sentence sits at Integer.MAX_VALUE so it never becomes current by time; with
	 * no URL nothing is decoded and isDecodeFinish stays false.
	 */
	public LyricLogic(Story story, TextPaint aMeasurePaint, int aCurColor, int aCurSize) {
		mCurColorSpan = new ForegroundColorSpan(aCurColor);
		mCurSizeSpan = new AbsoluteSizeSpan(aCurSize);

		if (story.lrcurl == null || "".equals(story.lrcurl)) {
			mLyricSentenceList.add(new LyricSentence(aMeasurePaint, Integer.MAX_VALUE, "暂无字幕！"));
			KPLog.w("字幕下载的连接为null!");
			return;
		}
		
		mLrcUrl = story.getLrcUrl();
		mMeasurePaint = aMeasurePaint;
		mStory = story;
		new LrcHandleThread().start();
	}

	/**
	 * The thread is started only for an existing, non-empty file, which LrcHandleThread checks
	 * again before reading; otherwise only the placeholder is added.
	 */
	public LyricLogic(Story story, File aLrcFile, TextPaint aMeasurePaint, int aCurColor, int aCurSize) {
		mLrcFile = aLrcFile;
		mMeasurePaint = aMeasurePaint;
		mStory = story;
		mCurColorSpan = new ForegroundColorSpan(aCurColor);
		mCurSizeSpan = new AbsoluteSizeSpan(aCurSize);
		if (mLrcFile == null) {
			mLyricSentenceList.add(new LyricSentence(mMeasurePaint, Integer.MAX_VALUE, "暂无字幕！"));
			KPLog.w("字幕文件对象为NULL");
		} else if (!mLrcFile.exists() || mLrcFile.length() == 0) {
			mLyricSentenceList.add(new LyricSentence(mMeasurePaint, Integer.MAX_VALUE, "暂无字幕！"));
			KPLog.w("字幕文件不完整或不存在!");
			return;
		} else {
			new LrcHandleThread().start();
		}
	}

	public LyricLogic(Story story, InputStream aLrcStream, TextPaint aMeasurePaint, int aCurColor, int aCurSize) {
		mInputStream = aLrcStream;
		mMeasurePaint = aMeasurePaint;
		mStory = story;
		mCurColorSpan = new ForegroundColorSpan(aCurColor);
		mCurSizeSpan = new AbsoluteSizeSpan(aCurSize);
		if (mInputStream == null) {
			mLyricSentenceList.add(new LyricSentence(mMeasurePaint, Integer.MAX_VALUE, "暂无字幕！"));
			KPLog.w("字幕文件对象为NULL");
		} else {
			new LrcHandleThread().start();
		}
	}
	
	public LyricLogic(Story story, String aLrcStr, TextPaint aMeasurePaint, int aCurColor, int aCurSize) {
		if(aLrcStr == null || "".equals(aLrcStr)) {
			mLyricSentenceList.add(new LyricSentence(aMeasurePaint, Integer.MAX_VALUE, "暂无字幕！"));
			KPLog.w("字幕为null或者为\"\"!");
			return;
		}

		mCurColorSpan = new ForegroundColorSpan(aCurColor);
		mCurSizeSpan = new AbsoluteSizeSpan(aCurSize);

		// Text passed in directly is not written to the local cache, since init saves only when
		// isNeedInsert is true.
		isNeedInsert = false ;
		try {
			// The string is encoded as GB2312 because init decodes the stream with that same
			// charset.
			mInputStream = new ByteArrayInputStream(aLrcStr.getBytes("GB2312"));
		} catch (UnsupportedEncodingException e) {
			KPLog.w("字符串编码集有误", e);
			mLyricSentenceList.add(new LyricSentence(aMeasurePaint, Integer.MAX_VALUE, "暂无字幕！"));
			return;
		}
		mMeasurePaint = aMeasurePaint;
		mStory = story;
		if (mInputStream == null) {
			mLyricSentenceList.add(new LyricSentence(mMeasurePaint, Integer.MAX_VALUE, "暂无字幕！"));
			KPLog.w("字幕文件对象为NULL");
		} else {
			new LrcHandleThread().start();
		}
	}

	/**
	 * Makes the next isNeedUpdateText call skip its early exit and rescan every line from the
	 * start.
	 */
	public void resetCurIndex() {
		iCurIndex = -1;
	}

	public Story getStory() {
		return mStory;
	}
	private class LrcHandleThread extends Thread {
		public void run() {
			// Source priority: an existing non-empty file, then a stream, then the URL.
			if ((mLrcFile != null) && (mLrcFile.exists()) && (mLrcFile.length() > 0)) {
				init(mLrcFile);
			} else if (mInputStream != null) {
				init(mInputStream);
			} else {
				// 未判断完整性有些不严谨
				if (((mLrcUrl != null) && (!"".equals(mLrcUrl)) && URLUtil.isHttpUrl(mLrcUrl))
						|| URLUtil.isHttpsUrl(mLrcUrl) || URLUtil.isHttpUrl(mLrcUrl) || URLUtil.isHttpsUrl(mLrcUrl)) {

					HttpURLConnection iHttpConn = null;
					try {
						// If the first getConnection returns null it is retried up to three more
						// times, 100 ms apart: count-- > 0 passes for count 3, 2 and 1.
						int count = 3;
						iHttpConn = HttpManager.getInstance().getConnection(mLrcUrl);
						if(iHttpConn == null) {
							while(count--  > 0) {
								Thread.sleep(100);
								iHttpConn = HttpManager.getInstance().getConnection(mLrcUrl);
								if(iHttpConn != null) {
									break ;
								}
							}
						}
						// A connection still null after the retries ends the thread without
						// decoding and without changing DefaultTextResID.
						if (iHttpConn != null) {
							// A connect or read timeout surfaces as an IOException and sets the
							// network-error text.
							iHttpConn.setConnectTimeout(10000);
							iHttpConn.setReadTimeout(10000);
							iHttpConn.setRequestProperty("Connection", "Keep-Alive");
							iHttpConn.setRequestMethod("GET");
							iHttpConn.setDoInput(true);
							iHttpConn.connect();
							if (iHttpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
								// The response is parsed inside the try, so disconnect in finally
								// runs only after init has read and cached it.
								init(iHttpConn.getInputStream());
							} else {
								DefaultTextResID = R.string.lrc_neterror;
							}
						}
					} catch (IOException e) {
						DefaultTextResID = R.string.lrc_neterror;
						KPLog.w("连接字幕服务器失败！", e);
					} catch (InterruptedException e) {
						DefaultTextResID = R.string.lrc_neterror;
						KPLog.w("连接字幕服务器失败！", e);
					} finally {
						if (iHttpConn != null) {
							iHttpConn.disconnect();
						}
					}
				}
			}
		}
	}

	public void setOnDecodeFinishListener(OnDecodeFinishListener aListener) {
		mListener = aListener;
	}

	/**
	 * 完成解析时的回调方法
	 */
	public interface OnDecodeFinishListener {
		public void onDecodeFinish();
		public void onDecodeErrors();
	}

	/**
	 * Returns null while decoding runs, so callers do not act on a mode that may still change to
	 * SMALL.
	 */
	public KPLrcView.SizeMode getSizeMode() {
		return isDecodeFinish ? mSizeMode : null;
	}

	private void init(InputStream aLrcStream) {
		BufferedReader iLrcReader = null;
		StringBuilder iBuilder = new StringBuilder();
		try {
			Pattern iPattern = Pattern.compile(TIME_TAG);
			iLrcReader = new BufferedReader(new InputStreamReader(aLrcStream, "GB2312"));
			String iCurLine;
			while ((iCurLine = iLrcReader.readLine()) != null) {
				// Trimming and lowercasing come first, so the cached copy and the lyric text are
				// lowercase too.
				iCurLine = iCurLine.trim().toLowerCase();
				if(mSizeMode == KPLrcView.SizeMode.LARGE && iCurLine.length() >= SIZE_LIMIT) {
					mSizeMode = KPLrcView.SizeMode.SMALL;
				}
				// The line is recorded for the cache before the blank check, so blank lines are
				// kept in the saved file.
				if(isNeedInsert) {
					iBuilder.append(iCurLine).append("\r\n");
				}
				if ("".equals(iCurLine)) {
					continue;
				}
				// 解析标题
				Matcher iMatcher = Pattern.compile(TI_TAG).matcher(iCurLine);
				if (iMatcher.find()) {
					mSongTitle = iMatcher.group(1);
					// 将歌词标题放到链表里面
					mLyricSentenceList.add(new LyricSentence(mMeasurePaint, 0, mSongTitle).setToInfoSentence());
					continue;
				}
				// 解析艺人
				iMatcher = Pattern.compile(AR_TAG).matcher(iCurLine);
				if (iMatcher.find()) {
					mArtist = iMatcher.group(1);
					continue;
				}
				// 解析专辑
				iMatcher = Pattern.compile(AL_TAG).matcher(iCurLine);
				if (iMatcher.find()) {
					mAlbum = iMatcher.group(1);
					continue;
				}
				// 解析制作者
				iMatcher = Pattern.compile(BY_TAG).matcher(iCurLine);
				if (iMatcher.find()) {
					mLrcMaker = iMatcher.group(1);
					continue;
				}
				// 解析时间偏移量
				iMatcher = Pattern.compile(OFFSET_TAG).matcher(iCurLine);
				if (iMatcher.find()) {
					// The offset is added to line times only in the early-exit checks of
					// isNeedUpdateText.
					mTimeOffset = Integer.parseInt(iMatcher.group(1));
					continue;
				}
				// All time tags on one line share the text after the last ']':
				// "[00:12.50][01:30.00]hi" adds "hi" at 12500 ms and at 90000 ms.
				String iContent = iCurLine.substring(iCurLine.lastIndexOf("]") + 1);
				iMatcher = iPattern.matcher(iCurLine);
				while (iMatcher.find()) {
					long iTime = parseTime(iMatcher.group());
					// Both -1 (malformed or out of range) and -2 (non-numeric, treated as a
					// comment) are dropped.
					if ((iTime != -1) && (iTime != -2)) {
						mLyricSentenceList.add(new LyricSentence(mMeasurePaint, iTime, iContent));
					}
				}
			}
			// An empty result still falls through to sorting and onDecodeFinish, so a listener
			// sees onDecodeErrors followed by onDecodeFinish.
			if (mLyricSentenceList.size() <= 0) {
				if(mListener != null) {
					mListener.onDecodeErrors();
				}
				isLrcHasError = true;
			}
			// Collections.sort is stable, so lines with equal times keep file order; a title at 0
			// stays ahead of a lyric also at 0.
			Collections.sort(mLyricSentenceList, new Comparator<LyricSentence>() {
				public int compare(LyricSentence o1, LyricSentence o2) {
					return (int) (o1.TimeLine - o2.TimeLine);
				}
			});
			// Set only after sorting, so a poller never treats an unsorted list as finished.
			isDecodeFinish = true;
			if(mListener != null) {
				mListener.onDecodeFinish();
			}
			// 将歌词保存到本地(先写临时文件再改名)
			if (isNeedInsert) {
				// The cache is written only if absent; writing a .temp file and renaming it means
				// a partly written file never carries the .lrc name.
				File iLrcFile = new File(FileUtils.getDeviceStorage().getExternanLrcsDir() + File.separator + "lrc_"
						+ mStory.storyId + ".lrc");
				if (!iLrcFile.exists()) {
					FileOutputStream iOutStream = null;
					try {
						File iLrcFileTemp = new File(FileUtils.getDeviceStorage().getExternanLrcsDir() + File.separator + "lrc" + "_" + mStory.storyId + ".temp");
						if(iLrcFileTemp.exists()) {
							iLrcFileTemp.delete();
						}
						iLrcFileTemp.createNewFile();
						iOutStream = new FileOutputStream(iLrcFileTemp);
						iOutStream.write(iBuilder.toString().getBytes("GB2312"));
						iOutStream.flush();
						iOutStream.close();
						iLrcFileTemp.renameTo(iLrcFile);
					} catch (Exception e) {
						KPLog.w(e);
					} finally {
						if (iOutStream != null) {
							try {
								iOutStream.close();
							} catch (Exception e2) {
								KPLog.w(e2);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			KPLog.w("字幕解析出错！", e);
		} finally {
			if (iLrcReader != null) {
				try {
					iLrcReader.close();
				} catch (IOException e) {
					KPLog.w("字幕流关闭出错！", e);
				}
			}
		}
	}

	/**
	 * Opens the file, delegates to the stream parser and closes the stream afterwards; a missing
	 * file is only logged.
	 */
	private void init(File aLrcFile) {
		FileInputStream iFis = null;
		try {
			iFis = new FileInputStream(aLrcFile);
			init(iFis);
		} catch (FileNotFoundException e) {
			KPLog.w("Kestrel", e);
		} finally {
			if (iFis != null) {
				try {
					iFis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Splits a time tag on ':' and '.' into minutes, seconds and optional hundredths: "01:02.50"
	 * gives (1*60+2)*1000 + 50*10 = 62500 ms, and "01:02" gives 62000.
	 */
	private long parseTime(String aTime) {
		long iResult = -1;
		String[] iTimeArray = aTime.split("\\:|\\.");
		// Fewer than two parts, or more than three (neither branch below), yields -1.
		if (iTimeArray.length < 2) {
			return iResult; // 无效
		}
		if (iTimeArray.length == 2) {
			try {
				int iMinuteTime = Integer.parseInt(iTimeArray[0]);
				int iSecondTime = Integer.parseInt(iTimeArray[1]);
				// Out-of-range values throw a RuntimeException that the general catch logs,
				// leaving -1, so such tags are dropped like malformed ones.
				if ((iMinuteTime < 0) || (iSecondTime < 0) || (iSecondTime >= 60)) {
					throw new RuntimeException("数字不合法!");
				}
				iResult = ((iMinuteTime * 60 + iSecondTime) * 1000L);
			} catch (NumberFormatException e) {
				iResult = -2; // 不是数字的时候,则视为注释,不参加排序
			} catch (Exception e) {
				KPLog.w("Kestrel", e);
			}
		} else if (iTimeArray.length == 3) {
			try {
				int iMinuteTime = Integer.parseInt(iTimeArray[0]);
				int iSecondTime = Integer.parseInt(iTimeArray[1]);
				int iMiniSecondTime = Integer.parseInt(iTimeArray[2]);
				// The third part must be 0 to 99 because it is read as hundredths, each worth 10
				// ms.
				if ((iMinuteTime < 0) || (iSecondTime < 0) || (iSecondTime >= 60) || (iMiniSecondTime < 0)
						|| (iMiniSecondTime > 99)) {
					throw new RuntimeException("数字不合法!");
				}
				iResult = (iMinuteTime * 60 + iSecondTime) * 1000L + (iMiniSecondTime * 10);
			} catch (NumberFormatException e) {
				iResult = -2; // 不是数字的时候,则视为注释,不参加排序
			} catch (Exception e) {
				KPLog.w("Kestrel", e);
			}
		}
		return iResult;
	}

	public boolean isDecodeFinish() {
		return isDecodeFinish;
	}

	public boolean isLrcHasError() {
		return isLrcHasError;
	}

	/**
	 * Wrapped display lines up to and including the current one, as computed by the last rebuild
	 * in isNeedUpdateText.
	 */
	public int getCountToCurLine() {
		return mCountToCurLine;
	}

	/**
	 * One reused buffer holds every lyric line joined by newlines; getCurLrc returns this same
	 * object, so its contents change on each rebuild.
	 */
	private SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder();
	/**
	 * Single span instances are reused; setting a span that is already attached moves it, so only
	 * the last highlighted line keeps the colour and size.
	 */
	private ForegroundColorSpan mCurColorSpan ;
	private AbsoluteSizeSpan mCurSizeSpan ;
	public CharSequence getCurLrc() {
		return mSpanBuilder != null && mSpanBuilder.length() != 0 ? mSpanBuilder : "";
	}

	/**
	 * Returns true when the text was rebuilt, and false when the current line still covers the
	 * time or nothing can be shown yet.
	 */
	public boolean isNeedUpdateText(long aTime, int aWidth) {
		if (aWidth == 0) {
			return false;
		}
		if (!isDecodeFinish) {
			return false;
		}
		long iTimeLine = aTime;
		// -1 is the "no offset" marker, so it counts as 0 here.
		long iTimeOffset = mTimeOffset == -1 ? 0 : mTimeOffset;

		// Early exit while iCurIndex still fits: the last line once its start has passed, the
		// first line before its start, or a middle line between its own start and the next start.
		if (iCurIndex != -1) {
			if (iCurIndex == mLyricSentenceList.size() - 1) {
				if (mLyricSentenceList.get(iCurIndex).TimeLine + iTimeOffset < iTimeLine) {
					return false;
				}
			} else if (iCurIndex == 0) {
				if (mLyricSentenceList.get(iCurIndex).TimeLine + iTimeOffset >= iTimeLine) {
					return false;
				}
			} else if (mLyricSentenceList.get(iCurIndex).TimeLine + iTimeOffset <= ANALYSIS_DELAY + iTimeLine
					&& mLyricSentenceList.get(iCurIndex + 1).TimeLine + iTimeOffset > ANALYSIS_DELAY + iTimeLine) {
				return false;
			}
		}
		// Both spans and text are cleared because the builder is reused across calls.
		mSpanBuilder.clearSpans();
		mSpanBuilder.clear();
		LyricSentence iSentence;
		LyricSentence iSentenceNext = null;
		int iSize = mLyricSentenceList.size();
		boolean isSearched = false;
		mCountToCurLine = 0;
        int iCurStart ;
        int iCurEnd ;
		for (int i = 0; i < iSize; i++) {
			iSentence = mLyricSentenceList.get(i);
			iSentenceNext = null;
			if (i < iSize - 1) {
				iSentenceNext = mLyricSentenceList.get(i + 1);
			}
			// 到当前行统计总共需要显示的行数(行加一)
			if (aTime != 0 && !isSearched) {
				if (iCurIndex != -1 || iSentence.isInfoSentence()) {
					mCountToCurLine += (int) Math.ceil((iSentence.LineWidth / aWidth) + 0.5f);
				}
			}

			// A line is plain when it starts after the time or its successor has already started;
			// the line with start <= time < next start becomes current, so lines at 0, 5000 and
			// 9000 at time 6000 highlight the one at 5000. With iCurIndex at -1 the first line
			// also takes the else branch and sets iCurIndex to 0.
			if (iCurIndex != -1
					&& (iSentence.TimeLine > ANALYSIS_DELAY + iTimeLine || (iSentenceNext != null && iSentenceNext.TimeLine <= ANALYSIS_DELAY + iTimeLine))) {
				mSpanBuilder.append(iSentence.Lyric);
			} else {
				isSearched = true;
				iCurIndex = i;
                iCurStart = mSpanBuilder.length();
				mSpanBuilder.append(iSentence.Lyric);
                iCurEnd = mSpanBuilder.length();
				mSpanBuilder.setSpan(mCurColorSpan, iCurStart, iCurEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpanBuilder.setSpan(mCurSizeSpan, iCurStart, iCurEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mSpanBuilder.append("\n");
		}
		return true;
	}

	public long getCurLineDuration() {
		// Time until the next line starts, e.g. 9000 - 5000 = 4000 ms; with no current line, or on
		// the last line, it returns 5000.
		return iCurIndex > -1 && iCurIndex < mLyricSentenceList.size() - 1 ? mLyricSentenceList.get(iCurIndex + 1).TimeLine
				- mLyricSentenceList.get(iCurIndex).TimeLine
				: 5000;
	}
}
