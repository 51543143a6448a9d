package cn.weldetro.ui.boutique;

import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.boutique.bean.LocationInfo;

/**
 * The boutique cart's base: the cart belongs to the user's boutique place (shopCar), and is loaded again each time
 * the screen shows.
 */
public abstract class BaseShopCarActivity extends SimpleActivity {
    /**
     * Read when the activity is constructed.
     */
    protected LocationInfo shopCar = RrkdApplication.getInstance().getLocationInfo();
    protected Object requestHandler = requestClient;

    /** Loads the cart from the server. */
    public abstract void refreshShopCar();

    @Override
    protected void onResume() {
        super.onResume();
        // The cart is loaded on every resume, so it is current when the user comes back from
        // another screen.
        refreshShopCar();
    }
}
