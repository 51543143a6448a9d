/*
 * Displays one row of a sent-order list. The constructor inflates the row layout into this view
 * and caches its child views. setData resets the shared widgets, then picks by datatype between
 * showSendStatus and showBuyStatus, which set the title, time text and buttons for each status and
 * may fill the courier block through showCourierInfo. Click handlers read the orderListener and
 * data fields only when clicked, so setOrderListener may be called before or after setData.
 * refresh, from Refreshable, counts down the stored entry's waitPayTime while its status is 200.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.ui.Refreshable;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.ImageConfigs;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MySendListItemView extends RelativeLayout implements Refreshable{
	private Context context;
	/**
	 * Entry shown by the row, replaced on each setData; refresh decrements waitPayTime on this
	 * same object, so the countdown lives in the entry rather than in the view.
	 */
	private MySendListEntry data;
    RelativeLayout courierLayout;
    ImageView courierHeadView;
	ImageView dataTypeIcon;//类型
	TextView titleView;//状态，如已取消
	TextView callView;//打电话
	TextView courierInfoView;//快递员详情
	TextView courierScoreView;//信誉值

    TextView noticeView;

	TextView orderNumView;//订单号
	TextView goodsMoneyView;//物品价值
	TextView sendAddressView;//发货地址
	ImageView startIcon;
	ImageView endIcon;
    LinearLayout startLayout;
    LinearLayout endLayout;
	TextView receiveAddressView;//送货地址
	TextView handleTimeView;//时间
	ImageView nightIcon;
	private LinearLayout contentLayout;
	TextView submitView;
	TextView addMoneyView;
	/**
	 * May stay null; every click handler checks it before forwarding, so an unset listener makes
	 * clicks do nothing.
	 */
	private OrderListener orderListener;
    PlayerButton playerButton;
    private TextView remainTimeView;
	/**
	 * The one- and two-argument constructors both end in the three-argument one, so inflation
	 * happens on every creation path.
	 */
	public MySendListItemView(Context context) {
		this(context, null);
	}
	public MySendListItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	@SuppressWarnings("deprecation")
	public MySendListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// init is empty, so initViews is what builds the row; every setData and refresh call needs
		// the fields it assigns.
		init();
		initViews();

	}

	private void initViews() {
		// Passing this as root attaches the inflated children to this RelativeLayout, which is why
		// the findViewById calls below can find them on this view.
		LayoutInflater.from(this.context).inflate(R.layout.mysend_list_item, this);
		courierLayout = (RelativeLayout) findViewById(R.id.rl_courier);
        courierHeadView = (ImageView) findViewById(R.id.iv_courier_head);
        dataTypeIcon = (ImageView) findViewById(R.id.iv_datatype);
		titleView = (TextView) findViewById(R.id.tv_title);
		callView = (TextView) findViewById(R.id.tv_call);
        courierInfoView = (TextView) findViewById(R.id.tv_courier_info);
        courierScoreView = (TextView) findViewById(R.id.tv_courier_score);
        noticeView = (TextView) findViewById(R.id.tv_notice);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        goodsMoneyView = (TextView) findViewById(R.id.tv_goodsmoney);
        sendAddressView = (TextView) findViewById(R.id.tv_sendaddress);
        startIcon = (ImageView) findViewById(R.id.iv_start);
        endIcon = (ImageView) findViewById(R.id.iv_end);
        receiveAddressView = (TextView) findViewById(R.id.tv_receiveaddress);
        handleTimeView = (TextView) findViewById(R.id.tv_handletime);
        nightIcon = (ImageView) findViewById(R.id.iv_isnight);
        contentLayout =  (LinearLayout) findViewById(R.id.ll_content_root);
        submitView = (TextView) findViewById(R.id.tv_submit);
        playerButton = (PlayerButton) findViewById(R.id.player_one);
        remainTimeView = (TextView)findViewById(R.id.tv_remain_time);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        endLayout = (LinearLayout) findViewById(R.id.ll_end);
        addMoneyView = (TextView) findViewById(R.id.tv_add_money);
	}

	@SuppressWarnings("deprecation")
	private void init() {
	}

	public MySendListEntry getData() {
		return data;
	}
	/**
	 * The entry must not be null: its isnight field is read at once, which throws
	 * NullPointerException for null.
	 */
	public void setData(MySendListEntry data) {
		this.data = data;
        if(this.data.isnight) {
            nightIcon.setVisibility(VISIBLE);
        } else {
            nightIcon.setVisibility(GONE);
        }
        // Rows may be rebound to another entry, so widgets that earlier bindings hid or showed are
        // reset here before the type and status branches change them.
        startLayout.setVisibility(VISIBLE);
        endLayout.setVisibility(VISIBLE);
        final String sendaddress = this.data.sendaddress;
		// When the entry has a play module, the player button takes the place of the send-address
		// text; type 1 below undoes this and always shows the address.
		if(this.data.getPlayModule() !=null){
            sendAddressView.setVisibility(GONE);
            playerButton.setVisibility(VISIBLE);
        }else{
            sendAddressView.setVisibility(VISIBLE);
            playerButton.setVisibility(GONE);
        }
		// An empty or null send address falls back to the goods name; string concatenation turns
		// the goods name into a String.
		if(TextUtils.isEmpty(sendaddress)){
			sendAddressView.setText(""+data.goodsname);
		}else {
			sendAddressView.setText(sendaddress);
		}
		contentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (orderListener!=null)
				orderListener.onItemClick(view,MySendListItemView.this.data);
			}
		});
        playerButton.setCurrentStateData(this.data.getPlayModule());
		receiveAddressView.setText(this.data.receiveaddress);
        goodsMoneyView.setVisibility(VISIBLE);
		goodsMoneyView.setText(this.data.goodsmoney);
        // Optional widgets start hidden, so each status branch only turns on what it needs and
        // nothing stays visible from an earlier entry.
        courierLayout.setVisibility(GONE);
        noticeView.setVisibility(GONE);
        submitView.setVisibility(GONE);
        addMoneyView.setVisibility(GONE);
        remainTimeView.setVisibility(GONE);
		orderNumView.setText("订单编号：" + this.data.goodsnum);
		int status = this.data.status;
        int type = this.data.datatype;
        // datatype 1 is a send or pick-up order, 2 a buy or help order; any other value leaves the
        // title and icons as an earlier binding left them.
        switch (type) {
            case 1://帮送/帮取
                startLayout.setVisibility(VISIBLE);
                sendAddressView.setVisibility(VISIBLE);
                playerButton.setVisibility(GONE);
                // isTakeOrder picks the pick-up icons over the delivery icons for the type badge
                // and the start marker.
                boolean isTake = this.data.isTakeOrder();
                dataTypeIcon.setImageDrawable(context.getResources().getDrawable(isTake?R.drawable.ic_dingdanliebiao_bangqu:R.drawable.ic_fadanliebiao_bangsong));
                startIcon.setImageResource(isTake?R.drawable.ic_dingdanliebiao_qu:R.drawable.ic_fadanliebiao_fa);
                endIcon.setImageResource(R.drawable.ic_fadanliebiao_shou);
                showSendStatus(this.data,status);
                break;
            case 2://帮买/帮忙
                int iconResid = -1;
                // dgtype 2 selects the help icons; any other value, including 0, gets the buy
                // icons; both then use the same buy-status logic.
                switch (this.data.dgtype) {
                    case 2://帮忙
                        iconResid = R.drawable.ic_fadanliebiao_bangmang;
                        dataTypeIcon.setImageDrawable(context.getResources().getDrawable(iconResid));
                        startIcon.setImageResource(R.drawable.ic_fadanliebiao_bang);
                        endIcon.setImageResource(R.drawable.ic_fadanliebiao_dao);
                        showBuyStatus(this.data, status);
                        break;
                    default:
                        iconResid = R.drawable.ic_fadanliebiao_bangmai;
                        dataTypeIcon.setImageDrawable(context.getResources().getDrawable(iconResid));
                        startIcon.setImageResource(R.drawable.ic_fadanliebiao_mai);
                        endIcon.setImageResource(R.drawable.ic_fadanliebiao_shou);
                        showBuyStatus(this.data, status);
                        break;
                }
                break;
        }
        noticeView.setVisibility(View.GONE);
		nightIcon.setVisibility(View.GONE);
        // The add-money button passes type 1, and the listener still gets it when the button is
        // hidden.
        addMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(orderListener != null){
                    orderListener.onAddMoneyClick(1, MySendListItemView.this.data);
                }
            }
        });
	}

    /**
     * Status codes here follow the send numbering (1–3 waiting, 4 and 6 pick-up, 5 cancelled, 7–9
     * and 11 in delivery, 10 done, 12 authorization, 200 unpaid); codes not listed leave the
     * previous title text.
     */
    private void showSendStatus(MySendListEntry data,int status){
        String time = data.insertdate;
        switch (status) {
            case 1://待接单
            case 2:
            case 3:
                titleView.setText("待接单");
                noticeView.setVisibility(VISIBLE);
                addMoneyView.setVisibility(VISIBLE);
                break;
            case 4://待取货
            case 6:
                titleView.setText("待取货");
                handleTimeView.setVisibility(View.VISIBLE);
                addMoneyView.setVisibility(VISIBLE);
                // A reserved pick-up shows the reserved date instead of insertdate, which is
                // otherwise the only time used.
                if(data.isclaimpickup){
                    handleTimeView.setText("预约时间 "+data.claimpickupdate);
                }else{
                    handleTimeView.setText("接单时间 " + time);
                }
                showCourierInfo(this.data);
                break;
            case 5://已取消
                titleView.setText("已取消");
                String canceltext = data.canceltext;
                // A non-empty cancel reason replaces the generic cancelled title.
                if (!TextUtils.isEmpty(canceltext)) {
                    titleView.setText(canceltext);
                }
                handleTimeView.setVisibility(View.VISIBLE);
                handleTimeView.setText("取消时间 " + time);
                break;
            case 7://派送中或等待签收
            case 8:
            case 9:
            case 11:
                // Either the courier having arrived or an abnormal sign-off counts as waiting for
                // sign-off; otherwise the order is still in delivery.
                if(data.reached || data.abnormalsign){
                    titleView.setText("等待签收");
                }else{
                    titleView.setText("派送中");
                }
                handleTimeView.setVisibility(View.VISIBLE);
                addMoneyView.setVisibility(VISIBLE);
                handleTimeView.setText("取货时间 " + time);
                courierLayout.setVisibility(VISIBLE);
                showCourierInfo(this.data);
                break;
            case 10://已完成
                titleView.setText("已完成");
                handleTimeView.setVisibility(View.VISIBLE);
                handleTimeView.setText("完成时间 " + time);
                submitView.setVisibility(GONE);
                break;
            case 12:
                titleView.setText("等待授权");
                handleTimeView.setVisibility(View.VISIBLE);
                handleTimeView.setText("接单时间 " + time);
                showCourierInfo(this.data);
                break;
            // Unpaid orders show the pay button; its click passes type 1 and the entry to
            // onPayClick.
            case 200:
                titleView.setText("待支付");
                if(data.isclaimpickup) {
                    handleTimeView.setVisibility(View.VISIBLE);
                    handleTimeView.setText("发单时间 " + time);
                } else handleTimeView.setVisibility(GONE);
                submitView.setVisibility(VISIBLE);
                submitView.setText("去支付");
                submitView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(orderListener!=null){
                            orderListener.onPayClick(1,MySendListItemView.this.data);
                        }
                    }
                });
                break;
        }
        // This runs after every branch, so the time row always ends up visible with the order-time
        // label and insertdate, replacing the text any case set.
        handleTimeView.setVisibility(View.VISIBLE);
        handleTimeView.setText("下单时间 " + time);
    }
    /**
     * The buy numbering differs from the send one: 0 cancelled, 1 published, 2 accepted, 3–4 in
     * delivery, 5 done, 6 authorization, 200 unpaid; other codes leave the previous title.
     */
    private void showBuyStatus(MySendListEntry data,int status){
        String time = data.insertdate;
        switch (status) {
            case 0://已取消
                titleView.setText("已取消");
                String canceltext = data.canceltext;
                if (!TextUtils.isEmpty(canceltext)) {
                    titleView.setText(canceltext);
                }
                handleTimeView.setVisibility(View.VISIBLE);
                handleTimeView.setText("取消时间 " + time);
                noticeView.setVisibility(GONE);
                break;
            case 1://已发布
                titleView.setText("已发布");
                handleTimeView.setVisibility(View.VISIBLE);
                handleTimeView.setText("发单时间 " + time);
                noticeView.setVisibility(VISIBLE);
                break;
            case 2://已接单
                titleView.setText("已接单");
                handleTimeView.setVisibility(View.VISIBLE);
                if(data.isclaimpickup) {
                    handleTimeView.setText("预约时间 "+data.claimpickupdate);
                }  else handleTimeView.setText("接单时间 " + time);
                showCourierInfo(this.data);
                break;
            // In statuses 3 and 4, arrival or abnormal sign-off shows the inspect-and-sign button,
            // which calls onReceiptConfirm with type 2; otherwise the button is hidden.
            case 3://派送中或等待签收
            case 4:
                if(data.reached || data.abnormalsign){
                    titleView.setText("等待签收");
                    submitView.setVisibility(VISIBLE);
                    submitView.setText("验货签收");
                    submitView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(orderListener!=null){
                                orderListener.onReceiptConfirm(2, MySendListItemView.this.data);
                            }
                        }
                    });
                }else{
                    titleView.setText("派送中");
                    submitView.setVisibility(GONE);
                }
                handleTimeView.setVisibility(View.VISIBLE);
                handleTimeView.setText("购买时间 " + time);
                showCourierInfo(this.data);
                break;
            case 5://已完成
                titleView.setText("已完成");
                handleTimeView.setVisibility(View.VISIBLE);
                handleTimeView.setText("完成时间 " + time);
                break;
            case 6:
                titleView.setText("待授权");
                 handleTimeView.setVisibility(View.GONE);
                break;
            case 200:
                titleView.setText("待支付");
                if(data.isclaimpickup){
                    handleTimeView.setVisibility(View.VISIBLE);
                    handleTimeView.setText("发单时间 "+time);
                } else handleTimeView.setVisibility(View.GONE);
                submitView.setVisibility(VISIBLE);
                submitView.setText("去支付");
                submitView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(orderListener!=null){
                            orderListener.onPayClick(1,MySendListItemView.this.data);
                        }
                    }
                });
                break;
        }
        // For buy orders the address line shows the shop name for recommended products, or else
        // the goods name, replacing what setData put there.
        if(data.isrecomprod){
            sendAddressView.setText(data.shopname);
        }else {
            sendAddressView.setText(data.goodsname);
        }
        // Like in showSendStatus, this final step shows the time row with the order-time label
        // whatever status branch ran.
        handleTimeView.setVisibility(View.VISIBLE);
        handleTimeView.setText("下单时间 " + time);
    }
    /**
     * Fills and shows the courier block; it is reached from the pick-up, delivery and
     * authorization statuses of both order kinds.
     */
    private void showCourierInfo(MySendListEntry data){
        final String phone = data.phone;
        // Universal Image Loader loads the courier's avatar asynchronously into the cached
        // ImageView with the shared default options.
        ImageLoader.getInstance().displayImage(data.courierHeadimg,courierHeadView,ImageConfigs.defaultOptions());
		courierLayout.setVisibility(VISIBLE);

        // Without a courier name only the fixed prefix is shown.
        if(!TextUtils.isEmpty(data.courierName))
		courierInfoView.setText("自由人 " + data.courierName);
        else courierInfoView.setText("自由人");

        // An empty integrity score clears the text, so a rebound row does not keep the previous
        // courier's score.
        if(!TextUtils.isEmpty(data.courierIntegrity))
		courierScoreView.setText("诚信分"+data.courierIntegrity);
        else courierScoreView.setText("");


		// The call listener is only set when a phone number exists. Otherwise it is cleared, so a
		// recycled view does not keep the listener from the earlier entry and its number.
		if(!TextUtils.isEmpty(phone)){
            // phone is a final local captured by the listener, so the number dialed is the one
            // present at bind time even if the entry changes later.
            callView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(phone)) {
                        CommonUtils.dialPhone(context,phone);
                    }
                }
            });
		} else {
            callView.setOnClickListener(null);
		}
    }

	public void setOrderListener(OrderListener orderListener){
		this.orderListener = orderListener;
	}
	/**
	 * The int argument tells callers which button fired: pay clicks pass 1 from both order kinds,
	 * receipt confirmation passes 2, and add-money passes 1.
	 */
	public interface OrderListener{
		abstract void onPayClick(int type, MySendListEntry entry);

		abstract void onItemClick(View view, MySendListEntry entry);

		abstract void onReceiptConfirm(int type, MySendListEntry entry);

		abstract void onAddMoneyClick(int i, MySendListEntry data);
	}

    /**
     * Each call lowers waitPayTime by one, and formatRemainTime reads the value as seconds, so the
     * countdown is right only when refresh runs once per second.
     */
    @Override
    public void refresh() {
        // Reading the field into a local means the null check and the updates below all act on the
        // same entry.
        final MySendListEntry data = this.data;
        if(data!=null && data.status == 200){
            data.waitPayTime--;
            if(remainTimeView.getVisibility()==GONE){
                remainTimeView.setVisibility(VISIBLE);
            }
            // Once the count reaches zero the timeout text is shown; later calls keep lowering the
            // value below zero but the text stays the same.
            if (data.waitPayTime>0){
                remainTimeView.setText("剩余:"+formatRemainTime(data.waitPayTime));
            }else {
                remainTimeView.setText("支付超时");
            }
        }else {
            // Rows with no entry, or with any status other than 200, hide the countdown, which
            // also clears one left from an earlier unpaid entry.
            remainTimeView.setVisibility(GONE);
        }

    }
    // mss 为剩余秒数
    private String formatRemainTime(long mss){
        // Splits seconds into days, hours, minutes and seconds; for 90061 this gives 1 day, 3661
        // left over for 1 hour, (90061 % 3600) / 60 = 1 minute and 90061 % 60 = 1 second.
        long days = mss / (60 * 60 * 24);
        long hours = (mss % (60 * 60 * 24)) / (60 * 60);
        long minutes = (mss % (60 * 60)) /60;
        long seconds = mss % 60;
        String DateTimes = null;
        // Leading zero units are dropped but later ones are kept: 3605 gives hours 1, minutes 0,
        // seconds 5, so the text shows 0 minutes; 125 gives only 2 minutes 5 seconds.
        if(days>0){
            DateTimes = days + "天"+ hours + "小时"  + minutes + "分钟"  + seconds + "秒";
        } else if(hours>0){
            DateTimes = hours + "小时"  + minutes + "分钟"  + seconds + "秒";
        } else if(minutes>0){
            DateTimes =  minutes + "分钟"  + seconds + "秒";
        } else {
            DateTimes = seconds + "秒";
        }
        return  DateTimes;
    }
}
