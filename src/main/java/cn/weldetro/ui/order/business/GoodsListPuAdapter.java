package cn.weldetro.ui.order.business;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The goods rows of one shop with a buy button each; a tap on it sends the row's position as
 * arg1 of a message to the screen's buy handler.
 */
public class GoodsListPuAdapter extends GoodsListAdapter {

    private final Handler buyHandler;

    public GoodsListPuAdapter(FragmentActivity context, ArrayList<GoodsEntry> data, int w, int h, Handler buyHandler,
            ImageLoader imageLoader) {
        super(context, data, w, h, imageLoader);
        this.buyHandler = buyHandler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The row view may be a recycled one. The button is looked up by its tag, so a row that
        // already got a button reuses it instead of gaining a second one.
        Button buyButton = (Button) view.findViewWithTag("buy");
        if (buyButton == null) {
            buyButton = new Button(view.getContext());
            buyButton.setTag("buy");
            buyButton.setText("购买");
            // A focusable button inside a list row keeps taps on the rest of the row from reaching
            // the list's item click.
            buyButton.setFocusable(false);
            ((ViewGroup) view).addView(buyButton);
        }
        // The listener is set on every call, because a recycled row now shows a different
        // position.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyHandler.obtainMessage(0, position, 0).sendToTarget();
            }
        });
        return view;
    }
}
