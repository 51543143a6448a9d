package cn.weldetro.ui.boutique;

import android.app.Activity;
import android.view.View;

/** What the boutique screens' back buttons share: a click closes the screen. */
class FinishClickListener implements View.OnClickListener {
    private final Activity screen;

    FinishClickListener(Activity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // This closes the activity given to the constructor, whichever view was clicked.
        screen.finish();
    }
}
