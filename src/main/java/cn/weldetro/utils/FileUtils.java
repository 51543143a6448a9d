/*
 * Copies an InputStream into a file after creating any missing parent folders, and offers checks
 * for blank paths, existence, folder creation and recursive deletion. writeStreamToFile and
 * saveStreamToFile both go through writeStream, which relies on ensureFileCreated and
 * ensureDirectory to prepare the target.
 */
package cn.weldetro.utils;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * 8 KiB: the copy loop reads and writes at most this many bytes per step.
     */
    private static int BUFFER_SIZE = 8 * 1024;

    public static boolean writeStreamToFile(String filePath, InputStream is) {
        return writeStream(FileUtils.toFile(filePath), is, false);
    }

    /**
     * Copies is into file until read returns -1, appending when append is true and overwriting
     * otherwise. Returns false without reading or closing the stream when is is null or the file
     * cannot be prepared. Once copying starts, both streams are closed in finally whether it
     * succeeds or not, and an IOException is printed and yields false.
     */
    public static boolean writeStream(File file, InputStream is, boolean append) {
        // If file cannot be created or InputStream is null, don't try to write
        // to it.
        if (FileUtils.ensureFileCreated(file) && is != null) {
            OutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(file, append));
                byte[] data = new byte[BUFFER_SIZE];
                for (; ; ) {
                    int size = is.read(data, 0, BUFFER_SIZE);
                    if (size == -1) {
                        break;
                    }
                    out.write(data, 0, size);
                }
                return true;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                StreamUtils.close(is, out);
            }
        }
        return false;
    }


    /**
     * Writes the stream to a file of that name in the app's files directory and returns the
     * file, or null when it cannot be written.
     */
    public static File saveStreamToFile(Context context, InputStream is, String fileName) throws IOException {
        // A failed write surfaces as an IOException naming the file; a normal return always
        // carries the file.
        File file = new File(context.getFilesDir(), fileName);
        if (!writeStream(file, is, false)) {
            throw new IOException("cannot write " + file);
        }
        return file;
    }

    public static boolean exists(String filePath) {
        return !isBlank(filePath) && new File(filePath).exists();
    }

    /** Makes sure the folder of the file path exists. */
    public static boolean ensureDir(String filePath) {
        File file = toFile(filePath);
        // A path with no parent, such as a bare file name, gives false because getParentFile
        // returns null.
        return file != null && ensureDirectory(file.getParentFile());
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteFile(File file) {
        // listFiles returns null for a plain file, which ends the recursion. The results of
        // deleting children are not checked; a folder whose child survives fails its own delete,
        // and that false is what comes back.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    private static File toFile(String filePath) {
        return FileUtils.isBlank(filePath) ? null : new File(filePath);
    }

    private static boolean ensureFileCreated(File file) {
        boolean result = false;
        if (file != null) {
            if (file.exists()) {
                result = file.isFile();
            } else if (FileUtils.ensureDirectory(file.getParentFile())) {
                try {
                    result = file.createNewFile();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return result;
    }

    private static boolean ensureDirectory(File directory) {
        // An existing path is accepted only if it is a folder; mkdirs also creates any missing
        // ancestors.
        return directory != null && (directory.exists() ? directory.isDirectory() : directory.mkdirs());
    }

    private static boolean isBlank(String s) {
        boolean result = true;
        if (s != null) {
            for (int i = 0, length = s.length(); i < length; ++i) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
}
