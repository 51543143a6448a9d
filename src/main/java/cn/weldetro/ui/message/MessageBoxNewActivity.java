/*
 * Builds a message screen from SimpleActivity's hooks. createHeaderView supplies a title bar that
 * closes the screen, setContentLayout supplies the layout, and initViews builds three
 * MessageListFragment pages in a pager. One titles array drives both the pager adapter and the
 * sliding tab strip, so tabs and pages line up.
 */
package cn.weldetro.ui.message;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import cn.weldetro.R;
import cn.weldetro.ui.adapter2.FragmentPageAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心: one MessageListFragment page per message type, official notices (0), system
 * messages (1) and order messages (2, which also lists type 3).
 */
public class MessageBoxNewActivity extends SimpleActivity {

    @BindView(R.id.SlidingTabStrip)
    SlidingTabLayout SlidingTabStrip;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    @Override
    protected View createHeaderView() {
        ActionBarLayout actionBarLayout = new ActionBarLayout(this);

        actionBarLayout.getLeftImageButton().setImageResource(R.drawable.icon_fanhui);
        // The listener passed with the title finishes the activity, so it serves as the way back.
        actionBarLayout.setTitle("消息中心", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBoxNewActivity.this.finish();
            }
        });
        return actionBarLayout;
    }

    @Override
    protected void setContentLayout() {
        // The same tab strip over a pager as the income and expenditure screen.
        setContentView(R.layout.activity_incomeandexpenditure);
    }

    @Override
    protected void initViews() {
        // No view binding is generated for this screen, so its two views are looked up here.
        SlidingTabStrip = (SlidingTabLayout) findViewById(R.id.SlidingTabStrip);
        vpContent = (ViewPager) findViewById(R.id.vp_content);
        List<Fragment> fragments = new ArrayList<>();
        // The pages must stay in the same order as the titles array, index for index: type 0 under
        // the first title, 1 under the second, 2 under the third.
        fragments.add(MessageListFragment.newInstance(0));
        fragments.add(MessageListFragment.newInstance(1));
        fragments.add(MessageListFragment.newInstance(2));
        String[] titles = new String[]{"官方公告", "系统消息", "订单消息"};
        vpContent.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragments, titles));
        // A limit equal to the page count keeps all three fragments alive, so switching tabs never
        // destroys and rebuilds a page.
        vpContent.setOffscreenPageLimit(fragments.size());
        // Given the same titles as the adapter, so each tab label matches its page title.
        SlidingTabStrip.setViewPager(vpContent, titles);
    }
}
