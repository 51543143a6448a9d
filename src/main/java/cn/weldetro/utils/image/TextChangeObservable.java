/*
 * Wraps two TextView and Intent queries. textChanges turns a view's text edits into an RxJava
 * stream by attaching a TextWatcher for each subscriber and detaching it on dispose. isValidUrl
 * asks the package manager whether any activity accepts a view intent for the url.
 */
package cn.weldetro.utils.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The text of a TextView as it changes, and whether an app can open a url.
 */
public class TextChangeObservable {

    /** Emits the current text, then the text after every change, until disposed. */
    public static Observable<String> textChanges(final TextView view) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                // A new watcher per subscription, so each subscriber gets its own listener and can
                // remove only that one.
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Only the finished text is emitted; the before and on callbacks stay
                        // empty.
                        emitter.onNext(s.toString());
                    }
                };
                // Registered before the watcher is added, so disposing at any point removes it
                // from the view.
                emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                    @Override
                    public void cancel() {
                        view.removeTextChangedListener(watcher);
                    }
                });
                view.addTextChangedListener(watcher);
                // The current text goes out right after subscribing, so a subscriber has a value
                // before the user types.
                emitter.onNext(view.getText().toString());
            }
        });
    }

    /** Whether some installed app handles ACTION_VIEW of the url. */
    public static boolean isValidUrl(Context context, String url) {
        // Null or empty text is rejected before parsing, so no intent is built for it.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no installed activity matches the view intent for this
        // uri.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
