package cn.weldetro.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces in chat text: a face code ("//f:1") is typed as its bracketed name ("[傲慢]"), and a
 * bracketed name is shown as the face's image (TransChatFile's two maps and its drawables).
 */
public class FaceConverter {
    /**
     * A bracketed run with no brackets inside, e.g. "[傲慢]"; in "[[a]]" only the inner "[a]"
     * matches.
     */
    private static final Pattern FACE = Pattern.compile("\\[[^\\[\\]]+\\]");

    /** The bracketed name of a face code, or "" for an unknown code. */
    public static String convert(String face) {
        String name = TransChatFile.getChat(face);
        return name == null ? "" : name;
    }

    /** The text with each known bracketed name drawn as its face, at the text's size. */
    public static CharSequence toFaces(Context context, String text, int size) {
        // Null text gives an empty result instead of failing.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher m = FACE.matcher(spannable);
        while (m.find()) {
            int res = TransChatFile.getDrawable(TransChatFile.getFile(m.group()));
            // A zero resource means no face, so the bracketed name stays as text.
            if (res != 0) {
                Drawable d = context.getResources().getDrawable(res);
                // Square, with the given size in pixels for both sides.
                d.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
