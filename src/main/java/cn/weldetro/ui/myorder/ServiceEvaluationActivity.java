/*
 * Lets the user rate one party of an order on three radio-button questions and sends the answers
 * to the server. bindTexts reads the intent's open mode and role, sets the question and answer
 * texts, and for role "3" hides the damage question and one time answer. findViews gives each
 * group a listener that stores a 5/3/1 score in timeScore, attitudeScore or damageScore and calls
 * updateRating, which turns the sum into stars. On submit, onSubmit picks one of three requests by
 * role and open mode. Each request sends the stars as an int plus each group's answer position
 * from 1 to 3, and a shared callback shows loading, reports the server's message and closes the
 * screen on success.
 */
package cn.weldetro.ui.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import org.json.JSONException;
import android.app.Activity;

public class ServiceEvaluationActivity extends SimpleActivity implements View.OnClickListener {

    private Button submitButton;
    private TextView titleText;
    private TextView questionText;
    private TextView communicationLabel;
    private TextView damageLabel;

    private RadioGroup timeGroup;
    private RadioGroup attitudeGroup;
    private RadioGroup damageGroup;

    private RadioButton timeOption1;
    private RadioButton timeOption2;
    private RadioButton timeOption3;

    private RadioButton attitudeOption1;
    private RadioButton attitudeOption2;
    private RadioButton attitudeOption3;

    private RadioButton damageOption1;
    private RadioButton damageOption2;
    private RadioButton damageOption3;

    private RatingBar rateingBar;

    /**
     * Read from the "isrecomprod" extra. In buy mode for role "3", 0 selects the own-purchase
     * texts and any other value selects the merchant stock-up texts.
     */
    private int recommendedProduct;
    private String goodsId;
    /**
     * openMode and role are set by bindTexts and read again by onSubmit to choose the request, so
     * both screens of logic depend on the same two extras.
     */
    String openMode;
    String role;

    /**
     * Listeners set these scores to 5, 3 or 1. Starting at 5 means a group that is never touched
     * counts like a first-option answer.
     */
    int timeScore = 5;
    int attitudeScore = 5;
    /**
     * Set to 5 whenever the damage group is hidden. This counts the hidden item as its best value,
     * so the sum stays within the ranges handled by updateRating.
     */
    int damageScore = 5;


    /**
     * 选中项的分值：第一项为 1，第二项为 2，第三项为 3，未选中为 1
     */
    private int getCheckedValue(RadioGroup group) {

        // Maps ids to positions, so the first, second and third button of each group give 1, 2 and
        // 3. This holds for the damage group too (radio7 to radio9). No selection (-1) or an
        // unknown id falls to default and keeps 1, the same as the first option.
        int checkedId = group.getCheckedRadioButtonId();
        int checkedValue = 1;
        switch (checkedId) {
            case R.id.radio1: {
                checkedValue = 1;
                break;
            }
            case R.id.radio2: {
                checkedValue = 2;
                break;
            }
            case R.id.radio3: {
                checkedValue = 3;
                break;
            }
            case R.id.radio4: {
                checkedValue = 1;
                break;
            }
            case R.id.radio5: {
                checkedValue = 2;
                break;
            }
            case R.id.radio6: {
                checkedValue = 3;
                break;
            }
            case R.id.radio7: {
                checkedValue = 1;
                break;
            }
            case R.id.radio8: {
                checkedValue = 2;
                break;
            }
            case R.id.radio9: {
                checkedValue = 3;
                break;
            }
            default: {
                break;
            }
        }
        return checkedValue;
    }

    private void findViews() {

        timeGroup = (RadioGroup) findViewById(R.id.p1_group);
        attitudeGroup = (RadioGroup) findViewById(R.id.p2_group);
        damageGroup = (RadioGroup) findViewById(R.id.p3_group);
        rateingBar = (RatingBar) findViewById(R.id.ratingBar);

        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title);
        questionText = (TextView) findViewById(R.id.p_question);
        communicationLabel = (TextView) findViewById(R.id.p2_title);
        damageLabel = (TextView) findViewById(R.id.p3_title);

        timeOption1 = (RadioButton) findViewById(R.id.radio1);
        timeOption2 = (RadioButton) findViewById(R.id.radio2);
        timeOption3 = (RadioButton) findViewById(R.id.radio3);

