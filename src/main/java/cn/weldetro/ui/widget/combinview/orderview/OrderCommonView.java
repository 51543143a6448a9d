/*
 * Shows one labelled row of an order detail list: a title, content text placed either inline or in
 * a right-aligned field, an optional voice player, an optional image button and a divider.
 * setData, setShowOnRight and setIsNeedLine each store their input and call refreshView, which
 * applies the whole row again from the stored CommonItem, so the order of these calls does not
 * matter. CommonItem is the plain data holder the list view passes in.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.PlayStateModle;
import cn.weldetro.ui.widget.PlayerButton;

/**
 * 组合通用列表的单行view
 */
public class OrderCommonView extends RelativeLayout {
    private Context context;
    private CommonItem data;
    private TextView titleView;
    private TextView contentView;
    private PlayerButton voiceButton;
    private ImageView buttonImage;
    private TextView rightView;
    private View lineView;
    private boolean needLine;
    private boolean showOnRight;

    public void setShowOnRight(boolean showOnRight) {
        this.showOnRight = showOnRight;
        refreshView();
    }

    public OrderCommonView(Context context) {
        this(context, null);
    }

    public OrderCommonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderCommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initExtra();
        initView();
    }

    private void initExtra() {

    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_commonview, this);
        titleView = (TextView) findViewById(R.id.tv_orderdetail_title);
        contentView = (TextView) findViewById(R.id.tv_orderdetail_text);
        voiceButton = (PlayerButton) findViewById(R.id.tv_orderdetail_voice);
        buttonImage = (ImageView) findViewById(R.id.iv_orderdetail_button);
        rightView = (TextView) findViewById(R.id.tv_orderdetail_right);
        lineView = findViewById(R.id.view_line);
    }

    public void setData(CommonItem data) {
        this.data = data;
        refreshView();
    }

    private void refreshView() {
        if (null != data) {
            titleView.setText(data.getTitle());

            // A color of 0 skips the call, so a color set for an earlier item stays on the title
            // when the next item has 0.
            if (data.getColor() != 0) {
                titleView.setTextColor(data.getColor());
            }

            // Content goes to exactly one of the two text views, inline when showOnRight is false
            // and right-aligned otherwise; null or empty content hides both.
            if (!showOnRight) {
                rightView.setVisibility(GONE);
                if (!TextUtils.isEmpty(data.getContent())) {
                    contentView.setText(data.getContent());
                    contentView.setVisibility(VISIBLE);
                } else {
                    contentView.setVisibility(GONE);
                }
            } else {
                contentView.setVisibility(GONE);
                if (!TextUtils.isEmpty(data.getContent())) {
                    rightView.setText(data.getContent());
                    rightView.setVisibility(VISIBLE);
                } else {
                    rightView.setVisibility(GONE);
                }
            }

            // A non-null voice model is handed to the PlayerButton, which is then shown.
            if (data.getVoice() != null) {
                voiceButton.setCurrentStateData(data.getVoice()); // 设置语音对象
                voiceButton.setVisibility(VISIBLE);
            } else {
                voiceButton.setVisibility(GONE);
            }
            // Image id 0 means no image; otherwise the item's listener, which may be null, is
            // attached together with the image.
            if (data.getImageResId() != 0) {
                buttonImage.setOnClickListener(data.getClickListener());
                buttonImage.setImageResource(data.getImageResId());
                buttonImage.setVisibility(VISIBLE);
            } else {
                buttonImage.setVisibility(GONE);
            }
            if (TextUtils.isEmpty(data.getTitle()) && data.getVoice() == null) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }

            if (isNeedLine()) {
                lineView.setVisibility(VISIBLE);
            } else {
                // INVISIBLE keeps the space the divider takes, unlike GONE.
                lineView.setVisibility(INVISIBLE);
            }
            // This last call leaves the row visible for any non-null item, even one with an empty
            // title and no voice.
            setVisibility(VISIBLE);
        } else {
            // A null item hides the row.
            setVisibility(GONE);
        }
    }

    private boolean isNeedLine() {
        return needLine;
    }

    /**
     * 设置Image
     */
    public void setImageView(int ID, OnClickListener clickListener) {
        // Sets the image without changing data, so the next refresh uses imageResId again and
        // hides the image if that is 0.
        buttonImage.setImageResource(ID);
        buttonImage.setOnClickListener(clickListener);
        buttonImage.setVisibility(VISIBLE);
    }

    public void setIsNeedLine(boolean isNeedLine) {
        this.needLine = isNeedLine;
        refreshView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Row data read by refreshView; create fills only title and content and leaves the other
     * fields at their defaults of null, 0 or false.
     */
    public static class CommonItem {
        private String title;
        private String content;
        private PlayStateModle voice;
        private int imageResId;
        private OnClickListener clickListener;
        private int color;
        private String phone;
        private boolean showCall = false;

        public static CommonItem create(String title, String content) {
            // Factory for the common text-only row.
            CommonItem item = new CommonItem();
            item.setTitle(title);
            item.setContent(content);
            return item;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public PlayStateModle getVoice() {
            return voice;
        }

        public void setVoice(PlayStateModle voice) {
            this.voice = voice;
        }

        public int getImageResId() {
            return imageResId;
        }

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        public OnClickListener getClickListener() {
            return clickListener;
        }

        public void setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public boolean isShowCall() {
            return showCall;
        }

        public void setShowCall(boolean showCall) {
            this.showCall = showCall;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

}
