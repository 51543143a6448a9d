/*
 * Receives the current user and menu entries from MainPresenter for display.
 */
package cn.weldetro.ui.main.view;

import cn.weldetro.model.User;
import cn.weldetro.retrofit.bean.MenuBean;

import java.util.List;

public interface MainView {
    void showUser(User user);

    void showMenu(List<MenuBean> datas);
}
