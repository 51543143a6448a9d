package cn.weldetro.ui.boutique;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.boutique.adapter.OrderPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单明细
 *
 */
@SuppressLint("ResourceAsColor")
public class OrderDetailsActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
																				RadioGroup.OnCheckedChangeListener{
   
	private ViewPager viewPager;
    private RadioGroup tabGroup;
    RadioButton allTab;
    RadioButton pendingTab;
    OrderAllFragment firstFragment;
    OrderUnpaidFragment secondFragment;

    private List<Fragment> fragments = new ArrayList<Fragment>();
	TextView orderNoText;
	RelativeLayout backLayout;
	int indicatorWidth,indicatorOffset=0;
	ImageView indicatorView;
	ViewGroup.LayoutParams indicatorParams;
	int selectedTab=0;

	private void initFragments(){

		firstFragment = new OrderAllFragment();
		secondFragment = new OrderUnpaidFragment();


		fragments.add(firstFragment);
		fragments.add(secondFragment);


        FragmentManager fm = this.getSupportFragmentManager();
        OrderPagerAdapter adapter = new OrderPagerAdapter(fm,fragments);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new OrderPageChangeListener(this));


        // Checking the first tab fires onCheckedChanged, which selects page 0; this needs the
        // adapter set first.
        allTab.setChecked(true);
	}

	private void initViews(){
		viewPager = (ViewPager)this.findViewById(R.id.vp_boutique_orderpagers);
        tabGroup	  = (RadioGroup)this.findViewById(R.id.boutique_tabGroup);
        allTab       = (RadioButton)this.findViewById(R.id.rb_boutique_orderall);
        pendingTab  = (RadioButton)this.findViewById(R.id.btn_boutique_pending);
        orderNoText = (TextView)this.findViewById(R.id.btn_boutique_ordernumber);

        Intent mIntent=getIntent();       
        orderNoText.setText("订单编号:"+mIntent.getStringExtra("order_no"));      
        tabGroup.setOnCheckedChangeListener(this);

        backLayout = (RelativeLayout)this.findViewById(R.id.title);
        backLayout.setOnClickListener(new OrderDetailBackListener(this));
	}


	/*
	 * viewpager页卡偏移
	 */
	private void initIndicator() {
		// 初始化动画
		indicatorView = (ImageView) findViewById(R.id.title_indicator);
		int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
		indicatorParams = indicatorView.getLayoutParams();
		// The indicator spans half the window, one half per tab.
		indicatorParams.width = windowWidth / 2;
		indicatorWidth = windowWidth / 2;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // 设置偏移量（居中）
        indicatorOffset = (screenW / 2 - indicatorWidth)/1;
		Matrix matrix = new Matrix();
		matrix.postTranslate(indicatorOffset, 0);
		indicatorView.setImageMatrix(matrix);// 设置动画初始位置
     
        
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
			case R.id.rb_boutique_orderall:
				viewPager.setCurrentItem(0);
				break;
			case R.id.btn_boutique_pending:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_boutique_order_details);
		initViews();
		initIndicator();
		// Indicator and views must exist before the fragments, since initFragments checks a tab.
		initFragments();

	}

	@Override
	public void onPageScrollStateChanged(int state) {	
	}

	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}


	@Override
	public void onPageSelected(int position) {
		// Keeps the tabs in step with swiping; onCheckedChanged then sets the same page again,
		// which changes nothing.
		if(position == 0){
            allTab.setChecked(true);
		}
		if(position == 1){
			pendingTab.setChecked(true);
		}
	}

	/** Swiping the pages checks their tabs. */
	static class OrderPageChangeListener implements ViewPager.OnPageChangeListener {
		private final OrderDetailsActivity screen;

		OrderPageChangeListener(OrderDetailsActivity screen) {
			this.screen = screen;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			screen.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** The back title. */
	static class OrderDetailBackListener extends FinishClickListener {
		OrderDetailBackListener(OrderDetailsActivity screen) {
			super(screen);
		}
	}
}
