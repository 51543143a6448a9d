/*
 * Runs the search screen: a search box above one container that holds a history/suggestion
 * fragment and a result fragment, with hide/show transactions choosing which one is visible. A
 * search can start from the search button, from the box's submit callback, or from a local
 * broadcast that carries a "searchKey" extra. Each of these shows the results and calls
 * resultFragment.search. Typing text that differs from the last searched keyword brings history
 * back and passes the text on for suggestions. The broadcast receiver lives from initData until
 * onDestroy.
 */
package cn.weldetro.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.model.PurchaseRecordResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.SearchEditText;

public class SearchActivity extends SimpleActivity implements View.OnClickListener, SearchReceiver.OnSearchListener,
        SearchEditText.OnSearchTextListener {

    private FragmentManager fragmentManager;
    private SearchEditText searchEdit;
    private SearchHistoryFragment historyFragment;
    private SearchResultFragment resultFragment;
    private SearchReceiver receiver;
    private PurchaseRecordResponse.CategoryBean category;
    /**
     * Last keyword searched through the button or a broadcast; onTextChanged compares the box text
     * against it to decide whether to leave the results showing.
     */
    private String keyword = "";

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void initData() {
        receiver = new SearchReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.weldetro.activity.search.action");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // The category may be absent, leaving null; it is handed to the result fragment and only
        // affects its empty-result button.
        category = (PurchaseRecordResponse.CategoryBean) getIntent().getSerializableExtra("tags");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_search);

        ImageButton back = (ImageButton) findViewById(R.id.layout_back);
        Button search = (Button) findViewById(R.id.btn_search);
        searchEdit = (SearchEditText) findViewById(R.id.edit_search);

        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold both fragments under these tags,
        // and they are reused as they are; if either one is missing, a fresh pair is added with
        // history shown and results hidden.
        historyFragment = (SearchHistoryFragment) fragmentManager.findFragmentByTag("history");
        resultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag("result");
        if (historyFragment == null || resultFragment == null) {
            historyFragment = new SearchHistoryFragment();
            resultFragment = new SearchResultFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.search_content, historyFragment, "history")
                    .add(R.id.search_content, resultFragment, "result")
                    .hide(resultFragment)
                    .show(historyFragment)
                    .commit();
        }

        searchEdit.setOnSearchTextListener(this);
        back.setOnClickListener(this);
        search.setOnClickListener(this);

        resultFragment.setCategory(category);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onSearchSubmitted(String content) {
        showResults();
        historyFragment.addHistory(content);
        resultFragment.search(content);
    }

    @Override
    public void onTextChanged(String content) {
        // Text equal to keyword keeps the results visible, so filling the box from a broadcast
        // does not flip back to history if the box reports that change.
        if (!keyword.equals(content)){
            showHistory();
        }
        historyFragment.onKeywordChanged(content);
    }

    @Override
    public void onSearchIntent(Intent intent) {
        // The receiver hands over every intent it gets, so the action is checked here again.
        if ("cn.weldetro.activity.search.action".equals(intent.getAction())) {
            showResults();
            // keyword is set before setText, so onTextChanged sees matching text if it runs.
            keyword = intent.getStringExtra("searchKey");
            searchEdit.setText(keyword);
            resultFragment.search(keyword);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.btn_search:
                 String key = searchEdit.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty; the
                // toast is shown and nothing is searched or recorded.
                if (TextUtils.isEmpty(key)) {
                    ToastUtil.show(this, "请输入内容");
                    return;
                }
                keyword = key;
                showResults();
                historyFragment.addHistory(key);
                resultFragment.search(keyword);
                break;
        }
    }

    private void showResults() {
        fragmentManager.beginTransaction()
                .hide(historyFragment)
                .show(resultFragment)
                .commit();
    }

    private void showHistory() {
        fragmentManager.beginTransaction()
                .hide(resultFragment)
                .show(historyFragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and super is still called, so the touch
        // reaches its target as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The result is false when nothing has focus or the focus is not an EditText, so v is
            // non-null whenever hideKeyboard runs.
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOutsideEditText(View v, MotionEvent event) {
        boolean isOutsideEditText = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // The box's bounds in window coordinates are compared with the touch position; the
            // bounds are exclusive. For example, a box at left 20, top 100, 300 wide and 48 high
            // counts x in 21..319 and y in 101..147 as inside, so a touch at x = 20 hides the
            // keyboard.
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                isOutsideEditText = false;
            } else {
                isOutsideEditText = true;
            }
        }
        return isOutsideEditText;
    }

    private void hideKeyboard(IBinder token) {
        // A view that is not attached to a window has no token, and then the call is skipped.
        if (token != null) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
