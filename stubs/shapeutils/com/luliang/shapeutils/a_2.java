// Stand-in for the ShapeUtils library, under the obfuscated name its callers use: builds rounded shapes and
// two-state selectors (background and text color) in code from color resources.
package com.luliang.shapeutils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

public class a_2 {

    /** Starts a shape of the given GradientDrawable shape kind. */
    public static Shape a(int shape) {
        return new Shape(shape);
    }

    /** A selector: {@code state} shows the first drawable, any other state the second. */
    public static Selector a(int state, Drawable stateDrawable, Drawable otherDrawable) {
        return new Selector(state, stateDrawable, otherDrawable);
    }

    /** A selector on the enabled state. */
    public static Selector a(Drawable enabledDrawable, Drawable disabledDrawable) {
        return new Selector(android.R.attr.state_enabled, enabledDrawable, disabledDrawable);
    }

    /** A selector on the pressed state, from two color resources. */
    public static Selector a(int pressedColorRes, int normalColorRes) {
        return new Selector(android.R.attr.state_pressed, new ColorDrawable(color(pressedColorRes)),
                new ColorDrawable(color(normalColorRes)));
    }

    static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application to resolve colors", e);
        }
    }

    static int color(int colorRes) {
        return context().getResources().getColor(colorRes);
    }

    public static class Shape {
        private final GradientDrawable drawable = new GradientDrawable();

        Shape(int shape) {
            drawable.setShape(shape);
        }

        /** Solid fill from a color resource. */
        public Shape b(int solidColorRes) {
            drawable.setColor(color(solidColorRes));
            return this;
        }

        /** Corner radius in dp. */
        public Shape a(float radius) {
            drawable.setCornerRadius(radius * context().getResources().getDisplayMetrics().density);
            return this;
        }

        /** Border of the given width in dp, from a color resource. */
        public Shape a(int width, int colorRes) {
            drawable.setStroke((int) (width * context().getResources().getDisplayMetrics().density),
                    color(colorRes));
            return this;
        }

        public Drawable a() {
            return drawable;
        }
    }

    public static class Selector {
        private final int state;
        private final Drawable stateDrawable;
        private final Drawable otherDrawable;
        private ColorStateList textColors;

        Selector(int state, Drawable stateDrawable, Drawable otherDrawable) {
            this.state = state;
            this.stateDrawable = stateDrawable;
            this.otherDrawable = otherDrawable;
        }

        /** Text colors (color resources) for the state and for any other state; 0 keeps the view's color. */
        public Selector a(int stateTextColorRes, int otherTextColorRes) {
            int other = otherTextColorRes == 0 ? 0 : color(otherTextColorRes);
            int inState = stateTextColorRes == 0 ? other : color(stateTextColorRes);
            textColors = new ColorStateList(new int[][]{{state}, {}}, new int[]{inState, other});
            return this;
        }

        /** Applies the selector to the view's background and, for a TextView, its text color. */
        public void a(View view) {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{state}, stateDrawable);
            background.addState(new int[]{}, otherDrawable);
            view.setBackground(background);
            if (textColors != null && view instanceof TextView) {
                int current = ((TextView) view).getCurrentTextColor();
                int[] colors = {textColors.getColorForState(new int[]{state}, current),
                        textColors.getDefaultColor()};
                for (int i = 0; i < colors.length; i++) {
                    if (colors[i] == 0) {
                        colors[i] = current;
                    }
                }
                ((TextView) view).setTextColor(new ColorStateList(new int[][]{{state}, {}}, colors));
            }
        }
    }
}
