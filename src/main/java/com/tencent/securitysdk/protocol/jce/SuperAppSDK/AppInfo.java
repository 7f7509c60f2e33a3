/*
 * Carries one app's catalog record as a JCE struct: writeTo and readFrom map the fields to tags 0
 * through 14 in declaration order, and display and displaySimple print them in that same order.
 * Tags 0 to 13 are always written and read as required. Tag 14, dataAnalysisId, is written only
 * when non-null and read as optional, so input that lacks it still decodes. equals compares every
 * field through JceUtil.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 软件信息，用来描述一个软件
 * 
 */
public final class AppInfo extends JceStruct implements Cloneable
{
	/**
	 * App id
	 */
	public long appId = 0L;

	/**
	 * 包名
	 */
	public String packageName = "";

	/**
	 * APK id
	 */
	public long apkId = 0L;

	/**
	 * 软件名称
	 */
	public String appName = "";

	/**
	 * 图标地址
	 */
	public String iconUrl = "";

	/**
	 * 文件大小
	 */
	public long fileSize = 0L;

	/**
	 * 版本号
	 */
	public int versionCode = 0;

	/**
	 * APK下载地址
	 */
	public String apkUrl = "";

	/**
	 * 下载量
	 */
	public long totalDownloadTimes = 0L;

	/**
	 * 软件分类
	 */
	public String categoryName = "";

	/**
	 * 推荐id
	 */
	public String recommendId = "";

	/**
	 * 数据来源
	 */
	public int source = 0;

	/**
	 * 渠道号
	 */
	public String channelId = "";

	/**
	 * 版本名称
	 */
	public String versionName = "";

	/**
	 * 数据分析id
	 */
	public String dataAnalysisId = "";

	/**
	 * This short name carries the SuperAppSDK module prefix, while fullClassName below gives the
	 * Java package path.
	 */
	public String className()
	{
		return "SuperAppSDK.AppInfo";
	}

	public String fullClassName()
	{
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.AppInfo";
	}

	public AppInfo()
	{
	}

	/**
	 * Stores each argument as given with no null checks, so a null string stays null until
	 * readFrom replaces it.
	 */
	public AppInfo(long appId, String packageName, long apkId, String appName, String iconUrl, long fileSize,
			int versionCode, String apkUrl, long totalDownloadTimes, String categoryName, String recommendId,
			int source, String channelId, String versionName, String dataAnalysisId)
	{
		this.appId = appId;
		this.packageName = packageName;
		this.apkId = apkId;
		this.appName = appName;
		this.iconUrl = iconUrl;
		this.fileSize = fileSize;
		this.versionCode = versionCode;
		this.apkUrl = apkUrl;
		this.totalDownloadTimes = totalDownloadTimes;
		this.categoryName = categoryName;
		this.recommendId = recommendId;
		this.source = source;
		this.channelId = channelId;
		this.versionName = versionName;
		this.dataAnalysisId = dataAnalysisId;
	}

