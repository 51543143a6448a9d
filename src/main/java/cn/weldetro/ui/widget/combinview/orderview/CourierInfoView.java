/*
 * Shows the courier card for an order, with an optional call button. Both order-level setData
 * overloads store the raw order in data. When the order carries usable courier details, they pass
 * a CourierInfo to setData(CourierInfo), which pushes its fields into the inflated
 * CourierDetailView; otherwise the whole view is hidden. onClick routes the taps: the card opens
 * the service evaluation screen with an order id and type chosen from the order's class, and the
 * button dials courierInfo's phone.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.weldetro.R;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.AgentOrderDetailResponse.CourierInfo;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.ui.widget.CourierDetailView;
import cn.weldetro.utils.CommonUtils;

/**
 * 订单 的 骑手信息
 */
public class CourierInfoView extends RelativeLayout implements View.OnClickListener {

	private CourierDetailView courierView;
	private View callButton;
	private Object data;
	private CourierInfo courierInfo;

	public CourierInfoView(Context context) {
		this(context, null);
	}

	public CourierInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CourierInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		// Inflates into this view, so the findViewById calls must come after it; the layout must
		// contain the CourierView and CallBTN ids.
		LayoutInflater.from(context).inflate(R.layout.lt_courierinfo, this);
		courierView = (CourierDetailView) findViewById(R.id.CourierView);
		courierView.setOnClickListener(this);
		callButton = findViewById(R.id.CallBTN);
		callButton.setOnClickListener(this);
	}

	public void setShowCallView(boolean show) {
		callButton.setVisibility((show ? View.VISIBLE : View.GONE));
	}

	/**
	 * The cast is unchecked, so a caller whose T differs from the stored order class gets a
	 * ClassCastException at its own assignment.
	 */
	public <T> T getData() {
		return (T) data;
	}

	/**
	 * 运价订单
	 */
	public void setData(OrderDetailResponse orderDetail) {
		this.data = orderDetail;
		if (orderDetail != null
				&& !TextUtils.isEmpty(orderDetail.courierid)) {
			// Copies only some fields; fields not set here, such as sex, age and sincerity, keep
			// whatever values a new CourierInfo starts with.
			CourierInfo courierinfo = new CourierInfo();
			courierinfo.evaluationscale = orderDetail.evaluationscale;
			courierinfo.courierHead = orderDetail.courierheadimg;
			courierinfo.name = orderDetail.name;
			courierinfo.distance = orderDetail.distance;
			courierinfo.courierPhone = orderDetail.couriermobile;
			setData(courierinfo);
			setVisibility(View.VISIBLE);
			/* 状态为 10 或 5 时隐藏电话按钮，其他情况显示电话按钮 */
			setShowCallView(!(orderDetail.status == 10 || orderDetail.status == 5));
		} else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * 帮助订单
	 */
	public void setData(AgentOrderDetailResponse orderDetail) {
		this.data = orderDetail;
		// The view starts hidden, so it becomes visible only when a non-null, valid courierInfo is
		// found.
		setVisibility(View.GONE);
		CourierInfo courierInfo = null;
		if (orderDetail != null
				&& (courierInfo = orderDetail.courierInfo) != null
				&& courierInfo.isValid()) {
			setData(courierInfo);
			setVisibility(View.VISIBLE);
			// Help orders and other orders use different state rules; for example, state 3 shows
			// the call button in both branches, while state 1 shows it only for non-help orders.
			if (orderDetail.isHelpOrder()) {
				/* 状态在 [2, 5) 之间时显示电话 */
				boolean showCallview = (orderDetail.state >= 2
						&& orderDetail.state < 5);
				setShowCallView(showCallview);
			} else {
				/* 除去完成 或 待接单 其他情况 显示电话 */
				boolean showCallview = (orderDetail.state != 5 && orderDetail.state != 0);
				setShowCallView(showCallview);
			}
		}
	}

	public void setData(CourierInfo data) {
		// Changes neither visibility nor the call button; the order-level overloads decide those.
		this.courierInfo = data;
		updateCourierInfo();
	}

	private void updateCourierInfo() {
		// A null courierInfo leaves the card showing whatever it showed before.
		if (null != courierInfo)
			courierView.setCourierDetail(courierInfo.courierHead,
					courierInfo.name, courierInfo.courierSex,
					courierInfo.courierAge, courierInfo.sincerity,
					courierInfo.distance, courierInfo.evaluationscale);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Agent orders send buyid with type 4 for help orders or 3 otherwise; OrderDetailResponse
		// sends goodsid with type 1 for send orders or 2 otherwise. A null or other kind of data
		// does nothing.
		case R.id.CourierView:
			if (data != null) {
				if (data instanceof AgentOrderDetailResponse) {
					AgentOrderDetailResponse orderDetailResponse = (AgentOrderDetailResponse) data;
					String orderId = orderDetailResponse.buyid;
					int orderType;
					if (orderDetailResponse.isHelpOrder())
						orderType = 4;
					else
						orderType = 3;
					openOrderDetail(orderId, orderType);
				} else if (data instanceof OrderDetailResponse) {
					OrderDetailResponse orderDetailResponse = (OrderDetailResponse) data;
					String orderId = orderDetailResponse.goodsid;
					int orderType;
					if (orderDetailResponse.isSendOrder())
						orderType = 1;
					else
						orderType = 2;
					openOrderDetail(orderId, orderType);
				}

			}
			break;
		case R.id.CallBTN:
			/* 拨打电话 */
			if (courierInfo != null
					&& !TextUtils.isEmpty(courierInfo.courierPhone)) {
				CommonUtils.dialPhone(getContext(), courierInfo.courierPhone);
			}
			break;
		default:
			break;
		}
	}

	private void openOrderDetail(String orderId, int orderType) {
		Context context = getContext();

		Navigator.openServiceEvaluation(context, orderId, orderType);
	}
}
