/*
 * Collects a trip the user travels along: start and end addresses, start and end date-time,
 * waypoint, transport, remark and freight. Tapping a date row opens a date dialog whose listener
 * stores the date and opens the matching time dialog. The time listener stores the clock part,
 * shows the combined text and recomputes the duration. Address rows open
 * PublishSelectAddressActivity, and onActivityResult copies the returned Address into startAddress
 * or endAddress. submitRequest checks the network and address text, builds the JSON and sends it;
 * ItinerarySubmitCallback closes the screen when the reply's state is 1.
 */
package cn.weldetro.ui.itinerary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.model.Address;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.publish.myshop.PublishSelectAddressActivity;
import cn.weldetro.common.math.DateUtils;
import cn.weldetro.utils.LineBreakFilter;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RequestCallback;
import cn.weldetro.utils.RequestTask;
import cn.weldetro.utils.RequestUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顺路送单页面
 *
 */
public class SendLineActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * 出发地址
     */
    private Address startAddress = new Address();
    
    /**
     * 目的地
     */
    private Address endAddress = new Address();
    
    /**
     * 出发时间
     */
    TextView startTimeView;
    /**
     * 出发地址
     */
    private TextView startAddressView;
    
  
    /**
     * Start and end each have one date listener and one time listener. The date listener opens the
     * time dialog (id 0 or 10), so a date is normally followed by a clock.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(this);
    
    private TimePickerDialog.OnTimeSetListener startTimeListener = new StartTimeSetListener(this);

    /**
     * 结束时间
     */
    TextView endTimeView;
    
    /**
     * 结束地址
     */
    private TextView endAddressView;
    
    private static final String TAG = SendLineActivity.class.getSimpleName();
    
    /**
     * 时长
     */
    private TextView durationView;

    /**
     * 交通工具列表
     */
    List<TransportType> data;
    
    private Spinner transportSpinner;
    
    private ArrayAdapter<TransportType> adapter;
    private TimePickerDialog.OnTimeSetListener endTimeListener = new EndTimeSetListener(this);
    private DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(this);
    /**
     * 备注信息
     */
    private EditText remarkEdit;
    /**
     * 运费
     */
    private EditText freightEdit;
    /**
     * 路过
     */
    private EditText waypointEdit;
    /**
     * Captured once in onCreate, with month counting from 0 as DatePickerDialog expects. No
     * listener writes them back, so every picker starts at the moment the screen was created.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
	private int minute;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itinerary);
        setTitleText(R.string.title_activity_itinerary);
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
		this.hour = calendar.get(Calendar.HOUR_OF_DAY);
		this.minute = calendar.get(Calendar.MINUTE);
        // Every tappable row in the layout routes to this activity's onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.change_address).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        this.startAddressView = (TextView) findViewById(R.id.start_address);
        this.startAddressView.setOnClickListener(this);
        this.endAddressView = (TextView) findViewById(R.id.end_address);
        this.endAddressView.setOnClickListener(this);
        this.waypointEdit = (EditText) findViewById(R.id.way_point);
        findViewById(R.id.start_date_layout).setOnClickListener(this);
        this.startTimeView = (TextView) findViewById(R.id.start_time);
        findViewById(R.id.end_date_layout).setOnClickListener(this);
        this.endTimeView = (TextView) findViewById(R.id.end_time);
        this.durationView = (TextView) findViewById(R.id.duration);
		findViewById(R.id.duration_layout).setOnClickListener(this);
        this.remarkEdit = (EditText) findViewById(R.id.remark);
        this.freightEdit = (EditText) findViewById(R.id.freight);
        this.transportSpinner = (Spinner) findViewById(R.id.transport);
        
        // initTransportTypes must run first: setSelection needs the adapter, and the listener it
        // installs turns the selected position into transportType.
        initTransportTypes();
        // Codes run 1 to 6 in list order, so code minus one is the position; the default code 2
        // selects index 1, "驾车".
        this.transportSpinner.setSelection(this.transportType - 1);
        
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new LineBreakFilter(this, "\n");
        this.remarkEdit.setFilters(filters);
        
        // Slides in from the right; finish() plays the matching slide-out.
        overridePendingTransition(R.anim.act_in_from_right, R.anim.hold);
    }

    /**
     * 出发日期
     */
    String startDate = "";
    /**
     * 上一次出发日期
     */
    String prevStartDate = "";
    
    /**
     * 结束日期
     */
    String endDate = "";
    
    
    String prevStartTime = "";

    /**
     * Activity.showDialog calls this only the first time for each id and then reuses that dialog,
     * so a reopened picker shows the last value picked in it. Ids 0 and 10 are time pickers in
     * 12-hour display, and 1 and 11 are date pickers; an unknown id gives null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0: //出发时间
                dialog = new TimePickerDialog(this, this.startTimeListener, hour, minute, false);
                break;
            case 1: //出发日期
                dialog = new DatePickerDialog(this, this.startDateListener, year, month, day);
                break;
            case 10: //结束时间
                dialog = new TimePickerDialog(this, this.endTimeListener, hour, minute, false);
                break;
            case 11: //结束日期
                dialog = new DatePickerDialog(this, this.endDateListener, year, month, day);
                break;
        }
        return dialog;
    }

	
   
    /**
     * ArrayAdapter shows each item's toString, which for TransportType is its name.
     */
    private void initTransportTypes() {
        this.data = new ArrayList<TransportType>();
        this.data.add(new TransportType("步行", 1));
        this.data.add(new TransportType("驾车", 2));
        this.data.add(new TransportType("公交", 3));
        this.data.add(new TransportType("火车", 4));
        this.data.add(new TransportType("飞机", 5));
        this.data.add(new TransportType("轮船", 6));
        
        adapter = new ArrayAdapter<TransportType>(this, R.layout.spinner_selected, data);
        adapter.setDropDownViewResource(R.layout.spinner_item_drop_down);
        this.transportSpinner.setAdapter(adapter);
        
        this.transportSpinner.setOnItemSelectedListener(new TransportSelectListener(this));
    }
    
    /**
     * A null argument leaves that row unchanged, so onActivityResult can redraw just one side. The
     * text joins province, city, county and street address with no separator.
     */
    private void showAddresses(Address startAddress, Address endAddress) {
        if (startAddress != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(startAddress.getProvince()).append(startAddress.getCity()).append(startAddress.getCounty()).append(startAddress.getAddress());
            this.startAddressView.setText(sb.toString());
        }

        if (endAddress != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(endAddress.getProvince()).append(endAddress.getCity()).append(endAddress.getCounty()).append(endAddress.getAddress());
            this.endAddressView.setText(sb.toString());
        }
    }

    /**
     * startDate and startClock, like endDate and endClock, are joined into one "yyyy-MM-dd
     * HH:mm:00" string for display, duration and submission. Either part may still be empty if its
     * dialog was cancelled.
     */
    String startClock = "";

    String prevEndDate = "";
    
    
    String endClock = "";
    
   
    String prevEndTime = "";

    /**
     * Runs after each time pick. If end is not after start, it shows send_line_arg_error and
     * leaves the previous duration text; otherwise it shows formatDuration of the difference.
     */
    final void updateDuration() {
        // Nothing is computed until both values are non-empty. The concatenated strings must be in
        // the format DateUtils.parseTime accepts.
        String endTime = this.endDate + this.endClock;
        String startTime = this.startDate + this.startClock;
        if (!(TextUtils.isEmpty(endTime) || TextUtils.isEmpty(startTime))) {
            long _endTime = DateUtils.parseDate(endTime);
            long _startTime = DateUtils.parseDate(startTime);
            if (_endTime <=_startTime) {
                showToast(R.string.send_line_arg_error);
                return;
            }
            this.durationView.setText(DateUtils.formatDuration((_endTime - _startTime)));
        }
    }

    /**
     * Exchanges the two Address objects through new instances built from each, then redraws both
     * rows; the picked times are not swapped.
     */
    private void swapAddresses() {
        if (this.startAddress == null) {
        }
        
        Address temp = new Address(this.startAddress);
        this.startAddress = new Address(this.endAddress);
        this.endAddress = new Address(temp);
        showAddresses(this.startAddress, this.endAddress);
    }

	/**
     * 提交
     */
    private void submitRequest() {
        // Checks run in order (network, start text, end text) and stop at the first failure. They
        // test the displayed text, which only showAddresses fills, not the Address fields.
        if (! NetworkUtils.isNetworkAvailable(this)) {
            showToast(R.string.message_no_network);
            return;
        }
        if (TextUtils.isEmpty(this.startAddressView.getText().toString())) {
        	 showMessage("请填写出发地!");
             return;
        }
        if (TextUtils.isEmpty(this.endAddressView.getText().toString())) {
       	 showMessage("请填写目的地!");
            return;
       }
        ItinerarySubmitCallback callback = new ItinerarySubmitCallback(this);
        
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startprovince", this.startAddress.getProvince());
            jsonObject.put("startcity", this.startAddress.getCity());
            jsonObject.put("startcounty", this.startAddress.getCounty());
            jsonObject.put("startaddress", this.startAddress.getAddress());
            jsonObject.put("endprovince", this.endAddress.getProvince());
            jsonObject.put("endcity", this.endAddress.getCity());
            jsonObject.put("endcounty", this.endAddress.getCounty());
            jsonObject.put("endaddress", this.endAddress.getAddress());
            // Times go out exactly as the pickers left them, so a side that was never picked is
            // sent as an empty string.
            jsonObject.put("starttime", this.startDate + this.startClock);
            jsonObject.put("endtime", this.endDate + this.endClock);
            // 路过
            jsonObject.put("wayground", this.waypointEdit.getText().toString());
            jsonObject.put("transtype", this.transportType);
            jsonObject.put("remark", this.remarkEdit.getText().toString());
            String price = this.freightEdit.getText().toString();
            // An empty freight box is sent as "0".
            if (TextUtils.isEmpty(price)) {
                price = "0";
            }
            jsonObject.put("freight", price);
            
            RequestUtils.submitItinerary(this, httpClient, jsonObject, callback);
        } catch (JSONException e) {
            // On a JSONException nothing is sent and no message is shown.
            e.printStackTrace();
        }
    }
    
    
    /**
     * 交通工具
     */
    private int transportType = 2;
    
    /**
     * Called by TransportSelectListener with the selected item's code, which submitRequest sends
     * as "transtype".
     */
    final void setTransportType(int transportType) {
        this.transportType = transportType;
    }

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() to replace the default exit animation, pairing with the
		// slide-in set in onCreate.
		overridePendingTransition(R.anim.hold, R.anim.act_out_to_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	    // Each request code maps to one side. A cancelled picker or null data leaves that address
	    // as it was. The picked address arrives as the Serializable extra "address".
	    if (requestCode == SendLineActivity.ADDRESS_SELECT_START && resultCode == SendLineActivity.RESULT_OK) {
	        if (data != null) {
	        	Address addr = (Address) data.getSerializableExtra("address");
	        	this.startAddress = new Address(addr);
	        	Logger.i(TAG, addr.toString());
	            showAddresses(this.startAddress, null);
	
	        }
	    }
		if (requestCode == SendLineActivity.ADDRESS_SELECT_END && resultCode == SendLineActivity.RESULT_OK) {
	        if (data != null) {
	        	
	        	Address addr = (Address) data.getSerializableExtra("address");
	        	Logger.i(TAG, addr.toString());
	            this.endAddress = new Address(addr);
	            showAddresses(null, this.endAddress);
	        }
	    }
	    
	}

	/**
	 * 选择起点地址
	 */
	private static final int ADDRESS_SELECT_START = 998;
	/**
	 * 选择目的地址
	 */
	private static final int ADDRESS_SELECT_END = 999;
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back: // 返回
			finish();
			break;

		case R.id.start_date_layout:
			// Only the date dialog is opened here; its listener opens time dialog 0, and id 11
			// likewise leads to 10.
			showDialog(1);//开始日期
			break;

		case R.id.end_date_layout:
			showDialog(11);//结束日期
			break;
		case R.id.start_address: //启点
			// The picker receives the current address under "it_address" plus a fixed open-mode
			// extra; its reply returns through onActivityResult with ADDRESS_SELECT_START.
			Intent intent = new Intent(this, PublishSelectAddressActivity.class);
			intent.putExtra("extral_open_mode_ex",
					"PubliMyshopFeeVoiceActivity");
			intent.putExtra("it_address", this.startAddress);
			startActivityForResult(intent,
					SendLineActivity.ADDRESS_SELECT_START);
			break;
		case R.id.end_address: //目的地
			Intent intentEndAddr = new Intent(this,
					PublishSelectAddressActivity.class);
			intentEndAddr.putExtra("it_address", this.endAddress);//把地址放入意图中
			intentEndAddr.putExtra("extral_open_mode_ex",
					"PubliMyshopFeeVoiceActivity");//返回时用的页面
			startActivityForResult(intentEndAddr,
					SendLineActivity.ADDRESS_SELECT_END);
			break;
		case R.id.change_address: //切换
			swapAddresses();
        	break;
        case R.id.submit: //提交
        	submitRequest();
        	break;
	    default:
	            break;
		}
	}

	/** A picked start date ("yyyy-MM-dd ") is followed by the start time dialog. */
	static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final SendLineActivity activity;

		StartDateSetListener(SendLineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			activity.prevStartDate = activity.startDate;
			activity.startDate = formatDate(year, monthOfYear, dayOfMonth);
			activity.showDialog(0);
		}
	}

	/** A picked start time ("HH:mm:00") completes the start time shown and the duration. */
	static class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
		private final SendLineActivity activity;

		StartTimeSetListener(SendLineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			activity.prevStartTime = activity.startClock;
			activity.startClock = formatClock(hourOfDay, minute);
			activity.startTimeView.setText(activity.startDate + activity.startClock);
			activity.updateDuration();
		}
	}

	/**
	 * Mirrors StartDateSetListener for the end side: it stores endDate and opens the end time
	 * dialog, id 10.
	 */
	static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final SendLineActivity activity;

		EndDateSetListener(SendLineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			activity.prevEndDate = activity.endDate;
			activity.endDate = formatDate(year, monthOfYear, dayOfMonth);
			activity.showDialog(10);
		}
	}

	/**
	 * Stores endClock, shows endDate plus endClock and recomputes the duration, mirroring
	 * StartTimeSetListener.
	 */
	static class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
		private final SendLineActivity activity;

		EndTimeSetListener(SendLineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			activity.prevEndTime = activity.endClock;
			activity.endClock = formatClock(hourOfDay, minute);
			activity.endTimeView.setText(activity.endDate + activity.endClock);
			activity.updateDuration();
		}
	}

	/** monthOfYear counts from 0, as the date dialog gives it. */
	static String formatDate(int year, int monthOfYear, int dayOfMonth) {
		// For example, monthOfYear 0 and dayOfMonth 5 give month "01" and day "05". The trailing
		// space separates the date from the clock that formatClock appends.
		return String.format(Locale.CHINA, "%04d-%02d-%02d ", year, monthOfYear + 1, dayOfMonth);
	}

	static String formatClock(int hourOfDay, int minute) {
		// Seconds are fixed at 00, so formatClock(9, 5) gives "09:05:00".
		return String.format(Locale.CHINA, "%02d:%02d:00", hourOfDay, minute);
	}

	/** A means of transport of the spinner: its name, and the code sent as "transtype". */
	static class TransportType {
		private final String name;
		private final int code;

		TransportType(String name, int code) {
			this.name = name;
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Turns a spinner position into its TransportType code; list order matches position, so
	 * position 3 gives code 4.
	 */
	static class TransportSelectListener implements AdapterView.OnItemSelectedListener {
		private final SendLineActivity activity;

		TransportSelectListener(SendLineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			activity.setTransportType(activity.data.get(position).getCode());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	/** State 1 means the itinerary was saved and the screen closes; otherwise its "msg" is shown. */
	static class ItinerarySubmitCallback extends RequestCallback {
		private final SendLineActivity activity;

		ItinerarySubmitCallback(SendLineActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void callback(int type, String response) {
			// Any request failure is shown as the no-network toast, whatever its cause.
			if (type != RequestTask.RESULT_OK) {
				activity.showToast(R.string.message_no_network);
				return;
			}
			JSONObject json;
			try {
				// A body that is not JSON becomes an empty object, so it falls through to the
				// error branch with state -1.
				json = new JSONObject(response);
			} catch (JSONException e) {
				json = new JSONObject();
			}
			if (json.optInt("state", -1) == 1) {
				activity.setResult(RESULT_OK);
				activity.finish();
			} else {
				// A missing or empty "msg" falls back to send_line_arg_error.
				String msg = json.optString("msg");
				activity.showToast(TextUtils.isEmpty(msg) ? activity.getString(R.string.send_line_arg_error) : msg);
			}
		}
	}

}
