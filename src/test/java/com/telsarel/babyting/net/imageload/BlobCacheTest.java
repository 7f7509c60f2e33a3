package com.telsarel.babyting.net.imageload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The image disk cache: blobs survive a reopen, a new version empties it, and when the active
 * file is full the blobs looked up lately are kept while the others go.
 */
public class BlobCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keepsBlobsAcrossReopenAndDropsUnusedOnesWhenFull() throws Exception {
        String path = folder.getRoot() + "/img/imgcache";
        BlobCache cache = new BlobCache(path, 4, 1024 * 1024, false, 1);
        cache.insert(1L, new byte[] { 1 });
        cache.insert(2L, new byte[] { 2 });
        cache.close();

        cache = new BlobCache(path, 4, 1024 * 1024, false, 1);
        assertArrayEquals(new byte[] { 1 }, cache.lookup(1L));
        // Two entries fill a file of this cache: 3 starts the other file, 1 is copied over when
        // looked up, and 4 empties the first file again, so 2 is gone.
        cache.insert(3L, new byte[] { 3 });
        assertArrayEquals(new byte[] { 1 }, cache.lookup(1L));
        cache.insert(4L, new byte[] { 4 });
        assertNull(cache.lookup(2L));
        assertArrayEquals(new byte[] { 1 }, cache.lookup(1L));
        assertArrayEquals(new byte[] { 4 }, cache.lookup(4L));
        cache.close();

        cache = new BlobCache(path, 4, 1024 * 1024, false, 2);
        assertNull(cache.lookup(1L));
        cache.close();
    }
}
