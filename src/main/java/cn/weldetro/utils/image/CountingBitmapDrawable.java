/*
 * A BitmapDrawable that counts display references and recycles its bitmap once it is neither
 * displayed nor cached. Recycling is allowed only after the drawable has been displayed at least
 * once.
 */
package cn.weldetro.utils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import cn.weldetro.BuildFlags;

public class CountingBitmapDrawable extends BitmapDrawable {

    private int cacheRefCount = 0;
    private int displayRefCount = 0;
    /**
     * Keeps a drawable that has never been shown from being recycled while its counts are still
     * zero.
     */
    private boolean hasBeenDisplayed = false;

    public CountingBitmapDrawable() {
        super();
    }

    public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Notifies the drawable that it's displayed state has changed.
     *
     * @param isDisplayed whether the drawable is now being displayed
     */
    public void setIsDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayRefCount++;
                hasBeenDisplayed = true;
            } else {
                // Calls are expected to come in pairs. An extra false call drives the count below
                // zero, which still passes the <= 0 test.
                displayRefCount--;
            }
        }

        // Check to see if recycle() can be called
        recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        // All four conditions must hold. The bitmap check prevents recycling a bitmap that is
        // already recycled.
        if (cacheRefCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed && hasValidBitmap()) {
            if (BuildFlags.enabled)
                Log.d("CountingBitmapDrawable", "No longer being used or cached so recycling. " + toString());

            getBitmap().recycle();
        }
    }

    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
