/*
 * Builds the four main-tab fragments on demand and caches each one by tab index in a static map,
 * so every later call for the same index returns the same instance for as long as the process
 * lives.
 */
package cn.weldetro.ui;

import java.util.HashMap;
import java.util.Map;

import cn.weldetro.ui.base.BaseFragment2;

public class FragmentFactory {

    private static Map<Integer, BaseFragment2> fragmentCache = new HashMap<>();

    public static BaseFragment2 getFragment(int tabIndex) {
        switch (tabIndex) {
            case 0:
                if (!fragmentCache.containsKey(tabIndex)) {
                    fragmentCache.put(tabIndex, new cn.weldetro.ui.sendorder.SendOrderFragment());
                }
                break;

            case 1:
                if (!fragmentCache.containsKey(tabIndex)) {
                    fragmentCache.put(tabIndex, new SendOrderFragment());
                }
                break;

            case 2:
                if (!fragmentCache.containsKey(tabIndex)) {
                    fragmentCache.put(tabIndex, new cn.weldetro.ui.boutique.a.WxMiniProgramFragment());
                }
                break;

            case 3:
                if (!fragmentCache.containsKey(tabIndex)) {
                    fragmentCache.put(tabIndex, new cn.weldetro.ui.bmang.BangmangOrderFragment());
                }
                break;
        }

        // Indexes outside 0–3 never get a cache entry, so the lookup returns null for them.
        return fragmentCache.get(tabIndex);
    }
}
