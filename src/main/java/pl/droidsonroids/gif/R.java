// The resource class the Android build generates for the android-gif-drawable library from its
// R.txt (the library's classes.jar holds none): its attributes, numbered as res/values/public.xml
// pins them, and its styleables, which GifImageView reads when a layout inflates it.
package pl.droidsonroids.gif;

public final class R {
    public static final class attr {
        public static final int freezesAnimation = 0x7f010038;
        public static final int gifSource = 0x7f010039;
        public static final int isOpaque = 0x7f01003a;
        public static final int loopCount = 0x7f01003b;
    }

    public static final class styleable {
        public static final int[] GifTextureView = {0x7f010039, 0x7f01003a};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {0x7f010038, 0x7f01003b};
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
    }
}
