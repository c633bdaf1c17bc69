// Stand-in for the android.app.droid ad SDK's AdSize: the size of a banner in pixels.
package android.app.droid;

public class AdSize {
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
