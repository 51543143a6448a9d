/*
 * Shows an order's abnormal remark in an inflated text line and hides the view when there is none.
 * setData(Object) accepts either order response type. It takes abnormalremark when abnormaltype is
 * non-zero, or an empty string otherwise, and passes the result to setData(String), whose
 * updateContent sets visibility from whether the text is empty.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;

public class OrderAbnormalView extends RelativeLayout {

	private Context context;
	private String content;
	private TextView abnormalTextView;
	private Object data;

	public OrderAbnormalView(Context context) {
		this(context, null);
	}

	public OrderAbnormalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrderAbnormalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initState();
		initView();
	}

	private void initState() {
		
	}

	private void initView() {
		LayoutInflater.from(context).inflate(
				R.layout.view_orderdetail_abnormal, this);
		// Must run before any setData call, because updateContent writes into this TextView.
		abnormalTextView = (TextView) findViewById(R.id.tv_orderdetail_abnormal);
	}

	public void setData(String content) {
		this.content = content;

		updateContent();
	}

	private void updateContent() {
		// Null or empty text hides the view, so a non-zero abnormaltype with an empty remark still
		// ends hidden even though VISIBLE was set first.
		if (TextUtils.isEmpty(content)) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			abnormalTextView.setText(content);
		}
	}

	/**
	 * 依据数据 设置异常
	 */
	public void setData(Object data) {
		this.data = data;
		// A null object changes nothing, and an object of another type reapplies the previous
		// content.
		if (this.data != null) {
			if (this.data instanceof OrderDetailResponse) {
				OrderDetailResponse buyorderinfo = (OrderDetailResponse) data;
				if (buyorderinfo.abnormaltype != 0) {
					setVisibility(View.VISIBLE);
					content = buyorderinfo.abnormalremark;
				} else {
					content = "";
					setVisibility(View.GONE);
				}

			} else if (this.data instanceof AgentOrderDetailResponse) {
				AgentOrderDetailResponse orderDetailResponse = (AgentOrderDetailResponse) data;
				if (orderDetailResponse.abnormaltype != 0) {
					setVisibility(View.VISIBLE);
					content = orderDetailResponse.abnormalremark;
				} else {
					content = "";
					setVisibility(View.GONE);
				}
			}
			// content is a String, so this call resolves to setData(String) and does not recurse
			// into this method.
			setData(content);
		}
	}
}
