/*
 * Fills one order-list row from a NearOrderEntry, using one of three binding routines picked by
 * the mode field. The view inflates its layout once at construction and keeps every child view in
 * a field. Each setData call runs the routine for the current mode, which sets texts, icons and
 * visibility on those shared children and attaches new click listeners built from this view and
 * the entry. Call setType before setData to change the routine; mode starts at 1. Any view a
 * branch does not touch keeps the state an earlier setData call gave it, so the order and coverage
 * of the visibility calls decide what a reused row shows.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.NearOrderEntry;

import java.util.List;

/**
 * A RelativeLayout whose content comes from one inflated layout. Every view field below is looked
 * up once in initViews and then reused for each entry bound to this row.
 */
public class OrderView extends RelativeLayout {

	/**
	 * Only the mode 1 routine touches this label. It shows the label, and gives the row container
	 * the push background, when the entry reports ispush(). The other modes leave it as it was.
	 */
	public TextView pushLabel;
	/**
	 * 异常说明
	 * */
	private View abnormalLayout;
	/**
	 * 异常说明文本
	 * */
	private TextView abnormalText;
	/**
	 * 订单类型图标
	 */
	public ImageView typeIcon;
	/**
	 * 物品价格
	 * */
	private TextView goodsMoneyText;

	/**
	 * 距离/剩余时间
	 * */
	public TextView distanceText;

	/**
	 * 其他
	 * */
	public TextView extraText;
	/**
	 * 取货时间
	 * */
	private TextView pickupTimeText;
	/**
	 * 取货时间
	 * */
	public LinearLayout pickupLayout;
	/**
	 * 加送
	 * */
	public ImageView addMoneyIcon;
	/**
	 * 夜间
	 * */
	private ImageView nightIcon;
	/**
	 * 重要说明 文本
	 **/
	private TextView otherNoteText;
	/**
	 * 留言
	 * */
	public PlayerButton voicePlayer;
	/**
	 * Second of three voice players. Every routine loads all three with the same URL, duration
	 * text and play state, and the datatype switch then decides which one is visible.
	 */
	public PlayerButton secondVoicePlayer;
	/**
	 * Third voice player. It is the only player made visible for datatype 3 entries.
	 */
	private PlayerButton thirdVoicePlayer;

	/**
	 * 包裹地址
	 * */
	private LinearLayout packsLayout;
	/**
	 * 说明
	 * */
	private FrameLayout noteLayout;

	/**
	 * The mode 2 note branches and applyOrderState toggle this view, and the mode 3 fallback
	 * action branch shows it. The mode 1 routine never touches it.
	 */
	private View otherLayout;

	/**
	 * 单个地址
	 */
	private FrameLayout singleAddressLayout;

	/**
	 * Shows the send address, or the goods name for datatype 2 entries whose send address is
	 * empty. Each routine sets it VISIBLE before the datatype switch, which may hide it again.
	 */
	public TextView addressText;

	/**
	 * Label beside addressText. Datatype 2 gets one fixed text and every other datatype gets
	 * another.
	 */
	public TextView labelText;

	/**
	 * Only the mode 1 routine touches this icon, showing it when the entry needs a car. The other
	 * modes leave it as it was.
	 */
	private ImageView needCarIcon;

	/**
	 * Receive address text. Datatype 3 entries hide it right after it is filled: with GONE in mode
	 * 1 and with INVISIBLE in modes 2 and 3.
	 */
	public TextView receiveAddressText;

	/**
	 * Filled with the entry's receive distance after a fixed prefix.
	 */
	private TextView sendDistanceText;
	/**
	 * Row holding sendDistanceText. Its visibility is set by the distance checks in each routine,
	 * and some of those checks have no else branch.
	 */
	private LinearLayout distanceLayout;

	/**
	 * action
	 * */
	private Button actionButton;

	/**
	 * Divider that each routine shows or hides together with the note area or the action button.
	 */
	private View dividerView;

	/**
	 * Context passed to the constructor. It is used for every inflation and for string resource
	 * lookups.
	 */
	protected Context context;
	/**
	 * Routine selector read by setData: 1 picks setFightForDealsData, 2 picks setWaitDeliverData
	 * and 3 picks setDeliveringData. It starts at 1, so a row that never gets setType binds in
	 * mode 1.
	 */
	private int mode = 1;

	/**
	 * Container whose background the mode 1 routine switches between the push and non-push
	 * drawables.
	 */
	private LinearLayout pushContainer;
	/**
	 * Holds acceptButton and rejectButton. For designated entries in mode 1 it is shown in place
	 * of actionButton.
	 */
	private LinearLayout designatedLayout;
	private Button acceptButton;
	private Button rejectButton;
	/**
	 * Shows an amount formatted from string resources. Only mode 1 uses it, and only for iscp
	 * values "2" and "3"; every other case hides it.
	 */
	private TextView priceText;

	/**
	 * Holds the listener passed to setOnAdapterItemClickListener; it is null until that call.
	 */
	AdapterItemClickListener itemClickListener = null;

