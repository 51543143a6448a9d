/*
 * Collects text in one SpannableStringBuilder and attaches spans to it as it grows. lastStart
 * marks where the newest piece begins, so color, setClickSpan and image cover just that piece,
 * while setTextColor takes offsets into the whole text. Each call returns the same instance for
 * chaining, and build returns the live buffer itself.
 */
package cn.weldetro.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import cn.weldetro.common.app.AppHelper;

/**
 * Builds styled text piece by piece: each style call applies to the piece appended last.
 */
public class SpanBuilder {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Offset where the last appended piece begins: after start("ab").append("cd") it is 2, so
     * color then spans only "cd", offsets 2 to 4.
     */
    private int lastStart;

    private SpanBuilder(CharSequence text) {
        append(text);
    }

    /**
     * start, from and create do the same thing: each puts the first piece in a new builder, with
     * lastStart at 0.
     */
    public static SpanBuilder start(CharSequence text) {
        return new SpanBuilder(text);
    }

    public static SpanBuilder from(CharSequence text) {
        return new SpanBuilder(text);
    }

    public static SpanBuilder create(CharSequence text) {
        return new SpanBuilder(text);
    }

    public SpanBuilder text(CharSequence text) {
        return append(text);
    }

    public SpanBuilder append(CharSequence text) {
        // Read before appending; read afterwards, it would equal the new length and the span would
        // cover nothing.
        lastStart = builder.length();
        builder.append(text);
        return this;
    }

    public SpanBuilder color(int color) {
        return span(new ForegroundColorSpan(color), lastStart, builder.length());
    }

    public SpanBuilder setForegroundColor(int color) {
        return color(color);
    }

    /** Colours the characters from start to end of the whole text. */
    public SpanBuilder setTextColor(String color, int start, int end) {
        // start and end are absolute offsets, not relative to the last piece; Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse.
        return span(new ForegroundColorSpan(Color.parseColor(color)), start, end);
    }

    public SpanBuilder setClickSpan(ClickableSpan span) {
        return span(span, lastStart, builder.length());
    }

    /** Shows the drawable in place of the last piece. */
    public SpanBuilder image(int drawableRes) {
        // The ImageSpan is built from the application context that AppHelper returns, not from a
        // screen's context.
        return span(new ImageSpan(AppHelper.getApplication(), drawableRes), lastStart, builder.length());
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    private SpanBuilder span(Object what, int start, int end) {
        // Exclusive at both ends, so text appended later right after a span is not pulled into it;
        // this is why styling one piece leaves the following pieces plain.
        builder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
