/*
 * Shows a finished order evaluation as read-only text: three questions with their answers, a star
 * rating, a message and a title. onCreate reads the order id, open mode, user role and
 * recommended-product flag from the intent, then sends one of three requests chosen by mode and
 * role. Each request's callback shows a loading state, parses the reply and passes its fields
 * through displayEvaluation to showEvaluation. showEvaluation picks question texts by the same
 * mode and role fields and turns numeric answer codes into answer words. findViews and parseExtras
 * must both run before a reply arrives, because showEvaluation reads the views and fields they
 * set.
 */
package cn.weldetro.ui.myshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.weldetro.AppConstants;
import cn.weldetro.R;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishedEvaluationActivity extends SimpleActivity
                                        implements View.OnClickListener
{
    private TextView titleView = null;
    /**
     * Order id from the intent; sent under the key goodsid, or under buyid for the buy detail
     * request.
     */
    private String goodsId = null;
    private TextView questionOneView = null;
    private TextView questionTwoView= null;
    private TextView questionThreeView = null;
    private TextView answerOneView = null;
    private TextView answerTwoView = null;
    private TextView answerThreeView = null;
    private RatingBar ratingBar  =null;
    private TextView messageView = null;
    private LinearLayout sectionLayout = null;
    /**
     * Divider above the third question; hidden together with sectionLayout whenever only two
     * questions apply.
     */
    private View hiddenView = null;
    /**
     * Decides both which request onCreate sends and which question set showEvaluation fills in.
     */
    private String openMode = null;
    /**
     * Only "1" and "3" are acted on; with any other role no request is sent and nothing is filled
     * in.
     */
    private String userRole = null;
    /**
     * 0 when the extra is absent; read only on the buy path for role "3", to choose the first
     * question.
     */
    private int isRecomprod = 0;
    
    /**
     * Must run after setContentView, since findViewById looks in the inflated layout, and before
     * any callback calls showEvaluation.
     */
    private void findViews()
    {
        titleView = (TextView)findViewById(R.id.title);
        questionOneView = (TextView)findViewById(R.id.item_question_1);
        questionTwoView = (TextView)findViewById(R.id.item_question_2);
        questionThreeView = (TextView)findViewById(R.id.item_question_3);
        answerOneView = (TextView)findViewById(R.id.item_answer_1);
        answerTwoView = (TextView)findViewById(R.id.item_answer_2);
        answerThreeView = (TextView)findViewById(R.id.item_answer_3);
        ratingBar = (RatingBar)findViewById(R.id.rating_bar);
        messageView = (TextView)findViewById(R.id.message);
        sectionLayout = (LinearLayout)findViewById(R.id.section_layout);
        hiddenView = findViewById(R.id.item_line_3);
    }
    
    // Entry point for the request callbacks to display a loaded evaluation
    static void displayEvaluation(FinishedEvaluationActivity activity, String message, int star,
        String answer_1, String answer_2, String title, String answer_3)
    {
        activity.showEvaluation(message, star, answer_1, answer_2, title, answer_3);
    }
    
    /**
     * goodType is "1" from the goods path and "2" from the buy path in onCreate; the reply is
     * shown through GoodsTypeCallback.
     */
    private void requestEvaluationByType(String goodType)
    {
        GoodsTypeCallback callback = new GoodsTypeCallback(this);
        
        try
        {
            // The try is there because JSONObject.put declares the checked JSONException.
            JSONObject req = new JSONObject();
            req.put("goodsid", goodsId);
            req.put("goodstype", goodType);
            RequestUtils.getEvaluationByType(this, apiUrl, req, callback);
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Answers arrive as code strings and start out empty, so a code no branch matches leaves its
     * answer blank. Example: goods mode, role "1", answer_1 "2" shows 差不多, answer_3 "3" shows
     * 破损严重.
     */
    private void showEvaluation(String message, int star, String answer_1, String answer_2,
        String title, String answer_3)
    {
        String answerOne = "";
        String answerTwo = "";
        String answerThree = "";
        
        
        // Both goods modes share this layout here, and in onCreate both take the goods path.
        if (AppConstants.OPEN_MODE_GOODS.equals(openMode) || AppConstants.OPEN_MODE_GOODS_SECONDARY.equals(openMode))
        {
            //快件评价
            if ("1".equals(userRole))
            {
                //------------	大当家端------------	 
                //===是否在接单后30分钟内取货？==    	1是 2差不多 3差很多
                //===快递人与您沟通情况如何？   	1很亲切 2正常 3有点粗鲁
                //===商品是否有破损？ 		1没有 2一点点 3破损严重
                questionOneView.setText("是否在接单后30分钟内取货？");
                // The first two questions end in a plain else, so any code other than "1" or "2"
                // shows the third answer, e.g. answer_1 "7" shows 差很多.
                if (answer_1.equals("1"))
                {
                    answerOne = "是";
                }
                else if (answer_1.equals("2"))
                {
                    answerOne = "差不多";
                }
                else 
                {
                    answerOne = "差很多";
                }
                
                questionTwoView.setText("快递人与您沟通情况如何？");
                if (answer_2.equals("1"))
                {
                    answerTwo = "很亲切";
                }
                else if (answer_2.equals("2"))
                {
                    answerTwo = "正常";
                }
                else 
                {
                    answerTwo = "有点粗鲁";
                }
                
                questionThreeView.setText("商品是否有破损");
                // Unlike the first two, this chain tests "3" explicitly, so a code such as "4"
                // leaves the third answer blank.
                if (answer_3.equals("1"))
                {
                    answerThree = "没有";
                }
                else if (answer_3.equals("2"))
                {
                    answerThree = "一点点";
                }
                else if (answer_3.equals("3"))
                {
                   answerThree = "破损严重"; 
                }
            }
            else if ("3".equals(userRole))
            {

                //------------	小弟端端 ------------	 
                //===发货人是否按时备货？      1是的 2没有
                //===发件人与您沟通情况如何？  	1很亲切 2正常 3有点粗鲁
                questionOneView.setText("发货人是否按时备货？");
                // Only two codes are mapped here; any other answer_1 leaves the first answer
                // blank.
                if (answer_1.equals("1"))
                {
                    answerOne = "是的";
                }
                else if (answer_1.equals("2"))
                {
                    answerOne = "没有";
                }
                
                questionTwoView.setText("发件人与您沟通情况如何？");
                if (answer_2.equals("1"))
                {
                    answerTwo = "很亲切";
                }
                else if (answer_2.equals("2"))
                {
                    answerTwo = "正常";
                }
                else 
                {
                    answerTwo = "有点粗鲁";
                }
                
                // The role "3" set has two questions, so the third row and its divider are hidden
                // and answer_3 is never read.
                hiddenView.setVisibility(View.GONE);
                sectionLayout.setVisibility(View.GONE);
            }
        }
        else if (AppConstants.OPEN_MODE_BUY.equals(openMode))
        {
            //帮买评价
            if ("1".equals(userRole))
            {
                //===当家端===	 
                //===是否在接单后30分钟内送达？   		1是 2差不多 3差很多
                //===快递人与您沟通情况如何？    		1很亲切 2正常 3有点粗鲁
                //===商品是否有破损		         	1没有 2一点点 3破损严重
                questionOneView.setText("是否在接单后30分钟内送达？");
                if (answer_1.equals("1"))
                {
                    answerOne = "是";
                }
                else if (answer_1.equals("2"))
                {
                    answerOne = "差不多";
                }
                else 
                {
                    answerOne = "差很多";
                }
                
                questionTwoView.setText("快递人与您沟通情况如何？");
                if (answer_2.equals("1"))
                {
                    answerTwo = "很亲切";
                }
                else if (answer_2.equals("2"))
                {
                    answerTwo = "正常";
                }
                else 
                {
                    answerTwo = "有点粗鲁";
                }
                
                questionThreeView.setText("商品是否有破损");
                if (answer_3.equals("1"))
                {
                    answerThree = "没有";
                }
                else if (answer_3.equals("2"))
                {
                    answerThree = "一点点";
                }
                else if (answer_3.equals("3"))
                {
                   answerThree = "破损严重"; 
                }
            }
            else if ("3".equals(userRole))
            {
                //===小弟端===	 
                //===购买要求是否清晰？           		1是的 2不清晰
                //===商家是否按时备货？         		1是 2没有
                //===发件人与您沟通情况如何？    		1很亲切 2正常 3有点粗鲁
                if (0 == isRecomprod)  //代买，不是推荐商品
                {
                    questionOneView.setText("购买要求是否清晰？");
                    if (answer_1.equals("1"))
                    {
                        answerOne = "是的";
                    }
                    else if (answer_1.equals("2"))
                    {
                        answerOne = "不清晰";
                    }
                }
                else
                {
                    questionOneView.setText("商家是否按时备货？");
                    if (answer_1.equals("1"))
                    {
                        answerOne = "是";
                    }
                    else if (answer_1.equals("2"))
                    {
                        answerOne = "没有";
                    }
                    
                }
                
                questionTwoView.setText("发件人与您沟通情况如何？");
                if (answer_2.equals("1"))
                {
                    answerTwo = "很亲切";
                }
                else if (answer_2.equals("2"))
                {
                    answerTwo = "正常";
                }
                else 
                {
                    answerTwo = "有点粗鲁";
                }
                
                hiddenView.setVisibility(View.GONE);
                sectionLayout.setVisibility(View.GONE);
               
            }
        }
        
        //设置答案
        answerOneView.setText(answerOne);
        answerTwoView.setText(answerTwo);
        answerThreeView.setText(answerThree);
        // The int score from the reply becomes the bar's float rating; a missing score gives 0.
        ratingBar.setRating(star);
        messageView.setText(message);
        titleView.setText(title);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViews can look up its views.
        setContentView(R.layout.activity_finished_evaluation);
        setTitleText(R.string.finished_evaluation);
        this.findViewById(R.id.return_btn).setOnClickListener(this);
        findViews();
        // Fills openMode and userRole, which the branch below reads.
        parseExtras();
        
        // Goods mode with role "1" loads the goods detail; goods mode with role "3" loads the
        // evaluation with type "1". Any other mode with role "1" loads the buy detail; with role
        // "3" it loads the evaluation with type "2". Other roles send nothing.
        if (AppConstants.OPEN_MODE_GOODS.equals(openMode) || AppConstants.OPEN_MODE_GOODS_SECONDARY.equals(openMode))  //快件详情
        {
            if ("1".equals(userRole))
            {
                requestGoodsDetail();
            }
            else if ("3".equals(userRole))
            {
                requestEvaluationByType("1");
            }
        }
        else
        {                                     //帮买详情
            if ("1".equals(userRole))
            {
                requestBuyDetail();
            }
            else if ("3".equals(userRole))
            {
                requestEvaluationByType("2");
            }
        }
    }
    
    /*===============请求详情===============*/
    private void requestGoodsDetail()
    {
        // The reply is read with the same fields as the evaluation reply, since
        // GoodsDetailCallback only inherits GoodsTypeCallback.
        GoodsDetailCallback callback = new GoodsDetailCallback(this);
        
        try
        {
            JSONObject req = new JSONObject();
            req.put("goodsid", goodsId);
            RequestUtils.getGoodsDetail(this, apiUrl, req, callback);
        }
        catch (Exception e)
        {
        }
    }
    
    private void requestBuyDetail()
    {
        BuyDetailCallback callback = new BuyDetailCallback(this);
        
        try
        {
            JSONObject req = new JSONObject();
            // The same id read from the intent is sent under the key buyid for buy orders.
            req.put("buyid", goodsId);
            RequestUtils.getBuyDetail(this, apiUrl, req, callback);
        }
        catch (Exception e)
        {
        }
    }
    
    private void parseExtras()
    {
        // A missing string extra comes back as null; the checks in onCreate and showEvaluation
        // call equals on constants, so a null mode or role simply matches no branch.
        Intent intent = getIntent();
        
        goodsId = intent.getStringExtra("extral_id");
        openMode = intent.getStringExtra("extral_open_mode");
        userRole = intent.getStringExtra("extral_role");
        isRecomprod = intent.getIntExtra("isrecomprod", 0);
    }
    
    
    @Override
    public void onClick(View v)
    {
        // Only the return button is given this listener, in onCreate.
        switch (v.getId())
        {
            case R.id.return_btn:
            {
                finish();
                break;
            }
            default:
                break;
        }
        
    }

    /**
     * The evaluation as the evaluation screen submits it (score, firstitem, seconditem, thirditem)
     * with its text (content) and the order title, read from the reply and shown.
     */
    static class GoodsTypeCallback extends RrkdHttpStringResponse
    {
        /**
         * Kept so the network reply can reach the activity's loading state and views.
         */
        private final FinishedEvaluationActivity activity;

        GoodsTypeCallback(FinishedEvaluationActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onStart()
        {
            // Shows the loading state when the request starts; onFinish hides it again.
            activity.showLoading();
        }

        @Override
        public void onFinish()
        {
            activity.hideLoading();
        }

        @Override
        public void onSuccess200(int statusCode, String responseString)
        {
            try
            {
                // optString and optInt return "" and 0 for missing keys, so only a body that is
                // not a JSON object reaches the catch.
                JSONObject json = new JSONObject(responseString);
                displayEvaluation(activity, json.optString("content"), json.optInt("score"),
                    json.optString("firstitem"), json.optString("seconditem"), json.optString("title"),
                    json.optString("thirditem"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString)
        {
            // Status and body are handed to the activity's shared failure display.
            activity.dispFailMsg(statusCode, responseString);
        }

        @Override
        public void onResponseProgress(int bytesWritten, int totalSize)
        {
        }
    }

    /** The order detail of the goods flow, shown the same way. */
    static class GoodsDetailCallback extends GoodsTypeCallback
    {
        /**
         * Adds nothing, so start, finish, success and failure all behave as in GoodsTypeCallback.
         */
        GoodsDetailCallback(FinishedEvaluationActivity activity)
        {
            super(activity);
        }
    }

    /** The order detail of the buy flow, shown the same way. */
    static class BuyDetailCallback extends GoodsTypeCallback
    {
        /**
         * Same as GoodsTypeCallback in every step; only the request it is passed to differs.
         */
        BuyDetailCallback(FinishedEvaluationActivity activity)
        {
            super(activity);
        }
    }
}
