/*
 * Supplies the main screen's menu entries and the current user.
 */
package cn.weldetro.ui.main.model;

import cn.weldetro.model.User;
import cn.weldetro.retrofit.bean.MenuBean;

import java.util.List;

public interface MainModel {
    List<MenuBean> getMenuList();

    User getUser();
}
