/*
 * Hosts the person-center fragment. setContentLayout creates a bare FrameLayout with the id
 * fl_content, and initViews fills it with the fragment.
 */
package cn.weldetro.ui.user;

import android.view.View;
import android.widget.FrameLayout;

import cn.weldetro.R;
import cn.weldetro.ui.PersonCenterFragment;
import cn.weldetro.ui.base.SimpleActivity;

/**
 * 个人中心: the host of PersonCenterFragment, opened from the avatar in the main screen's title.
 */
public class PersonCenterActivity extends SimpleActivity {

    @Override
    protected View createTitleBar() {
        return createActionBar("个人中心");
    }

    @Override
    protected void setContentLayout() {
        FrameLayout container = new FrameLayout(this);
        // The id lets the fragment manager find the container and restore a fragment into it.
        container.setId(R.id.fl_content);
        setContentView(container);
    }

    @Override
    protected void initViews() {
        // After a recreation the restored fragment is already in the container, so adding only
        // when none is found avoids stacking a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, new PersonCenterFragment())
                    .commit();
        }
    }
}
