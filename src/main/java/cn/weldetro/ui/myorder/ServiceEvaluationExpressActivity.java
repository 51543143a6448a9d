/*
 * Rates the sender of an order on two radio questions plus a free-text suggestion, and submits
 * them through the sender evaluation request. onCreate reads the "type" and "goodsid" extras.
 * These choose the title, the request's goodstype and the order screen opened by the view-order
 * button. Each group listener stores a 5/3/1 score and the picked button's label in shared fields,
 * then calls updateRating. updateRating turns the score sum into stars and rewrites the suggestion
 * box with both labels. The submit callback shows the server's message and closes the screen with
 * RESULT_OK on success.
 */
package cn.weldetro.ui.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.LineBreakFilter;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;
import android.widget.RadioButton;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import org.json.JSONException;
import android.app.Activity;

public class ServiceEvaluationExpressActivity extends SimpleActivity implements
        View.OnClickListener {

    private TextView submitView;
    private TextView viewOrderButton;
    String goodsId;
    String serviceType;
    private RadioGroup timeGroup;
    private RadioGroup attitudeGroup;
    private RatingBar ratingBar;
    private TextView suggestText;

    /**
     * Set to 5, 3 or 1 by the listeners. The starting 5 counts an untouched group as its first
     * answer.
     */
    int stockupScore = 5;
    int attitudeScore=5;
    private int defaultScore = 5;
    /**
     * These labels are written into the suggestion box by updateRating. The starting values stand
     * in for a group that has not been touched yet.
     */
    String timelyText = "及时";
    String satisfiedText = "满意";
    private String openMode;
    private String targetId;
    private String shareName;
    private int state;


    private void findViews() {
        timeGroup = (RadioGroup) findViewById(R.id.p1_group);
        attitudeGroup = (RadioGroup) findViewById(R.id.p2_group);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        suggestText = (TextView) findViewById(R.id.other_suggestions);

        // Both listeners write into this activity's fields and call updateRating, so the
        // suggestion box changes with each pick.
        timeGroup.setOnCheckedChangeListener(new ExpressTimeGroupListener(this));
        attitudeGroup.setOnCheckedChangeListener(new ExpressAttitudeGroupListener(
                this));
        InputFilter[] filters = {new LineBreakFilter(this, "\n")};
        //设置过滤事件（去掉回车键）
        suggestText.setFilters(filters);
    }


    private void submitEvaluation() {
        ExpressSubmitCallback callback = new ExpressSubmitCallback(this);
        try {
            JSONObject json = new JSONObject();
            json.put("goodsid", goodsId);
            json.put("goodstype", serviceType);
            // suggest is whatever the box holds at submit time: the labels written by updateRating
            // plus any edits the user made after them.
            json.put("suggest", suggestText.getText().toString());
            // Scores and stars are sent as strings. The stars keep their float form, so 4 stars is
            // sent as "4.0".
            json.put("stockup", stockupScore + "");
            json.put("attitude", attitudeScore + "");
            json.put("score", ratingBar.getRating() + "");
            RequestUtils.submitSenderEvaluation(this, requestClient, json, callback);
        } catch (Exception e) {
        }
    }

    final void updateRating() {
        float v = 5;
        // Each score is 5, 3 or 1, so the sum is even from 2 to 10. A sum of 10 falls to default
        // and gives 5 stars; 8 gives 4; 6 (3+3 or 5+1) gives 3; 4 gives 2; and 2 gives 1.
        switch (stockupScore + attitudeScore) {
            default:
                v = 5;
                break;
            case 8:
                v = 4;
                break;
            case 6:
                v = 3;
                break;
            case 4:
                v = 2;
                break;
            case 2:
                v = 1;
                break;
        }
        ratingBar.setRating(v);

        // Every pick replaces the whole suggestion with the two current labels, each followed by a
        // space, so anything typed earlier is overwritten.
        suggestText.setText(timelyText+" "+satisfiedText+" ");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.submit_button:
                submitEvaluation();
                break;
            case R.id.view_order_button:
                // The order screen is opened only when a goodsid extra was given. Type "1" or "2"
                // picks the screen class, the id is passed on under "extral_id", and this screen
                // closes after the launch.
                if (!TextUtils.isEmpty(goodsId)) {
                    Intent intent = new Intent();
                    if (serviceType.equals("1")) {
                        intent.setClass(getApplicationContext(), MyOrderActivity.class);
                    } else if (serviceType.equals("2")) {
                        intent.setClass(getApplicationContext(), MyOrderCanSongActivity.class);
                    }
                    intent.putExtra("extral_id", goodsId);
                    startActivity(intent);
                    finish();
                }
            default:
                break;
        }
    }


    /**
     * 读取intent中的数据
     */
    private void parseExtras() {
        // The values read here are kept in fields but do not affect the title, the request or the
        // buttons.
        Intent intent = getIntent();
        openMode = intent.getStringExtra("extral_open_mode");
        targetId = intent.getStringExtra("extral_id");
        state = intent.getIntExtra("state", 0);
        shareName = intent.getStringExtra("share_name");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_evaluation_express);
        findViewById(R.id.btn_back).setOnClickListener(this);
        Intent intent = getIntent();

        // serviceType is read before the title check and the submit body, both of which depend on
        // it.
        serviceType = intent.getStringExtra("type");
        goodsId = intent.getStringExtra("goodsid");

        // findViews needs the layout set above, and must run before any listener can call
        // updateRating.
        findViews();
        submitView = (TextView) findViewById(R.id.submit_button);
        submitView.setOnClickListener(this);
        viewOrderButton = (TextView) findViewById(R.id.view_order_button);
        viewOrderButton.setOnClickListener(this);

        // Type "1" and "2" each get their own title; any other value keeps the layout's title.
        if (serviceType.equals("1")) {
            setTitleText("发货评价");
        } else if (serviceType.equals("2")) {
            setTitleText("餐送 评价");
        }

        parseExtras();
    }

	/**
	 * Scores the picked stock-up answer (first 5, second 3, third 1), keeps its label for the
	 * suggestion text and refreshes the stars.
	 */
	static class ExpressTimeGroupListener implements RadioGroup.OnCheckedChangeListener {
		final ServiceEvaluationExpressActivity activity;

		ExpressTimeGroupListener(ServiceEvaluationExpressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId is -1 when the group is cleared, so no child is found. In that case the
			// previous score and label stay as they were.
			RadioButton button = (RadioButton) group.findViewById(checkedId);
			if (button == null) {
				return;
			}
			// The score comes from the button's position among the group's children. Example:
			// index 1 gives 5 − 2·1 = 3, index 0 gives 5 and index 2 gives 1.
			apply(5 - 2 * group.indexOfChild(button), button.getText().toString());
			activity.updateRating();
		}

		/**
		 * Subclasses override apply to choose which score and label fields receive the result.
		 */
		void apply(int score, String text) {
			activity.stockupScore = score;
			activity.timelyText = text;
		}
	}

	/** Scores the attitude answer like {@link ExpressTimeGroupListener}. */
	static class ExpressAttitudeGroupListener extends ExpressTimeGroupListener {
		ExpressAttitudeGroupListener(ServiceEvaluationExpressActivity activity) {
			super(activity);
		}

		@Override
		void apply(int score, String text) {
			// Writes the attitude fields instead of the stock-up ones; scoring and the redraw are
			// inherited.
			activity.attitudeScore = score;
			activity.satisfiedText = text;
		}
	}

	/**
	 * Shows the server's message for the evaluation; on success the screen closes with RESULT_OK.
	 */
	static class ExpressSubmitCallback extends RrkdHttpStringResponse {
		private final ServiceEvaluationExpressActivity activity;

		ExpressSubmitCallback(ServiceEvaluationExpressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// The loading indicator is shown at start and hidden at finish, on success and on
			// failure alike.
			activity.showLoading();
		}

		@Override
		public void onFinish() {
			activity.hideLoading();
		}

		@Override
		public void onSuccess200(int statusCode, String responseString) {
			String msg = "评价成功";
			try {
				// optString keeps the default text when "msg" is missing. A body that is not JSON
				// also keeps it, after the stack trace is printed.
				msg = new JSONObject(responseString).optString("msg", msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.showMessage(msg);
			// RESULT_OK is set before finish so it is delivered to the caller when the screen
			// closes.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}

		@Override
		public void onFailure(int statusCode, String responseString) {
			// On failure the screen stays open so the user can submit again.
			activity.dispFailMsg(statusCode, responseString);
		}

		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}
}
