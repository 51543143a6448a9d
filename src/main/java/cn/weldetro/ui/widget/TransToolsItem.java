/*
 * Shows a tool entry made of an inflated icon and text label. The text, icon and selected icon are
 * read from the TransToolsItem styleable attributes. The constructor reads these attributes before
 * inflating, so the new views can be filled straight away. setImageView swaps the icon afterwards.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;

public class TransToolsItem extends RelativeLayout {


    private Context context;

    private ImageView tagImage;
    private TextView markText;

    private Drawable icon;
    private Drawable selectedIcon;
    private String text;


    private String toolsKey = "cn.weldetro.trans.tools";
    private String transKey = "transText";


    public TransToolsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // defStyle is passed as the default style attribute, so a theme style can supply values
        // that the XML leaves out.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TransToolsItem, defStyle, 0);
        // getString yields null when the attribute is absent, and setText(null) then shows an
        // empty label.
        text = array.getString(R.styleable.TransToolsItem_ttiText);
        icon = array.getDrawable(R.styleable.TransToolsItem_ttiIcon);
        selectedIcon = array.getDrawable(R.styleable.TransToolsItem_ttiSelectedIcon);

        // Must run after the attributes are read, because it applies icon and text to the freshly
        // inflated views.
        initView();
    }

    public TransToolsItem(Context context) {
        this(context, null);
    }

    public TransToolsItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Inflating with this as root attaches the layout's children to this widget, so view is
        // the widget itself.
        View view = LayoutInflater.from(context).inflate(R.layout.trans_tools_item, this);
        tagImage = (ImageView) view.findViewById(R.id.iv_tag);
        markText = (TextView) view.findViewById(R.id.tv_mark);

        tagImage.setImageDrawable(icon);
        markText.setText(text);
    }

    public void setImageView(Drawable drawable) {
        tagImage.setImageDrawable(drawable);
    }
}
