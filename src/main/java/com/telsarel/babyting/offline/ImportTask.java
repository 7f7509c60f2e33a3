/*
 * Imports offline story packages. For each zip in the name-to-file map, run extracts story.xml to
 * a fixed path on external storage and importXml turns it into Story objects. Each story is then
 * added to the database, or marked offline there, through StorySql, and its images, lyrics and
 * audio are unzipped next to other downloaded files. unzipFile writes every extraction through a
 * .temp file, and it shares the cancel flag that is checked between packages, between stories and
 * between copy chunks. Progress reaches the listener through a Handler, so callbacks run on the
 * thread that built the task, not on the worker running run.
 */
package com.telsarel.babyting.offline;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

public class ImportTask implements Runnable
{
    /**
     * Set by cancel, usually from another thread. run and unzipFile poll it and stop by throwing
     * Exception("cancel"), which run only logs instead of reporting a failure.
     */
    private boolean isCancel; // 是否取消
    private ImportListener mImportListener;
    /**
     * Key of the package being processed. The handler passes it to the start, progress and failed
     * callbacks.
     */
    private String mCurrentPkgName = ""; // 当前将导入的数据包名称
    private HashMap<String, File> mSourceZipFiles; // 存放要导入的文件,key:离线包名称,value:源数据存放路径
    
    private final int MSG_START = 1;
    private final int MSG_PROGRESS = 2;
    private final int MSG_COMPLETE = 3;
    private final int MSG_FAILED = 4;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the ImportTask. That thread must have a Looper, and every listener callback runs
     * there.
     */
    private Handler mListenerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_START:
                {
                    if (mImportListener != null)
                    {
                        mImportListener.start(mCurrentPkgName, msg.arg1);
                    }
                }
                    break;

                case MSG_PROGRESS:
                {
                    if (mImportListener != null)
                    {
                        mImportListener.progress(mCurrentPkgName, msg.arg1, msg.arg2);
                    }
                }
                    break;

