// Stand-in for gif-drawable's AnimationListener (pl.droidsonroids.gif), told by GifDrawable when
// its animation has played once.
package pl.droidsonroids.gif;

/**
 * Told when a {@link GifDrawable} has played its animation once.
 */
public interface AnimationListener {
    void onAnimationCompleted();
}
