/*
 * Compound view that inflates a layout holding an image row, a title and a remark text, and
 * exposes the image URLs, an image-click hook and remark setters. The constructor inflates the
 * layout and looks up the child views, and the other methods work on those references. setRemind
 * builds the remark from a reminder model, colouring its first hint red and putting the second
 * hint on the next line.
 */
package cn.weldetro.widget.signview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.FreeReminModle;
import cn.weldetro.ui.widget.ImagesAverageLinealayout;

public class PhotoesSignOrderView extends RelativeLayout {

    private ImagesAverageLinealayout imagesLayout;
    private TextView titleView;
    private TextView remarkView;
    private Context context;

    public PhotoesSignOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoesSignOrderView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initData();
        initViews();
    }

    private void initData() {

    }

    private void initViews() {

        // Inflating with this as the root attaches the layout's views to this RelativeLayout, so
        // the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_photoeh_sign_order, this);
        imagesLayout = (ImagesAverageLinealayout) findViewById(R.id.photoes_lay);
        titleView = (TextView) findViewById(R.id.title);
        remarkView = (TextView) findViewById(R.id.remark);

    }

    /**
     * 拿到图片路径
     *
     * @return
     */
    public String[] getPhotoesUrl() {
        if (imagesLayout != null) {
            return imagesLayout.getUrls();
        }
        return null;
    }

    /**
     * 图片点击listener
     *
     * @param listener
     */
    public void setOnCheckedImgListener(ImagesAverageLinealayout.OnImageClickListener listener) {
        imagesLayout.setOnClickImgListener(listener);
    }

    public void setRemark(CharSequence remark) {
        if (remarkView != null)
            remarkView.setText(remark);
    }

    public void setRemind(FreeReminModle remindModle) {
        if (remindModle == null)
            setRemark("");
        else {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(remindModle.getHint1())) {
                stringBuilder.append(remindModle.getHint1());
                // The span covers indices 0 to hint1's length, so a hint1 of "Due" colours
                // characters 0 to 3. INCLUSIVE_EXCLUSIVE makes text inserted at the start take the
                // colour, while text appended after it, such as the newline and hint2, stays
                // uncoloured.
                stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red_text)), 0, remindModle.getHint1().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(remindModle.getHint2())) {
                // The newline is added only when both hints are present, so a hint2 on its own
                // starts at index 0.
                if (!TextUtils.isEmpty(remindModle.getHint1()))
                    stringBuilder.append("\n");
                stringBuilder.append(remindModle.getHint2());
            }
            setRemark(stringBuilder);
        }

    }
}
