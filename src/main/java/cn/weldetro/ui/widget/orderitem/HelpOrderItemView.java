/*
 * Specialises the order row for help requests. It reveals the help section and shows either a
 * voice player or text fields. It also maps the order status to a label and decides which of the
 * pay, check-publish and call controls appear. bindData runs the base binding first, which also
 * calls the overridden bindPrice, then fills the help content and courier and sets up the
 * controls. Taps become action codes 1 (pay), 4 (call) and 100 (check publish), handed to
 * onActionClick.
 */
package cn.weldetro.ui.widget.orderitem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.ui.widget.PlayerButton;

public class HelpOrderItemView extends BaseOrderItemView {
    private TextView helpContentView;
    private TextView helpTimeView;
    private TextView helpAddressView;
    private PlayerButton playButton;
    private TextView helpTypeView;

    public HelpOrderItemView(Context context) {
        super(context);
    }

    public HelpOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelpOrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs during the base constructor, after findViews, so the help section is revealed and its
     * views are cached once per row, before any data is bound.
     */
    @Override
    protected void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super.initAttributes(context, attrs, defStyle, defStyleRes);
        findViewById(R.id.Item_HelpOrder).setVisibility(VISIBLE);

        helpContentView = (TextView) findViewById(R.id.HelpContentView);
        helpTimeView = (TextView) findViewById(R.id.HelpTimeView);
        helpAddressView = (TextView) findViewById(R.id.HelpAddrView);
        playButton = (PlayerButton) findViewById(R.id.PlayView);
        helpTypeView = (TextView)findViewById(R.id.HelpTypeView);
    }

    @Override
    public void bindData(MySendListEntry data, int position) {
        super.bindData(data, position);
        if (data == null) {
            return;
        }

        typeView.setImageResource(R.drawable.ic_fadanliebiao_bangmang);

        bindHelpContent(data);
        bindCourier(data);

        boolean showAction = false;
        boolean showPublish = false;
        boolean showCall = false;

        int statusRes = 0;

        // Any status not listed, such as 0, is shown as canceled with no controls; status 200
        // means unpaid.
        switch (data.status) {
            default:
                statusRes = R.string.HelpStatus_Canceled;
                break;
            case 1:
                statusRes = R.string.HelpStatus_Published;
                showPublish = true;
                break;
            case 2:
                statusRes = R.string.HelpStatus_Waiting;
                showCall = true;
                break;
            case 3:
                statusRes = R.string.HelpStatus_Started;
                showCall = true;
                break;
            case 4:
                statusRes = R.string.HelpStatus_Finishing;
                showCall = true;
                break;
            case 5:
                statusRes = R.string.HelpStatus_Finished;
                break;
            case 200:
                statusRes = R.string.HelpStatus_UnPay;
                showAction = true;
                // Starts the countdown text at once instead of waiting for the next tick; this
                // also takes one second off waitPayTime.
                refresh();
                break;
        }

        statusView.setText(statusRes);

        if (showAction) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(R.string.Action_Pay);
            actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(v, 1);
                }
            });
        } else {
            actionView.setVisibility(View.GONE);
        }

        // callButton stays null until showCourierInfo has run for this row, so a row that never
        // showed a courier has no call control to update.
        if (callButton != null) {
            if (showCall) {
                callButton.setVisibility(View.VISIBLE);
                callButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onActionClick(v, 4);
                    }
                });
            } else {
                callButton.setVisibility(View.GONE);
            }
        }

        // Runs after the pay block: for status 1 that block has just hidden actionView, and this
        // re-shows it as the check-publish button. showAction and showPublish are never both true.
        if (showPublish) {
            actionView.setVisibility(View.VISIBLE);
            actionView.setText(R.string.Action_CheckPublish);
            actionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(v, 100);
                }
            });
        }
    }

    /**
     * Called from the base bindData. The price appears only when a courier is assigned and the
     * status is from 2 to 200 inclusive, so every status below 2 hides it.
     */
    @Override
    protected void bindPrice(MySendListEntry data) {
        if (data.status >= 2 && data.status <= 200 &&
                !TextUtils.isEmpty(data.courierId)) {
            super.bindPrice(data);
        } else {
            priceView.setVisibility(View.GONE);
        }
    }

    private void bindHelpContent(MySendListEntry data) {

        // An entry with a voice URL shows only the player and hides every text field. Without one,
        // the content, appointment time and address each appear only when non-empty.
        if (TextUtils.isEmpty(data.voiceurl)) {
            findViewById(R.id.Item_Text).setVisibility(View.VISIBLE);
            findViewById(R.id.PlayView).setVisibility(View.GONE);

            if (!TextUtils.isEmpty(data.helpContent)) {
                helpContentView.setText(data.helpContent);
                findViewById(R.id.Item_HelpContent).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.Item_HelpContent).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.appointTime)) {
                helpTimeView.setText(data.appointTime);
                findViewById(R.id.Item_HelpTime).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.Item_HelpTime).setVisibility(View.GONE);
            }

            String helpAddress=data.address;
            if (!TextUtils.isEmpty(helpAddress)) {
                helpAddressView.setText(helpAddress);
                findViewById(R.id.Item_Address).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.Item_Address).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.Item_Text).setVisibility(View.GONE);
            findViewById(R.id.PlayView).setVisibility(View.VISIBLE);
            playButton.setCurrentStateData(data.getPlayModule());
        }

        // The help type is shown or hidden on its own, for voice and text entries alike.
        if (!TextUtils.isEmpty(data.helpType)){
            helpTypeView.setText(data.helpType);
            findViewById(R.id.Item_HelpType).setVisibility(VISIBLE);
        }else {
            findViewById(R.id.Item_HelpType).setVisibility(View.GONE);
        }

    }
}
