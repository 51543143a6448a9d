/*
 * Shows a privilege list screen. Its action bar's back action calls finish, and the layout
 * provides a list and an image. A tap on a list item takes that position's entry from the adapter
 * and opens the merchant detail screen for its "bid". initData and bindData do nothing.
 */
package cn.weldetro.ui.myprofile;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.model.NearByDidtanount;
import cn.weldetro.ui.adapter.NearbyDiscountAdapter;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.nearby.NearbyMerchantDetailActivity;
import cn.weldetro.ui.widget.ActionBarLayout;

/**
 * 我的特权
 */
public class PersonPrivilegeActivity extends SimpleActivity implements BaseListAdapter2.OnItemClickListener{
    private XRecyclerView recyclerView;
    private ActionBarLayout actionBar;
    private int pageIndex = 1;
    private NearbyDiscountAdapter adapter;
    private ImageView codePlayImage;
    @Override
    protected View createTitleView() {
        actionBar=new ActionBarLayout(this);
        // The click listener passed with the title closes this screen.
        actionBar.setTitle("我的特权", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        return  actionBar;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_person_privilege);
        recyclerView= (XRecyclerView) findViewById(R.id.listview);
        codePlayImage= (ImageView) findViewById(R.id.iv_code_play);


    }

    @Override
    protected void bindData() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // The item at the tapped position supplies the bid sent as the "bid" extra.
        NearByDidtanount  model= adapter.getItem(position);
        Intent intent=new Intent(this, NearbyMerchantDetailActivity.class);
        intent.putExtra("bid", model.bid);
        startActivity(intent);
    }
}
