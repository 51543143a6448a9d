/*
 * Renders the action bar at the bottom of an order detail screen. An order passed to one of the
 * setData overloads is stored in data, and refreshView routes it by type and flags to a
 * show*Buttons method. That method maps the order's state to a BottomModule, which createModule
 * builds and setData(BottomModule) applies through refreshBottomModule, where the module's status
 * code picks the button layout. Clicks reach OnBottomClickListener with a status code and the
 * stored order, so a listener and a module are expected to exist before the bottom rows are
 * tapped.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.utils.MoneyUtils;

/**
 * 组合底部操作布局（带说明等）
 */
public class OrderBottomView extends RelativeLayout {
    private TextView contentView;
    private TextView buttonView;
    private RelativeLayout payInfoView;
    private TextView tvRight;
    private TextView tvLeft;
    private LinearLayout ll_bottom;
    private LinearLayout ll_root;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;

    /**
     * Module currently shown; its status is the code the main button and the right row report on
     * click.
     */
    private BottomModule module;
    private Context context;
    private OnBottomClickListener listener;
    /**
     * Last order given to setData, either an OrderDetailResponse or an AgentOrderDetailResponse,
     * passed back unchanged to the listener.
     */
    private Object data;

    public OrderBottomView(Context context) {
        this(context, null);
    }

