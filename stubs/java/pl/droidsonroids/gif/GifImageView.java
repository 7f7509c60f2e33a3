// Stand-in for gif-drawable's GifImageView (pl.droidsonroids.gif): an ImageView that layouts name
// for GIF pictures. It shows what it is given, a GifDrawable or any other drawable or resource
// (for a GIF resource, its first frame).
// The served pl.droidsonroids.gif:android-gif-drawable AAR can't be used here: it decodes in its
// jni/ libraries, built for Android's ABIs and linked against Android's own libraries
// (libjnigraphics, libandroid, liblog, bionic's libc), which don't load in the host's JVM.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for GIF pictures.
 */
public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
