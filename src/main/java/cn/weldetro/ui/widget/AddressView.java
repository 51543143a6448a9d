/*
 * Compound list row that inflates its layout into itself, with a left content area filling the row
 * and a right action area whose width is set on each bind. setData fills the name, mobile number
 * and address, shows a rounded default head icon, and wires the right area to report taps with the
 * bound entry. The click handler reads mListener when tapped, so the listener can be set before or
 * after setData.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.model.AddressEntry;

/**
 * 地址簿adapter item
 *
 */
public class AddressView extends RelativeLayout {

    RelativeLayout mRlItemLeft;
    ImageView mIvIcon;
    TextView mTvName;
    TextView mTvTelnum;
    TextView mTvAddress;
    RelativeLayout mRlItemRight;
    TextView mTvItemRightTxt;
    private onRightItemClickListener mListener = null;

    private Context mContext;
    private BitmapUtils imgTools;

    public AddressView(Context context) {
        this(context, null);
    }

    public AddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors funnel here; init must run before initView, and both run before any
     * setData call.
     */
    public AddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
        initView();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void init() {
        imgTools = new BitmapUtils();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(
                R.layout.address_list_adapter_activity, this);
        mRlItemLeft = (RelativeLayout) findViewById(R.id.item_left);
        mRlItemRight = (RelativeLayout) findViewById(R.id.item_right);

        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTelnum = (TextView) findViewById(R.id.tv_telnum);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvItemRightTxt = (TextView) findViewById(R.id.item_right_txt);
    }

    /**
     * mRightWidth is the pixel width given to the right action area; the left area is set to fill
     * the row.
     */
    public void setData(final AddressEntry entry, int mRightWidth) {
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        mRlItemLeft.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mRlItemRight.setLayoutParams(lp2);

        // The default head icon is decoded on every bind; the decoded source is recycled right
        // after being converted for display.
        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.icon_head_male);
        mIvIcon.setImageBitmap(BitmapUtils.toRoundBitmap(bm));
        bm.recycle();

        mTvName.setText(entry.getName());
        mTvTelnum.setText(entry.getMobile());
        // Parts are joined with single spaces; a null part appears as the text "null" through
        // string concatenation.
        mTvAddress.setText(entry.getProvince() + " " + entry.getCity() + " "
                + entry.getCounty() + " " + entry.getAddress());
        mRlItemRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener, taps on the right area are ignored.
                if (mListener != null) {
                    mListener.onRightItemClick(v, entry);
                }
            }
        });
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        this.mListener = listener;
    }

    public interface onRightItemClickListener {
        void onRightItemClick(View v, AddressEntry entry);
    }

}
