/*
 * Lets the user pick or type a reason and cancel an order, choosing the cancel request by the
 * order type read from the launching Intent: type 1 goes through RecallGoodsRequest, and types 3
 * and 4 go through CancelAgentOrderTask. For type 1, and after any failed cancel, PunishRequest
 * fetches penalty data. That data refills the reason list, sets the notice texts and stores
 * deductMoney and avoidNum, which are sent with the next cancel. Every reason list built here ends
 * with the same catch-all entry, which the agent path treats like no selection. A successful
 * cancel broadcasts a status-change Intent, toasts the server message and closes the screen.
 */
package cn.weldetro.ui.orderdetail;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.data.task.CancelAgentOrderTask;
import cn.weldetro.data.task.PunishRequest;
import cn.weldetro.data.task.RecallGoodsRequest;
import cn.weldetro.model.PunishResponse;
import cn.weldetro.model.base.HttpState;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.combinview.orderview.CancleOrderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消订单（快送订单，or，代取订单）
 */
public class CancleOrderActivity extends SimpleActivity {

    /* 订单类型 */
    private int orderType;

    /* 订单ID */
    private String orderId;

    /* 订单状态 */
    private int status = 0;

    /* ActionBar */
    private ActionBarLayout actionBar;

    /* 取消说明 */
    private ImageView noticeImage;
    private TextView noticeText;
    private TextView subNoticeText;

    /* 按钮 */
    private Button okButton;
    private Button cancelButton;

    /* 取消原因 */
    private List<String> reasons;

    /* 取消原因选择 */
    private CancleOrderView cancelOrderView;

    /* 取消原因输入 */
    private EditText reasonEdit;
    private TextView countText;
    private TextView remarkText;

    /* 取消扣费金额 */
    private String deductMoney = "0";

    /* 免扣次数 */
    private String avoidNum = "0";


    @Override
    protected View createContentView() {
        actionBar = new ActionBarLayout(this);
        // The title's click handler calls goBack, and the ActionBarLayout itself is returned as
        // the content view.
        actionBar.setTitle("取消订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return actionBar;
    }


    /**
     * 提交取消原因
     */
    private void submit() {
        // Nothing is sent unless a reason is selected or typed; order types other than 1, 3 and 4
        // fall through the switch and send nothing.
        if (checkReasonSelected()) {
            switch (orderType) {
                case 1:
                    // deductMoney and avoidNum stay "0" until showPunishInfo runs, so type 3 and 4
                    // orders send these defaults until a failed attempt triggers loadPunishInfo.
                    cancelOrder(deductMoney, avoidNum);
                    break;
                case 3:
                case 4:
                    cancelAgentOrder(deductMoney, avoidNum);
                    break;
            }

        }
    }

    /* 取消订单 */
    private void cancelOrder(String deduct_money, String avoid_num) {
        // The typed text goes as reasontext and the selected label as recalltype, so both are sent
        // even when one is empty; backway is the fixed value "2".
        String backway="2";
        cancelOrderRequest(orderId
                , reasonEdit.getText().toString()
                , backway, cancelOrderView.getSelectedStr()
                ,deduct_money,avoid_num);
    }

    /* 取消代取订单 */
    private void cancelAgentOrder(String deduct_money, String avoid_num) {
        String content = cancelOrderView.getSelectedStr();
        // The agent request takes one content string, so the typed text replaces the selection
        // when nothing is selected or when the selection equals the last entry of reasons, the
        // catch-all item. Example: selecting the catch-all and typing a note sends the note, while
        // selecting the first reason sends that label and ignores the text.
        if (TextUtils.isEmpty(content) || reasons.get(reasons.size() - 1).equals(content)) {
            content = reasonEdit.getText().toString();
        }

        CancelAgentOrderTask cancelAgentTask = new CancelAgentOrderTask(orderId, content,deduct_money,avoid_num);
        // Loading is shown for the request's duration through onStart and onFinish, each calling
        // super first.
        cancelAgentTask.setHandler(new ResponseCallback<HttpState>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onSuccess(HttpState baseBean) {
                sendBroadcast(new Intent("cn.weldetro.order.status_changed"));
                onCancelSuccess(baseBean);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showError(error);
                // After a failed cancel the penalty info is fetched again, so the reason list, the
                // notice, and the deduct_money and avoid_num sent on retry follow the server's
                // current answer. showPunishInfo sets the notice views VISIBLE, including for type
                // 4, where initView hid them.
                loadPunishInfo();
            }
        });

        cancelAgentTask.send(CancleOrderActivity.this);
    }

