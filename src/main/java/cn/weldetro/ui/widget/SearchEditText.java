/*
 * Makes a single-line ClearableEditText with a search action key and forwards two events to one
 * listener. After every change it reports the trimmed text, and when the search action fires it
 * reports the trimmed text as a submission. Neither event is sent while no listener is set.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.weldetro.utils.TextInputUtils;

/**
 * Search box that reports each text change and the search key of the keyboard to its
 * OnSearchTextListener.
 */
public class SearchEditText extends ClearableEditText {

    public interface OnSearchTextListener {
        void onSearchSubmitted(String content);

        void onTextChanged(String content);
    }

    private OnSearchTextListener listener;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addTextChangedListener(new TextInputUtils.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Trimmed, so text of only spaces is reported as an empty string.
                    listener.onTextChanged(s.toString().trim());
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action; any other action, or no listener, returns
                // false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                    listener.onSearchSubmitted(getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnSearchTextListener(OnSearchTextListener listener) {
        this.listener = listener;
    }
}
