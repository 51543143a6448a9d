/*
 * Builds the menu as a new list of seven fixed icon-and-title entries in a fixed order, and reads
 * the user from the application's account manager.
 */
package cn.weldetro.ui.main.model;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.User;
import cn.weldetro.retrofit.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

public class MainModelImpl implements MainModel {


    @Override
    public List<MenuBean> getMenuList() {
        // A fresh list on each call means a caller can modify it without affecting later calls.
        List<MenuBean> menuBeans = new ArrayList<>();
        menuBeans.add(new MenuBean(R.drawable.icon_qianbao, "我的钱包"));
        menuBeans.add(new MenuBean(R.drawable.icon_youhuiquan, "我的优惠券"));
        menuBeans.add(new MenuBean(R.drawable.icon_dingdan, "我的订单"));
        menuBeans.add(new MenuBean(R.drawable.icon_newkefu, "在线客服"));
        menuBeans.add(new MenuBean(R.drawable.icon_yijian, "意见反馈"));
        menuBeans.add(new MenuBean(R.drawable.icon_apply_join, "申请加盟"));
        menuBeans.add(new MenuBean(R.drawable.icon_newshezhi, "设置"));
        return menuBeans;
    }

    @Override
    public User getUser() {
        return RrkdApplication.getInstance().getAccountManager().getUser();
    }
}