	/**
	 * Getters and setters exist only for packageName, versionCode and versionName; the other
	 * fields are read and written directly as public fields.
	 */
	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	/**
	 * All fifteen fields must match, including descriptive ones, so two records of the same app
	 * that differ only in totalDownloadTimes, say 100 versus 101, are unequal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		AppInfo that = (AppInfo) o;
		return (JceUtil.equals(this.appId, that.appId))
				&& (JceUtil.equals(this.packageName, that.packageName))
				&& (JceUtil.equals(this.apkId, that.apkId))
				&& (JceUtil.equals(this.appName, that.appName))
				&& (JceUtil.equals(this.iconUrl, that.iconUrl))
				&& (JceUtil.equals(this.fileSize, that.fileSize))
				&& (JceUtil.equals(this.versionCode, that.versionCode))
				&& (JceUtil.equals(this.apkUrl, that.apkUrl))
				&& (JceUtil.equals(this.totalDownloadTimes, that.totalDownloadTimes))
				&& (JceUtil.equals(this.categoryName, that.categoryName))
				&& (JceUtil.equals(this.recommendId, that.recommendId))
				&& (JceUtil.equals(this.source, that.source))
				&& (JceUtil.equals(this.channelId, that.channelId))
				&& (JceUtil.equals(this.versionName, that.versionName))
				&& (JceUtil.equals(this.dataAnalysisId, that.dataAnalysisId));
	}

	@Override
	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			assert (false);
		}
		return o;
	}

	/**
	 * Tag numbers are the wire contract with the reader: versionCode travels on tag 6 and must be
	 * read back from tag 6, so reordering or renumbering these calls breaks decoding on the other
	 * side.
	 */
	@Override
	public void writeTo(JceOutputStream jos)
	{
		jos.write(this.appId, 0);
		jos.write(this.packageName, 1);
		jos.write(this.apkId, 2);
		jos.write(this.appName, 3);
		jos.write(this.iconUrl, 4);
		jos.write(this.fileSize, 5);
		jos.write(this.versionCode, 6);
		jos.write(this.apkUrl, 7);
		jos.write(this.totalDownloadTimes, 8);
		jos.write(this.categoryName, 9);
		jos.write(this.recommendId, 10);
		jos.write(this.source, 11);
		jos.write(this.channelId, 12);
		jos.write(this.versionName, 13);
		// A null dataAnalysisId simply omits tag 14, and readFrom accepts that because it reads
		// this tag with the required flag set to false.
		if (null != this.dataAnalysisId)
		{
			jos.write(this.dataAnalysisId, 14);
		}
	}

	@Override
	public void readFrom(JceInputStream jis)
	{
		// Numeric reads pass the field's current value as the first argument and take the decoded
		// value back, while strings go through readString.
		this.appId = jis.read(this.appId, 0, true);
		this.packageName = jis.readString(1, true);
		this.apkId = jis.read(this.apkId, 2, true);
		this.appName = jis.readString(3, true);
		this.iconUrl = jis.readString(4, true);
		this.fileSize = jis.read(this.fileSize, 5, true);
		this.versionCode = jis.read(this.versionCode, 6, true);
		this.apkUrl = jis.readString(7, true);
		this.totalDownloadTimes = jis.read(this.totalDownloadTimes, 8, true);
		this.categoryName = jis.readString(9, true);
		this.recommendId = jis.readString(10, true);
		this.source = jis.read(this.source, 11, true);
		this.channelId = jis.readString(12, true);
		this.versionName = jis.readString(13, true);
		this.dataAnalysisId = jis.readString(14, false);
	}

	/**
	 * Each field is labelled with its Java name for a readable dump at the given indent level.
	 */
	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(this.appId, "appId");
		jd.display(this.packageName, "packageName");
		jd.display(this.apkId, "apkId");
		jd.display(this.appName, "appName");
		jd.display(this.iconUrl, "iconUrl");
		jd.display(this.fileSize, "fileSize");
		jd.display(this.versionCode, "versionCode");
		jd.display(this.apkUrl, "apkUrl");
		jd.display(this.totalDownloadTimes, "totalDownloadTimes");
		jd.display(this.categoryName, "categoryName");
		jd.display(this.recommendId, "recommendId");
		jd.display(this.source, "source");
		jd.display(this.channelId, "channelId");
		jd.display(this.versionName, "versionName");
		jd.display(this.dataAnalysisId, "dataAnalysisId");
	}

	/**
	 * Only the last field passes false, so a field added after dataAnalysisId should take false
	 * and dataAnalysisId should switch to true to keep that pattern.
	 */
	@Override
	public void displaySimple(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.displaySimple(this.appId, true);
		jd.displaySimple(this.packageName, true);
		jd.displaySimple(this.apkId, true);
		jd.displaySimple(this.appName, true);
		jd.displaySimple(this.iconUrl, true);
		jd.displaySimple(this.fileSize, true);
		jd.displaySimple(this.versionCode, true);
		jd.displaySimple(this.apkUrl, true);
		jd.displaySimple(this.totalDownloadTimes, true);
		jd.displaySimple(this.categoryName, true);
		jd.displaySimple(this.recommendId, true);
		jd.displaySimple(this.source, true);
		jd.displaySimple(this.channelId, true);
		jd.displaySimple(this.versionName, true);
		jd.displaySimple(this.dataAnalysisId, false);
	}
}
