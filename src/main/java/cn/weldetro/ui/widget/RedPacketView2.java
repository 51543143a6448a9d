package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The red packet card: its money, and openButton, which shares the packet until it is shared and
 * then takes it.
 */
public class RedPacketView2 extends LinearLayout {

    public final Button openButton;
    private final TextView moneyView;
    private boolean shared;

    public RedPacketView2(Context context) {
        this(context, null);
    }

    public RedPacketView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        moneyView = new TextView(context);
        moneyView.setTextSize(30);
        moneyView.setGravity(Gravity.CENTER);
        addView(moneyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        openButton = new Button(context);
        addView(openButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Sets the button text and hides the money for the starting, not-shared state.
        updateView();
    }

    public boolean isShared() {
        return shared;
    }

    /**
     * Only stores the flag; the card changes when updateView is called afterwards.
     */
    public void setIsShare(boolean shared) {
        this.shared = shared;
    }

    public void setMoney(String money) {
        // The amount is shown as given with the yuan sign appended, e.g. "8.88" becomes "8.88元".
        moneyView.setText(money + "元");
    }

    /** Shows the state set by setIsShare on the button. */
    public void updateView() {
        openButton.setText(shared ? "使用红包" : "分享领红包");
        // INVISIBLE rather than GONE keeps the money's space, so the button stays in place when
        // the card is shared.
        moneyView.setVisibility(shared ? VISIBLE : INVISIBLE);
    }
}
