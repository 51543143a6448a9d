// Stand-in for the Baidu Map SDK: a marker icon (a bitmap, or a resource/asset/file read when drawn).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    final int resId;
    final String asset;
    final String file;

    BitmapDescriptor(Bitmap bitmap, int resId, String asset, String file) {
        this.bitmap = bitmap;
        this.resId = resId;
        this.asset = asset;
        this.file = file;
    }

    /** @return the bitmap, or null while it is not yet read (resource, asset and file icons are read when drawn) */
    public Bitmap getBitmap() {
        return bitmap;
    }

    Bitmap resolve(Context context) {
        if (bitmap == null && context != null) {
            try {
                if (resId != 0) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                } else if (asset != null) {
                    InputStream in = context.getAssets().open(asset);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } else if (file != null) {
                    bitmap = BitmapFactory.decodeFile(new File(context.getFilesDir(), file).getPath());
                }
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
