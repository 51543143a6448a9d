/*
 * Holds static helpers for building requests. It encrypts text with AES to Base64, encrypts and
 * decrypts text with DES through lowercase hex, builds and caches a User-Agent string from device
 * data, and keeps a list of latitude and longitude key pairs. encryptDes passes its ciphertext to
 * bytesToHex, and decryptDes parses its input with hexToBytes before decrypting. Errors are
 * printed and show up only as a null return. The built User-Agent is kept in a static field and
 * reused on later calls.
 */
package cn.weldetro.api.request;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import cn.weldetro.common.app.AppHelper;
import cn.weldetro.common.math.DensityUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class RequestHelper {


    /**
     * The key and the plaintext are turned into bytes with the platform default charset, and the
     * mode is ECB with PKCS5 padding, so a 16-byte input pads to 32 bytes of ciphertext and gives
     * 44 Base64 characters. Any failure, including a NullPointerException from a null input, is
     * printed and gives null.
     */
    public static String encryptAes(String plainContent) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec("REPLACE_WITH_32_CHAR_AES_KEY_000".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(plainContent.getBytes());
            // NO_WRAP keeps the Base64 text on one line with no trailing newline.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each entry names the latitude and longitude parameter keys of one kind of location, such as
     * the sendlat and sendlon keys that CountMoneyRequest sends. The static block below fills it
     * with four pairs when the class loads.
     */
    static List<LocationKeys> locationKeyPairs = new ArrayList<>();

    /**
     * Pairs one latitude key with its matching longitude key.
     */
    public static class LocationKeys {
        public LocationKeys(String latKey, String lonKey) {
            super();
            this.latKeyword = latKey;
            this.lonKeyword = lonKey;
        }

        String latKeyword;
        String lonKeyword;
    }



    static {
        locationKeyPairs.add(new LocationKeys("lat", "lon"));
        locationKeyPairs.add(new LocationKeys("sendlat", "sendlon"));
        locationKeyPairs.add(new LocationKeys("receivelat", "receivelon"));
        locationKeyPairs.add(new LocationKeys("buylat", "buylon"));

    }


    /**
     * Empty until the first getUserAgent call, then holds the built string.
     */
    static String userAgent;

    /**
     * Builds a string of the form 4.3.5/android/android<release>/<width>,<height>/<model>, wrapped
     * in literal double quotes. For example, release 9 at 1080 by 1920 on model X gives
     * "4.3.5/android/android9/1080,1920/X" with the quotes included. Screen size and model are
     * read only once, because every later call returns the cached string.
     */
    public static String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        // android os version
        String versionsdk = Build.VERSION.RELEASE;

        String androidodel = Build.MODEL;
        int width = DensityUtils.getScreenWidth(AppHelper.getApplication());
        int height = DensityUtils.getScreenHeight(AppHelper.getApplication());
        StringBuffer s = new StringBuffer(80);
        // The double quotes become part of the value itself, at both ends.
        s.append('\"');
        s.append("4.3.5");
        s.append("/");
        s.append("android");
        s.append("/");
        s.append("android");
        s.append(versionsdk);
        s.append("/");
        s.append(width + "," + height);
        s.append("/");
        // this as the device product
        s.append(androidodel);

        s.append('\"');

        userAgent = s.toString();
        return userAgent;
    }


    /**
     * DES encrypts the string and returns the result hex-encoded.
     */
    public static String encryptDes(String encryptString) throws UnsupportedEncodingException {
        // Stays null if the key setup or encryption throws, and bytesToHex then returns null.
        // Because of PKCS5 padding, an input of 3 bytes gives 8 bytes of ciphertext, which is 16
        // hex characters, and even an empty string gives 16.
        byte[] encryptedData = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec("CHANGEME".getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            encryptedData = cipher.doFinal(encryptString.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesToHex(encryptedData);
    }


    /**
     * Reverses encryptDes. The hex is accepted in either case because hexToBytes upper-cases it.
     * Null is returned for null input (the NullPointerException is caught), for odd, empty or
     * non-hex text, for a failed decryption, and also when the decrypted text is empty, so ""
     * never comes back.
     */
    public static  String decryptDes(String decryptString) throws UnsupportedEncodingException {
        byte[] byteMi = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec("CHANGEME".getBytes("utf-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            if (hexToBytes(decryptString) != null)
                byteMi = cipher.doFinal(hexToBytes(decryptString));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(byteMi!=null&&byteMi.length>0) {
           return new String(byteMi, "utf-8");
        }

        return null;
    }

    /**
     * Writes each byte as two lowercase hex digits, so byte 5 becomes "05" and byte -1 becomes
     * "ff". A null or empty array gives null, not "".
     */
    public static String bytesToHex(byte[] bArr) {
        if (bArr == null || bArr.length <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder("");
        int iLen = bArr.length;
        int v = 0;
        String hv = null;
        for (int i = 0; i < iLen; i++) {
            // Masking with 0xFF stops sign extension, which would turn byte -1 into "ffffffff".
            v = bArr[i] & 0xFF;
            hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }

        return sb.toString();

    }

    /**
     * Reads two hex characters per byte, high nibble first. For example, "0a" is upper-cased to
     * "0A" and gives 0 shifted left by 4 plus 10, which is byte 10, while "ff" gives 255 and is
     * stored as -1. Odd length, empty text or any non-hex character gives null. A null argument
     * throws, because length() runs before any check.
     */
    public static byte[] hexToBytes(String strHex) {
        int nLen = strHex.length();
        byte[] bRet = null;
        String hex = strHex.toUpperCase();

        // Odd lengths are rejected because each byte needs exactly two characters.
        if (nLen % 2 != 0 || nLen == 0) {
            return null;
        }
        bRet = new byte[nLen / 2];

        final char[] hexs = hex.toCharArray();
        for (int i = 0; i < bRet.length; i++) {
            char h = hexs[i * 2];
            char l = hexs[i * 2 + 1];
            int value = 0;
            if (h >= '0' && h <= '9') {
                value += (h - '0') << 4;
            } else if (h >= 'A' && h <= 'F') {
                value += (h - 'A' + 10) << 4;
            } else {
                return null;
            }

            if (l >= '0' && l <= '9') {
                value += (l - '0');
            } else if (l >= 'A' && l <= 'F') {
                value += (l - 'A' + 10);
            } else {
                return null;
            }

            // The cast keeps the low 8 bits, so values 128 to 255 are stored as negative bytes.
            bRet[i] = (byte) value;
        }

        return bRet;
    }


}
