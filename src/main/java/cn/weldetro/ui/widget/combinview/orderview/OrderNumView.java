/*
 * Shows an order number line, built from a plain string or from an order detail object, and hides
 * itself when the text is blank.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;

/***
 *           
 *          订单编号
 *          
 */
public class OrderNumView extends RelativeLayout {
	private TextView numView;
	/**
	 * Kept between calls, so an object of neither known class reuses the previous text.
	 */
	private String numContent;
	private Context context;
	private Object data;

	public OrderNumView(Context context) {
		this(context, null);
	}

	public OrderNumView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrderNumView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initDefaults();
		initViews();
	}

	private void initDefaults() {
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.view_orderdetail_num,
				this);
		numView = (TextView) findViewById(R.id.tv_orderdetail_num);
	}

	public void setData(String content) {
		numContent = content;
		refreshNum();
	}

	private void refreshNum() {
		// Blank text hides the view, while non-blank text only sets the label and leaves
		// visibility as it is.
		if (TextUtils.isEmpty(numContent)) {
			setVisibility(GONE);
		} else {
			numView.setText(numContent);
		}
	}

	/**
	 * A null object changes nothing. The prefixed number goes to the String overload, which Java
	 * picks because numContent is declared as a String.
	 */
	public void setData(Object obj) {
		this.data = obj;
		if (data != null) {
			if (data instanceof OrderDetailResponse) {
				OrderDetailResponse detail = ((OrderDetailResponse) data);
				numContent = "订单编号：" + detail.goodsnum;
			} else if (data instanceof AgentOrderDetailResponse) {
				AgentOrderDetailResponse detail = ((AgentOrderDetailResponse) data);
				numContent = "订单编号：" + detail.buynum;
			}
			setData(numContent);
		}
	}
}