        attitudeOption1 = (RadioButton) findViewById(R.id.radio4);
        attitudeOption2 = (RadioButton) findViewById(R.id.radio5);
        attitudeOption3 = (RadioButton) findViewById(R.id.radio6);

        // The names run in reverse: radio7 is the first button, scored 1 here and 5 by the
        // listener, and bindTexts gives it the "没有" answer.
        damageOption3 = (RadioButton) findViewById(R.id.radio7);
        damageOption2 = (RadioButton) findViewById(R.id.radio8);
        damageOption1 = (RadioButton) findViewById(R.id.radio9);

        // A change in any group rewrites only that group's score field and then redraws the stars
        // from all three fields.
        timeGroup.setOnCheckedChangeListener(new TimeGroupListener(this));
        attitudeGroup.setOnCheckedChangeListener(new AttitudeGroupListener(
                this));
        damageGroup.setOnCheckedChangeListener(new DamageGroupListener(this));
    }

    private void bindTexts() {
        Intent intent = getIntent();
        // Extra keys are read as they stand; a missing string extra leaves the field null, and
        // then none of the branches below matches.
        goodsId = intent.getStringExtra("extral_id");
        openMode = intent.getStringExtra("extral_open_mode");
        role = intent.getStringExtra("extral_role");
        recommendedProduct = intent.getIntExtra("isrecomprod", 0);
        // Goods and goods-pickup modes share one set of texts. Role "1" rates the courier on all
        // three questions, and role "3" rates the sender on two.
        if (AppConstants.OPEN_MODE_GOODS.equals(openMode) || AppConstants.OPEN_MODE_GOODS_PICKUP.equals(openMode)) {
            if ("1".equals(role)) {// 评价快递员

                titleText
                        .setText("请对快递人整体服务进行评价，我们会针对您的评价，不断完善服务质量！");
                questionText.setText("是否在接单后30分钟内取货？");
                timeOption1.setText("是");
                timeOption2.setText("差不多");
                timeOption3.setText("差很多");
                communicationLabel.setText("快递人与您沟通情况如何？");
                attitudeOption1.setText("很亲切");
                attitudeOption2.setText("正常");
                attitudeOption3.setText("有点粗鲁");
                damageLabel.setText("商品是否有破损");
                damageOption3.setText("没有");
                damageOption2.setText("一点点");
                damageOption1.setText("破损严重");
            } else if ("3".equals(role)) {// 评价发件人

                titleText.setText("请对发件人进行评价");
                questionText.setText("发货人是否按时备货？");
                timeOption1.setText("是的");
                timeOption2.setText("没有");
                // With the third time answer hidden, this question can only score 5 or 3, so the
                // stars for a sender range from 5 down to 2.
                timeOption3.setVisibility(View.GONE);
                communicationLabel.setText("发件人与您沟通情况如何？");
                attitudeOption1.setText("很亲切");
                attitudeOption2.setText("正常");
                attitudeOption3.setText("有点粗鲁");
                damageLabel.setVisibility(View.GONE);
                damageGroup.setVisibility(View.GONE);
                // Damage is not rated for senders. Setting the score to 5 counts it as its best value
                // in the sum used by updateRating.
                damageScore = 5;
            }
        } else if (AppConstants.OPEN_MODE_BUY.equals(openMode)) {
            if ("1".equals(role)) {// 评价快递员

                titleText
                        .setText("请对快递人整体服务进行评价，我们会针对您的评价，不断完善服务质量！");
                questionText.setText("是否在接单后30分钟内送达？");
                timeOption1.setText("是");
                timeOption2.setText("差不多");
                timeOption3.setText("差很多");
                communicationLabel.setText("快递人与您沟通情况如何？");
                attitudeOption1.setText("很亲切");
                attitudeOption2.setText("正常");
                attitudeOption3.setText("有点粗鲁");
                damageLabel.setText("商品是否有破损");
                damageOption3.setText("没有");
                damageOption2.setText("一点点");
                damageOption1.setText("破损严重");
            } else if ("3".equals(role)) {// 评价发件人
                titleText.setText("请对发件人进行评价");
                // Both sender branches hide the damage group and one time answer; they differ only
                // in the time question's wording.
                if (recommendedProduct == 0) {// 发件人自己采购
                    // 不评价商品是否损坏
                    questionText.setText("购买要求是否清晰？");
                    timeOption1.setText("是的");
                    timeOption2.setText("不清晰");
                    timeOption3.setVisibility(View.GONE);
                    communicationLabel.setText("发件人与您沟通情况如何？");
                    attitudeOption1.setText("很亲切");
                    attitudeOption2.setText("正常");
                    attitudeOption3.setText("有点粗鲁");
                    damageLabel.setVisibility(View.GONE);
                    damageGroup.setVisibility(View.GONE);
                    damageScore = 5;

                } else { // 商家备货

                    questionText.setText("商家是否按时备货？");
                    timeOption1.setText("是");
                    timeOption2.setText("没有");
                    timeOption3.setVisibility(View.GONE);

                    communicationLabel.setText("发件人与您沟通情况如何？");
                    attitudeOption1.setText("很亲切");
                    attitudeOption2.setText("正常");
                    attitudeOption3.setText("有点粗鲁");

                    damageLabel.setVisibility(View.GONE);
                    damageGroup.setVisibility(View.GONE);
                    damageScore = 5;
                }
            }
        }
    }

    final void updateRating() {
        float v = 5;
        // Each score is 5, 3 or 1, so the sum is odd: 15 gives 5 stars, 13 gives 4, 11 gives 3, 9
        // gives 2, and 7 or less gives 1. Example: first, second and first answers give 5+3+5=13,
        // which is 4 stars. Values that are not listed fall into default, which shares the 15
        // branch.
        switch (timeScore + attitudeScore + damageScore) {
            default:
            case 15:
                v = 5;
                break;
            case 14:
            case 13:
                v = 4;
                break;
            case 11:
            case 10:
                v = 3;
                break;
            case 9:
            case 8:
                v = 2;
                break;
            case 7:
            case 6:
            case 5:
            case 4:
            case 3:
            case 2:
            case 1:
            case 0:
                v = 1;
                break;
        }
        // The rating bar is the only place the stars are kept; every submit method reads them back
        // from it.
        rateingBar.setRating(v);
    }

    private void onSubmit() {
        // Role "3" always sends the sender request, whatever the open mode. Role "1" with an
        // unlisted mode, or any other role, sends nothing.
        if ("3".equals(role)) {// 评价发件人
            submitExpressEvaluation();
        } else if ("1".equals(role)) {// 评价快递员

            if (AppConstants.OPEN_MODE_BUY.equals(openMode)) { // 买家订单，评价快递员
                submitBuyerEvaluation();
            } else if (AppConstants.OPEN_MODE_GOODS.equals(openMode) || AppConstants.OPEN_MODE_GOODS_PICKUP.equals(openMode)) {// 我的日常订单，对快递员进行评价
                submitOrderEvaluation();
            }
        }
    }

    /**
     * 我的日常订单，对快递人评价
     */
    private void submitOrderEvaluation() {
        PickupEvaluationCallback callback = new PickupEvaluationCallback(this);
        try {
            // getRating returns a float and the cast drops any fraction. updateRating only sets
            // whole values from 1 to 5, so nothing is lost unless the user drags the bar.
            int score = (int) rateingBar.getRating();
            // Items are answer positions from 1 to 3, not the 5/3/1 scores behind the stars, so
            // the first answer is sent as 1. A group with nothing checked also sends 1.
            int firstItem = getCheckedValue(timeGroup);
            int secondItem = getCheckedValue(attitudeGroup);
            int thirdItem = getCheckedValue(damageGroup);
            JSONObject json = new JSONObject();
            json.put("goodsid", goodsId);
            json.put("score", score);
            json.put("firstitem", firstItem);
            json.put("seconditem", secondItem);
            json.put("thirditem", thirdItem);
            // The callback gets this activity, so loading, messages and closing all act on this
            // screen.
            RequestUtils.submitGoodsEvaluation(this, requestClient, json, callback);
        } catch (Exception e) {
        }
    }

    /**
     * 买家订单，评价快递员
     */
    private void submitBuyerEvaluation() {
        // This builds the same body as submitOrderEvaluation, except that the order id goes under
        // "buyid" instead of "goodsid".
        int firstItem = getCheckedValue(timeGroup);
        int secondItem = getCheckedValue(attitudeGroup);
        int thirdItem = getCheckedValue(damageGroup);

        BuyerEvaluationCallback callback = new BuyerEvaluationCallback(this);
        try {
            int score = (int) rateingBar.getRating();
            JSONObject json = new JSONObject();
            json.put("buyid", goodsId);
            json.put("score", score);
            json.put("firstitem", firstItem);
            json.put("seconditem", secondItem);
            json.put("thirditem", thirdItem);
            RequestUtils.submitBuyEvaluation(this, requestClient, json, callback);
        } catch (Exception e) {
        }
    }

    private void submitExpressEvaluation() {
        ExpressEvaluationCallback callback = new ExpressEvaluationCallback(this);
        try {
            int score = (int) rateingBar.getRating();
            int firstItem = getCheckedValue(timeGroup);
            int secondItem = getCheckedValue(attitudeGroup);
            JSONObject json = new JSONObject();
            // goodstype carries the open mode string exactly as it came in the intent. No third
            // item is sent, because role "3" hides the damage group in goods and buy modes.
            json.put("goodsid", goodsId);
            json.put("goodstype", openMode);
            json.put("score", score);
            json.put("firstitem", firstItem);
            json.put("seconditem", secondItem);
            RequestUtils.submitSenderEvaluation(this, requestClient, json, callback);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button's listener is attached in onCreate, and the submit button's in
            // findViews.
            case R.id.btn_back:
                finish();
                break;
            case R.id.submit_button:
                onSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts requestFeature before content is added, so this call must stay
        // ahead of setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_evaluation);

        // The title resource is set before the views are looked up.
        setTitleResource(R.string.order_evaluation);
        findViewById(R.id.btn_back).setOnClickListener(this);

        // findViews must run before bindTexts, because bindTexts writes to the views that
        // findViews looks up.
        findViews();
        bindTexts();
    }

	/** Scores the picked option (first 5, second 3, third 1) and refreshes the stars. */
	static class TimeGroupListener implements RadioGroup.OnCheckedChangeListener {
		final ServiceEvaluationActivity activity;

		TimeGroupListener(ServiceEvaluationActivity activity) {
			this.activity = activity;
		}

		final int score(RadioGroup group) {
			// Example: radio5 is position 2, so the score is 7 − 2·2 = 3. A cleared group is
			// position 1, so it scores 5.
			return 7 - 2 * activity.getCheckedValue(group);
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// This runs on every check change, including ones made in code, so the stars always
			// follow the current answers.
			activity.timeScore = score(group);
			activity.updateRating();
		}
	}

	/** Scores the attitude answer like {@link TimeGroupListener}. */
	static class AttitudeGroupListener extends TimeGroupListener {
		AttitudeGroupListener(ServiceEvaluationActivity activity) {
			super(activity);
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Only the target field differs from the time listener; the score formula is inherited
			// from it.
			activity.attitudeScore = score(group);
			activity.updateRating();
		}
	}

	/** Scores the damage answer like {@link TimeGroupListener}. */
	static class DamageGroupListener extends TimeGroupListener {
		DamageGroupListener(ServiceEvaluationActivity activity) {
			super(activity);
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// After a change here the damage score is no longer the 5 set by bindTexts, but this
			// group is only visible in courier cases.
			activity.damageScore = score(group);
			activity.updateRating();
		}
	}

	/**
	 * Shows the server's message for the evaluation; on success the screen closes with RESULT_OK.
	 */
	static class PickupEvaluationCallback extends RrkdHttpStringResponse {
		private final ServiceEvaluationActivity activity;

		PickupEvaluationCallback(ServiceEvaluationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			// onStart and onFinish bracket the request, so the loading indicator is shown and then
			// hidden whatever the outcome.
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
			// On failure the screen stays open and dispFailMsg handles the status and body.
			activity.dispFailMsg(statusCode, responseString);
		}

		/**
		 * Progress events are accepted but have no effect.
		 */
		@Override
		public void onResponseProgress(int bytesWritten, int totalSize) {
		}
	}

	/** The buyer evaluation is answered like the pickup evaluation. */
	static class BuyerEvaluationCallback extends PickupEvaluationCallback {
		/**
		 * Adds nothing to the pickup callback; it only gives the buyer request its own type.
		 */
		BuyerEvaluationCallback(ServiceEvaluationActivity activity) {
			super(activity);
		}
	}

	/** The sender evaluation is answered like the pickup evaluation. */
	static class ExpressEvaluationCallback extends PickupEvaluationCallback {
		/**
		 * Adds nothing to the pickup callback; it only gives the sender request its own type.
		 */
		ExpressEvaluationCallback(ServiceEvaluationActivity activity) {
			super(activity);
		}
	}
}
