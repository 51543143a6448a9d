/*
 * Produces one device identifier per install and keeps it in a static field and in a file named
 * rrks.cfg. The first call reads that file and, if nothing is found, derives a name-based UUID
 * from ANDROID_ID, else from the telephony device id, else makes a random UUID, then writes it
 * back to the file. Later calls return the cached value without touching storage.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdHelper {
    /**
     * Filled once under the class lock; after that every caller gets the same string.
     */
    private static String cachedId;
    public static String getDeviceId2(Context context) {
        // The null check is repeated inside the synchronized block so two threads racing on the
        // first call do not both derive and save an id.
        if (cachedId == null) {
            synchronized (DeviceIdHelper.class) {
                if (cachedId == null) {
                    String uid = readIdFromFile(context);
                    if (uid != null) {
                        cachedId = uid;
                    } else {
                        String androidId = Settings.Secure
                                .getString(context.getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                        try {
                            // ANDROID_ID equal to this specific value is treated like a missing
                            // one and goes to the telephony fallback.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // A null androidId takes the fallback branch below.
                                uid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();

                            } else {
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                // nameUUIDFromBytes gives the same UUID for the same input, so the
                                // id stays stable across reinstalls while the source id is
                                // unchanged; only the random branch differs per run.
                                uid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")).toString() : UUID.randomUUID().toString();

                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        cachedId = uid;
                        // The value is cached before saving, so a failed write still leaves this
                        // process with a consistent id, but the next process will derive it again.
                        saveIdToFile(context,uid);
                    }
                }
            }
        }
        return cachedId;
    }

    private static void saveIdToFile(Context context, String uid) {
        String path;
        if (isExternalStorageMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            // getExternalFilesDir can return null; the id is then not saved.
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                return;
            }
            path = dir.getAbsolutePath();
        }
        // The file sits at the external storage root when mounted, otherwise in the app's external
        // files directory; readIdFromFile uses the same rule so both find the same file.
        String name = path + File.separator + "rrks.cfg";
        FileWriter outs = null;
        try {
            // FileWriter overwrites any existing file; write errors are only logged.
            outs = new FileWriter(name);
            outs.write(uid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outs != null) {
                try {
                    outs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private static String readIdFromFile(Context context) {
        String path;
        if (isExternalStorageMounted()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                return null;
            }
            path = dir.getAbsolutePath();
        }
        // Only the first line is read; a missing file is caught and gives null, and an empty file
        // also gives null because readLine returns null.
        String name = path + File.separator + "rrks.cfg";
        BufferedReader ins = null;
        String line = null;
        try {
            ins = new BufferedReader(new FileReader(name));
            line = ins.readLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only mount is treated as unmounted.
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
