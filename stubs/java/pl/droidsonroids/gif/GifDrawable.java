// Stand-in for gif-drawable's GifDrawable (pl.droidsonroids.gif): shows the first frame of a GIF,
// decoded by android.graphics.BitmapFactory, and tells its listeners when one loop of the
// animation (the sum of the frames' delays, at the set speed) has played.
// The served pl.droidsonroids.gif:android-gif-drawable AAR can't be used here: it decodes in its
// jni/ libraries, built for Android's ABIs and linked against Android's own libraries
// (libjnigraphics, libandroid, liblog, bionic's libc), which don't load in the host's JVM.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A drawable for a GIF file or resource. It shows the first frame; its animation starts when it
 * is made and plays once (listeners hear of the end of the first loop).
 */
public class GifDrawable extends BitmapDrawable {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> mListeners = new ArrayList<>();
    /** Length of one loop at speed 1, in milliseconds. */
    private final long mLoopMillis;
    private float mSpeed = 1f;
    /** Animation time played before mSpeedChangedAt, in milliseconds at speed 1. */
    private double mPlayed;
    private long mSpeedChangedAt;
    private boolean mCompleted;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mCompleted = true;
            for (AnimationListener listener : new ArrayList<>(mListeners)) {
                listener.onAnimationCompleted();
            }
        }
    };

    /**
     * Reads a GIF resource (a drawable or raw file).
     *
     * @throws IOException if it can't be read or decoded
     */
    public GifDrawable(Resources res, int id) throws IOException {
        this(res, readAll(res.openRawResource(id)));
    }

    /**
     * Reads a GIF file.
     *
     * @throws IOException if it can't be read or decoded
     */
    public GifDrawable(String filePath) throws IOException {
        this(null, readAll(new FileInputStream(filePath)));
    }

    private GifDrawable(Resources res, byte[] data) throws IOException {
        super(res, firstFrame(data));
        mLoopMillis = loopMillis(data);
        mSpeedChangedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public void addAnimationListener(AnimationListener listener) {
        mListeners.add(listener);
    }

    /**
     * Sets the playing speed: 2 plays twice as fast.
     */
    public void setSpeed(float factor) {
        long now = SystemClock.uptimeMillis();
        mPlayed += (now - mSpeedChangedAt) * (double) mSpeed;
        mSpeedChangedAt = now;
        mSpeed = factor;
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        if (mCompleted) {
            return;
        }
        mHandler.removeCallbacks(mCompletion);
        mHandler.postDelayed(mCompletion, (long) Math.max(0, (mLoopMillis - mPlayed) / mSpeed));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static Bitmap firstFrame(byte[] data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("Not a picture");
        }
        return bitmap;
    }

    /**
     * Sums the frame delays of the GIF's graphic control extensions (hundredths of a second);
     * 0 for data that is not a GIF.
     */
    private static long loopMillis(byte[] d) {
        if (d.length < 13 || d[0] != 'G' || d[1] != 'I' || d[2] != 'F') {
            return 0;
        }
        int i = 13;
        if ((d[10] & 0x80) != 0) {
            i += 3 << ((d[10] & 7) + 1); // global colour table
        }
        long total = 0;
        while (i < d.length) {
            int block = d[i++] & 0xff;
            if (block == 0x21 && i < d.length) { // extension: label, then sub-blocks
                int label = d[i++] & 0xff;
                if (label == 0xf9 && i + 3 < d.length) {
                    total += ((d[i + 2] & 0xff) | (d[i + 3] & 0xff) << 8) * 10L;
                }
                i = skipSubBlocks(d, i);
            } else if (block == 0x2c && i + 9 <= d.length) { // image descriptor
                int flags = d[i + 8] & 0xff;
                i += 9;
                if ((flags & 0x80) != 0) {
                    i += 3 << ((flags & 7) + 1); // local colour table
                }
                i = skipSubBlocks(d, i + 1); // after the LZW code size: the image data
            } else {
                break; // trailer, or damaged data
            }
        }
        return total;
    }

    private static int skipSubBlocks(byte[] d, int i) {
        while (i < d.length && d[i] != 0) {
            i += (d[i] & 0xff) + 1;
        }
        return i + 1;
    }
}
