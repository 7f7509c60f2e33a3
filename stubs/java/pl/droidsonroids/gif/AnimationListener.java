// Stand-in for gif-drawable's AnimationListener (pl.droidsonroids.gif), told by GifDrawable when
// its animation has played once.
// The served pl.droidsonroids.gif:android-gif-drawable AAR can't be used here: it decodes in its
// jni/ libraries, built for Android's ABIs and linked against Android's own libraries
// (libjnigraphics, libandroid, liblog, bionic's libc), which don't load in the host's JVM.
package pl.droidsonroids.gif;

/**
 * Told when a {@link GifDrawable} has played its animation once.
 */
public interface AnimationListener {
    void onAnimationCompleted();
}
