/*
 * Moves data from MainModelImpl to a MainView: loadMenu and loadUser each fetch once from the
 * model and pass the result straight to the view.
 */
package cn.weldetro.ui.main.presenter;

import android.app.Activity;

import cn.weldetro.model.User;
import cn.weldetro.retrofit.bean.MenuBean;
import cn.weldetro.ui.main.model.MainModel;
import cn.weldetro.ui.main.model.MainModelImpl;
import cn.weldetro.ui.main.view.MainView;

import java.util.List;

public class MainPresenter {

    private MainView view;
    private MainModel model;

    private Activity activity;

    public MainPresenter(MainView view) {
        this.view = view;
        model = new MainModelImpl();
        // The view must also be an Activity, or this cast throws ClassCastException.
        activity = (Activity) view;
    }

    public void loadMenu() {
        List<MenuBean> datas = model.getMenuList();
        view.showMenu(datas);
    }

    public void loadUser() {
        User user = model.getUser();
        view.showUser(user);
    }
}