    public OrderBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated and its views looked up once
     * per instance; initExtra does nothing.
     */
    public OrderBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initExtra();
        initView();
    }

    private void initExtra() {

    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children to it, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.view_orderdetail_bottom, this);

        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        payInfoView = (RelativeLayout) findViewById(R.id.rl_pay_info);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        tvRight = (TextView) findViewById(R.id.tv_right);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        rlLeft = (RelativeLayout) findViewById(R.id.rl_left);
        rlLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left row always reports code 7, whatever the module's status, together with
                // the current order.
                listener.onBottomClick(OrderBottomView.this, 7, data);
            }
        });
        rlRight = (RelativeLayout) findViewById(R.id.rl_right);
        // The right row sends the module's own status, so signing, evaluating or tipping from this
        // row reaches the listener with the same code as the main button.
        rlRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跟随 buttonView 操作
                listener.onBottomClick(OrderBottomView.this, module.getStatus(), data);
            }
        });

        contentView = (TextView) findViewById(R.id.tv_orderdetail_bottom_content);
        buttonView = (TextView) findViewById(R.id.tv_orderdetail_bottom_button);
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until both a listener and a module exist, and for status 0,
                // which the cancelled states use.
                if (null == listener || null == module || 0 == module.getStatus()) {
                    return;
                }
                listener.onBottomClick(OrderBottomView.this, module.getStatus(), data);
            }
        });
    }

    public void setData(OrderDetailResponse orderdetail) {
        // Both overloads only differ in the type kept in data; each one rebuilds the whole bar.
        this.data = orderdetail;
        refreshView();
    }

    public void setData(AgentOrderDetailResponse orderDetailResponse) {
        this.data = orderDetailResponse;
        refreshView();
    }

    private void refreshView() {
        if (null != data) {
            // Pay info is hidden first so an amount from an earlier order does not linger; only
            // the unpaid branches show it again.
            payInfoView.setVisibility(View.GONE);
            // Plain orders take the normal path, and agent orders split on isHelpOrder between the
            // help-buy and agent layouts; a null order leaves the bar as it was.
            if (data instanceof OrderDetailResponse)
                showOrderButtons((OrderDetailResponse) data);
            else if (data instanceof AgentOrderDetailResponse) {
                if (((AgentOrderDetailResponse) data).isHelpOrder()) {
                    showHelpOrderButtons((AgentOrderDetailResponse) data);
                } else {
                    showAgentOrderButtons((AgentOrderDetailResponse) data);
                }
            }
        }
    }

    private void showAgentOrderButtons(AgentOrderDetailResponse orderdetail) {
        if (null != orderdetail) {
            // States without a case here, for example 6, set no module and leave the visibility
            // unchanged.
            switch (orderdetail.state) {
                case 0: // 已取消
                    // The module still gets status 0 so the stored state matches the cancelled
                    // order, even though the bar is then hidden.
                    showModule("已取消", null, false, 0);
                    setVisibility(GONE); // 取消订单 隐藏掉
                    break;
                case 1:
                case 2:
                case 200:
                    // Only the exact string "0" counts as unpaid; null or any other value takes
                    // the paid branch.
                    boolean need2pay = "0".equals(orderdetail.ispay); // 未付款
                    if (need2pay) { // 需要支付的状态
                        payInfoView.setVisibility(VISIBLE);

                        // Type 3 adds freight and goods price, then subtracts discount and red
                        // packet, e.g. 5 + 20 − 3 − 2 = 20 before formatting; other types start
                        // from allmoney, e.g. 30 − 3 − 2 = 25.
                        if (orderdetail.orderType == 3) {
                            // 运费 + 物品费用 - 优惠费用 - 红包
                            ((TextView) payInfoView.findViewById(R.id.tv_money)).setText("￥" + MoneyUtils.format(MoneyUtils.parse(orderdetail.freight) + MoneyUtils.parse(orderdetail.totalprice) - MoneyUtils.parse(orderdetail.prefermoney)
                                    - MoneyUtils.parse(orderdetail.redBagMoney)));
                        } else {
                            ((TextView) payInfoView.findViewById(R.id.tv_money)).setText("￥" + MoneyUtils.format(MoneyUtils.parse(orderdetail.allmoney) - MoneyUtils.parse(orderdetail.prefermoney) - MoneyUtils.parse(orderdetail.redBagMoney)));
                        }

                        TextView reduceView = (TextView) payInfoView.findViewById(R.id.tv_reduce_view);
                        // The reduction line shows the raw red packet string through ReduceFormat;
                        // a null or empty value hides it.
                        if (!TextUtils.isEmpty(orderdetail.redBagMoney)) {
                            reduceView.setVisibility(VISIBLE);
                            reduceView.setText(getResources().getString(R.string.ReduceFormat, orderdetail.redBagMoney));
                        } else {
                            reduceView.setVisibility(GONE);
                        }

                        payInfoView.findViewById(R.id.tv_money).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        // Status 2 makes refreshBottomModule use the full-width 54dp pay button.
                        showModule("去支付", null, true, 2); // 去支付
                        setVisibility(VISIBLE);
                    } else {
                        // Status 3 is stored for the paid state even though the bar is hidden
                        // right after.
                        showModule("已支付", null, false, 3);
                        setVisibility(GONE); // 付款完成，隐藏掉
                    }
                    break;
                case 3:
                    if (orderdetail.isevaluate) {
                        showModule("查看服务评价", null, true, 4);
                    } else {
                        showModule("写个评价", null, true, 5);
                    }
                    setVisibility(VISIBLE);
                    break;
                case 4:
                    // When reached or abnormalsign is set, inspection sign-off (status 1) wins
                    // over both evaluation buttons.
                    if (orderdetail.reached || orderdetail.abnormalsign) {// 判断是否能验货签收
                        showModule("验货签收", null, true, 1);
                        ll_root.setVisibility(GONE);
                        setVisibility(VISIBLE);
                    } else if (orderdetail.isevaluate) {
                        showModule("查看服务评价", null, true, 4);
                        setVisibility(VISIBLE);
                    } else {
                        showModule("写个评价", null, true, 5);
                        setVisibility(VISIBLE);
                    }
                    break;
                case 5:
                    if (orderdetail.isevaluate) {
                        showModule("查看服务评价", null, true, 4);
                        setVisibility(VISIBLE);
                    } else {
                        showModule("写个评价", null, true, 5);
                        setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    }

    // 帮买单
    private void showHelpOrderButtons(AgentOrderDetailResponse orderdetail) {
        if (null != orderdetail) {
            // isShow starts false, so any state without a case, such as 1, ends with the bar
            // hidden.
            boolean isShow = false;
            Resources resources = getResources();
            switch (orderdetail.state) {
                case 2:
                case 3:
                case 4:
                    // States 2 to 4 offer a tip, status 6, with its label taken from resources.
                    showModule(resources.getString(R.string.TipFee), null, true, 6);
                    isShow = true;
                    break;
                case 5:
                    if (orderdetail.isevaluate) {
                        showModule("查看评价", null, true, 4);
                    } else {
                        showModule("写个评价", null, true, 5);
                    }
                    isShow = true;
                    break;
                case 200:
                    // Help orders at 200 show orderFeeDetails.payMoney through FeeFormat, or
                    // "0.00" when there are no fee details; no red packet reduction is computed on
                    // this path.
                    payInfoView.setVisibility(VISIBLE);

                    ((TextView) payInfoView.findViewById(R.id.tv_money)).setText(getResources().getString(
                            R.string.FeeFormat,
                            orderdetail.orderFeeDetails == null ? "0.00" : orderdetail.orderFeeDetails.payMoney));

                    payInfoView.findViewById(R.id.tv_money).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    showModule("去支付", null, true, 2); // 去支付
                    isShow = true;
                    break;
            }
            setVisibility(isShow ? VISIBLE : GONE);
        } else {
            setVisibility(GONE);
        }
    }

    private BottomModule showModule(String buttonText, CharSequence content, boolean isSelected, int status) {
        // Shortcut that always turns the left notification row off.
        return showModuleWithNotif(buttonText, content, isSelected, false, status);
    }

    private BottomModule showModuleWithNotif(String buttonText, CharSequence content, boolean isSelected, boolean isNotif, int status) {
        // The new module replaces the current one right away through setData(BottomModule) before
        // it is returned.
        BottomModule module = createModule(buttonText, content, status, isSelected, isNotif);
        setData(module);
        return module;
    }

    private BottomModule createModule(String buttonText, CharSequence content, int status,
                                      boolean isSelected, boolean isNotif) {
        BottomModule module = new BottomModule();
        module.setBottomText(buttonText);
        module.setContent(content);
        module.setSelected(isSelected);
        module.setStatus(status);
        module.setNotif(isNotif);
        return module;
    }

    private void showOrderButtons(OrderDetailResponse orderdetail) {
        // Take orders and normal orders share one layout; showTakeOrderButtons only delegates.
        if (orderdetail.isTakeOrder()) {
            showTakeOrderButtons(orderdetail);
        } else {
            showNormalOrderButtons(orderdetail);
        }
    }

    private void showTakeOrderButtons(OrderDetailResponse orderdetail) {
        showNormalOrderButtons(orderdetail);
    }

    private void showNormalOrderButtons(OrderDetailResponse orderdetail) {
        // Statuses without a case, such as 2, change neither the module nor the visibility.
        switch (orderdetail.status) {
            case 1:
            case 3:
            case 4:
            case 200:
                boolean need2pay = "0".equals(orderdetail.ispay); // 未付款
                if (need2pay) { // 需要支付的状态
                    payInfoView.setVisibility(VISIBLE);
                    ((TextView) payInfoView.findViewById(R.id.tv_money)).setText("￥" + MoneyUtils.format(MoneyUtils.parse(orderdetail.allmoney) - MoneyUtils.parse(orderdetail.prefermoney) - MoneyUtils.parse(orderdetail.redBagMoney)));

                    TextView reduceView = (TextView) payInfoView.findViewById(R.id.tv_reduce_view);
                    if (!TextUtils.isEmpty(orderdetail.redBagMoney)) {
                        reduceView.setVisibility(VISIBLE);
                        reduceView.setText(getResources().getString(R.string.ReduceFormat, orderdetail.redBagMoney));
                    } else {
                        reduceView.setVisibility(GONE);
                    }

                    payInfoView.findViewById(R.id.tv_money).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    // isShowNotif is carried into the module so refreshBottomModule can show the
                    // left row.
                    showModuleWithNotif("去支付", null, true, orderdetail.isShowNotif, 2); // 去支付
                    setVisibility(VISIBLE);
                } else {
                    showModuleWithNotif("已支付", null, false, orderdetail.isShowNotif, 3);
                    // A paid order keeps the bar visible only when the notif row has to show;
                    // otherwise the bar disappears.
                    if (orderdetail.isShowNotif) {
                        setVisibility(VISIBLE);
                    } else {
                        setVisibility(GONE); // 付款完成，隐藏掉
                    }
                }
                break;
            case 5: // 已取消
                showModuleWithNotif("已取消", null, false, orderdetail.isShowNotif, 0);
                setVisibility(GONE); // 取消订单 隐藏掉
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
                // 隐藏底部
                setVisibility(GONE);
                // The bar, hidden just above, comes back only if there is an evaluation action:
                // view it when already evaluated, write one when wouldevaluate allows, otherwise
                // button and bar stay hidden.
                if (orderdetail.isevaluate) { // 已经评价
                    showModuleWithNotif("查看服务评价", null, true, orderdetail.isShowNotif, 4);
                    buttonView.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                } else if (orderdetail.wouldevaluate) {
                    showModuleWithNotif("写个评价", null, true, orderdetail.isShowNotif, 5);
                    buttonView.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                } else {
                    buttonView.setVisibility(GONE);
                    setVisibility(GONE);
                }
                break;
            case 10:
                setVisibility(GONE);
                // Same rules as statuses 6 to 11.
                if (orderdetail.isevaluate) { // 已经评价
                    showModuleWithNotif("查看服务评价", null, true, orderdetail.isShowNotif, 4);
                    buttonView.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                } else if (orderdetail.wouldevaluate) {
                    showModuleWithNotif("写个评价", null, true, orderdetail.isShowNotif, 5);
                    buttonView.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);
                } else {
                    buttonView.setVisibility(GONE);
                    setVisibility(GONE);
                }
                break;
        }
    }

    public void setData(BottomModule module) {
        // Every show* method also goes through here, so a module set directly by a caller is
        // replaced on the next order refresh.
        this.module = module;
        refreshBottomModule();
    }

    private void refreshBottomModule() {
        if (null != module) {
            // The content line shows only for non-empty text; every show* call here passes null
            // content, so for them it stays hidden.
            if (TextUtils.isEmpty(module.getContent())) {
                contentView.setVisibility(GONE);
            } else {
                contentView.setText(module.getContent());
                contentView.setVisibility(VISIBLE);
            }
            // Without button text the button is hidden and none of the row switching below runs,
            // so the rows keep their last state.
            if (TextUtils.isEmpty(module.getBottomText())) {
                buttonView.setVisibility(GONE);
            } else {
                int status = module.getStatus();
                buttonView.setText(module.getBottomText());
                // Pay and paid states use a full-width button: ll_root gets a 54dp height, the
                // side margins drop to 0, and both icon rows are hidden.
                if (2 == status || 3 == status) { // 支付 | 已支付
                    ll_root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(),
                            54f)));
                    buttonView.setBackgroundResource(R.drawable.bg_gray_orange);
                    buttonView.setTextColor(getResources().getColor(R.color.white));
                    // The cast relies on buttonView sitting inside a LinearLayout in the inflated
                    // layout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) buttonView.getLayoutParams();
                    lp.leftMargin = DensityUtils.dp2px(getContext(), 0f);
                    lp.rightMargin = DensityUtils.dp2px(getContext(), 0f);
                    lp.height = DensityUtils.dp2px(getContext(), 54f);
                    buttonView.setLayoutParams(lp);

                    ll_bottom.setVisibility(GONE);
                    rlLeft.setVisibility(GONE);
                    rlRight.setVisibility(GONE);
                    buttonView.setVisibility(VISIBLE);
                } else if (5 == status || 4 == status) {// 评价
                    // Evaluation states, 4 and 5, move the action to the right row with the
                    // evaluation icon and hide ll_root.
                    tvRight.setText(module.getBottomText());
                    ll_bottom.setVisibility(VISIBLE);
                    rlRight.setVisibility(VISIBLE);
                    rlLeft.setVisibility(GONE);
                    ll_root.setVisibility(GONE);
                    // 评价
                    Drawable drawable = getResources().getDrawable(R.drawable.bangmaidingdan_ic_pingjia);
                    // setCompoundDrawables draws with the drawable's bounds, so they are set to
                    // its intrinsic size first; without them the icon would have no size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvRight.setCompoundDrawables(drawable, null, null, null);
                } else if (1 == status) { // 验货签收
                    ll_bottom.setVisibility(VISIBLE);
                    ll_root.setVisibility(GONE);
                    rlRight.setVisibility(VISIBLE);
                    rlLeft.setVisibility(GONE);
                    tvRight.setText(module.getBottomText());
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_dingdanxiangqing_yanhuo);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvRight.setCompoundDrawables(drawable, null, null, null);
                } else if (6 == status) { // 小费
                    ll_bottom.setVisibility(VISIBLE);
                    ll_root.setVisibility(GONE);
                    rlRight.setVisibility(VISIBLE);
                    rlLeft.setVisibility(GONE);
                    tvRight.setText(module.getBottomText());
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_dingdanzhuangdai_dashang);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    tvRight.setCompoundDrawables(drawable, null, null, null);
                } else {
                    // Other statuses, such as 0, show ll_root and hide both icon rows.
                    ll_bottom.setVisibility(GONE);
                    rlLeft.setVisibility(GONE);
                    rlRight.setVisibility(GONE);
                    ll_root.setVisibility(VISIBLE);
                }

                // 非支付状态：隐藏根布局，按通知标记显示左按钮
                if (2 != status) {
                    // Every status except 2 hides ll_root here, including 3; e.g. status 3 with
                    // notif set ends with ll_root gone, ll_bottom and the left row shown, and the
                    // right row gone.
                    ll_root.setVisibility(GONE);

                    // With notif set, the left row (click code 7) appears beside any right row;
                    // without it only the left row is hidden.
                    if (module.isNotif()) {
                        ll_bottom.setVisibility(VISIBLE);
                        rlLeft.setVisibility(VISIBLE);
                    } else {
                        rlLeft.setVisibility(GONE);
                    }
                }

            }
            // Selection follows the module even when the button is hidden; actionable states pass
            // true, while paid and cancelled states pass false.
            buttonView.setSelected(module.isSelected());
        }
    }

    public interface OnBottomClickListener {
        /**
         * status is the module's code, or 7 for the left row; data is the stored order, or null if
         * only a module was set.
         */
        public void onBottomClick(OrderBottomView view, int status, Object data);
    }

    public void setBottomClickListener(OnBottomClickListener listener) {
        this.listener = listener;
    }

    /**
     * One state of the bar: button text, an optional content line, a selected flag, the status
     * code handed to the listener, and notif, which shows the left row.
     */
    class BottomModule {
        private CharSequence content;
        private String bottomText;
        private boolean selected;
        private int status;
        private boolean notif = false;

        public CharSequence getContent() {
            return content;
        }

        public void setContent(CharSequence content) {
            this.content = content;
        }

        public String getBottomText() {
            return bottomText;
        }

        public void setBottomText(String bottomText) {
            this.bottomText = bottomText;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isNotif() {
            return notif;
        }

        public void setNotif(boolean isShowNotif) {
            this.notif = isShowNotif;
        }
    }

}
