// Stand-in for the Qiyu customer-service SDK's chat screen: there is no chat service, so it closes at once.
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class ServiceMessageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
