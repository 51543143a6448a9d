/*
 * Builds Drawables through the chained builder com.luliang.shapeutils.a_2. Each chain starts with
 * a_2.a(0) and ends with a no-argument a(), whose result is returned.
 */
package cn.weldetro.utils;

import android.graphics.drawable.Drawable;

import cn.weldetro.R;

public class ShapeDrawables {

    /**
     * rid is passed to the chain as a float, not as a resource id, while the colour arguments are
     * R.color resource ids.
     */
    public static Drawable grayBorderDrawable(int rid){
        Drawable pressedDrawable = com.luliang.shapeutils.a_2.a(0)
                .b(R.color.white)
                .a((float) rid)
                .a(1, R.color.color_cccccc)
                .a();
        return pressedDrawable;
    }

    public static Drawable normalBorderDrawable(int rid){
        Drawable pressedDrawable = com.luliang.shapeutils.a_2.a(0)
                .b(R.color.white)
                .a((float) rid)
                .a(1, R.color.common_btn_normal)
                .a();
        return pressedDrawable;
    }

    public static Drawable disabledDrawable(int rid){
        Drawable pressedDrawable = com.luliang.shapeutils.a_2.a(0)
                .b(R.color.common_btn_dis_enable)
                .a((float)rid)
                .a();
        return pressedDrawable;
    }

    public static Drawable orangeDrawable(int rid){
        Drawable pressedDrawable = com.luliang.shapeutils.a_2.a(0)
                .b(R.color.orange)
                .a((float)rid)
                .a();
        return pressedDrawable;
    }

    /**
     * color_res must be a colour resource id, like the fixed R.color values used elsewhere here;
     * it goes straight to the chain's b.
     */
    public static Drawable colorDrawable(int color_res){
        Drawable pressedDrawable = com.luliang.shapeutils.a_2.a(0)
                .b(color_res)
                .a();
        return pressedDrawable;
    }

    /**
     * Same chain as colorDrawable with a fixed 20f added; the 40 and 4 variants below differ only
     * in that number.
     */
    public static Drawable colorDrawableRadius20(int color_res){
        Drawable pressedDrawable = com.luliang.shapeutils.a_2.a(0)
                .b(color_res)
                .a(20f)
                .a();
        return pressedDrawable;
    }

    public static Drawable colorDrawableRadius40(int color_res){
        Drawable pressedDrawable = com.luliang.shapeutils.a_2.a(0)
                .b(color_res)
                .a(40f)
                .a();
        return pressedDrawable;
    }

    public static Drawable colorDrawableRadius4(int color_res){
        Drawable pressedDrawable = com.luliang.shapeutils.a_2.a(0)
                .b(color_res)
                .a(4f)
                .a();
        return pressedDrawable;
    }
}
