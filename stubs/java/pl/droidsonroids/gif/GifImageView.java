// Stand-in for gif-drawable's GifImageView (pl.droidsonroids.gif): an ImageView that layouts name
// for GIF pictures. It shows what it is given, a GifDrawable or any other drawable or resource
// (for a GIF resource, its first frame).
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
