package cn.weldetro.utils;

import android.text.TextUtils;

/**
 * Checks of what the user types into the login and contact forms.
 */
public class InputValidator {

    /** A mainland mobile number: 11 digits, starting with 13, 14, 15, 17 or 18 (Tools.checkPhoneNumber). */
    public static boolean isMobileNumber(String text) {
        return Tools.checkPhoneNumber(text);
    }

    /** A contact name: 1 to 20 Chinese characters or letters, with inner spaces or "·" allowed. */
    public static boolean isValidName(String text) {
        // A trailing space would pass the pattern, so the trim check rejects it. The first
        // character must be a Chinese character or a letter. The length is 1 to 20.
        return !TextUtils.isEmpty(text) && text.trim().length() == text.length()
                && text.matches("[\\u4e00-\\u9fa5A-Za-z][\\u4e00-\\u9fa5A-Za-z ·]{0,19}");
    }
}
