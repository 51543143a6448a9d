package cn.weldetro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Text watchers for input fields.
 */
public class TextInputUtils {

    /** A TextWatcher whose methods do nothing; override the ones needed. */
    public static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public interface TextLengthListener {
        void onLengthExceeded(int length);
    }

    /** Cuts the text of the view back to maxLength and tells the listener when it was longer. */
    public static class TextLengthWatcher extends SimpleTextWatcher {
        private final TextView view;
        private final int maxLength;
        private final TextLengthListener listener;

        public TextLengthWatcher(TextView view, int maxLength, TextLengthListener listener) {
            this.view = view;
            this.maxLength = maxLength;
            this.listener = listener;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > maxLength) {
                // Taken before the delete, so the listener gets the typed length, e.g. 12 when
                // maxLength is 10.
                int length = s.length();
                // The delete runs this method again; that pass sees exactly maxLength characters
                // and does nothing.
                s.delete(maxLength, length);
                // The listener may be null; the text is cut either way.
                if (listener != null) {
                    listener.onLengthExceeded(length);
                }
            }
        }
    }
}
