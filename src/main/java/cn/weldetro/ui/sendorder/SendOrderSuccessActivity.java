/*
 * Confirms that an order was placed and offers two exits. Continue just finishes. View order opens
 * the order detail for the intent's order id and book type, then finishes. A missing book type
 * shows a toast and finishes, and book type 3 also sends a broadcast with an address reset action.
 */
package cn.weldetro.ui.sendorder;

import android.content.Intent;
import android.view.View;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.SimpleActivity;

public class SendOrderSuccessActivity extends SimpleActivity implements View.OnClickListener {

    private String orderId;
    private int bookType;

    @Override
    protected void initData() {
        orderId = this.getIntent().getStringExtra("extral_id");
        // -1 marks a missing extra.
        bookType = this.getIntent().getIntExtra("extral_book_type", -1);
        if (bookType == -1) {
            ToastUtil.show(this, "非法购买操作");
            finishWithoutAnim();
        }
        if(bookType == 3){
            Intent intent = new Intent();
            intent.setAction("action_filter_address_reset");
            // A context-wide broadcast, not a local one, so any receiver registered for this
            // action gets it.
            sendBroadcast(intent);
        }
    }

    @Override
    protected View initTitleBar() {
        return createTitleBar("发单成功");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sendorder_sucess);

        findViewById(R.id.tv_continue_send).setOnClickListener(this);
        findViewById(R.id.tv_look_order_state).setOnClickListener(this);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_look_order_state:
                goToOrderState(orderId);
                break;
            case R.id.tv_continue_send:
                finish();
                break;
        }
    }

    private void goToOrderState(String goodsId) {

        // The book type read in initData is passed along with the order id.
        Navigator.openOrderDetailTransit(this, goodsId, bookType);

        // 查看订单状态后关闭当前页面
        finishWithoutAnim();
    }
}
