/*
 * Collects a three-item star rating and a written comment for one service flow, then submits them.
 * readIntentExtras takes the flow id, store name, logo URL and item labels from the launching
 * Intent, and initViews finds the views and wires the submit button. bindData fills the labels and
 * logo, so it needs both steps done first. On submit, the ratings are cut to whole stars and
 * checked along with the comment, and then an EvaluateBusinessRequest is sent. On success the
 * activity returns RESULT_OK and closes.
 */
package cn.weldetro.ui.myprofile;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.EvaluateBusinessRequest;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.LineBreakFilter;
import cn.weldetro.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PrivilegeEvalutionActivity extends SimpleActivity implements View.OnClickListener {

    private TextView storeNameView;
    private TextView firstItemView;
    private RatingBar firstRatingBar;
    private TextView secondItemView;
    private RatingBar secondRatingBar;
    private TextView thirdItemView;
    private RatingBar thirdRatingBar;
    private EditText contentEdit;
    private ImageView logoView;
    private Button submitButton;

    /**
     * Sent unchanged as the first request argument; nothing here checks it for null.
     */
    private String flowId;
    private String storeName;
    private String logoUrl;
    /**
     * Labels for the three rated items, in display order; entries past the third are ignored.
     */
    private ArrayList<String> businessTypes;

    @Override
    protected View createActionBar() {
        return createDefaultActionBar("服务评价");
    }

    @Override
    protected void readIntentExtras() {
        Intent data = getIntent();
        flowId = data.getStringExtra("flowid");
        storeName = data.getStringExtra("storename");
        logoUrl = data.getStringExtra("logo");
        // Unchecked cast of the serializable extra; a missing extra leaves this null, which
        // bindData tolerates.
        businessTypes = (ArrayList<String>) data.getSerializableExtra("businesstypes");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_privilege_evaluation);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        storeNameView = (TextView) findViewById(R.id.tv_storename);
        firstItemView = (TextView) findViewById(R.id.tv_firstitem);
        secondItemView = (TextView) findViewById(R.id.tv_seconditem);
        thirdItemView = (TextView) findViewById(R.id.tv_thirditem);
        firstRatingBar = (RatingBar) findViewById(R.id.rb_firstitem);
        secondRatingBar = (RatingBar) findViewById(R.id.rb_seconditem);
        thirdRatingBar = (RatingBar) findViewById(R.id.rb_thirditem);
        contentEdit = (EditText) findViewById(R.id.et_evalution_content);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // setFilters replaces the whole filter array, so this LineBreakFilter becomes the only
        // input filter on the comment box.
        InputFilter[] filters = {new LineBreakFilter(this, "\n")};
        contentEdit.setFilters(filters);
    }

    @Override
    protected void bindData() {
        // With fewer than three labels the remaining text views keep their layout text; for
        // example, a list of two sets the first and second only, and indexes above 2 match no
        // case.
        if (businessTypes != null) {
            for (int i = 0; i < businessTypes.size(); i++) {
                switch (i) {
                    case 0:
                        firstItemView.setText(StringUtils.getNoEmptyText(businessTypes.get(i)));
                        break;
                    case 1:
                        secondItemView.setText(StringUtils.getNoEmptyText(businessTypes.get(i)));
                        break;
                    case 2:
                        thirdItemView.setText(StringUtils.getNoEmptyText(businessTypes.get(i)));
                        break;
                }
            }
        }

        storeNameView.setText(storeName);
        // Without a URL the logo view keeps whatever image the layout gives it.
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageLoader.getInstance().displayImage(logoUrl, logoView);
        } //加载服务商logo
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitEvaluation();
                break;
        }
    }

    /**
     * RESULT_OK tells the caller that the evaluation was accepted, as opposed to a back press.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void submitEvaluation() {
        // The cast truncates partial stars: 2.5 becomes 2 and 0.5 becomes 0, which then fails the
        // zero check below.
        int firstitem = (int) firstRatingBar.getRating();
        int seconditem = (int) secondRatingBar.getRating();
        int thirditem = (int) thirdRatingBar.getRating();
        String content = contentEdit.getText().toString();
        // Ratings are checked before the text, so a missing star is reported even when the comment
        // is also empty.
        if (firstitem == 0 || seconditem == 0 || thirditem == 0) {
            showToast("亲，请为商家的服务打个分吧！");
        } else if (TextUtils.isEmpty(content)) {
            showToast("亲，请写下您的评价吧！");
        } else {
            EvaluateBusinessRequest task = new EvaluateBusinessRequest(flowId, firstitem, seconditem, thirditem, content);
            // The progress dialog spans the request through onStart and onFinish; on failure the
            // shared error handler runs and the activity stays open for another try.
            task.setHandler(new ResponseCallback<String>() {
                @Override public void onStart() {
                    showProgressDialog();
                }

                @Override public void onFinish() {
                    dismissProgressDialog();
                }

                @Override public void onSuccess(String s) {
                    showToast("评价成功");
                    finishWithResult();
                }

                @Override public void onFailure(int statusCode, String error) {
                    handleRequestError(statusCode, error);
                }
            });
            task.send(this);
        }
    }
}
