/*
 * Collects a six-field join application and posts it to the server. One TextWatcher re-reads and
 * trims all six inputs after every edit, and it enables the submit view only when none of them is
 * empty. submitApply sends the last captured values through Retrofit and RxJava, and the reply
 * switches the screen between three panels: input, done and failed. Re-submit returns from a
 * result panel to the input panel with the typed text intact. onDestroy disposes the last
 * subscription.
 */
package cn.weldetro.ui.myprofile;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.weldetro.R;
import cn.weldetro.retrofit.ApiService;
import cn.weldetro.retrofit.RetrofitClient;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.utils.SpannableUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJoinActivity extends SimpleActivity {

    @BindView(R.id.tv_apply_join_city)
    TextView mCityTv;
    @BindView(R.id.et_apply_join_city)
    EditText mCityEt;
    @BindView(R.id.tv_apply_join_name)
    TextView mNameTv;
    @BindView(R.id.et_apply_join_name)
    EditText mNameEt;
    @BindView(R.id.tv_apply_join_phone)
    TextView mPhoneTv;
    @BindView(R.id.et_apply_join_phone)
    EditText mPhoneEt;
    @BindView(R.id.tv_apply_join_size)
    TextView mSizeTv;
    @BindView(R.id.et_apply_join_size)
    EditText mSizeEt;
    @BindView(R.id.tv_apply_join_money)
    TextView mMoneyTv;
    @BindView(R.id.et_apply_join_money)
    EditText mMoneyEt;
    @BindView(R.id.tv_apply_join_introduce)
    TextView mIntroduceTv;
    @BindView(R.id.et_apply_join_introduce)
    EditText mIntroduceEt;
    @BindView(R.id.tv_apply_join_submit)
    View mSubmitView;


    @BindView(R.id.cl_apply_join_input_root)
    View mInputRootView;

    @BindView(R.id.cl_apply_join_done)
    View mDoneView;
    @BindView(R.id.cl_apply_join_failed)
    View mFailedView;
    @BindView(R.id.tv_apply_join_re_submit)
    View mReSubmitView;

    /**
     * Trimmed input values captured by readInputs; they stay null until the first edit triggers
     * the watcher, and submitApply sends them as they are.
     */
    private String   cityText;
    private String   nameText;
    private String   phoneText;
    private String   sizeText;
    private String   moneyText;
    private String   introduceText;
    /**
     * Subscription of the most recent submit, kept so onDestroy can dispose it.
     */
    private Disposable disposable;

    @Override
    protected void readExtras(){

    }

    @Override
    protected View createTitleBar(){
        // Replaces the default left button with an orange back icon that simply finishes the
        // activity.
        ActionBarLayout ret = setupActionBar("申请加盟");
        ret.setLeftImageButton(R.drawable.icon_back_orange, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return ret;
    }

    @Override
    protected void setupContentView(){
        setContentView(R.layout.activity_apply_join);
    }

    @Override
    protected void initData() {
        // Each label's text from the layout is set again with its "*" marks coloured #FF884D, so
        // the labels must already hold their text when initData runs.
        mCityTv.setText( SpannableUtils.highlightKeyword( mCityTv.getText().toString() , "*" , Color.parseColor( "#FF884D" ) ) );
        mNameTv.setText( SpannableUtils.highlightKeyword( mNameTv.getText().toString(), "*", Color.parseColor( "#FF884D" ) ));
        mPhoneTv.setText( SpannableUtils.highlightKeyword( mPhoneTv.getText().toString(), "*", Color.parseColor( "#FF884D" ) ));
        mSizeTv.setText( SpannableUtils.highlightKeyword( mSizeTv.getText().toString() , "*" , Color.parseColor( "#FF884D" ) ) );
        mMoneyTv.setText( SpannableUtils.highlightKeyword( mMoneyTv.getText().toString(), "*", Color.parseColor( "#FF884D" ) ));
        mIntroduceTv.setText( SpannableUtils.highlightKeyword( mIntroduceTv.getText().toString() , "*" , Color.parseColor( "#FF884D" ) ) );

        // All six fields share one watcher, so a change in any of them re-checks the whole form.
        mCityEt.addTextChangedListener( textWatcher );
        mNameEt.addTextChangedListener( textWatcher );
        mPhoneEt.addTextChangedListener( textWatcher );
        mSizeEt.addTextChangedListener( textWatcher );
        mMoneyEt.addTextChangedListener( textWatcher );
        mIntroduceEt.addTextChangedListener( textWatcher );

        mSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitApply();
            }
        });

        mReSubmitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides both result panels and shows the input panel again; the fields keep their
                // text, so the captured values still match what is shown.
                mDoneView.setVisibility( View.GONE );
                mFailedView.setVisibility( View.GONE );
                mInputRootView.setVisibility( View.VISIBLE );
            }
        });
    }


    private void readInputs(){
        // Trimming makes whitespace-only input count as empty: a city of "  " becomes "" and keeps
        // submit disabled.
        cityText = mCityEt.getText().toString().trim();
        nameText = mNameEt.getText().toString().trim();
        phoneText = mPhoneEt.getText().toString().trim();
        sizeText = mSizeEt.getText().toString().trim();
        moneyText = mMoneyEt.getText().toString().trim();
        introduceText = mIntroduceEt.getText().toString().trim();
        // Submit is enabled only when all six values are non-empty; a single empty field is enough
        // to disable it.
        if ( TextUtils.isEmpty(cityText) || TextUtils.isEmpty(nameText) ||
                TextUtils.isEmpty(phoneText) ||  TextUtils.isEmpty(sizeText) ||
                TextUtils.isEmpty(moneyText) ||  TextUtils.isEmpty(introduceText)
                ) {
            mSubmitView.setEnabled( false );
        } else {
            mSubmitView.setEnabled( true );
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit in any field, keeping the captured values and the submit state
            // current.
            readInputs();
        }
    };

    private void submitApply(){
        // Request body keyed by the server's parameter names and filled from the values captured
        // at the last edit.
        Map<String,Object> paraMap = new HashMap<String,Object>();
        paraMap.put( "city" , cityText );
        paraMap.put( "username" , nameText );
        paraMap.put( "userphone" , phoneText );
        paraMap.put( "people" , sizeText );
        paraMap.put( "money" , moneyText );
        paraMap.put( "introduce" , introduceText );

        ApiService apiService = RetrofitClient.getInstance().createService(ApiService.class);
        // The request runs on the io scheduler and results are delivered on the main thread, so
        // the callbacks below may change views directly.
        apiService.postBusiness ( paraMap )
                .subscribeOn ( Schedulers.io() )
                .observeOn ( AndroidSchedulers.mainThread() )
                .subscribe( new Observer<String> () {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each submit replaces the stored subscription, so onDestroy disposes only
                        // the latest one.
                        disposable = d;
                    }

                    @Override
                    public void onNext ( String jsonContent ) {
                        try {
                            JSONObject object = new JSONObject ( jsonContent );
                            // Only a reply whose success field is true shows the done panel; for
                            // example, {"success":false} shows the failed panel.
                            if ( object.getBoolean ( "success" ) ) {
                                mDoneView.setVisibility( View.VISIBLE );
                                mFailedView.setVisibility( View.GONE );
                                mInputRootView.setVisibility( View.GONE );
                            } else {
                                mDoneView.setVisibility( View.GONE );
                                mFailedView.setVisibility( View.VISIBLE );
                                mInputRootView.setVisibility( View.GONE );
                            }
                        } catch ( JSONException e ) {
                            e.printStackTrace();
                            mDoneView.setVisibility( View.GONE );
                            mFailedView.setVisibility( View.VISIBLE );
                            mInputRootView.setVisibility( View.GONE );
                        }
                    }

                    @Override
                    public void onError ( Throwable e ) {
                        mDoneView.setVisibility( View.GONE );
                        mFailedView.setVisibility( View.VISIBLE );
                        mInputRootView.setVisibility( View.GONE );
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disposing stops delivery to the callbacks above once the views are gone.
        if ( disposable != null && !disposable.isDisposed() ) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
