package com.telsarel.babyting.net.imageload;

import static com.telsarel.babyting.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.telsarel.babyting.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The image disk cache: blobs survive a reopen, a new version empties it, and when the active
 * file is full the blobs looked up lately are kept while the others go. The image loader, with the
 * backend stand-in serving the images: each image asked for comes, and a view shows the image it
 * was bound to last.
 */
@RunWith(RobolectricTestRunner.class)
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

    /**
     * More images asked at once than the loader's download queue holds, as a long list scrolled
     * fast asks: those whose downloads the full queue dropped come when they are asked again.
     */
    @Test
    public void imagesDroppedFromAFullQueueComeWhenAskedAgain() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        ThreadPoolExecutor pool = ReflectionHelpers.getField(loader, "mImageDownloadTaskThreadPool");
        Set<String> loaded = ConcurrentHashMap.newKeySet();
        // The loader holds the listeners softly; the test holds them for it.
        List<ImageLoadListener> listeners = new ArrayList<ImageLoadListener>();
        askForImages(loader, loaded, listeners);
        waitFor(() -> pool.getCompletedTaskCount() > 0 && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        askForImages(loader, loaded, listeners);
        waitFor(() -> loaded.size() == 150);
    }

    private static void askForImages(ImageLoader loader, Set<String> loaded, List<ImageLoadListener> listeners) {
        for (int i = 0; i < 150; i++) {
            String url = "http://res.example/img/icon.png?n=" + i;
            ImageLoadListener listener = new ImageLoadListener() {
                @Override
                public void onImageLoadComplete(Bitmap bitmap) {
                    loaded.add(url);
                }

                @Override
                public void onImageLoadFailed() {
                }
            };
            listeners.add(listener);
            loader.loadImage(url, listener);
        }
    }

    /**
     * A list row's image view bound to another image after its old image came but before that was
     * shown, and back to its first image: it keeps the image it was bound to last.
     */
    @Test
    public void aReboundViewKeepsItsLastImageWhenAnOldOneArrivesLate() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        String last = "http://res.example/img/story.png?row";
        loader.displayImage(last, view);
        Bitmap shown = waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null);
        loader.displayImage("http://res.example/img/album.png?row", view);
        ImageTask old = (ImageTask) view.getTag(R.id.tag_imagetask);
        // The app's clock runs on by the loader's batching delay only, so the old image's download
        // runs to its end while the main thread, which would show it, does not run.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        for (long end = System.currentTimeMillis() + 60000; old.mTaskState != ImageTask.TASK_STATE_DONE; Thread.sleep(10)) {
            assertTrue("the old image did not come", System.currentTimeMillis() < end);
        }
        loader.displayImage(last, view);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
