package cn.weldetro.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits; passwords are sent this way and cache files are named
 * by the digest of their url.
 */
public class MD5Util {

    /** The MD5 of the UTF-8 bytes of the text. */
    public static String MD5Encode(String text) {
        try {
            return getMD5(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must provide UTF-8 and MD5, so neither catch is expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high half first. & 0xf drops sign extension,
                // so byte -1 gives "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