                case MSG_COMPLETE:
                {
                    if (mImportListener != null)
                    {
                        // arg1 is progressCount from run: the number of stories visited across all
                        // packages, including ones skipped because they were already offline.
                        mImportListener.complete(msg.arg1);
                    }
                }
                    break;
                case MSG_FAILED:
                {
                    if (mImportListener != null)
                    {
                        Object obj = msg.obj;
                        // A failure message without an ImportError payload is dropped silently.
                        // Every post in run attaches one.
                        if (obj != null && obj instanceof ImportError)
                        {
                            mImportListener.failed(mCurrentPkgName, msg.arg1, (ImportError)obj);
                        }
                    }
                }
                    break;
            }
        }
    };
    
    public ImportTask(HashMap<String, File> sourceZipFiles, ImportListener importListener)
    {
        super();
        this.isCancel = false;
        this.mSourceZipFiles = sourceZipFiles;
        this.mImportListener = importListener;
    }
    
    /**
     * Only raises the flag. The import stops at its next check, which may come only after the
     * current database call or zip lookup finishes.
     */
    public void cancel()
    {
        isCancel = true;
    }
    
    public void setImportListener(ImportListener importListener)
    {
        this.mImportListener = importListener;
    }
    
    @Override
    public void run()
    {
        // In these cases nothing is posted at all, not even start or complete.
        if (isCancel || mSourceZipFiles == null || mSourceZipFiles.size() == 0)
        {
            return;
        }
        
        int successCount = 0;
        int progressCount = 0;
        
        try
        {
            // 检查SD卡是否可用
            if (!FileUtils.isStorageDeviceAvailable())
            {
                throw new ImportError(301, "没有SD卡");
            }
            
            // 检查SD卡空间
            long availableSpace = FileUtils.getDeviceStorage().getAvailableStorageInByte();
            // 10 * 1024 * 1024l is 10,485,760 bytes. With less free space the whole import fails
            // with code 302 before any package is opened.
            if (availableSpace < 10 * 1024 * 1024l)
            {
                throw new ImportError(302, "SD卡空间不足");
            }
            
            Set<Map.Entry<String, File>> entrys = mSourceZipFiles.entrySet();
            for (Map.Entry<String, File> entry : entrys)
            {
                if (isCancel)
                {
                    throw new Exception("cancel");
                }
                mCurrentPkgName = entry.getKey();
                File sourceZipFile = entry.getValue();                
                
                // 读取zip包中的xml，并将xml数据写入数据库中
                File storyXmlFile = new File(Environment.getExternalStorageDirectory(), "宝贝听听故事包/story.xml");
                // Every package reuses this one fixed path, so a story.xml left over from an
                // earlier package or run is removed before extracting.
                if(storyXmlFile.exists()) storyXmlFile.delete();
                // The entry name is matched in any folder of the zip. If no such entry exists,
                // this package alone is reported as failed with code 300, successCount so far goes
                // in arg1, and the loop moves on to the next package.
                boolean isSuccess = unzipFile("story.xml", sourceZipFile, storyXmlFile);
                if (!isSuccess)
                {
                    mListenerHandler.obtainMessage(MSG_FAILED, successCount, 0, new ImportError(300, "无效的zip压缩包")).sendToTarget();
                    
                    continue;
                }
                if (isCancel)
                {
                    throw new Exception("cancel");
                }
                // Parse errors, such as non-numeric storyId text, propagate out of this loop and
                // end the whole import as failure 300.
                ArrayList<Story> storyList = importXml(storyXmlFile);
                if(storyXmlFile.exists()) storyXmlFile.delete();
                
                if (storyList != null && storyList.size() > 0)
                {
                    // 开始导入数据
                    int totalCount = storyList.size();
                    // start is posted once per package that yields at least one story. A package
                    // with no complete story element gets neither start nor progress.
                    mListenerHandler.obtainMessage(MSG_START, totalCount, 0).sendToTarget();
                    
                    for (int i = 0; i < totalCount; i++)
                    {
                        if (isCancel)
                        {
                            throw new Exception("cancel");
                        }
                        Story storyItem = storyList.get(i);
                        // 导入
                        boolean result = false;
                        // The lookup uses both id and modeType. importXml sets modeType to 0 for
                        // every story it parses, so this only finds mode 0 rows.
                        Story existStory = StorySql.getInstance().findStoryById(storyItem.storyId, storyItem.modeType);
                        if (existStory != null)
                        {
                            // A story already stored with localType 1 leaves result false: no
                            // media is unzipped and successCount stays the same, but progress is
                            // still posted.
                            if (existStory.localType != 1)
                            {
                                StorySql.getInstance().setStoryLocalType(storyItem, 1);
                                result = true;
                            }
                        }
                        else
                        {
                            // 插入数据库,并强制这条数据为离线数据
                            StorySql.getInstance().insert(storyItem);
                            // Forces localType 1 on the freshly inserted row, whatever insert
                            // itself stored.
                            StorySql.getInstance().setStoryLocalType(storyItem, 1);
                            result = true;
                        }
                        
                        if (result)
                        {
                            // 将图片、歌词、音频也拷贝到指定位置
                            
                            // 故事缩略图
                            File story_thumb = new File(ImportManager.EXTERNAL_IMAGE_DIR, "story_thumb_" + storyItem.storyId + "_"
                                    + storyItem.storyPicVersion + ".png");
                            // The target name includes storyPicVersion but the zip entry name does
                            // not. For example, storyId 42 with version 3 reads story_thumb_42.png
                            // and writes story_thumb_42_3.png. A missing entry just returns false
                            // and is ignored.
                            if (!story_thumb.exists())
                            {
                                unzipFile("story_thumb_" + storyItem.storyId + ".png", sourceZipFile, story_thumb);
                            }
                            
                            // 故事大图
                            File story_pic = new File(ImportManager.EXTERNAL_IMAGE_DIR, "story_pic_" + storyItem.storyId + "_" + storyItem.storyPicVersion + ".png");
                            if (!story_pic.exists())
                            {
                                unzipFile("story_pic_" + storyItem.storyId + ".png", sourceZipFile, story_pic);
                            }
                            
                            // 歌词
                            File lrcFile = new File(FileUtils.getDeviceStorage().getExternanLrcsDir(), "lrc_" + storyItem.storyId + ".lrc");
                            // importXml may already have written this file from an lrctext
                            // element. In that case nothing is extracted here.
                            if (!lrcFile.exists())
                            {
                                unzipFile("lrc_" + storyItem.storyId + ".lrc", sourceZipFile, lrcFile);
                            }
                            
                            // 音频
                            File storyFile = new File(storyItem.getDownloadFilePath(""));
                            // The "" variant is tried first. Only when the zip has no entry of
                            // that name does the code fall back to the "L" variant's name and
                            // path. If the "" file already exists on disk, the L variant is never
                            // checked.
                            if (!storyFile.exists())
                            {
                                isSuccess = unzipFile(storyItem.getDownloadFileName(""), sourceZipFile, storyFile);
                                if (!isSuccess)
                                {
                                    storyFile = new File(storyItem.getDownloadFilePath("L"));
                                    if (!storyFile.exists())
                                    {
                                        unzipFile(storyItem.getDownloadFileName("L"), sourceZipFile, storyFile);
                                    }
                                }
                            }
                            
                            // Counts stories newly inserted or switched to offline, whether or not
                            // any of their media entries were found in the zip.
                            successCount++;
                        }
                        
                        // arg2 is the zero-based index, so for a package of 5 stories the posted
                        // values run from 0 to 4 and never reach totalCount.
                        mListenerHandler.obtainMessage(MSG_PROGRESS, totalCount, i).sendToTarget();
                        // Unlike i, this counter runs on across all packages and is what complete
                        // receives.
                        progressCount++;
                    }
                }
            }
            
            // Posted after the loop ends normally, even if some packages were reported failed and
            // skipped by continue.
            mListenerHandler.obtainMessage(MSG_COMPLETE, progressCount, 0).sendToTarget();
        }
        catch (Exception e)
        {
            // An ImportError from the storage checks, here or inside unzipFile, lands here and
            // skips all remaining packages.
            if (e instanceof ImportError)
            {
                
                mListenerHandler.obtainMessage(MSG_FAILED, successCount, 0, e).sendToTarget();
            }
            else
            {
                // Cancellation, and any exception with a null message, is only logged; the
                // listener hears nothing and complete is never sent.
                if (e.getMessage() == null || e.getMessage().equals("cancel"))
                {
                    KPLog.w(e);
                }
                else
                {
                    // Every other exception, such as a parse error or a database error, is
                    // reported as code 300.
                    mListenerHandler.obtainMessage(MSG_FAILED, successCount, 0, new ImportError(300, "导入未完成")).sendToTarget();
                }
            }
        }
    }
    
    /***
     * 导入xml文件
     * 
     * @param xmlFile xml文件
     * @return 解析出的故事列表
     * @throws Exception
     */
    public ArrayList<Story> importXml(File xmlFile) throws Exception
    {
        // xml文件不存在，直接抛出异常
        if (xmlFile == null || !xmlFile.exists())
        {
            // This message is not "cancel", so in run it becomes a 300 failure.
            throw new Exception("文件不存在");
        }
        
        String albumTag = xmlFile.getName();
        if (albumTag.endsWith(".xml"))
        {
            albumTag = albumTag.substring(0, albumTag.length() - 4);
        }

        ArrayList<Story> configList = null;
        Story item = null;
        InputStream is = null;
        try
        {
            is = new FileInputStream(xmlFile);
            XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(is, "UTF-8"); // 设置输入流 并指明编码方式

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String nodeName = null;
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is the parser's first event, so the list exists before
                        // any tag is read. It stays empty when no story element closes.
                        configList = new ArrayList<Story>();
                        break;
                    case XmlPullParser.START_TAG:
                        nodeName = parser.getName();
                        if (nodeName.equals("story"))
                        {
                            // Each opening story tag replaces item. The field tags that follow
                            // fill in the most recent story. New stories default to localType 1
                            // and the current time.
                            item = new Story();
                            item.localType = 1;
                            item.timestamp = System.currentTimeMillis();
                        }
                        else if (nodeName.equals("storyId"))
                        {
                            // Field tags seen before the first story tag are ignored, because item
                            // is still null. Numeric fields use parseLong or parseInt, which throw
                            // on empty or non-numeric text and abort the whole parse.
                            if (item != null)
                                item.storyId = Long.parseLong(parser.nextText());
                        }
                        else if (nodeName.equals("modeType"))
                        {
                            // The tag's text is never read, so modeType is always 0. The loop's
                            // next call to parser.next steps over the text.
                            if (item != null)
                                item.modeType = 0;
                        }
                        else if (nodeName.equals("storyType"))
                        {
                            if (item != null)
                                item.storyType = Integer.parseInt(parser.nextText());
                        }
                        else if (nodeName.equals("storyName"))
                        {
                            if (item != null)
                                item.storyName = parser.nextText();
                        }
                        else if (nodeName.equals("storySlen"))
                        {
                            if (item != null)
                                item.storySlen = Integer.parseInt(parser.nextText());
                        }
                        else if (nodeName.equals("storyAnc"))
                        {
                            if (item != null)
                                item.storyAnc = parser.nextText();
                        }
                        else if (nodeName.equals("storyLogoUrl"))
                        {
                            if (item != null)
                                item.storyLogoUrl = parser.nextText();
                        }
                        else if (nodeName.equals("storyLogoVersion"))
                        {
                            if (item != null)
                                item.storyLogoVersion = Long.parseLong(parser.nextText());
                        }
                        else if (nodeName.equals("storyPicUrl"))
                        {
                            if (item != null)
                                item.storyPicUrl = parser.nextText();
                        }
                        else if (nodeName.equals("storyPicVersion"))
                        {
                            if (item != null)
                                item.storyPicVersion = Long.parseLong(parser.nextText());
                        }
                        else if (nodeName.equals("storyLowRes"))
                        {
                            if (item != null)
                                item.storyLowRes = parser.nextText();
                        }
                        else if (nodeName.equals("storyLowResVersion"))
                        {
                            if (item != null)
                                item.storyLowResVersion = Long.parseLong(parser.nextText());
                        }
                        else if (nodeName.equals("storyLowResSize"))
                        {
                            if (item != null)
                                item.storyLowResSize = Long.parseLong(parser.nextText());
                        }
                        else if (nodeName.equals("storyHighRes"))
                        {
                            if (item != null)
                                item.storyHighRes = parser.nextText();
                        }
                        else if (nodeName.equals("storyHighResVersion"))
                        {
                            if (item != null)
                                item.storyHighResVersion = Long.parseLong(parser.nextText());
                        }
                        else if (nodeName.equals("storyHighResSize"))
                        {
                            if (item != null)
                                item.storyHighResSize = Long.parseLong(parser.nextText());
                        }
                        else if (nodeName.equals("storyAlbum"))
                        {
                            if (item != null)
                                item.storyAlbum = parser.nextText();
                        }
                        else if (nodeName.equals("albumId"))
                        {
                            if (item != null)
                                item.albumId = Long.parseLong(parser.nextText());
                        }
                        else if (nodeName.equals("albumOrder"))
                        {
                            if (item != null)
                                item.albumOrder = Integer.parseInt(parser.nextText());
                        }
                        else if (nodeName.equals("isEncode"))
                        {
                            if (item != null)
                                item.isEncode = Integer.parseInt(parser.nextText());
                        }
                        else if (nodeName.equals("lrcver"))
                        {
                            if (item != null)
                                item.lrcver = Integer.parseInt(parser.nextText());
                        }
                        else if (nodeName.equals("lrcurl"))
                        {
                            if (item != null)
                                item.lrcurl = parser.nextText();
                        }
                        else if (nodeName.equals("lrctext"))
                        {
                            if (item != null)
                            {
                                // The lyric file is named from item.storyId as parsed so far, so a
                                // storyId tag must come before lrctext inside the story element.
                                File file = new File(FileUtils.getDeviceStorage().getExternanLrcsDir() + File.separator + "lrc_" + item.storyId + ".lrc");
                                // An existing lyric file is kept. The text node is then not
                                // consumed here, and the main loop steps over it.
                                if (!file.exists())
                                {
                                    FileOutputStream fos = null;
                                    try
                                    {
                                        File temp = new File(FileUtils.getDeviceStorage().getExternanLrcsDir() + File.separator + "lrc_" + item.storyId + ".temp");
                                        if (temp.exists())
                                        {
                                            temp.delete();
                                        }
                                        temp.createNewFile();
                                        
                                        fos = new FileOutputStream(temp);
                                        // The text is stored as GB2312 bytes, not UTF-8.
                                        // Characters GB2312 cannot encode are replaced by getBytes
                                        // with the charset's substitute bytes.
                                        byte[] byteArray = parser.nextText().getBytes("GB2312");
                                        fos.write(byteArray);
                                        fos.flush();
                                        fos.close();
                                        fos = null;
                                        
                                        // The text is written to a .temp file first and then
                                        // renamed, so the .lrc name only appears once writing has
                                        // finished. Write errors are logged and parsing continues.
                                        temp.renameTo(file);
                                    }
                                    catch (Exception e)
                                    {
                                        KPLog.w(e);
                                    }
                                    finally
                                    {
                                        if (fos != null)
                                        {
                                            try
                                            {
                                                fos.close();
                                                fos = null;
                                            }
                                            catch (Exception e2)
                                            {
                                                KPLog.w(e2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        nodeName = parser.getName();
                        // Only a closing story tag adds item to the list. The same object stays in
                        // item until the next opening story tag.
                        if (nodeName.equals("story"))
                        {
                            if (item != null)
                                configList.add(item);
                        }
                        break;
                }
                eventType = parser.next();
            }
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e2)
                {
                }
            }
        }
        return configList;
    }
    
    /***
     * 从zip包中解压指定文件
     * 
     * @param targetFileName zip包中要查找的文件名
     * @param sourceZipFile zip包
     * @param targetFile 解压后的保存位置
     * @return zip包中是否存在该文件
     */
    private boolean unzipFile(String targetFileName, File sourceZipFile, File targetFile) throws Exception
    {
        // 检查SD卡是否可用
        if (!FileUtils.isStorageDeviceAvailable())
        {
            throw new ImportError(301, "没有SD卡");
        }
        
        // 检查SD卡空间
        long availableSpace = FileUtils.getDeviceStorage().getAvailableStorageInByte();
        // Twice the whole archive size must be free for every single extraction, however small the
        // entry. A 200 MB package needs 400 MB free even for a thumbnail. Failing this throws
        // ImportError 302, which aborts run.
        if (availableSpace < sourceZipFile.length() * 2l)
        {
            throw new ImportError(302, "SD卡空间不足");
        }
        ZipFile zipFile = null;
        InputStream inputStream = null;
        OutputStream os = null;
        try
        {
            boolean isExistFile = false;
            zipFile = new ZipFile(sourceZipFile);
            ZipEntry targetEntry = null;
            Enumeration<?> entries = zipFile.entries();
            // Cancellation during this search throws from inside the outer try and is rethrown to
            // run.
            while (entries.hasMoreElements())
            {
                if (isCancel)
                {
                    throw new Exception("cancel");
                }
                ZipEntry entry = (ZipEntry)entries.nextElement();
                if (!entry.isDirectory()) // 是否是文件夹
                {
                    String strFileName = entry.getName();
                    // 文件路径+文件名
                    String fileName = strFileName.substring(strFileName.lastIndexOf("/") + 1);
                    // Only the last path segment is compared, so folders inside the zip are
                    // ignored and the first file with that name wins.
                    if (fileName.equals(targetFileName)) // 相等代表找到了同名文件
                    {
                        isExistFile = true;
                        targetEntry = entry;
                        break;
                    }
                }
            }
            
            // 指定文件名不存在
            if (!isExistFile)
            {
                // false means only that no matching entry exists. Copy errors further down do not
                // turn the result into false.
                return false;
            }
            
            try
            {
                inputStream = zipFile.getInputStream(targetEntry);
                
                // 如果父目录不存在，创建父目录
                if (!targetFile.exists())
                {
                    File parentFile = targetFile.getParentFile();
                    if (parentFile != null && !parentFile.exists())
                    {
                        parentFile.mkdirs();
                    }
                }
                // Data goes to <target>.temp and is renamed to the target name only after the copy
                // loop finishes, so the final name does not hold a half-written copy.
                File requestFile = new File(targetFile.getAbsolutePath() + ".temp");
                if (requestFile.exists())
                {
                    requestFile.delete();
                    requestFile.createNewFile();
                }
                
                os = new FileOutputStream(requestFile);
                // Copies in 20 KB chunks of 20,480 bytes, checking the cancel flag before each
                // write.
                byte[] buffer = new byte[20 * 1024];
                int realLength = 0;
                // 读取输入流中的数据，保存到byte数组
                while ((realLength = inputStream.read(buffer)) > 0)
                {
                    // This cancel is caught by the inner catch and only printed, so unzipFile
                    // still returns true and run notices the flag at its next check.
                    if (isCancel)
                    {
                        throw new Exception("cancel");
                    }
                    // 将byte数组的数据，写入到fileOutputStream对象中
                    os.write(buffer, 0, realLength);
                }
                os.flush();
                
                requestFile.renameTo(targetFile);
            }
            catch (Exception e)
            {
                // 解压过程中的异常只打印，不向外抛出
                e.printStackTrace();
            }
            finally
            {
                if (os != null)
                {
                    try
                    {
                        os.close();
                        os = null;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            
            // Reaching this line means the entry was found, so it returns true even if the copy
            // above failed.
            return isExistFile;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Errors from opening or listing the zip, including a cancel thrown during the search,
            // go back to run.
            throw e;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                    inputStream = null;
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            if (zipFile != null)
            {
                // ZipFile.close can itself throw an IOException here. That exception would replace
                // any exception already on its way out.
                zipFile.close();
                zipFile = null;
            }
        }
    }
}
