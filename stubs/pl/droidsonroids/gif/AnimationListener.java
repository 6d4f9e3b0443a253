// Stand-in for android-gif-drawable, whose native GIF decoder loads on Android devices only.
package pl.droidsonroids.gif;

public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
