package cn.weldetro.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Picture helpers of the photo forms.
 */
public class Util {

    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMB_SIZE = 800;

    /**
     * The picture file decoded at a power-of-two reduction that brings its longest side to
     * THUMB_SIZE or less; null when the file is not a picture.
     */
    public static Bitmap makeBitmapThumb(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        // The bounds come back as -1 when the file is missing or not a picture, so nothing is
        // decoded.
        if (longest <= 0) {
            return null;
        }
        int sample = 1;
        // Example: a 3000x2000 picture gives 3000, 1500, then 750 against 800, so sample is 4.
        while (longest / sample > THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
