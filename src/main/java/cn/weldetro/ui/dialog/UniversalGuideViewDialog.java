/*
 * Shows a full-screen dialog wrapping a UniversalGuideView from dialog_guideview. Chained setters
 * pass a mask color, highlight rects keyed by an int tag, and icons with a target tag, offsets and
 * a click listener through to the view. Show prepares the view before the dialog window appears.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.graphics.Rect;

import cn.weldetro.R;
import cn.weldetro.ui.widget.UniversalGuideView;

public class UniversalGuideViewDialog extends BaseDialog {
    private UniversalGuideView universalGuideView;

    public UniversalGuideViewDialog(Context context) {
        super(context, R.style.Full_Dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_guideview;
    }

    @Override
    public void initViews() {
        universalGuideView = (UniversalGuideView) findViewById(R.id.universalGuideView);
    }

    /**
     * These setters use the view bound in initViews, which the constructor runs.
     */
    public UniversalGuideViewDialog setMaskColor(int maskColor) {
        universalGuideView.setMaskColor(maskColor);

        return this;
    }

    /**
     * Each setter returns this, so calls can be chained before show.
     */
    public UniversalGuideViewDialog addHighlightRect(int tag, Rect hightLightRect) {
        universalGuideView.addHighlightRect(tag, hightLightRect);

        return this;
    }

    public UniversalGuideViewDialog addIcon(int targetTag, int iconRes, int offsetX, int offsetY, UniversalGuideView.OnIconClickListener onClickListener) {
        universalGuideView.addIcon(targetTag, iconRes, offsetX, offsetY, onClickListener);

        return this;
    }

    @Override
    public void show() {
        // The guide view's own show runs before the dialog's, so it is set up before the dialog is
        // displayed.
        universalGuideView.show();

        super.show();
    }
}
