/*
 * Shows a page with three tabs, each backed by a MoneyDetailFragment created with index 0, 1 or 2
 * and titled all, income or expenditure. The header's title listener finishes the activity, and
 * the header's bottom line is hidden. The sliding tab strip is linked to the pager so that tab
 * taps and swipes stay in step.
 */
package cn.weldetro.ui.main;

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

public class IncomeAndExpenditureActivity extends SimpleActivity {

    @BindView(R.id.SlidingTabStrip)
    SlidingTabLayout SlidingTabStrip;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    @Override
    protected void initData() {

    }

    @Override
    protected View createHeaderView() {
        ActionBarLayout actionBarLayout = new ActionBarLayout(this);

        actionBarLayout.getLeftImageButton().setImageResource(R.drawable.icon_fanhui);
        // setTitle is also given the listener that closes this page.
        actionBarLayout.setTitle("收支明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncomeAndExpenditureActivity.this.finish();
            }
        });
        actionBarLayout.getActionbarLine().setVisibility(View.GONE);
        return actionBarLayout;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_incomeandexpenditure);
    }

    @Override
    protected void initViews() {
        setupPages();
    }

    private void setupPages() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MoneyDetailFragment.newInstance(0));
        fragments.add(MoneyDetailFragment.newInstance(1));
        fragments.add(MoneyDetailFragment.newInstance(2));
        // The order of the titles must match the fragments list: index 0 is all, 1 is income and 2
        // is expenditure.
        String[] titles = new String[]{"全部", "收入", "支出"};
        FragmentPageAdapter fragmentPagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments, titles);
        vpContent.setAdapter(fragmentPagerAdapter);
        // The strip is linked after the pager has its adapter and gets the same titles, so there
        // is one tab per page.
        SlidingTabStrip.setViewPager(vpContent, titles);
    }

}
