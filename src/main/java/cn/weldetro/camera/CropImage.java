/*
 * Runs as a one-shot activity: onCreate reads the request extras, crop decodes the source through
 * decode and then cuts and scales it, and save writes the result as JPEG. A missing source or an
 * unreadable picture ends with RESULT_CANCELED and no data. A failed save still ends with
 * RESULT_OK, only without the action, so a caller must check the action before opening the output
 * file.
 */
package cn.weldetro.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop of the photo forms: cuts the largest centred area of the aspectX:aspectY ratio out of the
 * picture at "photo_uri" and scales it to outputX x outputY. The result goes to the "output" uri,
 * which comes back as the result's action, and with "return-data" also as the "data" bitmap.
 */
public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = request.getParcelableExtra("photo_uri");
        Bitmap cropped = source == null ? null : crop(source, request);
        if (cropped == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        Uri output = request.getParcelableExtra("output");
        if (output != null && save(cropped, output)) {
            result.setAction(output.toString());
        }
        if (request.getBooleanExtra("return-data", false)) {
            result.putExtra("data", cropped);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private Bitmap crop(Uri source, Intent request) {
        int maxPixels = request.getIntExtra("maxNumOfPixels", 0);
        Bitmap picture = decode(source, maxPixels);
        if (picture == null) {
            return null;
        }
        // Aspect extras of zero or less are raised to 1, so the divisions below cannot divide by
        // zero.
        int aspectX = Math.max(1, request.getIntExtra("aspectX", 1));
        int aspectY = Math.max(1, request.getIntExtra("aspectY", 1));
        int width = picture.getWidth();
        // Takes the full width first and falls back to the full height when that area would be too
        // tall. For a 4000x3000 picture at 1:1, height 4000 exceeds 3000, so the area becomes
        // 3000x3000 starting at x 500, y 0.
        int height = width * aspectY / aspectX;
        if (height > picture.getHeight()) {
            height = picture.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap area = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, width, height);
        int outputX = request.getIntExtra("outputX", 0);
        int outputY = request.getIntExtra("outputY", 0);
        // Scales only when both outputX and outputY are positive, and then stretches to exactly
        // that size even if it breaks the aspect ratio.
        return outputX > 0 && outputY > 0 ? Bitmap.createScaledBitmap(area, outputX, outputY, true) : area;
    }

    /** The picture decoded at a power-of-two reduction that keeps it within maxPixels (when given). */
    private Bitmap decode(Uri source, int maxPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles the sample until the reduced size fits. A 4000x3000 picture with maxPixels
            // 3000000 gives 12000000 at sample 1, then 2000x1500 = 3000000 at sample 2, which
            // stops the loop. The long cast keeps the product from overflowing int.
            while (maxPixels > 0 && (long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(source);
            Bitmap picture = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return picture;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean save(Bitmap bitmap, Uri output) {
        try {
            OutputStream out = getContentResolver().openOutputStream(output);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
