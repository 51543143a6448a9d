/*
 * Renders an order's progress timeline as a vertical stack of OrderStatusItemView rows. The two
 * public setData overloads read the order's status code and payment state and pick one builder.
 * Each builder fills the shared itemList with OrderStatusData entries and hands it to
 * setData(List) or setOrderCancleData. Those two methods mark the top, bottom and current rows and
 * call rebuildViews, which replaces all children. A Timer started in the constructor ticks every
 * second and calls startCountdown on each child row flagged current; detaching the view cancels
 * it.
 */
package cn.weldetro.ui.widget.combinview.orderview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.weldetro.R;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.ui.widget.combinview.orderview.OrderStatusItemView.OrderStatusData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderStatusView extends LinearLayout {

	private Context context;
	/**
	 * Holds the list last passed to setData(List), setOrderCancleData or setCancelDataForHelp;
	 * rebuildViews reads it to create the child rows.
	 */
	private List<OrderStatusData> statusItems;

	/**
	 * Scheduled only from the constructor, then cancelled and set to null in onDetachedFromWindow.
	 */
	private Timer refreshTimer = new Timer();
	/**
	 * Every builder assigns a fresh ArrayList here before adding rows, so rows from a previously
	 * shown order are never mixed into the next render.
	 */
	private List<OrderStatusItemView.OrderStatusData> itemList;

	/**
	 * Runs once per second and walks the current children. Children that are not
	 * OrderStatusItemView are skipped by the instanceof check; only rows whose isCurrent is true
	 * get startCountdown.
	 */
	private TimerTask refreshTask = new TimerTask() {
		@Override
		public void run() {
			//计时
			for (int i = 0; i < OrderStatusView.this.getChildCount(); i++) {
				View childView = OrderStatusView.this.getChildAt(i);
				if(childView instanceof OrderStatusItemView){
					OrderStatusItemView itemView = (OrderStatusItemView) childView;

					if(itemView.isCurrent()){
						itemView.startCountdown();
					}
				}
			}
		}
	};

	public OrderStatusView(Context context){
		this(context, null);
	}

	public OrderStatusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * startTimer runs before any data is set, so the first ticks find no children and do nothing
	 * until rebuildViews adds rows.
	 */
	public OrderStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		startTimer();
		init();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// A second detach finds refreshTimer already null, so cancel throws a
		// NullPointerException; the empty catch swallows it and detach completes.
		try{
			refreshTimer.cancel();
			refreshTimer = null;
		} catch (Exception e){

		}
	}

	private void startTimer() {
		setOrientation(VERTICAL);
		// Zero initial delay and a 1000 ms period between runs of refreshTask.
		refreshTimer.schedule(refreshTask, 0, 1000);
	}

	private void init() {

	}

	//订单详情
	public void setData(OrderDetailResponse data){
		// A null response returns early and leaves the existing rows as they are. For status 5,
		// hasPaid chooses between the refund timeline and the two-row unpaid timeline; every other
		// status uses buildStatusItems.
		if(data == null){
			return;
		}

		switch (data.status){
			case 5:
				if(data.hasPaid()){
					buildRefundItems(data);
				} else {
					buildUnpaidItems(data);
				}
				break;
			default:
				buildStatusItems(data);
				break;
		}
	}

	//订单详情
	public void setData(AgentOrderDetailResponse data) {
		// A null response leaves the current rows unchanged. For state 0: paid orders show the
		// refund rows. Otherwise help orders show courier-cancel rows when courierInfo is present
		// and valid, or else a single cancelled row. All remaining state-0 orders show the unpaid
		// rows. Any other state goes to buildStatusItems.
		if(data == null){
			return;
		}

		switch (data.state){
			case 0:
				if(data.hasPaid()){
					buildRefundItems(data);
				} else if(data.isHelpOrder()){
					if(data.courierInfo != null && data.courierInfo.isValid()){
						buildCourierCancelItems(data);
					} else {
						buildCancelledItems(data);
					}
				} else {
					buildUnpaidItems(data);
				}
				break;
			default:
				buildStatusItems(data);
				break;
		}

	}

	/**
	 * Fills itemList for normal orders, or for agent orders with orderType 1 or 3 (five steps) or
	 * 10 (four steps). Any other orderType leaves the list empty, and setData(List) then hides the
	 * view with GONE.
	 */
	private void buildStatusItems(Object obj){
		itemList = new ArrayList<>();
		if (obj instanceof OrderDetailResponse) {
			OrderDetailResponse data = (OrderDetailResponse) obj;
			addNormalProcessItems(data);
		} else if (obj instanceof AgentOrderDetailResponse){
			AgentOrderDetailResponse data = (AgentOrderDetailResponse) obj;
			switch (data.orderType){
				case 1:
				case 3:
					addAgentAltProcessItems(data);
					break;
				case 10:
					addAgentProcessItems(data);
					break;
				default:
					break;
			}
		}

		setData(itemList);
	}

	private void addNormalProcessItems(OrderDetailResponse data) {
		OrderDetailResponse.OrderStatusForNormal orderStatus = data.order_process;

		// The type passed to every row is 2 when isTakeOrder is true and 1 otherwise; the agent
		// builders pass 3 or 4. Step indices are fixed: 0 to 4 for process rows, 5 to 7 for refund
		// rows, 8 and 9 for unpaid or cancel rows.
		int orderType = data.isTakeOrder() ? 2 : 1;

		// Each process step is optional and skipped when null. The step index stays fixed, so a
		// missing process2 yields rows with steps 0, 2, 3, 4.
		if (orderStatus != null) {

			AgentOrderDetailResponse.OrderInfoState statusProcess01 = orderStatus.process1;
			if (statusProcess01 != null) {
				addItem(itemList, createItem(statusProcess01.title, statusProcess01.info, R.drawable.selected_order_status_01, statusProcess01.time, orderType, 0));
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess02 = orderStatus.process2;
			if (statusProcess02 != null) {
				addItem(itemList, createItem(statusProcess02.title, statusProcess02.info, R.drawable.selected_order_status_02, statusProcess02.time, orderType, 1));
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess03 = orderStatus.process3;
			if (statusProcess03 != null) {
				addItem(itemList, createItem(statusProcess03.title, statusProcess03.info, R.drawable.selected_order_status_03, statusProcess03.time, orderType, 2));
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess04 = orderStatus.process4;
			if (statusProcess04 != null) {
				addItem(itemList, createItem(statusProcess04.title, statusProcess04.info, R.drawable.selected_order_status_04, statusProcess04.time, orderType, 3));
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess05 = orderStatus.process5;
			if (statusProcess05 != null) {
				addItem(itemList, createItem(statusProcess05.title, statusProcess05.info, R.drawable.selected_order_status_05, statusProcess05.time, orderType, 4));
			}
		}
	}

	private void addAgentProcessItems(AgentOrderDetailResponse data) {
		AgentOrderDetailResponse.OrderProcess orderStatus = data.order_process;
		int orderType = 4;
		if (orderStatus != null) {
			AgentOrderDetailResponse.OrderInfoState statusProcess01 = orderStatus.process1;
			if (statusProcess01 != null) {
				// The first two steps use the 02 and 01 drawables, the reverse of the order used
				// in addAgentAltProcessItems.
				addItem(itemList, createItem(statusProcess01.title, statusProcess01.info, R.drawable.selected_order_status_02, statusProcess01.time, orderType, 0));
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess02 = orderStatus.process2;
			if (statusProcess02 != null) {
				addItem(itemList, createItem(statusProcess02.title, statusProcess02.info, R.drawable.selected_order_status_01, statusProcess02.time, orderType, 1));
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess03 = orderStatus.process3;
			if (statusProcess03 != null) {
				OrderStatusItemView.OrderStatusData module = createItem(statusProcess03.title, statusProcess03.info, R.drawable.selected_order_status_09, statusProcess03.time, orderType, 2);

				// Pre-flags the third step as current when it has a time and state is at most 3
				// but not 0, for example state 2. hasFlaggedItem then reports a current row, so
				// setData(List) skips both its status-change rule and its fallback. The first-row
				// content rule can still also mark row 0.
				if (!TextUtils.isEmpty(statusProcess03.time) && data.state <= 3 && data.state != 0) {
					module.setCurrent(true);
				}

				// The add flag is set on the third step whether or not it became current.
				module.setAdd(true);
				addItem(itemList, module);
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess04 = orderStatus.process4;
			if (statusProcess04 != null) {
				addItem(itemList, createItem(statusProcess04.title, statusProcess04.info, R.drawable.selected_order_status_05, statusProcess04.time, orderType, 3));
			}
		}
	}

	private void addAgentAltProcessItems(AgentOrderDetailResponse data) {
		AgentOrderDetailResponse.OrderProcess orderStatus = data.order_process;
		int orderType = 3;
		if (orderStatus != null) {
			AgentOrderDetailResponse.OrderInfoState statusProcess01 = orderStatus.process1;
			if (statusProcess01 != null) {
				addItem(itemList, createItem(statusProcess01.title, statusProcess01.info, R.drawable.selected_order_status_01, statusProcess01.time, orderType, 0));
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess02 = orderStatus.process2;
			if (statusProcess02 != null) {
				addItem(itemList, createItem(statusProcess02.title, statusProcess02.info, R.drawable.selected_order_status_02, statusProcess02.time, orderType, 1));
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess03 = orderStatus.process3;
			if (statusProcess03 != null) {
				addItem(itemList, createItem(statusProcess03.title, statusProcess03.info, R.drawable.selected_order_status_03, statusProcess03.time, orderType, 2));
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess04 = orderStatus.process4;
			if (statusProcess04 != null) {
				addItem(itemList, createItem(statusProcess04.title, statusProcess04.info, R.drawable.selected_order_status_04, statusProcess04.time, orderType, 3));
			}

			AgentOrderDetailResponse.OrderInfoState statusProcess05 = orderStatus.process5;
			if (statusProcess05 != null) {
				addItem(itemList, createItem(statusProcess05.title, statusProcess05.info, R.drawable.selected_order_status_05, statusProcess05.time, orderType, 4));
			}
		}
	}

	//退款流程
	private void buildRefundItems(Object obj){
		itemList = new ArrayList<>();
		if(obj instanceof OrderDetailResponse){
			OrderDetailResponse data = (OrderDetailResponse) obj;

			int orderType = data.isTakeOrder() ? 2 : 1;

			// Unlike the process builders, the three refund steps are read without null checks. A
			// refund object that is present must therefore carry process1 through process3.
			OrderDetailResponse.OrderStatusForCancle orderStatus = data.onlinepay_refund_process;
			if (orderStatus != null) {

				AgentOrderDetailResponse.OrderInfoState process01 = orderStatus.process1;
				addItem(itemList, createItem(process01.title, process01.info, R.drawable.selected_order_status_06, process01.time, orderType, 5));

				AgentOrderDetailResponse.OrderInfoState process02 = orderStatus.process2;
				addItem(itemList, createItem(process02.title, process02.info, R.drawable.selected_order_status_07, process02.time, orderType, 6));

				AgentOrderDetailResponse.OrderInfoState process03 = orderStatus.process3;
				addItem(itemList, createItem(process03.title, process03.info, R.drawable.selected_order_status_08, process03.time, orderType, 7));
			}
		} else if(obj instanceof AgentOrderDetailResponse){
			AgentOrderDetailResponse data = (AgentOrderDetailResponse) obj;

			int orderType = data.isHelpOrder() ? 4 : 3;

			AgentOrderDetailResponse.OrderProcessForCancle orderStatus = data.onlinepay_refund_process;
			if (orderStatus != null) {

				AgentOrderDetailResponse.OrderInfoState process01 = orderStatus.process1;
				addItem(itemList, createItem(process01.title, process01.info, R.drawable.selected_order_status_06, process01.time, orderType, 5));

				AgentOrderDetailResponse.OrderInfoState process02 = orderStatus.process2;
				addItem(itemList, createItem(process02.title, process02.info, R.drawable.selected_order_status_07, process02.time, orderType, 6));

				AgentOrderDetailResponse.OrderInfoState process03 = orderStatus.process3;
				addItem(itemList, createItem(process03.title, process03.info, R.drawable.selected_order_status_08, process03.time, orderType, 7));
			}
		}

		// Refund rows go to setOrderCancleData. That method picks the current row from the rows
		// that have times, not from the first-or-last rule in setData(List).
		setOrderCancleData(itemList);
	}

	//未支付
	private void buildUnpaidItems(Object obj) {
		itemList = new ArrayList<>();

		if(obj instanceof OrderDetailResponse){
			OrderDetailResponse data = (OrderDetailResponse) obj;

			int orderType = data.isTakeOrder() ? 2 : 1;

			// Two fixed rows dated by insertdate and canceldate. Each row gets status 1 only when
			// its date is non-empty.
			addItem(itemList, createItem("未支付", null, R.drawable.selected_order_status_06, data.insertdate, orderType, 8));
			addItem(itemList, createItem("订单已取消", null, R.drawable.selected_order_status_08, data.canceldate, orderType, 9));
		} else if(obj instanceof AgentOrderDetailResponse){
			AgentOrderDetailResponse data = (AgentOrderDetailResponse) obj;

			int orderType = data.isHelpOrder() ? 4 : 3;

			addItem(itemList, createItem("未支付", null, R.drawable.selected_order_status_06, data.insertdate, orderType, 8));
			addItem(itemList, createItem("订单已取消", null, R.drawable.selected_order_status_08, data.canceldate, orderType, 9));
		}

		setData(itemList);
	}

	private void buildCourierCancelItems(AgentOrderDetailResponse data){
		itemList = new ArrayList<>();
		AgentOrderDetailResponse.OrderProcess orderProcess = data.order_process;

		int orderType = 4;

		if(orderProcess != null){

			// With a valid courier, three rows are built with steps 7, 8 and 9. The middle row's
			// status is overridden to 1 and flagged with setForce(true), whatever its time.
			if(data.courierInfo != null && data.courierInfo.isValid()){
				AgentOrderDetailResponse.OrderInfoState process01 = orderProcess.process1;
				addItem(itemList, createItem(process01.title, process01.info, R.drawable.selected_order_status_08, process01.time, orderType, 7));

				AgentOrderDetailResponse.OrderInfoState process02 = orderProcess.process2;
				addItem(itemList, createItem(process02.title, process02.info, R.drawable.bangmaidingdan_daizhifu_ic_hong, process02.time, orderType, 8).setStatus(1).setForce(true));

				AgentOrderDetailResponse.OrderInfoState process03 = orderProcess.process3;
				addItem(itemList, createItem(process03.title, process03.info, R.drawable.bangmangdingdan_yiquxiao, process03.time, orderType, 9));
			} else {
				AgentOrderDetailResponse.OrderInfoState process01 = orderProcess.process1;
				addItem(itemList, createItem(process01.title, process01.info, R.drawable.bangmaidingdan_daizhifu_ic_hong, process01.time, orderType, 8));

				AgentOrderDetailResponse.OrderInfoState process02 = orderProcess.process2;
				addItem(itemList, createItem(process02.title, process02.info, R.drawable.bangmangdingdan_yiquxiao, process02.time, orderType, 9));
			}
		}

		setOrderCancleData(itemList);
	}

	//已取消
	private void buildCancelledItems(AgentOrderDetailResponse data) {
		itemList = new ArrayList<>();
		// A single row whose content is cancelReason, with status forced to 0 even when canceldate
		// is set. setOrderCancleData sees count 1 and marks it top, bottom and add, but not
		// current.
		addItem(itemList, createItem("已取消", data.cancelReason, R.drawable.bangmangdingdan_yiquxiao, data.canceldate, 4, 9).setStatus(0));

		setOrderCancleData(itemList);
	}

	/**
	 * Null items are dropped. A list that ends up empty makes the setData methods hide the view.
	 */
	private void addItem(List<OrderStatusData> list, OrderStatusData item){
		if(item != null) {
			list.add(item);
		}
	}

	private OrderStatusData createItem(String title, String content, int resid, String time, int type, int step) {
		// Status comes from the time: a null or empty time gives 0, any other text gives 1.
		int status = TextUtils.isEmpty(time) ? 0 : 1;

		return createItemWithStatus(title, content, resid, time, status, type, step);
	}

	private OrderStatusData createItemWithStatus(String title, String content, int resid, String time, int status, int type, int step) {
		OrderStatusData orderStatusModule = new OrderStatusData();
		orderStatusModule.setTitle(title);
		orderStatusModule.setContent(content);
		orderStatusModule.setIconResId(resid);
		orderStatusModule.setTime(time);
		orderStatusModule.setStatus(status);
		orderStatusModule.setStep(step);
		orderStatusModule.setType(type);

		return orderStatusModule;
	}

	public void setData(List<OrderStatusData> statusItems) {
		this.statusItems = statusItems;

		// A null list counts as 0 rows, hides the view and still calls rebuildViews, which then
		// removes all children.
		int count = statusItems == null ? 0 : statusItems.size();

		if (count > 0) {
			// A lone row is current, top, bottom and add at once.
			if (count == 1) {
				statusItems.get(0).setCurrent(true);
				statusItems.get(0).setTop(true);
				statusItems.get(0).setBottom(true);
				statusItems.get(0).setAdd(true);
			} else {
				OrderStatusData lastStatusData = null;
				for (int i = 0; i < count; i++) {
					OrderStatusData current = statusItems.get(i);

					// Row 0 is current only if it has content, and in that case its add flag is
					// cleared. Later rules can set add on it again.
					if (i == 0) {
						current.setTop(true);
						String content = current.getContent();
						if (!TextUtils.isEmpty(content)) {
							current.setCurrent(true);
							current.setAdd(false);
						}
					} else if (i > 0 && lastStatusData != null) {
						// Only the first status change becomes current, because once any row is
						// current hasFlaggedItem blocks the rest. Example: statuses 1, 1, 0 with
						// empty first content; row 2 becomes current and row 0 gets add.
						if (lastStatusData.getStatus() != current.getStatus() && !hasFlaggedItem(statusItems)) {
							current.setCurrent(true);
							statusItems.get(0).setAdd(true);
						}
					}

					if (i == count - 1) {
						current.setBottom(true);
					}

					lastStatusData = current;
				}

				// Fallback when no row was flagged, for example statuses 1, 1, 1. The first row
				// has status 1, so the last row becomes current; with a first status of 0 the
				// first row would.
				if (!hasFlaggedItem(statusItems)) {
					OrderStatusData first = statusItems.get(0);
					//如果第一条尚未完成就将第一条设为当前项，否则将最后一条设为当前项
					if (first.getStatus() != 1) {
						first.setCurrent(true);
					} else {
						statusItems.get(count - 1).setCurrent(true);
					}

					first.setAdd(true);
				}
			}

			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}

		rebuildViews();
	}

	public void setOrderCancleData(List<OrderStatusData> statusItems) {
		this.statusItems = statusItems;

		// Differs from setData(List): a lone row is never made current; row 0 needs both content
		// and time to become current; and a status change only counts when the new row has a time.
		int count = statusItems == null ? 0 : statusItems.size();

		if (count > 0) {

			if (count == 1) {
				statusItems.get(0).setTop(true);
				statusItems.get(0).setBottom(true);
				statusItems.get(0).setAdd(true);
			} else {
				for (int i = 0; i < count; i++) {
					if (i == 0) {
						String content = statusItems.get(0).getContent();
						if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(statusItems.get(0).getTime())) {
							statusItems.get(0).setCurrent(true);
							statusItems.get(0).setAdd(false);
						}
					} else if (i > 0) {
						if (statusItems.get(i - 1).getStatus() != statusItems.get(i).getStatus()) {
							if (!TextUtils.isEmpty(statusItems.get(i).getTime())) {
								if (!hasFlaggedItem(statusItems)) {
									statusItems.get(i).setCurrent(true);
									statusItems.get(0).setAdd(true);
								}
							}
						}
					}

					// The else-if is safe here because count is at least 2, so row 0 is never also
					// the last row.
					if (i == 0) {
						statusItems.get(i).setTop(true);
					} else if (i == count - 1) {
						statusItems.get(i).setBottom(true);
					}
				}
				// Fallback: j ends at the last row with a non-empty time, or stays 0 when no row
				// has one. Example: times "t", "t", "" gives j = 1.
				if (!hasFlaggedItem(statusItems)) {
					int j = 0;
					for (int i = 0; i < statusItems.size(); i++) {
						if (!TextUtils.isEmpty(statusItems.get(i).getTime())) {
							j = i;
						}
					}

					statusItems.get(j).setCurrent(true);
					statusItems.get(0).setAdd(true);
				}
			}
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}

		rebuildViews();
	}

	/**
	 * Stores the list and toggles visibility, but sets no top, bottom, current or add flags before
	 * rebuilding.
	 */
	private void setCancelDataForHelp(List<OrderStatusData> statusItems) {
		this.statusItems = statusItems;

		int count = statusItems == null ? 0 : statusItems.size();

		if (count > 0) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(GONE);
		}

		rebuildViews();
	}

	/**
	 * Returns true as soon as any row reports isCurrent; a null list gives false.
	 */
	private boolean hasFlaggedItem(List<OrderStatusData> statusItems) {
		if (statusItems != null) {
			for (OrderStatusData statusItem : statusItems) {
				if (statusItem.isCurrent()) {
					return true;
				}
			}

			return false;
		}

		return false;
	}

	private void rebuildViews() {
		// Removing all children first means each call fully replaces the rows, and the next timer
		// tick sees only the new current rows.
		removeAllViews();

		if (statusItems != null) {
			for (int i = 0; i < statusItems.size(); i++) {
				OrderStatusData orderStatusModule = statusItems.get(i);
				OrderStatusItemView orderStatusItemView = createItemView(orderStatusModule);

				if (orderStatusItemView != null) {
					addView(orderStatusItemView);
				}
			}
		}
	}

	/**
	 * Returns null for a null entry, which rebuildViews skips. Each row gets a new item view built
	 * with this view's stored context.
	 */
	private OrderStatusItemView createItemView(OrderStatusData orderStatusModule) {
		if (orderStatusModule != null) {
			OrderStatusItemView statusItemView = new OrderStatusItemView(context);
			statusItemView.setData(orderStatusModule);

			return statusItemView;
		}

		return null;
	}
}
