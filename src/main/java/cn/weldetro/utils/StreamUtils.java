/*
 * Closes each given Closeable in turn, skipping nulls; an IOException is printed and the loop goes
 * on, so one failing close neither stops the rest nor reaches the caller.
 */
package cn.weldetro.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams quietly.
 */
public class StreamUtils {

    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
