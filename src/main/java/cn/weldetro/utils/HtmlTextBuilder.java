package cn.weldetro.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Text with marked parts: with delimiters "<>", "paid <12> yuan" shows "paid 12 yuan" with "12"
 * in the highlight colour and the rest in the normal colour (when one is set).
 */
public class HtmlTextBuilder {

    private final CharSequence text;
    private char open = '<';
    private char close = '>';
    private Integer highlightColor;
    private Integer normalColor;

    private HtmlTextBuilder(CharSequence text) {
        this.text = text;
    }

    public static HtmlTextBuilder from(CharSequence text) {
        return new HtmlTextBuilder(text);
    }

    /** The opening and closing mark, e.g. "<>". */
    public HtmlTextBuilder delimiters(String marks) {
        // marks needs at least two characters: the first opens a mark and the second closes it.
        open = marks.charAt(0);
        close = marks.charAt(1);
        return this;
    }

    public HtmlTextBuilder highlightColor(int color) {
        highlightColor = color;
        return this;
    }

    public HtmlTextBuilder normalColor(int color) {
        normalColor = color;
        return this;
    }

    public CharSequence build() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        List<int[]> marks = new ArrayList<int[]>();
        int markStart = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A second opening mark inside an open mark is kept as plain text. A closing mark with
            // no opening mark before it is also kept as text.
            if (c == open && markStart < 0) {
                markStart = sb.length();
            } else if (c == close && markStart >= 0) {
                // Positions are in the output text, with the marks removed. In "paid <12> yuan",
                // "12" spans positions 5 to 7.
                marks.add(new int[]{markStart, sb.length()});
                markStart = -1;
            } else {
                sb.append(c);
            }
        }
        // The normal colour goes first, so the highlights set after it show over it.
        if (normalColor != null) {
            // Inclusive at both ends, so text later inserted at either end also takes the normal
            // colour.
            sb.setSpan(new ForegroundColorSpan(normalColor), 0, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (highlightColor != null) {
            for (int[] mark : marks) {
                sb.setSpan(new ForegroundColorSpan(highlightColor), mark[0], mark[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }
}
