// Stand-in for the NetworkBench (Tingyun) APM agent: its click tracing hook does nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTrace {

    public static void onClickEvent(View view) {
    }
}
