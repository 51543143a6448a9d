/*
 * Input filter that strips every occurrence of one string from newly typed or pasted text and
 * leaves the existing text untouched.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤：去掉输入中的指定字符串（如回车符）
 */
public class LineBreakFilter implements InputFilter {
    private final String blocked;

    /** context: the screen the filter is used in (kept for the callers' signature). */
    public LineBreakFilter(Context context, String blocked) {
        this.blocked = blocked;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        // Returning null keeps the input as typed; this also covers a null or empty blocked
        // string.
        if (blocked == null || blocked.length() == 0 || !input.contains(blocked)) {
            return null;
        }
        // Removes every occurrence and returns plain text, so spans on the inserted text are lost:
        // "a\nb" with "\n" blocked gives "ab".
        return input.replace(blocked, "");
    }
}
