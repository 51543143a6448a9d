/*
 * Immutable entry for one tab, giving the tab layout its title and the icon shown when selected
 * and when not.
 */
package cn.weldetro.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of the main screen's tab layout.
 */
public class MyTabEntity implements CustomTabEntity {
    private String title;
    /**
     * Ints that the tab layout takes as drawable resource ids.
     */
    private int selectedIcon;
    private int unSelectedIcon;

    public MyTabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
