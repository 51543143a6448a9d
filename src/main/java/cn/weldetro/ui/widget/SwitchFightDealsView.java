/*
 * Dashboard panel that shows today's order count, earnings, online time and distance, plus a
 * work-state button. The constructor schedules a repeating timer task and then inflates the views.
 * setData fills the four labels and the button text from a UserTodayTotal, falling back to
 * defaults for missing values. requestTodayTotal and setWorkState send requests whose callbacks
 * are given this view, and setWorkState disables the button once its request is sent. The timer is
 * cancelled when the view is detached.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.model.UserTodayTotal;
import cn.weldetro.net.http.RequestParams;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.utils.RequestUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchFightDealsView extends RelativeLayout  {
	/**
	 * The timer is created once in startTimer and cancelled in onDetachedFromWindow; a cancelled
	 * Timer accepts no new tasks.
	 */
	private Timer timer;
	private TextView allCountView;

	private TextView distanceView;
	private TextView onlineTimeView;
	private RelativeLayout container;

	private TextView todayMoneyView;
	Button workButton;
	private TextView statusView;
	/**
	 * Holds the last known online state. setData sets it from is_online, and setOnline and
	 * setOffline set it directly.
	 */
	boolean isOnline;
	Context context;
	UserTodayTotal todayTotal = new UserTodayTotal();
	SettingDataConfig settingConfig;
	WorkStateChangeListener stateChangeListener;
	/**
	 * Both objects get a reference to this view during field initialization, after the
	 * RelativeLayout constructor returns and before this constructor's body runs.
	 */
	Handler handler = new TodayTotalHandler(this);
	TimerTask timerTask = new RefreshTimerTask(this);
	public SwitchFightDealsView(Context context) {
		this(context, null);
	}
	public SwitchFightDealsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public SwitchFightDealsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// The timer starts before initView builds the views, and its first run comes one second
		// later.
		startTimer();
		initView();
	}
	private void startTimer(){
		// Timer.schedule throws IllegalStateException if the same TimerTask was already scheduled,
		// so this must run only once per view.
		if(timer==null) {
			timer = new Timer();
		}
		// The first run comes after 1000 ms and then repeats every 1000 ms, on the Timer's own
		// background thread rather than the UI thread.
		timer.schedule(timerTask, 1000, 1000);
	}
	final void toggleWorkState(int state) {
		// This flips 0 to 1 and 1 to 0; any other value is sent unchanged.
		switch (state) {
			case 0:
				state = 1;
				break;
			case 1:
				state = 0;
				break;
		}
		setWorkState(state);
	}
	private void initView() {
		LayoutInflater.from(context).inflate(2130903376, this);
		allCountView = (TextView) this.findViewById(R.id.takeorder_mainpage_alltakecount_tv);
		todayMoneyView = (TextView) this.findViewById(R.id.takeorder_mainpage_alltakemoney_tv);
		onlineTimeView = (TextView) this.findViewById(R.id.takeorder_mainpage_onlinetime_tv);
		distanceView = (TextView) this.findViewById(R.id.takeorder_mainpage_distance_tv);
		workButton = (Button) this.findViewById(R.id.takeorder_setworkstate_btn);
		statusView = (TextView) this.findViewById(R.id.takeorder_setworkstate_status_tv);
		container = (RelativeLayout) this.findViewById(R.id.takeorder_mainpage_framelayout);

		workButton.setOnClickListener(new WorkStateClickListener(this));
		// Fills the labels from the default UserTodayTotal created with the field, before any
		// server data arrives.
		setData(todayTotal);
		this.setClickable(true);
	}

	final void setOffline(){
		isOnline = false;
	}

	final void setOnline(){
		isOnline = true;
	}
	final void requestTodayTotal() {
		TodayTotalCallback callback = new TodayTotalCallback(this);
		RequestParams requestParams = new RequestParams();
		// Sends an empty JSON body; the response goes to the callback, which holds this view.
		JSONObject jsonObj = new JSONObject();
		RequestUtils.requestTodayTotal(context, requestParams, jsonObj, callback);
	}

	private void setAllCountView(String allCount) {
		SpannableString allCountString = new SpannableString("今日已接\n" + allCount + "单");
		// Example: allCount "12" gives "今日已接\n12单", length 8. The colour span covers 5 to 8
		// ("12单") and the double-size span covers 5 to 7 ("12").
		allCountString.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131361881)), allCountString.length()-(allCount.length()+1), allCountString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		allCountString.setSpan(new RelativeSizeSpan(2f), allCountString.length()-(allCount.length()+1), allCountString.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		allCountView.setText(allCountString);
	}

	private void setDistanceView(String distance) {
		SpannableString distanceString = new SpannableString(distance + "km\n今日总行程");
		// Example: "3.5" gives "3.5km\n今日总行程". The colour span covers 0 to 5 ("3.5km") and the
		// double-size span covers 0 to 3 ("3.5").
		distanceString.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131361881)), 0, distance.length()+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		distanceString.setSpan(new RelativeSizeSpan(2f), 0, distance.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		distanceView.setText(distanceString);
	}

	private void setOnlineTime(String onlineTime) {
		SpannableString onlineTimeString = new SpannableString(onlineTime + "\n今日接单时长");
		// Both spans cover only the time text before the newline.
		onlineTimeString.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131361881)), 0, onlineTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		onlineTimeString.setSpan(new RelativeSizeSpan(2f), 0, onlineTime.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		onlineTimeView.setText(onlineTimeString);
	}

	private void setTodayMoneyView(String todayMoney){
		SpannableString todayMoneyString = new SpannableString("今日已赚\n￥" + todayMoney);
		// Example: "8.50" gives "今日已赚\n￥8.50", length 10. The colour span covers 5 to 10 and
		// includes "￥", while the double-size span covers 6 to 10, the number only.
		todayMoneyString.setSpan(new ForegroundColorSpan(context.getResources().getColor(2131361881)), todayMoneyString.length() - (todayMoney.length() + 1), todayMoneyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		todayMoneyString.setSpan(new RelativeSizeSpan(2f), todayMoneyString.length() - todayMoney.length(), todayMoneyString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		todayMoneyView.setText(todayMoneyString);
	}

	private void setWorkState(int value) {
		WorkStateCallback callback = new WorkStateCallback(this, value);
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObj = null;
		try {
			// jsonObj is created before put, so even if put throws, a non-null and possibly empty
			// object is sent.
			jsonObj = new JSONObject();
			jsonObj.put("clock_type", value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestUtils.requestWorkState(context, requestParams, jsonObj, callback);
		// The button is disabled right after the request is sent, which blocks repeat taps while
		// it is pending.
		workButton.setEnabled(false);

	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops further timer runs. Because startTimer is called only from the constructor,
		// reattaching the view does not restart them.
		timer.cancel();
	}
	public void setData(UserTodayTotal todayTotal) {
		this.todayTotal = todayTotal;

		// Each label falls back to a zero value when todayTotal is null or its field is empty.
		if (todayTotal != null && !TextUtils.isEmpty(todayTotal.getAll_counts())) {
			setAllCountView(todayTotal.getAll_counts());
		} else {
			setAllCountView("0");
		}
		if (todayTotal != null && !TextUtils.isEmpty(todayTotal.getToday_money())) {
			setTodayMoneyView(todayTotal.getToday_money());
		} else {
			setTodayMoneyView("0.00");
		}
		// If todayTotal is non-null but its formatted online time is empty, setOnlineTime is not
		// called and the label keeps its previous text. The "00:00:00" default is used only when
		// todayTotal is null.
		if(todayTotal != null){
			if (todayTotal != null && !TextUtils.isEmpty(DateUtils.formatTime(todayTotal.getOn_line_time()))) {
				setOnlineTime(DateUtils.formatTime(todayTotal.getOn_line_time()));
			}
		} else {
			setOnlineTime("00:00:00");
		}

		if (todayTotal != null && !TextUtils.isEmpty(todayTotal.getDistance())) {
			setDistanceView(todayTotal.getDistance());
		} else {
			setDistanceView("0.00");
		}
		if (todayTotal != null) {
			// 0 means offline with a start label, 1 means online with a stop label, and any other
			// value means offline with a refresh label.
			switch (todayTotal.getIs_online()) {
				case 0:
					workButton.setText("开始\n抢单");
					isOnline = false;
					break;
				case 1:
					workButton.setText("停止\n抢单");
					isOnline = true;
					break;
				default:
					workButton.setText("点击\n刷新");
					isOnline = false;
					break;
			}

		} else {
			workButton.setText("开始\n抢单");
			isOnline = false;
		}
	}

	public void setOnChangeStateListener(WorkStateChangeListener listener) {
		this.stateChangeListener = listener;
	}
}