    /* 校验是否选择了取消原因 */
    private boolean checkReasonSelected() {
        boolean ok = true;
        // Passes when either a list item is selected or the text field is non-empty, and only when
        // both are empty is the toast shown.
        if (TextUtils.isEmpty(cancelOrderView.getSelectedStr()) &&
                TextUtils.isEmpty(reasonEdit.getText().toString())) {
            ToastUtil.show(this,"请选择取消原因");
            ok = false;
        }

        return ok;
    }

    @Override
    protected void initData() {
        // The same list object is cleared and refilled here and in applyReasonList instead of
        // being reassigned; this default list matches the over-time branch there.
        if(reasons == null) {
            reasons = new ArrayList<String>();
        }

        reasons.clear();
        reasons.add("接单人交通工具不符合所需配送需求");
        reasons.add("信息填写错误，需要重新填写");
        reasons.add("需求有变，暂时不需要服务");
        reasons.add("其他原因");

        Intent intent = getIntent();
        if (null != intent) {
            orderId = intent.getStringExtra("id");
            // Missing extras default to type 1 and status 0; status only affects the notice shown
            // for type 3.
            orderType = intent.getIntExtra("type", 1);
            status = intent.getIntExtra("status",0);

        }

        // An empty or missing id shows a toast and finishes, since every request here is keyed on
        // orderId.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.show(this, "订单Id不能为null");
            finish();
        }
    }

    /* 解析后台返回，确定原因列表 */
    private void applyReasonList(PunishResponse response) {

        // A non-empty isaccept other than "true" selects the no-taker list, while an empty
        // isaccept falls to the else branch like "true". Example: isaccept "false" picks the first
        // list, and isaccept "" with punish_enabled "true" picks the last.
        if (!TextUtils.isEmpty(response.isaccept) && !response.isaccept.equals("true")) {
            //无人接单
            reasons.clear();
            reasons.add("无人接单");
            reasons.add("信息填写错误，重新发单");
            reasons.add("需求有变，暂时不需要服务");
            reasons.add("其他原因");

        } else {
            // Any punish_enabled other than exactly "true", empty included, selects the
            // within-time list.
            if (TextUtils.isEmpty(response.punish_enabled) || !response.punish_enabled.equals("true")) {
                //未超过限时取消
                reasons.clear();
                reasons.add("取货等太久，等不及");
                reasons.add("信息填写错误，需要重新填写");
                reasons.add("需求有变，暂时不需要服务");
                reasons.add("其他原因");

            } else {
                //超过限时取消
                reasons.clear();
                reasons.add("接单人交通工具不符合所需配送需求");
                reasons.add("信息填写错误，需要重新填写");
                reasons.add("需求有变，暂时不需要服务");
                reasons.add("其他原因");

            }
        }

        // Passing the refilled list to the view updates the visible choices; all three lists keep
        // the catch-all as their last entry, which cancelAgentOrder compares against.
        cancelOrderView.setData(reasons);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cancle_order_new);

        noticeImage = (ImageView) findViewById(R.id.iv_notice);
        noticeText = (TextView) findViewById(R.id.tv_1);
        subNoticeText = (TextView) findViewById(R.id.tv_2);

        /**按钮**/
        cancelButton = (Button) findViewById(R.id.cb_cancel);
        okButton = (Button) findViewById(R.id.cb_ok);

        cancelOrderView = (CancleOrderView) findViewById(R.id.view_cancle_order_selected);
        reasonEdit = (EditText) findViewById(R.id.et_cancle_order_text);
        countText = (TextView) findViewById(R.id.tv_cancle_order_count);
        remarkText = (TextView) findViewById(R.id.tv_cancle_order_remark);

        // Needs reasons already filled by initData, which also sets the orderType and status used
        // below.
        cancelOrderView.setData(reasons);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


        // Only type 1 fetches penalty info on entry; type 3 picks a local notice from the status
        // extra, and type 4 hides the whole notice area.
        switch (orderType) {
            case 1:
                loadPunishInfo();
                break;
            case 3:
                noticeImage.setImageResource(R.drawable.pi_quxiao_qita);
                // Statuses 200 and 2 show the same waiting text and hide the second line, and
                // statuses below 2 split one sentence across both lines. Any other status leaves
                // the layout's own text.
                if (status == 200) {
                    noticeText.setText("自由快递人马上就来，再等一等好不好~");
                    subNoticeText.setVisibility(View.GONE);
                } else if (status == 2) {
                    noticeText.setText("自由快递人马上就来，再等一等好不好~");
                    subNoticeText.setVisibility(View.GONE);
                } else if (status < 2) {
                    noticeText.setText("真的要狠心取消吗？也许下一秒就有人接");
                    subNoticeText.setText("单，再考虑考虑哦~");
                }
                break;
            case 4:
                noticeImage.setVisibility(View.GONE);
                noticeText.setVisibility(View.GONE);
                subNoticeText.setVisibility(View.GONE);
                break;
        }
    }

    /* 获取惩罚信息 */
    private void loadPunishInfo() {
        // The order type is sent as its decimal string, e.g. 1 becomes "1".
        PunishRequest getPunishTask = new PunishRequest(orderId,""+orderType);
        getPunishTask.setHandler(new ResponseCallback<PunishResponse>() {
            @Override
            public void onSuccess(PunishResponse response) {
                Logger.log("dev", response);
                showPunishInfo(response);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A failed penalty lookup is only logged, leaving the current reasons, notice,
                // deductMoney and avoidNum unchanged.
                Logger.log("dev", "" + error);
            }
        });

        getPunishTask.send(this);


    }

    /* 显示惩罚信息 */
    private void showPunishInfo(PunishResponse response) {
        // The reason list is rebuilt first, using the same isaccept and punish_enabled tests as
        // the notice branches below, so both pick matching cases.
        applyReasonList(response);

        // These replace the "0" defaults and are sent with the next cancel request of either type.
        deductMoney = response.deduct_money;
        avoidNum = response.avoid_num;

        // Visibility and text are reset because initView or an earlier call may have hidden the
        // second line or left old text there.
        noticeText.setVisibility(View.VISIBLE);
        subNoticeText.setVisibility(View.VISIBLE);

        noticeText.setText("");
        subNoticeText.setText("");

        if (!TextUtils.isEmpty(response.isaccept) && !response.isaccept.equals("true")) {
            //无人接单
            noticeImage.setImageResource(R.drawable.pi_quxiao_qita);
            noticeText.setText("真的要狠心取消吗？也许下一秒就有人接");
            subNoticeText.setText("单，再考虑考虑哦~");

        } else {
            if (TextUtils.isEmpty(response.punish_enabled) || !response.punish_enabled.equals("true")) {
                //未超过限时取消
                noticeText.setText("自由快递人马上就来，再等一等好不好~");
                subNoticeText.setVisibility(View.GONE);
                noticeImage.setImageResource(R.drawable.pi_quxiao_qita);

            } else {
                //超过限时取消
                if(!TextUtils.isEmpty(response.avoid_num) && response.avoid_num.compareTo("0")>0){
                    // Reached when avoid_num compares as a string above "0", e.g. "1" or "2"; "0"
                    // or an empty value goes to the else branch with the overtime image.
                    noticeImage.setImageResource(R.drawable.pi_quxiao_mianfei);
                    if(TextUtils.isEmpty(response.isclaimpickup) || !response.isclaimpickup.equals("true")){


                        SpannableStringBuilder builder = new SpannableStringBuilder("接单"+response.minutes+"分钟后取消订单需支付"+response.deduct_money+"元取消费");
                        ForegroundColorSpan minutesSpan = new ForegroundColorSpan(Color.parseColor("#ff8618"));
                        ForegroundColorSpan moneySpan = new ForegroundColorSpan(Color.parseColor("#ff8618"));
                        //标记LEN
                        int m = 2;
                        int n = 10;
                        // m is the length of the two-character prefix before minutes, and n is the
                        // ten characters between minutes and the amount, so both numbers get
                        // colored. Example: minutes "5" and deduct_money "3" color index 2 to 3
                        // and index 13 to 14.
                        builder.setSpan(minutesSpan, m, response.minutes.length() + m, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.setSpan(moneySpan, response.minutes.length() + m + n, response.minutes.length() + m + n + response.deduct_money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        noticeText.setText(builder);
                        subNoticeText.setText("此单符合限时取消条件，无需支付取消费");

                    }else{
                        SpannableStringBuilder builder = new SpannableStringBuilder("取货前"+response.minutes+"分钟内取消订单，需支付"+response.deduct_money+"元取消费");
                        ForegroundColorSpan minutesSpan = new ForegroundColorSpan(Color.parseColor("#ff8618"));
                        ForegroundColorSpan moneySpan = new ForegroundColorSpan(Color.parseColor("#ff8618"));
                        //标记LEN
                        int m=3;
                        int n=11;
                        // Same scheme with a three-character prefix and eleven characters between,
                        // the comma included. With minutes "10" and deduct_money "2", the spans
                        // cover 3 to 5 and 16 to 17.
                        builder.setSpan(minutesSpan, m, response.minutes.length() + m, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.setSpan(moneySpan, response.minutes.length() + m + n, response.minutes.length() + m + n + response.deduct_money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        noticeText.setText(builder);
                        subNoticeText.setText("此单符合限时取消条件，无需支付取消费");
                    }

                }else{
                    noticeImage.setImageResource(R.drawable.pi_quxiao_chaoshi);
                    // Here the highlight offsets come from the prefix strings' lengths instead of
                    // hand-counted numbers, so each span starts right after its prefix.
                    if(!TextUtils.isEmpty(response.isclaimpickup) && response.isclaimpickup.equals("true")){
                        String string = "自由快递人正在飞奔而来，距上门还有" + response.minutes + "分钟";
                        SpannableString spanString = new SpannableString(string);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff8618"));
                        String preStr = "自由快递人正在飞奔而来，距上门还有";
                        spanString.setSpan(span, preStr.length(), preStr.length() + response.minutes.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        noticeText.setText(spanString);


                        String penStr = "现在取消订单需支付"+ response.deduct_money+"元取消费";
                        SpannableString penStrSpan = new SpannableString(penStr);
                        ForegroundColorSpan span1= new ForegroundColorSpan(Color.parseColor("#ff8618"));
                        String preStr1="现在取消订单需支付";
                        penStrSpan.setSpan(span1, preStr1.length(), preStr1.length() + response.deduct_money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        subNoticeText.setText(penStrSpan);
                    }else{

                        // Matches the branch above except for the first sentence's wording, which
                        // is chosen by whether isclaimpickup is exactly "true".
                        String string = "自由快递人正在飞奔而来，已接单" + response.minutes + "分钟";
                        SpannableString spanString = new SpannableString(string);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff8618"));
                        String preStr = "自由快递人正在飞奔而来，已接单";
                        spanString.setSpan(span, preStr.length(), preStr.length() + response.minutes.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        noticeText.setText(spanString);


                        String penStr = "现在取消订单需支付"+ response.deduct_money+"元取消费";
                        SpannableString penStrSpan = new SpannableString(penStr);
                        ForegroundColorSpan span1= new ForegroundColorSpan(Color.parseColor("#ff8618"));
                        String preStr1="现在取消订单需支付";
                        penStrSpan.setSpan(span1, preStr1.length(), preStr1.length() + response.deduct_money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        subNoticeText.setText(penStrSpan);

                    }
                }


            }
        }

    }

    @Override
    protected void initListeners() {
    }


    /**
     * 取消订单
     */
    private void cancelOrderRequest(String goodsid, String reasontext
            , String backway, String recalltype,String deduct_money,String avoid_num) {
        RecallGoodsRequest task = new RecallGoodsRequest(goodsid, reasontext, backway, recalltype,deduct_money,avoid_num);
        task.setHandler(new ResponseCallback<HttpState>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }

            @Override
            public void onSuccess(HttpState response) {
                sendBroadcast(new Intent("cn.weldetro.order.status_changed"));

                onCancelSuccess(response);

            }

            @Override
            public void onFailure(int statusCode, String error) {
                showError(error);
                // As in cancelAgentOrder, a failure fetches the penalty info again, so a retry
                // sends the server's current deduct_money and avoid_num.
                loadPunishInfo();

            }
        });

        task.send(CancleOrderActivity.this);
    }


    /**
     * 取消成功处理
     */
    private void onCancelSuccess(HttpState response) {


        // A missing server message is replaced by a default success text, so the toast has text
        // before the screen closes.
        if (TextUtils.isEmpty(response.msg)) {
            response.msg="取消订单成功";

        }

        showToast(response.msg);

        finish();
    }

}
