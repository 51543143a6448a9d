package cn.weldetro.common.math;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file of the app's assets as UTF-8 text.
 */
public class AssetReader {

    /** The asset's text, or null when it cannot be read. */
    public static String readAsset(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded only after all bytes are read, so a character split across two buffer reads
            // stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset ends here too.
            return null;
        } finally {
            if (in != null) {
                // The text is already read, so a failing close changes nothing.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
