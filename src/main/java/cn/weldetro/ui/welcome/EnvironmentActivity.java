/*
 * Shows a plain list of four environment labels and, when one is tapped, rewrites static settings
 * in RrkdConfig (server base URL, crash and log file switches, pay module) before starting the
 * main activity. initData fills the row maps and initView hands that same list to a SimpleAdapter,
 * so the list must be filled before the adapter is built. onItemClick reads the tapped row's label
 * back and matches it against the label fields to choose which settings method to run.
 */
package cn.weldetro.ui.welcome;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.weldetro.RrkdConfig;
import cn.weldetro.controller.AppController;
import cn.weldetro.ui.base.SimpleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环境切换Activity
 */

public class EnvironmentActivity extends SimpleActivity implements
        AdapterView.OnItemClickListener {

    @Override
    protected boolean initActionBar() {
        return false;
    }

    /**
     * One single-key map per row; from and to bind that key's value to the text1 view of the
     * platform's one-line list item layout.
     */
    private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    private int resource = android.R.layout.simple_list_item_1;
    private String[] from = {"env"};
    private int[] to = {android.R.id.text1};

    /**
     * Key shared by every row map and by the from array; onItemClick reads the label back with it,
     * so all three must stay in step.
     */
    private String env = "env";

    /**
     * These labels are both what the user sees and what onItemClick compares against, so renaming
     * one changes display and dispatch together.
     */
    private String test = "测试";
    private String simulation = "模拟";
    private String release = "正式";
    private String dev = "开发";

    @Override
    protected void initData() {
        @SuppressWarnings("unchecked")
        Map<String, String> testmap = new HashMap();
        @SuppressWarnings("unchecked")
        Map<String, String> simulationmap = new HashMap();
        @SuppressWarnings("unchecked")
        Map<String, String> releasemap = new HashMap();
        @SuppressWarnings("unchecked")
        Map<String, String> devmap = new HashMap();

        testmap.put(env, test);
        simulationmap.put(env, simulation);
        releasemap.put(env, release);
        devmap.put(env, dev);

        // Insertion order sets row positions (dev 0, test 1, simulation 2, release 3); onItemClick
        // indexes data by the tapped position.
        data.add(devmap);
        data.add(testmap);
        data.add(simulationmap);
        data.add(releasemap);
    }

    @Override
    protected void initView() {
        ListView listView = new ListView(this);

        SimpleAdapter adapter = new SimpleAdapter(this, data, resource, from,
                to);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        setContentView(listView);
    }

    @Override
    protected void initLoad() {

    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The cast holds because initData only puts HashMap instances into data.
        HashMap<String, String> envMap = (HashMap<String, String>) data.get(position);
        String envStr = envMap.get(env);

        showToast(envStr);

        //环境切换
        if (envStr.equalsIgnoreCase(test)) {
            test();
        } else if (envStr.equalsIgnoreCase(simulation)) {
            simulation();
        } else if (envStr.equalsIgnoreCase(release)) {
            release();
        } else if (envStr.equalsIgnoreCase(dev)) {
            dev();
        }
        // Runs after the settings are written, so the main screen starts with the newly chosen
        // environment.
        AppController.startMainActivity(this);
    }

    /**
     * 测试环境
     */
    public void test() {
        // Test and simulation turn the single log file switch on; release and dev turn it off.
        RrkdConfig.IS_WRITE_CRASHFILE = true;
        RrkdConfig.IS_WRITE_LOGFILE = true;
        RrkdConfig.IS_WRITE_ISNGLE_LOGFILE = true;
        RrkdConfig.BASE_URL = "http://testinterface.courier.example/";
        RrkdConfig.PAY_MODULE = "00";
    }

    /**
     * 模拟环境
     */
    public void simulation() {
        RrkdConfig.IS_WRITE_CRASHFILE = true;
        RrkdConfig.IS_WRITE_LOGFILE = true;
        RrkdConfig.IS_WRITE_ISNGLE_LOGFILE = true;
        RrkdConfig.BASE_URL = "http://cloudinterface.courier.example/";
        RrkdConfig.PAY_MODULE = "00";
    }

    /**
     * 正式环境
     */
    public void release() {
        RrkdConfig.IS_WRITE_CRASHFILE = true;
        RrkdConfig.IS_WRITE_LOGFILE = true;
        RrkdConfig.IS_WRITE_ISNGLE_LOGFILE = false;
        RrkdConfig.BASE_URL = "http://interface.courier.example/";
        RrkdConfig.PAY_MODULE = "00";
    }

    /**
     * 开发环境
     */
    public void dev() {
        RrkdConfig.IS_WRITE_CRASHFILE = true;
        RrkdConfig.IS_WRITE_LOGFILE = true;
        RrkdConfig.IS_WRITE_ISNGLE_LOGFILE = false;
        RrkdConfig.BASE_URL = "http://devinterface.courier.example/";
        RrkdConfig.PAY_MODULE = "00";
        RrkdConfig.PAY_MODULE = "00";
    }

}
