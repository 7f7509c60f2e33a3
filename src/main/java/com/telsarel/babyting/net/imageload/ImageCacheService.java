/*
 * Two-level bitmap cache keyed by string. The first level is an in-memory map of SoftReferences.
 * The second is a BlobCache file on external storage capped at 50 MB, or in the internal cache dir
 * capped at 10 MB when no storage device is available. Disk entries are keyed by the crc64 of the
 * key's bytes, and each blob stores those key bytes before the image bytes, so a lookup can reject
 * a crc match whose key differs. getBitmap tries memory, then disk, and decodes and re-caches what
 * it finds; putBitmap fills memory and disk. Shared state is guarded by synchronized(this), while
 * decoding and compression run outside the lock.
 */
package com.telsarel.babyting.net.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telsarel.babyting.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageCacheService {
    private static final String IMAGE_CACHE_FILE = "imgcache";
    private static final int IMAGE_CACHE_VERSION = 1;

    // max 5000 images and 50mb external cache(sdcard)
    private static final int IMAGE_CACHE_MAX_ENTRIES = 5000;
    private static final int IMAGE_EXTERNAL_CACHE_MAX_BYTES = 50 * 1024 * 1024;
    private static final int IMAGE_INTERNAL_CACHE_MAX_BYTES = 10 * 1024 * 1024;
    /**
     * The memory map is not trimmed; once it holds more than 100 entries, the next put clears it
     * entirely.
     */
    private static final int IMAGE_SOFT_CACHE_MAX_SIZE = 100;
    /**
     * Stays null if BlobCache construction failed. Disk reads and writes are then skipped
     * silently, and putImageData still returns true.
     */
    private BlobCache mCache;
    private HashMap<String, SoftReference<Bitmap>> mSoftReferenceCache = new HashMap<String, SoftReference<Bitmap>>();
    
    private static ImageCacheService instance;
    public static synchronized ImageCacheService getInstance(){
        if( instance == null ){
            instance = new ImageCacheService();
        }
        return instance;
    }
    
    public ImageCacheService(){
        boolean sdExsit = FileUtils.isStorageDeviceAvailable();
        resetCacheFile(sdExsit, false);
    }
    
    /**
     * Construction errors are swallowed, leaving mCache unchanged, which means null at startup.
     * aForceClearCache is only set to true after a failed disk write.
     */
    private void resetCacheFile(boolean aIsSDcardExsit, boolean aForceClearCache){
        synchronized(this){
            if(aIsSDcardExsit){
                try{
                    File cacheDir = new File(FileUtils.getDeviceStorage().getExternanCacheImageDir());
                    File cacheFile = new File(cacheDir,IMAGE_CACHE_FILE);
                    mCache = new BlobCache(cacheFile.getAbsolutePath(),
                            IMAGE_CACHE_MAX_ENTRIES,
                            IMAGE_EXTERNAL_CACHE_MAX_BYTES, aForceClearCache, IMAGE_CACHE_VERSION);
                }catch(Exception e){
                }
            }else{
                try{
                    File cacheDir = new File(FileUtils.getCacheDir());
                    File cacheFile = new File(cacheDir,IMAGE_CACHE_FILE);
                    mCache = new BlobCache(cacheFile.getAbsolutePath(),
                            IMAGE_CACHE_MAX_ENTRIES,
                            IMAGE_INTERNAL_CACHE_MAX_BYTES, aForceClearCache, IMAGE_CACHE_VERSION);
                }catch(Exception e){
                }
            }
        }
    }
    
    public Bitmap getBitmap(String aKey){
        Bitmap iBitmap = null;
        synchronized(this){
            if(mSoftReferenceCache != null){
                SoftReference<Bitmap> ref = mSoftReferenceCache.get(aKey);
                
                if (ref != null) {
                    iBitmap = ref.get();
                    // A live bitmap is still held in memory, use it directly
                    if (iBitmap != null && !iBitmap.isRecycled()) {
                        return iBitmap;
                    }else{
                    	// Dead or recycled references are dropped so this lookup and later ones
                    	// fall through to disk.
                    	ref.clear();
                        mSoftReferenceCache.remove(aKey);
                    }
                }
            }
        }
        
        ImageData imageData = getImageData(aKey);
        if (imageData != null) {
            // Decoding skips the key prefix. For the key "ab", makeKey gives 4 bytes, so decoding
            // starts at offset 4 and covers the blob length minus 4.
            iBitmap = BitmapFactory.decodeByteArray(imageData.mData, imageData.mOffset, imageData.mData.length
                    - imageData.mOffset,  new ImageLoadOptions());
            if (iBitmap != null) {
                synchronized(this){
                    if(mSoftReferenceCache != null){
                        if (mSoftReferenceCache.size() > IMAGE_SOFT_CACHE_MAX_SIZE) {
                            clearSoftReferenceCache();
                        }
                        SoftReference<Bitmap> ref = new SoftReference<Bitmap>(iBitmap);
                        mSoftReferenceCache.put(aKey,ref);
                    }
                }
                return iBitmap;
            }
        }
        return null;
    }

    /**
     * Decodes straight from disk on each call and neither reads nor fills the memory map.
     */
    public Bitmap getBitmapWithImageData(String aKey){
        ImageData imageData = getImageData(aKey);
        if (imageData != null) {
            Bitmap iBitmap = BitmapFactory.decodeByteArray(imageData.mData, imageData.mOffset, imageData.mData.length
                    - imageData.mOffset,  new ImageLoadOptions());
            if (iBitmap != null) {
                return iBitmap;
            }
        }
        return null;
    }

    /**
     * Returns null on a miss, on a crc match whose stored key differs, or on an IOException. A
     * null key throws, since makeKey reads its length.
     */
    public ImageData getImageData(String aKey){
        ImageData iImageData = null;
        byte[] iKeyData = makeKey(aKey);
        long crc64 = Utils.crc64Long(iKeyData);
        byte[] content = null;
        try {
            synchronized(this){
                if(mCache != null){
                    content = mCache.lookup(crc64);    
                }
            }
            if(content != null){
                if(isSameKey(iKeyData, content)){
                    int offset = iKeyData.length;
                    // The offset set to the key length makes ImageData point at the image bytes
                    // just after the stored key.
                    iImageData = new ImageData(content,offset);
                }
            }
        } catch (IOException e) {	
        }
        return iImageData;
    }
    
    public boolean putBitmap(String aKey,Bitmap aBitmap){
    	if(aKey==null || aKey.equals("")){
    		return false;
    	}
    	
    	if(aBitmap == null || aBitmap.isRecycled()){
    		return false;
    	}
    		
        synchronized(this){
            if(mSoftReferenceCache != null){
                if (mSoftReferenceCache.size() > IMAGE_SOFT_CACHE_MAX_SIZE) {
                    clearSoftReferenceCache();
                }
                SoftReference<Bitmap> ref = new SoftReference<Bitmap>(aBitmap);
                mSoftReferenceCache.put(aKey,ref);
            }
        }
        
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is used for bitmaps with alpha because JPEG cannot keep transparency. Both formats
        // are written at quality 100.
        if ( aBitmap.hasAlpha() ){
            aBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }else {
            aBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        byte bytes[] = os.toByteArray();
        try {
            os.close();
        } catch (IOException e) {
        }    

        // The return value reflects only the disk write; the memory entry above is already in
        // place.
        return putImageData(aKey, bytes);
    }
    /**
     * aBitmapBytes must be non-null because its length sizes the buffer. An IOException rebuilds
     * the cache file with forced clearing, on external storage if it is available at that moment.
     */
    public boolean putImageData(String aKey, byte[] aBitmapBytes){
        byte[] iRawKey = makeKey(aKey);
        long crc64 = Utils.crc64Long(iRawKey);
        boolean iResult = true;
        ByteBuffer bb = ByteBuffer.allocate(iRawKey.length + aBitmapBytes.length);
        bb.put(iRawKey);
        bb.put(aBitmapBytes);
        try {
            synchronized(this){
                if(mCache != null){
                    mCache.insert(crc64,bb.array());
                }
            }
        } catch (IOException e) {
            boolean sdExsit = FileUtils.isStorageDeviceAvailable();
            resetCacheFile(sdExsit, true);
            iResult = false;
        }
        return iResult;
    }
    
    /**
     * Each char becomes two bytes, low byte first: 'A' (0x0041) gives {0x41, 0x00}, so the key is
     * twice the string length.
     */
    private static byte[] makeKey(String aStr) {
        int len = aStr.length();
        char[] buf = aStr.toCharArray();
        byte[] iData = new byte[len*2];
        int counter = 0;
        for (int i=0; i < len; i++) {
            int c = buf[i];
            iData[counter++] = (byte) (c & 0xFF);
            iData[counter++] = (byte) (c >> 8);
        }
        return iData;
    }
    
    /**
     * A prefix comparison: only the first key.length bytes of the blob are checked.
     */
    private static boolean isSameKey(byte[] key, byte[] buffer) {
        int n = key.length;
        if ( buffer.length < n) {
            return false;
        }
        for (int i = 0; i < n; ++i) {
            if (key[i] != buffer[i]) return false;
        }
        return true;
    }
    
    /**
     * Empties the memory map and closes the disk cache.
     */
    public void release(){
        clearSoftReferenceCache();
        if(mCache != null){
            mCache.close();
        }
    }
    
    /**
     * Each SoftReference is cleared before the map is emptied, so any reference still held
     * elsewhere no longer yields the bitmap.
     */
    public void clearSoftReferenceCache(){
        synchronized(this){
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = mSoftReferenceCache.entrySet().iterator();
            while( iter.hasNext() ){
                Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
                SoftReference<Bitmap> srf =entry.getValue();
                if ( srf != null ){
                    srf.clear();
                }
            }
            mSoftReferenceCache.clear();
        }
    }
    
    /**
     * mData is the whole stored blob including the key prefix; the image bytes start at mOffset.
     */
    public static class ImageData{
        public byte[] mData = null;
        public int mOffset = 0;
        public ImageData(byte[] data,int offset){
            mData = data;
            mOffset = offset;
        }
    }
}
