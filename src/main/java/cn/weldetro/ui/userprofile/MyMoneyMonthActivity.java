/*
 * Monthly finance summary screen: on create it builds an empty month-choice popup, then sends the
 * selected querydate with the user money info request. A successful response is parsed into
 * counts, amounts, a date range and a list of months, and updateUI writes them to the text views,
 * refills the popup and sets three progress bars to each payment type's share of the assigned
 * total. Picking a month in the popup stores its id in querydate and requests again, so querydate
 * is the state that ties the popup, the request and the title button together.
 */
package cn.weldetro.ui.userprofile;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.model.Month;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.pay.RrkdPayActivity;
import cn.weldetro.utils.RrkdHttpTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMoneyMonthActivity extends SimpleActivity implements View.OnClickListener {

	private TextView assignnum_tv;// 派单次数
	private TextView assignallprice_tv;
	private TextView sendallprice_tv;
	private TextView senderpay_tv;
	private TextView recepay_tv;
	private TextView onlinepay_tv;
	private TextView sendnum_tv;// 配送次数
	private TextView time_lead;
	private TextView right_btn;
	
	private ProgressBar progressBar_onlinefu; // 线上支付
	private ProgressBar progressBar_daofu;// 取件到付
	private ProgressBar progressBar_xianfu; // 发件付款

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, since the window refuses new features
		// once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mymoney_month);
		setTitleInfo(R.string.mymoney_month_title);
		initAllView();
		List<Month> pMonth=new ArrayList<Month>();
		// The popup and its adapter must exist before the request, because updateUI reads
		// listView's adapter; the list starts empty and is filled from the response.
		init_Rigth_pop(pMonth);
		requestMonthData();
		// Slides the screen up on open; finish below pairs it with a slide down on close.
		overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
	}
	
	private void initAllView() {
		//全部标题
		findViewById(R.id.left_btn).setOnClickListener(this);
		right_btn = (TextView) findViewById(R.id.right_btn);
		
		
		//接单情况
		assignnum_tv = (TextView)findViewById(R.id.assignnum);
		assignallprice_tv =(TextView) findViewById(R.id.assignallprice);
		//配送情况
		sendallprice_tv = (TextView)findViewById(R.id.sendallprice);
		//附加情况
		senderpay_tv = (TextView)findViewById(R.id.senderpay);
		recepay_tv = (TextView)findViewById(R.id.recepay);
		onlinepay_tv = (TextView)findViewById(R.id.onlinepay);
		sendnum_tv = (TextView)findViewById(R.id.sendnum);
		time_lead = (TextView)findViewById(R.id.time_lead);
		
		//圆形进度条
		progressBar_onlinefu = (ProgressBar) findViewById(R.id.progressBar_onlinefu);
		progressBar_daofu = (ProgressBar) findViewById(R.id.progressBar_daofu);
		progressBar_xianfu = (ProgressBar) findViewById(R.id.progressBar_xianfu);
		
		right_btn.setOnClickListener(this);
	}
	
	
	/**
	 * Id of the month to query; "0" is what is sent before any month is picked, and the popup's
	 * item click replaces it.
	 */
	String querydate="0";
	private void requestMonthData() {

		RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					final JSONObject json = new JSONObject(responseString);
					// Missing fields fall back to defaults so the screen still fills in; only the
					// month array is required.
					String timeend=json.optString("timeend", "0000:00:00");
					String assignnum=json.optString("assignnum", "0"); 
					String sendnum=json.optString("sendnum", "0"); 
					String assignallprice= json.optString("assignallprice", "0");
					String sendallprice= json.optString("sendallprice", "0");
					String senderpay=json.optString("senderpay", "0");
					String recepay=json.optString("recepay", "0");
					String onlinepay= json.optString("onlinepay", "0");
					String timeStart=json.optString("timestart", "1970-01-01");
					// getJSONArray throws when "month" is missing or not an array; the catch below
					// then skips updateUI, so the screen keeps its previous values.
					JSONArray months = json.getJSONArray("month");
					int length = months.length();
					Map<String, String> monthMap=new HashMap<String, String>();
					List<Month> monthList=new ArrayList<Month>();
					for (int i = 0; i < length; i++) {
						JSONObject monthjson = months.getJSONObject(i);
						Month month=new Month();
						// A missing id becomes null, which the HashMap accepts as a key; a
						// repeated id keeps only the last value in the map but both entries in the
						// list.
						month.setId(monthjson.optString("id",null));
						month.setValue(monthjson.optString("value"));
						monthMap.put(month.getId(), month.getValue());
						monthList.add(month);
					}
					
					//更新TextUI
					updateUI(timeStart,timeend,assignnum,sendnum,assignallprice,sendallprice,senderpay,recepay
							,onlinepay,monthMap,monthList);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is shown only while the activity is not finishing, so no dialog is
				// opened for a screen that is closing.
				if (!MyMoneyMonthActivity.this.isFinishing() && null != progressDialog) {
					progressDialog.show();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Any error while dismissing is ignored so that onFinish itself does not throw.
				try {
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				// The failure response string is shown to the user as the message.
				displayMsg(responseString);
			}
		};

		try {
			// The request body carries only querydate; any exception while building or sending it
			// is printed and no UI change follows.
			JSONObject json = new JSONObject();
			json.put("querydate", querydate);
			RrkdHttpTools.C10_requestUserMoneyInfo(this, bbHttpClient, json, responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	protected void updateUI(String timeStart,String timeend, String assignnum, String sendnum,
			String assignallprice, String sendallprice, String senderpay,
			String recepay, String onlinepay, Map<String, String> pMonths,List<Month> pList) {
		// The title button shows the chosen month's name only when the response lists that id;
		// otherwise it keeps its current text.
		if (pMonths.get(querydate)!=null) {
			right_btn.setText(pMonths.get(querydate));
		}
		// The adapter copies the new months into its own list, and the list is told of the change
		// at once.
		PopAdapters popAdapters = (PopAdapters) listView.getAdapter();
		popAdapters.update(pList);
		popAdapters.notifyDataSetChanged();
		// setCompoundDrawables draws with the bounds as already set, so they are given first; here
		// the arrow keeps its minimum size and sits right of the text.
		Drawable drawable = getResources().getDrawable(R.drawable.n33);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		right_btn.setCompoundDrawables(null, null, drawable, null);
		time_lead.setText(timeStart+"至"+timeend+"财务分析：");
		
		SpannableString assignnumSpann =new SpannableString(getResources().getString(R.string.any_deals, assignnum)); 
		SpannableString sendnumSpann =new SpannableString(getResources().getString(R.string.any_deals, sendnum));
		
		SpannableString assignallpriceSpann =new SpannableString(getResources().getString(R.string.any_moneys, assignallprice));
		SpannableString sendallpriceSpann =new SpannableString(getResources().getString(R.string.any_moneys, sendallprice)); 
		
		// One size span shrinks the last character of each of the four texts to 80% of the text
		// size.
		RelativeSizeSpan sizeSpan=new RelativeSizeSpan(0.8f);
		assignnumSpann.setSpan(sizeSpan, assignnumSpann.length()-1, assignnumSpann.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sendnumSpann.setSpan(sizeSpan, sendnumSpann.length()-1, sendnumSpann.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		assignallpriceSpann.setSpan(sizeSpan, assignallpriceSpann.length()-1, assignallpriceSpann.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sendallpriceSpann.setSpan(sizeSpan, sendallpriceSpann.length()-1, sendallpriceSpann.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		assignnum_tv.setText(assignnumSpann);
		sendnum_tv.setText(sendnumSpann);
		assignallprice_tv.setText(assignallpriceSpann);
		sendallprice_tv.setText(sendallpriceSpann);
		senderpay_tv.setText(getResources().getString(R.string.any_moneys, senderpay));
		recepay_tv.setText(getResources().getString(R.string.any_moneys, recepay));
		onlinepay_tv.setText(getResources().getString(R.string.any_moneys, onlinepay));
		
		
		String assignallpriceTmp=assignallprice;
		if (TextUtils.isEmpty(assignallpriceTmp)) {
			
		}
		try {
			// Long.valueOf accepts whole numbers only, so an amount such as "12.5" throws and the
			// bars keep their previous progress.
			long assignallprice_long=Long.valueOf(assignallprice);
			
			long senderpay_long=Long.valueOf(senderpay);
			long recepay_long=Long.valueOf(recepay);
			long onlinepay_long=Long.valueOf(onlinepay);
			
			// A zero or negative total sets all bars to 0 and avoids a division by zero.
			if (assignallprice_long <= 0) {

				progressBar_onlinefu.setProgress(0);
				progressBar_daofu.setProgress(0);
				progressBar_xianfu.setProgress(0);
			} else {
				// Integer percent of the total, rounded down: senderpay 30 of assignallprice 120
				// gives 30*100/120 = 25.
				progressBar_xianfu.setProgress((int) (senderpay_long * 100 / assignallprice_long));
				progressBar_daofu.setProgress((int) (recepay_long * 100 / assignallprice_long));
				progressBar_onlinefu.setProgress((int) (onlinepay_long * 100 / assignallprice_long));
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	
	ListView listView;
	PopupWindow popupWindow_rigth;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			((PopAdapters) listView.getAdapter()).notifyDataSetChanged();
			showAsDropDown_right(v);
			break;
		case R.id.mymoney_detail:

			Intent intent = new Intent(MyMoneyMonthActivity.this,RrkdPayActivity.class);
			startActivity(intent);

			break;
		}
	}
	
	private void init_Rigth_pop(List<Month> pMonths) {
		View view = LayoutInflater.from(MyMoneyMonthActivity.this).inflate(
				R.layout.popmenuing, null);
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setAdapter(new PopAdapters(pMonths));
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's plain tag holds its Month, set in getView, so the clicked month is
				// read from the view rather than looked up by position.
				Month month=(Month) view.getTag();
				querydate=month.getId();
				// Re-requests with the new month; the popup closes at once, before the response
				// arrives.
				requestMonthData();
				
				dismiss();
			}
		});
		// Fixed width of 200 pixels and wrap-content height.
		popupWindow_rigth = new PopupWindow(view, 200,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow_rigth.setBackgroundDrawable(new BitmapDrawable());
	}

	public void dismiss() {
		// Only a showing popup is dismissed, so a second call does nothing.
		if (popupWindow_rigth != null && popupWindow_rigth.isShowing()) {
			popupWindow_rigth.dismiss();
		}
	}

	public void showAsDropDown_right(View parent) {
		// Opens 2 pixels below the anchor; the focus and outside-touch flags are set after
		// showing, so update() is needed to apply them to the open window.
		popupWindow_rigth.showAsDropDown(parent,0,2);
		popupWindow_rigth.setFocusable(true);
		popupWindow_rigth.setOutsideTouchable(true);
		popupWindow_rigth.update();
	}
	
	public final class PopAdapters extends BaseAdapter {
		List<Month> months;

		public PopAdapters(List<Month> pMonths) {
			this.months = pMonths;
		}

		/**
		 * Replaces the contents of the list given at construction, so that list object changes
		 * while the passed list is only read.
		 */
		public void update(List<Month> pMonths) {
			months.clear();
			months.addAll(pMonths);
		}

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(
				int position, View convertView,
				ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						MyMoneyMonthActivity.this)
						.inflate(R.layout.pomenu_iteming,
								null);
				
				holder = new ViewHolder();
				holder.groupItem = (TextView) convertView
						.findViewById(R.id.textView);
				// The holder goes under a keyed tag so that the plain tag stays free for the Month
				// set below.
				convertView.setTag(R.string.app_name, holder);
				
			} else {
				holder = (ViewHolder) convertView
						.getTag(R.string.app_name);
			}

			
			Month month = months.get(position);
			holder.groupItem.setText(month.getValue());
			// Set on every bind, reused rows included, so the click listener gets the Month of the
			// row now shown.
			convertView.setTag(months.get(position));
			
			return convertView;
		}

		private final class ViewHolder {

			TextView groupItem;
		}
	}
}
