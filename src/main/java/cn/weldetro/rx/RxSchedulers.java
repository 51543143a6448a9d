/*
 * Provides a reusable transformer that runs subscription work on the io scheduler and delivers
 * results on the Android main thread.
 */
package cn.weldetro.rx;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * 为上游指定后台调度器，并切换到主线程。
     */
    public static <T> ObservableTransformer applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // subscribeOn affects the upstream source wherever it appears in the chain.
                // observeOn moves only later operators and the subscriber to the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
