package cn.weldetro.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * Sort keys for Chinese names: the pinyin of the name, lower case without tones or spaces.
 */
public class NameUtils {

    /**
     * Built on first use; android.icu needs API level 24 or above.
     */
    private static Transliterator toPinyin;

    /** The pinyin of the name ("北京" gives "beijing"); "#" when it does not start with a letter. */
    public static synchronized String getSortName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        if (toPinyin == null) {
            // Chinese characters become pinyin, tone marks are removed, and the result is
            // lower-cased. "北京" gives "bei jing" before the spaces are removed.
            toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        String pinyin = toPinyin.transliterate(name).replace(" ", "");
        // Names that start with a digit or a symbol sort under "#"; "3号" gives "#".
        return pinyin.length() > 0 && pinyin.charAt(0) >= 'a' && pinyin.charAt(0) <= 'z' ? pinyin : "#";
    }
}
