/*
 * Pairs a bitmap with a rotation angle and derives the displayed width and height and the matrix
 * that draws the bitmap turned by that angle. Width and height swap when the angle is an odd
 * multiple of 90, and getMatrix uses those swapped sizes to re-centre the rotated image. After
 * recycle the bitmap is null, and both sizes read as 0.
 */
package cn.weldetro.ui.widget.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class RotateBitmap {
    // 旋转角度
    private int rotation;

    // 旋转之前的图片
    private Bitmap bitmap;

    public RotateBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360; // 将角度限制在 360 度以内
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        if ((bitmap != null) && rotation != 0) {
            // Example: a 200x100 bitmap at 90 degrees is shifted by (-100,-50), rotated, then
            // moved to (50,100), the centre of the 100x200 result.
            int cx = bitmap.getWidth() / 2;
            int cy = bitmap.getHeight() / 2;
            matrix.preTranslate(-cx, -cy); // 先将图片中心移到原点
            matrix.postRotate(rotation);
            // 再平移到旋转后图片的中心
            matrix.postTranslate(getWidth() / 2, getHeight() / 2);
        }
        return matrix;
    }

    // 旋转角度是否为 90 度的奇数倍（宽高互换）
    public boolean isOrientationChanged() {
        // Integer division: 270/90 = 3 is odd, so true; 180 gives 2, so false; 45 gives 0 and
        // counts as unchanged.
        return (rotation / 90) % 2 != 0;
    }

    public int getHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isOrientationChanged() ? bitmap.getWidth()
                : bitmap.getHeight();
    }

    public int getWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isOrientationChanged() ? bitmap.getHeight()
                : bitmap.getWidth();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
