/*
 * Builds the goods block of an order detail screen: a list of titled rows and, when the order has
 * send-order image URLs, an image strip below it. setData turns an OrderDetailResponse into rows
 * through buildSimpleModule or buildModule, which return null for blank content, and addModule
 * drops those nulls. Rows go in a fixed order: a pickup or status-based time row, goods details,
 * then remarks with an optional voice note.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.weldetro.R;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.model.PlayStateModle;
import cn.weldetro.model.OrderDetailResponse;

import java.util.ArrayList;
import java.util.List;

/***
 *           
 *           物品信息
 *          
 */
public class OrderExpressGoodsView extends LinearLayout {
	/**
	 * Created in the constructor and added first, so it stays the top child; each setData replaces
	 * its rows.
	 */
	private OrderCommonListView listView;
	private Context context;
	private OrderDetailResponse orderDetail;
	/**
	 * Inflated on the first setData that has images and reused after that, so repeated calls never
	 * add a second image view.
	 */
	private GoodsImgOrderDetailView goodsImgView;

	public OrderExpressGoodsView(Context context) {
		this(context, null);
	}

	public OrderExpressGoodsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrderExpressGoodsView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initDefaults();
		initViews();
	}

	private void initDefaults() {

	}

	private void initViews() {

		listView = new OrderCommonListView(context);
		addView(listView);
	}

	public void setData(OrderDetailResponse data) {
		orderDetail = data;
		if(orderDetail.sendOrderImgs!=null&&orderDetail.sendOrderImgs.size()>0){
			// Each URL string is wrapped in an ImageBean because the image view takes beans, not
			// plain strings.
			List<OrderDetailResponse.ImageBean> list=new ArrayList<>();
			for(int i=0;i<orderDetail.sendOrderImgs.size();i++){
				OrderDetailResponse.ImageBean imageBean=new OrderDetailResponse.ImageBean();
				imageBean.imgurl=orderDetail.sendOrderImgs.get(i);
				list.add(imageBean);
			}
			if(goodsImgView==null){
				goodsImgView= (GoodsImgOrderDetailView) LayoutInflater.from(getContext()).inflate(R.layout.layout_goodsinfo_footer,null);
				goodsImgView.setData(list);
				// Added after listView, so the images sit below the rows.
				addView(goodsImgView);
			}else {
				goodsImgView.setData(list);
			}
		}
		ArrayList<OrderCommonView.CommonItem> mList = new ArrayList<OrderCommonView.CommonItem>();

		// 送达时间
		if (!TextUtils.isEmpty(data.receivetime)) {
			// 预约取货时间
			if (!TextUtils.isEmpty(data.expect_pickupdate)) {
				// With a delivery time present, a pickup row comes first (expected pickup date,
				// else cpdate, else the immediate-pickup text), and the delivered-time row is
				// added after it in the else branch below.
				addModule(mList,
						buildSimpleModule(data.expect_pickupdate, "预计取货 "));
			} else if (!TextUtils.isEmpty(data.cpdate)) {
				addModule(mList, buildSimpleModule(data.cpdate, "取货时间 "));
			} else {
				addModule(mList, buildSimpleModule("立即取货", "取货时间 "));
			}
		}
		if (TextUtils.isEmpty(data.receivetime)) {
			// With no delivery time, a take order shows cpdate as its pickup time, or the
			// immediate-pickup text when cpdate is blank.
			if (data.isTakeOrder()) {
				addModule(mList, buildSimpleModule(
						TextUtils.isEmpty(data.cpdate) ? "立即取货" : data.cpdate,
						"取货时间 "));
			} else {
				// Other orders pick their row by status code, and any status not listed gets the
				// estimated delivery row.
				switch (data.status) {
				case 0:
					addModule(mList,
							buildSimpleModule(data.canceltime, "取消时间 "));
					break;
				case 4:
				case 6:
					if (!TextUtils.isEmpty(data.cpdate)) {
						addModule(mList,
								buildSimpleModule(data.cpdate, "预约取件时间 "));
					} else {
						addModule(mList, buildSimpleModule(
								data.estimatedeliverytime, "预计送达 "));
					}
					break;
				case 9:
					addModule(mList, buildSimpleModule(
							data.estimatedeliverytime, "预计送达 "));
					break;
				case 10:
					if (!TextUtils.isEmpty(data.cpdate)) {
						// When the parsed cpdate is later than finish_pickup_date, the row shows
						// the early-delivery text instead of an elapsed time.
						if (DateUtils.parseDate(data.cpdate)>DateUtils.parseDate(data.finish_pickup_date)) {
							addModule(mList, buildSimpleModule("提前送达",
									"实际用时 "));
						}else {
							// Appending three zeros as text turns seconds into milliseconds: 1500
							// becomes 1500000 ms, which is under one hour and so goes to the mm:ss
							// format.
							addModule(mList, buildSimpleModule(
									formatDuration(
											Long.valueOf(data.deliverytime + "000")),
									"实际用时 "));
						}
					} else {
						addModule(mList, buildSimpleModule(
								formatDuration(
										Long.valueOf(data.deliverytime + "000")),
								"实际用时 "));
					}
					break;
				default:
					addModule(mList, buildSimpleModule(
							data.estimatedeliverytime, "预计送达 "));
					break;
				}
			}
		} else {
			addModule(mList, buildSimpleModule(data.receivetime, "送达时间 "));
		}

		// 物品信息
		String goodsInfo = joinNonEmpty(data.goodsname, data.goodscost + "元",
				data.goodsweight + "kg", data.transportname);
		// goodsInfo is never blank here because the cost part always carries its currency suffix,
		// so this row is always added.
		addModule(mList, buildSimpleModule(goodsInfo, "物品信息 "));

		// 备注说明
		addModule(
				mList,
				buildModule(
						TextUtils.isEmpty(data.promptcontent)
								&& data.getPlayStateModle() == null ? "无特殊需求"
								: data.promptcontent, data.getPlayStateModle(),
						"备注说明 "));

		// The remarks row is always present by now: with no text and no voice it falls back to the
		// no-special-needs text, and with a voice but no text buildModule still builds it.
		listView.setData(mList);

		if (mList.size() == 0) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds each non-blank item followed by a slash, then cuts the trailing slash, so ("Box",
	 * "20元", "", "Van") gives "Box/20元/Van"; it returns null when items is null or every item is
	 * blank.
	 */
	private String joinNonEmpty(String... items) {
		String result = null;
		if (items != null) {
			StringBuffer tempString = new StringBuffer();
			for (int i = 0; i < items.length; i++) {

				if (!TextUtils.isEmpty(items[i])) {
					tempString.append(items[i]);
					tempString.append("/");
				}
			}
			String tempResult = tempString.toString();
			if (!TextUtils.isEmpty(tempResult)) {
				result = tempResult.substring(0, tempResult.length() - 1);
			}
		}
		return result;
	}

	private void addModule(ArrayList<OrderCommonView.CommonItem> mList,
			OrderCommonView.CommonItem payModule) {
		if (payModule != null) {
			mList.add(payModule);
		}
	}

	/**
	 * Returns null unless there is text or a voice, and a voice alone still builds a row whose
	 * content is blank.
	 */
	private OrderCommonView.CommonItem buildModule(String content,
			PlayStateModle voice, String title) {
		OrderCommonView.CommonItem module = null;
		if (!TextUtils.isEmpty(content) || voice != null) {
			module = new OrderCommonView.CommonItem();
			module.setTitle(title);
			module.setContent(content);
			module.setVoice(voice);
		}
		return module;
	}

	private OrderCommonView.CommonItem buildSimpleModule(String content,
			String title) {
		return buildModule(content, null, title);
	}

	/**
	 * Values of one hour (3,600,000 ms) or more go to formatElapsed as seconds, because the mm:ss
	 * pattern used for shorter values has no hour field.
	 */
	private String formatDuration(long millis) {
		if (millis >= 3600000L) {
			return DateUtils.formatElapsed(millis / 1000);
		}
		return DateUtils.formatTime(millis, "mm:ss");
	}
}
