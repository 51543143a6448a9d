/*
 * Standalone static helpers that share no state, each taking or returning a Bitmap. toRoundBitmap
 * and blur work in memory. decodeBitmap and loadBitmap return null when decoding or downloading
 * fails, while saveBitmap reports failure by throwing IOException.
 */
package cn.weldetro.common.math;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap scaling, cropping to a circle, blurring, loading and saving.
 */
public class BitmapUtils {

    /**
     * Stretches to exactly width x height, so the aspect ratio is kept only when the caller passes
     * matching sizes.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The centre square of the bitmap cut to a circle; null stays null. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque oval is drawn first; SRC_IN then keeps the picture only where that oval
        // already has alpha, leaving the corners transparent.
        canvas.drawOval(new RectF(0, 0, size, size), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the square in the source: a 300x200 bitmap gives size 200, left 50 and top 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /** Box blur of the given radius, on the bitmap itself when canReuse and it is mutable. */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuse) {
        // When a copy is made the source stays untouched and the result is ARGB_8888; with reuse,
        // the caller's own bitmap is overwritten.
        Bitmap bitmap = canReuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Averages go into a separate array, so every pixel is averaged from the original values
        // rather than from neighbours already blurred.
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The box is clipped at the edges and n counts only the pixels inside it. With
                // radius 2 a corner pixel averages 3x3 = 9 pixels instead of 25. The cost is about
                // (2r+1) squared reads per pixel.
                for (int dy = Math.max(0, y - radius); dy <= Math.min(h - 1, y + radius); dy++) {
                    for (int dx = Math.max(0, x - radius); dx <= Math.min(w - 1, x + radius); dx++) {
                        int p = pixels[dy * w + dx];
                        // The unsigned shift keeps the alpha byte positive for pixels whose top
                        // bit is set.
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** The image file decoded, or null. */
    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Downloads and decodes the image at url (call it off the main thread); null when that fails. */
    public static Bitmap loadBitmap(Context context, String url) {
        InputStream in = null;
        try {
            // Connecting and reading may each wait up to 10 seconds before an IOException ends the
            // load with null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Writes the bitmap as JPEG of the given quality (0-100), creating the folders. */
    public static void saveBitmap(String path, Bitmap bitmap, int quality) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // An existing folder, or a path without a parent, passes this check; a folder that cannot
        // be created stops here, before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            // Closing in finally releases the file handle even when compress throws.
            out.close();
        }
    }
}