	/**
	 * Delegates to the three-argument constructor with a default style of 0, so inflation and
	 * lookups happen there.
	 */
	public OrderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The context must be stored before initViews runs, because initViews inflates with
		// LayoutInflater.from(context).
		this.context = context;
		init();
		initViews();
	}

	private void init() {

	}

	/**
	 * Inflates the row layout with this view as parent, attaching it, then looks up each child by
	 * id. Every routine uses these fields without null checks, so each id must exist in
	 * item_follow_order_list. Each view must also match its cast type, or the cast here throws
	 * ClassCastException.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.item_follow_order_list, this);
		pushLabel = (TextView) findViewById(R.id.label_push);
		abnormalLayout = findViewById(R.id.layout_abnormal);
		abnormalText = (TextView) findViewById(R.id.text_abnormal);
		typeIcon = (ImageView) findViewById(R.id.img_order_type);
		goodsMoneyText = (TextView) findViewById(R.id.text_goodsmoney);
		distanceText = (TextView) findViewById(R.id.text_distance);

		extraText = (TextView) findViewById(R.id.text_extra);
		pickupTimeText = (TextView) findViewById(R.id.text_claimpickupdate);
		pickupLayout = (LinearLayout) findViewById(R.id.layout_claimpickupdate);

		addMoneyIcon = (ImageView) findViewById(R.id.img_addmoney);
		nightIcon = (ImageView) findViewById(R.id.img_night);
		addressText = (TextView) findViewById(R.id.text_address);

		receiveAddressText = (TextView) findViewById(R.id.text_receiveaddress);
		secondVoicePlayer = (PlayerButton) findViewById(R.id.second_voice_player);
		thirdVoicePlayer = (PlayerButton) findViewById(R.id.third_voice_player);
		needCarIcon = (ImageView) findViewById(R.id.img_needcar);
		sendDistanceText = (TextView) findViewById(R.id.text_sendaddress_distance);
		distanceLayout = (LinearLayout) findViewById(R.id.layout_sendaddress_distance);
		packsLayout = (LinearLayout) findViewById(R.id.layout_location);
		singleAddressLayout = (FrameLayout) findViewById(R.id.layout_single_address);

		labelText = (TextView) findViewById(R.id.text_label);
		otherLayout = findViewById(R.id.layout_other);
		actionButton = (Button) findViewById(R.id.btn_action);
		voicePlayer = (PlayerButton) findViewById(R.id.playbutton_order);
		otherNoteText = (TextView) findViewById(R.id.text_order_other);
		noteLayout = (FrameLayout) findViewById(R.id.layout_note);
		dividerView = findViewById(R.id.divider_view);
		designatedLayout = (LinearLayout) findViewById(R.id.layout_designated);
		acceptButton = (Button) findViewById(R.id.btn_accept);
		priceText = (TextView) findViewById(R.id.text_price);
		rejectButton = (Button) findViewById(R.id.btn_reject);
		pushContainer = (LinearLayout) findViewById(R.id.push_container);

	}

	/**
	 * Mode 3 routine; a null entry changes nothing. It sets the countdown, abnormal note,
	 * distance, addresses, money, icons and voice players. It then picks the note area by
	 * datatype, and last it sets the action button from datatype, status and isReached().
	 */
	private void setDeliveringData(final NearOrderEntry entry) {
		if (entry != null) {

			// 配送中倒计时
			if (entry.getResidualtime() != 0) {
				String text;
				// Times up to 3600 seconds show whole minutes only, so 3600 gives 60 and 59 gives
				// 0. Longer times split into hours and leftover minutes: 3725 gives 1 hour and
				// (3725 % 3600) / 60 = 125 / 60 = 2 minutes. Integer division drops the leftover
				// seconds.
				if (entry.getResidualtime() <= 3600) {
					text = "\u5269\u4f59:" + entry.getResidualtime() / 60 + "\u5206\u949f";
				} else {
					text = "\u5269\u4f59:" + entry.getResidualtime() / 3600 + "\u5c0f\u65f6"
							+ ((entry.getResidualtime() % 3600) / 60) + "\u5206\u949f";
				}
				distanceText.setText(text);
			}

			// 配送中的异常说明
			if (TextUtils.isEmpty(entry.getAbnormalremark())) {
				abnormalLayout.setVisibility(View.GONE);
			} else {
				abnormalLayout.setVisibility(View.VISIBLE);
				abnormalText.setText("\u5f02\u5e38\uff1a" + entry.getAbnormalremark());
			}

			// Packstype "1" always hides the distance row. Otherwise the row is shown only when a
			// receive distance exists; an empty distance leaves the row as an earlier bind left
			// it.
			if ("1".equals(entry.getPackstype())) {
				// 包裹没有距离
				distanceLayout.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(entry.getReceivedistance())) {
					distanceLayout.setVisibility(View.VISIBLE);
					sendDistanceText.setText("\u914d\u9001\u8ddd\u79bb\uff1a" + entry.getReceivedistance());
				}
			}

			// Reset to VISIBLE because the datatype 2 voice-only branch below sets it INVISIBLE,
			// and a reused row would otherwise keep that.
			addressText.setVisibility(View.VISIBLE);
			if (entry.getDatatype() == 2) {
				labelText.setText("\u4e70\uff1a");

				// 类型为采购时，发货地址为空则显示商品名称
				if (TextUtils.isEmpty(entry.getSendaddress())) {
					addressText.setText(entry.getGoodsname());
				} else {
					addressText.setText(entry.getSendaddress());
				}
			} else {
				labelText.setText("\u8d77\uff1a");
				addressText.setText(entry.getSendaddress());
			}

			receiveAddressText.setVisibility(View.VISIBLE);
			receiveAddressText.setText(entry.getReceiveaddress());

			// 包裹类数据订单的物品款不展示时，显示包裹数量

			if ("1".equals(entry.getPackstype())) {
				// Packstype "1" puts a fixed prefix before goodsmoney; other entries show
				// goodsmoney as given.
				goodsMoneyText.setText("\u5171" + entry.getGoodsmoney());
			} else {
				goodsMoneyText.setText(entry.getGoodsmoney());
			}

			if (entry.isnight()) {
				nightIcon.setVisibility(View.VISIBLE);
			} else {
				nightIcon.setVisibility(View.GONE);
			}

			// 类型
			if (entry.getDatatype() == 2) {
				// 采购
				typeIcon.setBackgroundResource(R.drawable.ic_procurement);
			} else if (entry.getDatatype() == 1) {
				// 快递
				typeIcon.setBackgroundResource(R.drawable.ic_delivery);
			} else if (entry.getDatatype() == 3) {
				// 街边代买
				typeIcon.setBackgroundResource(R.drawable.street_buy_icon);
			} else if (entry.getDatatype() == 4) {
				// 包裹
				typeIcon.setBackgroundResource(R.drawable.icon_package);
			}

			// This runs after the datatype icon is set, so a non-empty claim pickup date replaces
			// that icon with the pickup-time icon. A datatype outside 1 to 4 sets no icon above,
			// so the previous icon stays unless this branch applies.
			if (!TextUtils.isEmpty(entry.getClaimpickupdate())) {
				pickupLayout.setVisibility(View.VISIBLE);
				typeIcon.setBackgroundResource(R.drawable.ic_pickup_time);
				pickupTimeText.setText(entry.getClaimpickupdate());
			} else {
				pickupLayout.setVisibility(View.GONE);
			}

			// Starting at 0.0 means an empty or unparsable add-money string both hide the icon.
			// For example "5" parses to 5.0 and shows it, and "0.00" parses to 0.0 and hides it.
			// "abc" makes Double.valueOf throw NumberFormatException, which is caught and logged,
			// leaving 0.0.
			double addMoney = 0.0;

			try {
				if (TextUtils.isEmpty(entry.getAddmoney())) {
					addMoney = 0;
				} else {
					addMoney = Double.valueOf(entry.getAddmoney());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			RrkdApplication.getInstance().getAccountManager().getUser();

			if (addMoney != 0.0) {
				addMoneyIcon.setVisibility(View.VISIBLE);
			} else {
				addMoneyIcon.setVisibility(View.GONE);
			}

			// A new listener object is created on every bind, so the button acts on the entry
			// bound last.
			actionButton.setOnClickListener(new OrderDetailClickListener(this,
					entry));

			// All three players get the same URL, duration text and play state; the datatype
			// switch below decides which one is visible.
			String voicetime = entry.getVoicetime();

			voicePlayer.setText(voicetime + "''");
			voicePlayer.setVoicUrl(entry.getVoiceurl(), voicetime);
			voicePlayer.setCurrentStateData(entry.getPlayStateModle());

			thirdVoicePlayer.setText(voicetime + "''");
			thirdVoicePlayer.setVoicUrl(entry.getVoiceurl(), voicetime);
			thirdVoicePlayer.setCurrentStateData(entry.getPlayStateModle());

			secondVoicePlayer.setText(entry.getVoicetime() + "''");
			secondVoicePlayer.setVoicUrl(entry.getVoiceurl(), entry.getVoicetime());
			secondVoicePlayer.setCurrentStateData(entry.getPlayStateModle());

			// In this mode, hidden voice players and note text mostly use INVISIBLE, which keeps
			// their layout space. Mode 1 uses GONE instead.
			switch (entry.getDatatype()) {

			// Any non-empty other takes the first branch, whether or not a voice URL exists. The
			// main player is shown only when there is voice and no text.
			case 1:
				// 快递
				if (!TextUtils.isEmpty(entry.getOther())) {
					// 文字
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.VISIBLE);
					voicePlayer.setVisibility(View.INVISIBLE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(entry.getVoiceurl())
						&& TextUtils.isEmpty(entry.getOther())) {
					// 只有语音没有文字
					voicePlayer.setVisibility(View.VISIBLE);
					otherNoteText.setVisibility(View.INVISIBLE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(entry.getVoiceurl())
						&& !TextUtils.isEmpty(entry.getOther())) {
					// 即有文字也有语音
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.VISIBLE);
					voicePlayer.setVisibility(View.INVISIBLE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else {
					noteLayout.setVisibility(View.GONE);
					dividerView.setVisibility(View.GONE);
					// 什么都没有,隐藏语音播放
					voicePlayer.setVisibility(View.INVISIBLE);
				}
				// Datatype 1 never uses the second or third player, and always shows the
				// single-address block instead of the package list.
				thirdVoicePlayer.setVisibility(View.GONE);
				secondVoicePlayer.setVisibility(View.GONE);
				singleAddressLayout.setVisibility(View.VISIBLE);
				packsLayout.setVisibility(View.GONE);
				break;

			case 2:
				// 采购
				switch (entry.getIsrecomprod()) {
				// These are three separate checks rather than an else chain. Text without voice
				// shows the note, neither hides it, and voice without text shows secondVoicePlayer
				// instead of the note area. An entry with both text and voice matches none of
				// them, so the note area, divider and players keep their previous visibility.
				case 0:
					if (!TextUtils.isEmpty(entry.getOther())
							&& TextUtils.isEmpty(entry.getVoiceurl())) {
						noteLayout.setVisibility(View.VISIBLE);
						dividerView.setVisibility(View.VISIBLE);
						otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
						otherNoteText.setVisibility(View.VISIBLE);
						voicePlayer.setVisibility(View.INVISIBLE);
						secondVoicePlayer.setVisibility(View.GONE);
					}

					if (TextUtils.isEmpty(entry.getOther())
							&& TextUtils.isEmpty(entry.getVoiceurl())) {
						noteLayout.setVisibility(View.GONE);
						dividerView.setVisibility(View.GONE);
						secondVoicePlayer.setVisibility(View.GONE);
						// 什么都没有,隐藏语音播放
						voicePlayer.setVisibility(View.INVISIBLE);
					}

					if (TextUtils.isEmpty(entry.getOther())
							&& !TextUtils.isEmpty(entry.getVoiceurl())) {
						dividerView.setVisibility(View.GONE);
						noteLayout.setVisibility(View.GONE);
						voicePlayer.setVisibility(View.INVISIBLE);
						secondVoicePlayer.setVisibility(View.VISIBLE);
						// Hides the address with INVISIBLE so its space stays. The unconditional
						// VISIBLE above restores it for the next entry.
						addressText.setVisibility(View.INVISIBLE);
					}
					thirdVoicePlayer.setVisibility(View.GONE);
					break;

				// Same text-over-voice ladder as datatype 1, with secondVoicePlayer always hidden.
				// An isrecomprod value other than 0 or 1 sets none of the note views.
				case 1:
					// 与快递相同的处理
					secondVoicePlayer.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(entry.getOther())) {
						// 文字
						otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
						otherNoteText.setVisibility(View.VISIBLE);
						voicePlayer.setVisibility(View.INVISIBLE);
						noteLayout.setVisibility(View.VISIBLE);
						dividerView.setVisibility(View.VISIBLE);
					} else if (!TextUtils.isEmpty(entry.getVoiceurl())
							&& TextUtils.isEmpty(entry.getOther())) {
						// 只有语音没有文字
						voicePlayer.setVisibility(View.VISIBLE);
						otherNoteText.setVisibility(View.INVISIBLE);
						noteLayout.setVisibility(View.VISIBLE);
						dividerView.setVisibility(View.VISIBLE);
					} else if (!TextUtils.isEmpty(entry.getVoiceurl())
							&& !TextUtils.isEmpty(entry.getOther())) {
						// 即有文字也有语音
						otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
						otherNoteText.setVisibility(View.VISIBLE);
						voicePlayer.setVisibility(View.INVISIBLE);
						noteLayout.setVisibility(View.VISIBLE);
						dividerView.setVisibility(View.VISIBLE);
					} else {
						noteLayout.setVisibility(View.GONE);
						dividerView.setVisibility(View.GONE);
						// 什么都没有,隐藏语音播放
						voicePlayer.setVisibility(View.INVISIBLE);
					}
					thirdVoicePlayer.setVisibility(View.GONE);
					break;
				}
				singleAddressLayout.setVisibility(View.VISIBLE);
				packsLayout.setVisibility(View.GONE);
				break;

			// Datatype 3 shows only thirdVoicePlayer and no note area. It hides the receive
			// address but keeps its space.
			case 3:
				// 街边代买
				noteLayout.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				voicePlayer.setVisibility(View.INVISIBLE);
				receiveAddressText.setVisibility(View.INVISIBLE);
				secondVoicePlayer.setVisibility(View.GONE);
				thirdVoicePlayer.setVisibility(View.VISIBLE);
				singleAddressLayout.setVisibility(View.VISIBLE);
				packsLayout.setVisibility(View.GONE);
				break;

			// Package entries use the same text-over-voice ladder, but replace the single-address
			// block with a list of receive addresses.
			case 4:
				// 包裹
				if (!TextUtils.isEmpty(entry.getOther())) {
					// 文字
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.VISIBLE);
					voicePlayer.setVisibility(View.INVISIBLE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(entry.getVoiceurl())
						&& TextUtils.isEmpty(entry.getOther())) {
					// 只有语音没有文字
					voicePlayer.setVisibility(View.VISIBLE);
					otherNoteText.setVisibility(View.INVISIBLE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(entry.getVoiceurl())
						&& !TextUtils.isEmpty(entry.getOther())) {
					// 即有文字也有语音
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.VISIBLE);
					voicePlayer.setVisibility(View.INVISIBLE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else {
					noteLayout.setVisibility(View.GONE);
					dividerView.setVisibility(View.GONE);
					// 什么都没有,隐藏语音播放
					voicePlayer.setVisibility(View.INVISIBLE);
				}
				thirdVoicePlayer.setVisibility(View.GONE);
				secondVoicePlayer.setVisibility(View.GONE);
				singleAddressLayout.setVisibility(View.GONE);
				packsLayout.setVisibility(View.VISIBLE);

				List<String> packsreceiveaddress = entry
						.getPacksreceiveaddress();
				// The list is rebuilt only when it is non-empty; a null or empty list leaves the
				// rows from an earlier entry in packsLayout. Each row gets a one-based index, so i
				// = 0 shows 1 and a list of three addresses shows 1, 2 and 3.
				if (packsreceiveaddress != null && packsreceiveaddress.size() > 0) {
					packsLayout.removeAllViews();
					for (int i = 0; i < packsreceiveaddress.size(); i++) {
						View packItem = LayoutInflater.from(context).inflate(
								R.layout.item_package_layout, null);
						TextView addressIndex = (TextView) packItem
								.findViewById(R.id.text_package_index_item);
						// This local shadows the addressText field. Only the inflated item's text
						// view is filled here; the field is untouched.
						TextView addressText = (TextView) packItem
								.findViewById(R.id.text_package_address_item);
						addressIndex.setText("" + (i + 1));
						addressText.setText("" + packsreceiveaddress.get(i));
						packsLayout.addView(packItem);
					}
				}

				break;
			}

			// Sets the final action state. Datatype 4 always hides the action button through
			// applyOrderState, and datatype 2 does so only with status "4" and isReached().
			// Datatype 1 with status "7" and isReached() shows one fixed label. Everything else
			// shows another fixed label, the divider and otherLayout. getStatus() is called on for
			// datatypes 1 and 2, so it must be non-null for them.
			if (entry.getDatatype() == 4) {
				// 包裹
				applyOrderState(entry);
			} else if (entry.getDatatype() == 1
					&& entry.getStatus().equalsIgnoreCase("7")
					&& entry.isReached()) {
				// 快递 订单状态：7等待客户签收,并且已到达
				actionButton.setText("\u7b49\u5f85\u7b7e\u6536");
				actionButton.setVisibility(View.VISIBLE);
			} else if (entry.getDatatype() == 2
					&& entry.getStatus().equalsIgnoreCase("4")
					&& entry.isReached()) {
				// 采购 订单状态：4采购配送中,并且已到达
				applyOrderState(entry);
			} else {
				actionButton.setText("\u8bf7\u6c42\u7b7e\u6536");
				actionButton.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				otherLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Mode 1 routine. Unlike the mode 3 routine it has no null check, so entry must not be null.
	 * Besides the shared fields it sets the push background, need-car icon, action label and price
	 * line. For designated entries it shows accept and reject buttons instead of the action
	 * button.
	 */
	private void setFightForDealsData(NearOrderEntry entry) {

		if (entry.ispush()) {
			pushLabel.setVisibility(VISIBLE);
			pushContainer.setBackgroundResource(R.drawable.item_push_bg);
		} else {
			pushLabel.setVisibility(GONE);
			pushContainer.setBackgroundResource(R.drawable.item_no_push_bg);
		}

		// An empty send distance clears the text rather than leaving an older value.
		if (TextUtils.isEmpty(entry.getSenddistance())) {
			distanceText.setText("");
		} else {
			distanceText.setText("\u8ddd\u60a8" + entry.getSenddistance());
		}

		// The distance row shown here can be overridden just below, because an empty receive
		// distance hides the row again even when a car is needed.
		if (entry.isneedcar()) {
			// 显示需要车辆和距离
			distanceLayout.setVisibility(View.VISIBLE);
			needCarIcon.setVisibility(View.VISIBLE);
		} else {
			needCarIcon.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(entry.getReceivedistance())) {
			// 显示配送距离
			distanceLayout.setVisibility(View.VISIBLE);
			sendDistanceText.setText("\u914d\u9001\u8ddd\u79bb\uff1a" + entry.getReceivedistance());
		} else {
			distanceLayout.setVisibility(View.GONE);
		}

		addressText.setVisibility(View.VISIBLE);
		if (entry.getDatatype() == 2) {
			labelText.setText("\u4e70\uff1a");

			// 类型为采购时，发货地址为空则显示商品名称
			if (TextUtils.isEmpty(entry.getSendaddress())) {
				addressText.setText(entry.getGoodsname());

			} else {
				addressText.setText(entry.getSendaddress());
			}
		} else {
			labelText.setText("\u8d77\uff1a");
			addressText.setText(entry.getSendaddress());
		}

		receiveAddressText.setVisibility(View.VISIBLE);
		receiveAddressText.setText(entry.getReceiveaddress());

		// Shown as given, without the packstype prefix used in mode 3.
		goodsMoneyText.setText(entry.getGoodsmoney());

		if (entry.isnight()) {
			nightIcon.setVisibility(View.VISIBLE);
		} else {
			nightIcon.setVisibility(View.GONE);
		}

		// 类型
		if (entry.getDatatype() == 2) {
			// 采购
			typeIcon.setBackgroundResource(R.drawable.ic_procurement);
		} else if (entry.getDatatype() == 1) {
			// 快递
			typeIcon.setBackgroundResource(R.drawable.ic_delivery);
		} else if (entry.getDatatype() == 3) {
			// 街边代买
			typeIcon.setBackgroundResource(R.drawable.street_buy_icon);
		} else if (entry.getDatatype() == 4) {
			// 包裹
			typeIcon.setBackgroundResource(R.drawable.icon_package);
		}

		// The pickup icon replaces the type icon even when packstype "1" then hides the pickup
		// row.
		if (!TextUtils.isEmpty(entry.getClaimpickupdate())) {
			pickupLayout.setVisibility(View.VISIBLE);
			typeIcon.setBackgroundResource(R.drawable.ic_pickup_time);
			// 如果数据类型为包裹时，不显示取货时间
			if ("1".equals(entry.getPackstype())) {
				pickupLayout.setVisibility(View.GONE);
			} else {
				pickupLayout.setVisibility(View.VISIBLE);
				pickupTimeText.setText(entry.getClaimpickupdate());
			}
		} else {
			pickupLayout.setVisibility(View.GONE);
		}

		double addMoney = 0.0;
		try {
			if (TextUtils.isEmpty(entry.getAddmoney())) {
				addMoney = 0;
			} else {
				addMoney = Double.valueOf(entry.getAddmoney());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (addMoney != 0.0) {
			addMoneyIcon.setVisibility(View.VISIBLE);
		} else {
			addMoneyIcon.setVisibility(View.GONE);
		}

		// Three cases decide the label. A countdown from 1 up to getMaxCountdown() shows the
		// number before a fixed suffix; for example max 10 and countdown 3 gives 3. A countdown of
		// 0 with a positive max shows a fixed label without a number. Any other case, such as
		// countdown 0 with max 0, a negative countdown or one above the max, falls to the
		// iscp-dependent label.
		if (entry.getCountdown() <= entry.getMaxCountdown()
				&& entry.getCountdown() >= 1) {
			actionButton.setText(entry.getCountdown() + "\u79d2\u540e\u786e\u8ba4\u63a5\u5355");
		} else if (entry.getCountdown() == 0) {
			if (entry.getMaxCountdown() > 0) {
				actionButton.setText("\u786e\u8ba4\u63a5\u5355");
			} else {
				// Only datatype 1, datatype 2 with isrecomprod 1, and datatype 4 get a label
				// chosen by iscp "1", "2" or "3". Any other iscp or datatype gets the plain label.
				if (entry.getDatatype() == 1
						|| (entry.getDatatype() == 2 && entry
								.getIsrecomprod() == 1)
						|| entry.getDatatype() == 4) {
					// 快递/街买/包裹
					if ("1".equalsIgnoreCase(entry.getIscp())) {
						actionButton.setText("\u4fe1\u7528\u63a5\u5355");
					} else if ("2".equalsIgnoreCase(entry.getIscp())) {
						actionButton.setText("\u94f6\u884c\u5361\u63a5\u5355");
					} else if ("3".equalsIgnoreCase(entry.getIscp())) {
						actionButton.setText("\u4f59\u989d\u63a5\u5355");
					} else {
						actionButton.setText("\u63a5\u5355");
					}
				} else {
					actionButton.setText("\u63a5\u5355");
				}
			}
		} else {
			if (entry.getDatatype() == 1
					|| (entry.getDatatype() == 2 && entry
							.getIsrecomprod() == 1)
					|| entry.getDatatype() == 4) {
				// 快递/街买/包裹
				if ("1".equalsIgnoreCase(entry.getIscp())) {
					actionButton.setText("\u4fe1\u7528\u63a5\u5355");
				} else if ("2".equalsIgnoreCase(entry.getIscp())) {
					actionButton.setText("\u94f6\u884c\u5361\u63a5\u5355");
				} else if ("3".equalsIgnoreCase(entry.getIscp())) {
					actionButton.setText("\u4f59\u989d\u63a5\u5355");
				} else {
					actionButton.setText("\u63a5\u5355");
				}
			} else {
				actionButton.setText("\u63a5\u5355");
			}
		}

		// Uses the same datatype condition as the labels. Iscp "2" fills the price line with
		// goodscost through freeze_cost_text and iscp "3" with freezingamount through
		// freeze_freezing_text; every other case hides it.
		if (entry.getDatatype() == 1
				|| (entry.getDatatype() == 2 && entry
						.getIsrecomprod() == 1)
				|| entry.getDatatype() == 4) {
			// 快递/街边代买/包裹
			if ("1".equalsIgnoreCase(entry.getIscp())) {
				priceText.setVisibility(GONE);
			} else if ("2".equalsIgnoreCase(entry.getIscp())) {
				priceText.setText(context.getResources().getString(
						R.string.freeze_cost_text, entry.getGoodscost()));
				priceText.setVisibility(VISIBLE);
			} else if ("3".equalsIgnoreCase(entry.getIscp())) {
				priceText.setText(context.getResources().getString(
						R.string.freeze_freezing_text,
						entry.getFreezingamount()));
				priceText.setVisibility(VISIBLE);
			} else {
				priceText.setVisibility(GONE);
			}
		} else {
			priceText.setVisibility(GONE);
		}

		// Replaced on every bind. For designated entries the button is hidden at the end, but it
		// still carries this listener.
		actionButton.setOnClickListener(new FightForDealsClickListener(this,
				entry));

		String voicetime = entry.getVoicetime();

		voicePlayer.setText(voicetime + "''");
		voicePlayer.setVoicUrl(entry.getVoiceurl(), voicetime);
		voicePlayer.setCurrentStateData(entry.getPlayStateModle());

		thirdVoicePlayer.setText(voicetime + "''");
		thirdVoicePlayer.setVoicUrl(entry.getVoiceurl(), voicetime);
		thirdVoicePlayer.setCurrentStateData(entry.getPlayStateModle());

		secondVoicePlayer.setText(entry.getVoicetime() + "''");
		secondVoicePlayer.setVoicUrl(entry.getVoiceurl(), entry.getVoicetime());
		secondVoicePlayer.setCurrentStateData(entry.getPlayStateModle());

		// In this mode, hidden players and note text use GONE, so they take no layout space.
		switch (entry.getDatatype()) {

		case 1:
			// 快递
			if (!TextUtils.isEmpty(entry.getOther())) {
				// 文字
				otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
				otherNoteText.setVisibility(View.VISIBLE);
				voicePlayer.setVisibility(View.GONE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(entry.getVoiceurl())
					&& TextUtils.isEmpty(entry.getOther())) {
				// 只有语音没有文字
				voicePlayer.setVisibility(View.VISIBLE);
				otherNoteText.setVisibility(View.GONE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(entry.getVoiceurl())
					&& !TextUtils.isEmpty(entry.getOther())) {
				// 即有文字也有语音
				otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
				otherNoteText.setVisibility(View.VISIBLE);
				voicePlayer.setVisibility(View.GONE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			} else {
				noteLayout.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				voicePlayer.setVisibility(View.GONE);
			}

			thirdVoicePlayer.setVisibility(View.GONE);
			secondVoicePlayer.setVisibility(View.GONE);

			singleAddressLayout.setVisibility(View.VISIBLE);
			packsLayout.setVisibility(View.GONE);
			break;

		case 2:
			// 采购
			switch (entry.getIsrecomprod()) {
			// Voice and text are handled separately here, so an entry with both shows
			// secondVoicePlayer and the note text together. Voice also removes the address line
			// with GONE.
			case 0:
				if (!TextUtils.isEmpty(entry.getVoiceurl())) {
					voicePlayer.setVisibility(View.GONE);
					secondVoicePlayer.setVisibility(View.VISIBLE);
					addressText.setVisibility(View.GONE);
				} else {
					voicePlayer.setVisibility(View.GONE);
					secondVoicePlayer.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(entry.getOther())) {
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.VISIBLE);
				} else {
					noteLayout.setVisibility(View.GONE);
					dividerView.setVisibility(View.GONE);
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.GONE);
				}

				thirdVoicePlayer.setVisibility(View.GONE);
				break;

			// Same text-over-voice ladder as datatype 1, with secondVoicePlayer always hidden.
			case 1:
				// 街边代买
				secondVoicePlayer.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(entry.getOther())) {
					// 文字
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.VISIBLE);
					voicePlayer.setVisibility(View.GONE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(entry.getVoiceurl())
						&& TextUtils.isEmpty(entry.getOther())) {
					// 只有语音没有文字
					voicePlayer.setVisibility(View.VISIBLE);
					otherNoteText.setVisibility(View.GONE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(entry.getVoiceurl())
						&& !TextUtils.isEmpty(entry.getOther())) {
					// 即有文字也有语音
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.VISIBLE);
					voicePlayer.setVisibility(View.GONE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else {
					noteLayout.setVisibility(View.GONE);
					dividerView.setVisibility(View.GONE);
					voicePlayer.setVisibility(View.GONE);
				}
				thirdVoicePlayer.setVisibility(View.GONE);
				break;
			}
			singleAddressLayout.setVisibility(View.VISIBLE);
			packsLayout.setVisibility(View.GONE);
			break;

		// Datatype 3 shows only thirdVoicePlayer and removes the receive address entirely.
		case 3:
			// 街边代买
			noteLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			voicePlayer.setVisibility(View.GONE);
			receiveAddressText.setVisibility(View.GONE);
			secondVoicePlayer.setVisibility(View.GONE);
			thirdVoicePlayer.setVisibility(View.VISIBLE);
			singleAddressLayout.setVisibility(View.VISIBLE);
			packsLayout.setVisibility(View.GONE);
			break;

		case 4:
			// 包裹
			if (!TextUtils.isEmpty(entry.getOther())) {
				// 文字
				otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
				otherNoteText.setVisibility(View.VISIBLE);
				voicePlayer.setVisibility(View.GONE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(entry.getVoiceurl())
					&& TextUtils.isEmpty(entry.getOther())) {
				// 只有语音没有文字
				voicePlayer.setVisibility(View.VISIBLE);
				otherNoteText.setVisibility(View.GONE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(entry.getVoiceurl())
					&& !TextUtils.isEmpty(entry.getOther())) {
				// 即有文字也有语音
				otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
				otherNoteText.setVisibility(View.VISIBLE);
				voicePlayer.setVisibility(View.GONE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			} else {
				noteLayout.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				voicePlayer.setVisibility(View.GONE);
			}

			thirdVoicePlayer.setVisibility(View.GONE);
			secondVoicePlayer.setVisibility(View.GONE);

			singleAddressLayout.setVisibility(View.GONE);
			packsLayout.setVisibility(View.VISIBLE);

			List<String> packsreceiveaddress = entry.getPacksreceiveaddress();
			// Rebuilt only for a non-empty list, with one-based indexes as in mode 3; a null or
			// empty list keeps the earlier rows.
			if (packsreceiveaddress != null && packsreceiveaddress.size() > 0) {
				packsLayout.removeAllViews();
				for (int i = 0; i < packsreceiveaddress.size(); i++) {
					View packItem = LayoutInflater.from(context).inflate(
							R.layout.item_package_layout, null);
					TextView addressIndex = (TextView) packItem
							.findViewById(R.id.text_package_index_item);
					TextView addressText = (TextView) packItem
							.findViewById(R.id.text_package_address_item);
					addressIndex.setText("" + (i + 1));
					addressText.setText("" + packsreceiveaddress.get(i));
					packsLayout.addView(packItem);
				}
			}

			break;

		}

		// Designated entries swap the single action button for accept and reject buttons. The
		// accept label follows iscp like the action label above, but "0" has its own label, and
		// this check applies to every datatype.
		if (entry.isDesignated()) {
			// 指定的订单：显示接受/拒绝按钮
			String isCp = entry.getIscp();

			if ("0".equals(isCp)) {
				acceptButton.setText("\u63a5\u53d7");
			} else if ("1".equals(isCp)) {
				acceptButton.setText("\u4fe1\u7528\u63a5\u5355");
			} else if ("2".equals(isCp)) {
				acceptButton.setText("\u94f6\u884c\u5361\u63a5\u5355");
			} else if ("3".equals(isCp)) {
				acceptButton.setText("\u4f59\u989d\u63a5\u5355");
			} else {
				acceptButton.setText("\u63a5\u5355");
			}

			designatedLayout.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.GONE);

			// Both listeners are rebuilt on every bind with the current entry.
			acceptButton.setOnClickListener(new AcceptClickListener(this, entry));
			rejectButton.setOnClickListener(new RejectClickListener(this, entry));
		} else {
			// Shows the action button again, which a reused row needs after it last showed a
			// designated entry.
			designatedLayout.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mode 2 routine. Like mode 1 it has no null check. It first picks the action label and
	 * visibility from datatype and status, then fills the shared fields. Last it chooses the note
	 * area by datatype, and several of those branches also toggle otherLayout.
	 */
	private void setWaitDeliverData(final NearOrderEntry entry) {

		// Datatypes 1 and 4 use status "12", and datatype 2 uses status "7", to pick a separate
		// label. Datatype 4 with any other status hides the button and divider. Datatype 3 has no
		// branch, so the button keeps its previous label and visibility.
		if ((entry.getDatatype() == 1)) {
			// 快递
			if ("12".equalsIgnoreCase(entry.getStatus())) {
				actionButton.setText("\u4fe1\u7528\u6388\u6743");
			} else {
				actionButton.setText("\u786e\u8ba4\u53d6\u8d27");
			}
			dividerView.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
		} else if ((entry.getDatatype() == 2)) {
			// 采购
			if ("7".equals(entry.getStatus())) {
				actionButton.setText("\u4fe1\u7528\u6388\u6743");
			} else {
				actionButton.setText("\u5df2\u8d2d\u4e70\u5546\u54c1");
			}
			dividerView.setVisibility(View.VISIBLE);
			actionButton.setVisibility(View.VISIBLE);
		} else if ((entry.getDatatype() == 4)) {
			// 包裹
			if ("12".equalsIgnoreCase(entry.getStatus())) {
				actionButton.setText("\u4fe1\u7528\u6388\u6743");
				dividerView.setVisibility(View.VISIBLE);
				actionButton.setVisibility(View.VISIBLE);
			} else {
				dividerView.setVisibility(View.GONE);
				actionButton.setVisibility(View.GONE);
			}
		}

		// Unlike mode 3, this formats zero as well: 0 seconds gives 0 minutes, and 5400 gives 1
		// hour and 30 minutes.
		String text;
		if (entry.getResidualtime() <= 3600) {
			text = "\u5269\u4f59:" + entry.getResidualtime() / 60 + "\u5206\u949f";
		} else {
			text = "\u5269\u4f59:" + entry.getResidualtime() / 3600 + "\u5c0f\u65f6"
					+ ((entry.getResidualtime() % 3600) / 60) + "\u5206\u949f";
		}
		distanceText.setText(text);

		// setTag(int, Object) needs an application resource id as its key, which the string
		// resource id satisfies. The entry is stored for whatever code reads the button's tag
		// under that key.
		actionButton.setTag(R.string.has_pushed, entry);

		if (TextUtils.isEmpty(entry.getAbnormalremark())) {
			abnormalLayout.setVisibility(View.GONE);
		} else {
			abnormalLayout.setVisibility(View.VISIBLE);
			abnormalText.setText("\u5f02\u5e38\uff1a" + entry.getAbnormalremark());
		}

		// There is no else branch, so an empty receive distance leaves the row as an earlier bind
		// left it.
		if (!TextUtils.isEmpty(entry.getReceivedistance())) {
			// 显示配送距离
			distanceLayout.setVisibility(View.VISIBLE);
			sendDistanceText.setText("\u914d\u9001\u8ddd\u79bb\uff1a" + entry.getReceivedistance());
		}

		addressText.setVisibility(View.VISIBLE);
		if (entry.getDatatype() == 2) {
			labelText.setText("\u4e70\uff1a");

			// 类型为采购时，发货地址为空则显示商品名称
			if (TextUtils.isEmpty(entry.getSendaddress())) {
				addressText.setText(entry.getGoodsname());
			} else {
				addressText.setText(entry.getSendaddress());
			}
		} else {
			labelText.setText("\u8d77\uff1a");
			addressText.setText(entry.getSendaddress());
		}

		receiveAddressText.setVisibility(View.VISIBLE);
		receiveAddressText.setText(entry.getReceiveaddress());

		// 包裹类数可以不显示物品款
		if ("1".equals(entry.getPackstype())) {
			goodsMoneyText.setVisibility(View.GONE);
		} else {
			goodsMoneyText.setText(entry.getGoodsmoney());
			goodsMoneyText.setVisibility(View.VISIBLE);
		}

		if (entry.isnight()) {
			nightIcon.setVisibility(View.VISIBLE);
		} else {
			nightIcon.setVisibility(View.GONE);
		}

		// 类型
		if (entry.getDatatype() == 2) {
			// 采购
			typeIcon.setBackgroundResource(R.drawable.ic_procurement);
		} else if (entry.getDatatype() == 1) {
			// 快递
			typeIcon.setBackgroundResource(R.drawable.ic_delivery);
		} else if (entry.getDatatype() == 3) {
			// 街边代买
			typeIcon.setBackgroundResource(R.drawable.street_buy_icon);
		} else if (entry.getDatatype() == 4) {
			// 包裹
			typeIcon.setBackgroundResource(R.drawable.icon_package);
		}

		// As in mode 3, a claim pickup date replaces the type icon with the pickup-time icon.
		if (!TextUtils.isEmpty(entry.getClaimpickupdate())) {
			pickupLayout.setVisibility(View.VISIBLE);
			typeIcon.setBackgroundResource(R.drawable.ic_pickup_time);

			pickupTimeText.setText(entry.getClaimpickupdate());
		} else {
			pickupLayout.setVisibility(View.GONE);
		}

		// Same parse as the other routines: empty or unparsable input leaves 0.0 and hides the
		// icon.
		double addMoney = 0.0;

		try {
			if (TextUtils.isEmpty(entry.getAddmoney())) {
				addMoney = 0;
			} else {
				addMoney = Double.valueOf(entry.getAddmoney());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		if (addMoney != 0.0) {
			addMoneyIcon.setVisibility(View.VISIBLE);
		} else {
			addMoneyIcon.setVisibility(View.GONE);
		}

		actionButton.setOnClickListener(new WaitDeliverClickListener(this,
				entry));

		String voicetime = entry.getVoicetime();

		voicePlayer.setText(voicetime + "''");
		voicePlayer.setVoicUrl(entry.getVoiceurl(), voicetime);
		voicePlayer.setCurrentStateData(entry.getPlayStateModle());

		thirdVoicePlayer.setText(voicetime + "''");
		thirdVoicePlayer.setVoicUrl(entry.getVoiceurl(), voicetime);
		thirdVoicePlayer.setCurrentStateData(entry.getPlayStateModle());

		secondVoicePlayer.setText(entry.getVoicetime() + "''");
		secondVoicePlayer.setVoicUrl(entry.getVoiceurl(), entry.getVoicetime());
		secondVoicePlayer.setCurrentStateData(entry.getPlayStateModle());

		// As in mode 3, hidden players use INVISIBLE here. Unlike the other routines, the note
		// branches here also show or hide otherLayout.
		switch (entry.getDatatype()) {

		case 1:
			// 快递
			if (!TextUtils.isEmpty(entry.getOther())) {
				// 文字
				otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
				otherNoteText.setVisibility(View.VISIBLE);
				voicePlayer.setVisibility(View.INVISIBLE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				otherLayout.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(entry.getVoiceurl())
					&& TextUtils.isEmpty(entry.getOther())) {
				// 只有语音没有文字
				voicePlayer.setVisibility(View.VISIBLE);
				otherNoteText.setVisibility(View.INVISIBLE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				otherLayout.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(entry.getVoiceurl())
					&& !TextUtils.isEmpty(entry.getOther())) {
				// 即有文字也有语音
				otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
				otherNoteText.setVisibility(View.VISIBLE);
				voicePlayer.setVisibility(View.INVISIBLE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				otherLayout.setVisibility(View.VISIBLE);
			} else {
				// The empty case hides the note area, but leaves otherLayout as the previous bind
				// left it.
				noteLayout.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				// 什么都没有,隐藏语音播放
				voicePlayer.setVisibility(View.INVISIBLE);
			}
			thirdVoicePlayer.setVisibility(View.GONE);
			secondVoicePlayer.setVisibility(View.GONE);

			singleAddressLayout.setVisibility(View.VISIBLE);
			packsLayout.setVisibility(View.GONE);
			break;

		case 2:
			// 采购
			switch (entry.getIsrecomprod()) {
			// The three independent checks also set the outer row. Text takes precedence over
			// voice.
			case 0:
				if (!TextUtils.isEmpty(entry.getOther())) {
					otherLayout.setVisibility(View.VISIBLE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.VISIBLE);
					voicePlayer.setVisibility(View.INVISIBLE);
					secondVoicePlayer.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(entry.getOther())
						&& TextUtils.isEmpty(entry.getVoiceurl())) {
					noteLayout.setVisibility(View.GONE);
					dividerView.setVisibility(View.GONE);
					secondVoicePlayer.setVisibility(View.GONE);
					// 什么都没有,隐藏语音播放
					voicePlayer.setVisibility(View.INVISIBLE);
					otherLayout.setVisibility(View.GONE);
				}

				if (TextUtils.isEmpty(entry.getOther())
						&& !TextUtils.isEmpty(entry.getVoiceurl())) {
					dividerView.setVisibility(View.GONE);
					noteLayout.setVisibility(View.GONE);
					voicePlayer.setVisibility(View.INVISIBLE);
					secondVoicePlayer.setVisibility(View.VISIBLE);
					addressText.setVisibility(View.INVISIBLE);
					otherLayout.setVisibility(View.VISIBLE);
				}
				thirdVoicePlayer.setVisibility(View.GONE);
				break;

			// Does not touch otherLayout, so it keeps its earlier visibility.
			case 1:
				// 街买
				secondVoicePlayer.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(entry.getOther())) {
					// 文字
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.VISIBLE);
					voicePlayer.setVisibility(View.INVISIBLE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(entry.getVoiceurl())
						&& TextUtils.isEmpty(entry.getOther())) {
					// 只有语音没有文字
					voicePlayer.setVisibility(View.VISIBLE);
					otherNoteText.setVisibility(View.INVISIBLE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else if (!TextUtils.isEmpty(entry.getVoiceurl())
						&& !TextUtils.isEmpty(entry.getOther())) {
					// 即有文字也有语音
					otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
					otherNoteText.setVisibility(View.VISIBLE);
					voicePlayer.setVisibility(View.INVISIBLE);
					noteLayout.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				} else {
					noteLayout.setVisibility(View.GONE);
					dividerView.setVisibility(View.GONE);
					// 什么都没有,隐藏语音播放
					voicePlayer.setVisibility(View.INVISIBLE);
				}
				thirdVoicePlayer.setVisibility(View.GONE);
				break;
			}
			singleAddressLayout.setVisibility(View.VISIBLE);
			packsLayout.setVisibility(View.GONE);
			break;

		// Same as mode 3: only thirdVoicePlayer shows, and the receive address is hidden with its
		// space kept.
		case 3:
			// 街买
			noteLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			voicePlayer.setVisibility(View.INVISIBLE);
			receiveAddressText.setVisibility(View.INVISIBLE);
			secondVoicePlayer.setVisibility(View.GONE);
			thirdVoicePlayer.setVisibility(View.VISIBLE);
			singleAddressLayout.setVisibility(View.VISIBLE);
			packsLayout.setVisibility(View.GONE);
			break;

		case 4:
			// 包裹
			if (!TextUtils.isEmpty(entry.getOther())) {
				// 文字
				otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
				otherNoteText.setVisibility(View.VISIBLE);
				voicePlayer.setVisibility(View.INVISIBLE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
				otherLayout.setVisibility(View.VISIBLE);
			} else {
				// Without text the outer row is hidden, but the voice-only branch below still sets
				// the note area inside it to VISIBLE.
				otherLayout.setVisibility(View.GONE);
			}

			// This chain is not joined to the text check above. With text only, none of its
			// branches match, so the note area and divider shown above stay visible.
			if (!TextUtils.isEmpty(entry.getVoiceurl())
					&& TextUtils.isEmpty(entry.getOther())) {
				// 只有语音没有文字
				voicePlayer.setVisibility(View.VISIBLE);
				otherNoteText.setVisibility(View.INVISIBLE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(entry.getVoiceurl())
					&& !TextUtils.isEmpty(entry.getOther())) {
				// 即有文字也有语音
				otherNoteText.setText("\u91cd\u8981\u8bf4\u660e\uff1a" + entry.getOther());
				otherNoteText.setVisibility(View.VISIBLE);
				voicePlayer.setVisibility(View.INVISIBLE);
				noteLayout.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.VISIBLE);
			} else if (TextUtils.isEmpty(entry.getOther())) {
				noteLayout.setVisibility(View.GONE);
				dividerView.setVisibility(View.GONE);
				// 什么都没有,隐藏语音播放
				voicePlayer.setVisibility(View.INVISIBLE);
			}

			thirdVoicePlayer.setVisibility(View.GONE);
			secondVoicePlayer.setVisibility(View.GONE);

			singleAddressLayout.setVisibility(View.GONE);
			packsLayout.setVisibility(View.VISIBLE);

			// Rebuilt only for a non-empty list, numbered from 1; a null or empty list keeps the
			// earlier rows.
			List<String> packsreceiveaddress = entry.getPacksreceiveaddress();
			if (packsreceiveaddress != null && packsreceiveaddress.size() > 0) {
				packsLayout.removeAllViews();
				for (int i = 0; i < packsreceiveaddress.size(); i++) {
					View packItem = LayoutInflater.from(context).inflate(
							R.layout.item_package_layout, null);
					TextView addressIndex = (TextView) packItem
							.findViewById(R.id.text_package_index_item);
					TextView addressText = (TextView) packItem
							.findViewById(R.id.text_package_address_item);
					addressIndex.setText("" + (i + 1));
					addressText.setText("" + packsreceiveaddress.get(i));
					packsLayout.addView(packItem);
				}
			}

			break;

		}
	}

	/**
	 * 隐藏操作按钮，按是否有说明显示说明区域
	 * */
	protected void applyOrderState(NearOrderEntry entry) {
		// Called only from setDeliveringData, for package entries and for reached datatype 2
		// entries with status "4". otherLayout is shown only when the entry has other text. The
		// note area inside keeps the visibility set earlier in the routine.
		actionButton.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
		if (TextUtils.isEmpty(entry.getOther())) {
			otherLayout.setVisibility(View.GONE);
		} else {
			otherLayout.setVisibility(View.VISIBLE);
		}

	}

	public void setData(NearOrderEntry entry) {

		// mode is private and only setType assigns it, always to 1, 2 or 3, and it starts at 1, so
		// the default branch is never reached. Only the mode 3 routine tolerates a null entry.
		switch (mode) {
		case 1:
			setFightForDealsData(entry);
			break;
		case 2:
			setWaitDeliverData(entry);
			break;
		case 3:
			setDeliveringData(entry);
			break;
		default:
			break;
		}

	}

	public void setOnAdapterItemClickListener(AdapterItemClickListener listener) {
		// Replaces any earlier listener; passing null clears it.
		itemClickListener = listener;
	}

	public void setType(int type) {
		// Only 1, 2 and 3 change mode; any other value keeps the current mode. This does not
		// rebind, so call setData afterwards for the new mode to show.
		switch (type) {
		case 1:
			mode = 1;
			break;
		case 2:
			mode = 2;
			break;
		case 3:
			mode = 3;
			break;
		}

	}

}
