/*
 * Copies an address picked elsewhere into one of three publish forms. The address arrives as an
 * intent with "from", "address", "city", "lat", "lon", "country", "detail", "province", "mobile"
 * and "name" extras. The constructor fixes which form is the target, and onReceive dispatches on
 * that choice. The text form accepts a buy tag and a receive tag, while the two voice forms accept
 * only the receive tag. After writing the model, each branch posts an arg1 message to the form's
 * handler so its address text is redrawn. For a receive address that has a county, the branch also
 * asks the form for a new fee.
 */
package cn.weldetro.ui.publish.myshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

/**
 * 接收购买地址和收货地址改变的广播接收器
 *
 */
public class LocalAddressReceiver extends BroadcastReceiver {

    /**
     * Each of the three constructors sets exactly one target field and nulls the other two. That
     * single non-null field is what onReceive uses to pick a branch.
     */
    protected LocalAddressReceiver(PubliMyshopFeeTextActivity activity) {
        super();
        this.activity = activity;
        this.voiceActivity = null;
        this.voiceMangActivity = null;
    }

    protected LocalAddressReceiver(PubliMyshopFeeVoiceActivity activity) {

        this.voiceActivity = activity;
        this.activity = null;
        this.voiceMangActivity = null;
    }

	protected LocalAddressReceiver(PubliMyshopFeeVoiceMangActivity activity) {
		this.voiceMangActivity = activity;
		this.activity = null;
		this.voiceActivity = null;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        // The voice targets are checked first, so the text branch below runs only when both voice
        // fields are null, that is, for a receiver built with the text activity.
        if (voiceActivity != null) {
            onReceiveVoice(context, intent);
            return;
        }
        if (voiceMangActivity != null) {
            onReceiveVoiceMang(context, intent);
            return;
        }
        // The "goumaidi" tag writes into buyAddress. Missing "lat" or "lon" extras become 0, the
        // "country" extra fills the county and "detail" fills the additional address.
        if (intent.getStringExtra("from").equalsIgnoreCase("goumaidi")) {// 购买地址
            activity.buyAddress.setAddress(intent
                    .getStringExtra("address"));
            activity.buyAddress.setCity(intent.getStringExtra("city"));
            activity.buyAddress.setLat(intent.getDoubleExtra("lat", 0));
            activity.buyAddress.setLng(intent.getDoubleExtra("lon", 0));
            activity.buyAddress.setCounty(intent.getStringExtra("country"));
            activity.buyAddress.setAdditionaladdress(intent.getStringExtra("detail"));
            activity.buyAddress.setProvince(intent
                    .getStringExtra("province"));
            activity.buyAddress.setMobile(intent.getStringExtra("mobile"));
            activity.buyAddress.setName(intent.getStringExtra("name"));
            // A form opened with a BuyEntry keeps the entry's buy fields in step with the new
            // address. A fresh order has no entry and skips this.
            if (activity.buyEntry != null) {
                activity.buyEntry.setBuyprovince(activity.buyAddress.getProvince());
                activity.buyEntry.setBuycity(activity.buyAddress.getCity());
                activity.buyEntry.setBuycounty(activity.buyAddress.getCounty());
                activity.buyEntry.setBuyaddress(activity.buyAddress.getAddress());
            }

            // arg1 1 makes the activity's handler rewrite the buy address text from buyAddress.
            Message msg = activity.handler.obtainMessage();
            msg.arg1 = 1;
            activity.handler.sendMessage(msg);
        } else if (intent.getStringExtra("from").equalsIgnoreCase(
                "daigoushouhuodi")) {// 收货地址，也就是接单地址
            // The "daigoushouhuodi" tag writes into receiveAddress with the same extra-to-field
            // mapping as the buy branch.
            activity.receiveAddress.setAddress(intent.getStringExtra("address"));
            activity.receiveAddress.setCity(intent.getStringExtra("city"));
            activity.receiveAddress.setLat(intent.getDoubleExtra("lat", 0));
            activity.receiveAddress.setLng(intent.getDoubleExtra("lon", 0));
            activity.receiveAddress.setCounty(intent.getStringExtra("country"));
            activity.receiveAddress.setAdditionaladdress(intent.getStringExtra("detail"));
            activity.receiveAddress.setProvince(intent.getStringExtra("province"));
            activity.receiveAddress.setMobile(intent.getStringExtra("mobile"));
            activity.receiveAddress.setName(intent.getStringExtra("name"));
            // the entry too, as for the buy address: the form redraws 收货地 from it once the fee comes
            if (activity.buyEntry != null) {
                activity.buyEntry.setProvince(activity.receiveAddress.getProvince());
                activity.buyEntry.setCity(activity.receiveAddress.getCity());
                activity.buyEntry.setCounty(activity.receiveAddress.getCounty());
                activity.buyEntry.setAddress(activity.receiveAddress.getAddress());
            }

            Message msg = activity.handler.obtainMessage();
            // arg1 0 makes the handler redraw the receive address text.
            msg.arg1 = 0;
            activity.handler.sendMessage(msg);
            // 重新获取费用

            if (!TextUtils.isEmpty(activity.receiveAddress.getCounty())) {
                // The quote is asked for only when the new receive address has a county. With an
                // empty county the text still changes, but the fee slider keeps its old range.
                activity.queryFreight();
            }
        }
    }

    /**
     * Target for the text form; null when the receiver was built for either voice form.
     */
    final PubliMyshopFeeTextActivity activity;

    /**
     * Handles only the receive tag. Any other "from", including the buy tag or a missing one, is
     * ignored; the constant sits on the left of equalsIgnoreCase, so a null is simply unequal.
     */
    private void onReceiveVoice(Context context, Intent intent) {
        String from = intent.getStringExtra("from");

        if ("daigoushouhuodi".equalsIgnoreCase(from)) {
            this.voiceActivity.receiveAddress.setAddress(intent
                    .getStringExtra("address"));
            this.voiceActivity.receiveAddress.setCity(intent
                    .getStringExtra("city"));
            this.voiceActivity.receiveAddress.setLat(intent
                    .getDoubleExtra("lat", 0.0D));
            this.voiceActivity.receiveAddress.setLng(intent
                    .getDoubleExtra("lon", 0.0D));
            this.voiceActivity.receiveAddress.setCounty(intent
                    .getStringExtra("country"));
            this.voiceActivity.receiveAddress.setAdditionaladdress(intent
                    .getStringExtra("detail"));
            this.voiceActivity.receiveAddress.setProvince(intent
                    .getStringExtra("province"));
            this.voiceActivity.receiveAddress.setMobile(intent
                    .getStringExtra("mobile"));
            this.voiceActivity.receiveAddress.setName(intent
                    .getStringExtra("name"));
            // the entry too: the fee's redraw (updateFreight) shows 收货地 from it
            if (this.voiceActivity.buyEntry != null) {
                this.voiceActivity.buyEntry.setProvince(this.voiceActivity.receiveAddress.getProvince());
                this.voiceActivity.buyEntry.setCity(this.voiceActivity.receiveAddress.getCity());
                this.voiceActivity.buyEntry.setCounty(this.voiceActivity.receiveAddress.getCounty());
                this.voiceActivity.buyEntry.setAddress(this.voiceActivity.receiveAddress.getAddress());
            }
            // arg1 0 asks the voice form's handler to redraw its receive address.
            Message msg = this.voiceActivity.handler.obtainMessage();
            msg.arg1 = 0;
            this.voiceActivity.handler.sendMessage(msg);
            // fetchDeliveryFee is called only when the new address has a county.
            if (!TextUtils.isEmpty(this.voiceActivity.receiveAddress.getCounty()))
                this.voiceActivity.fetchDeliveryFee();
        }

    }

    /**
     * Target for the first voice form; null in the other two modes.
     */
    final PubliMyshopFeeVoiceActivity voiceActivity;

	/**
	 * Uses the same extra-to-field mapping, but writes into the form's deliveryAddress and has no
	 * entry to mirror. A missing or different "from" is ignored here too.
	 */
	private void onReceiveVoiceMang(Context context, Intent intent) {
		if ("daigoushouhuodi".equalsIgnoreCase(intent.getStringExtra("from"))) {
			voiceMangActivity.deliveryAddress.setAddress(intent.getStringExtra("address"));
			voiceMangActivity.deliveryAddress.setCity(intent.getStringExtra("city"));
			voiceMangActivity.deliveryAddress.setLat(intent.getDoubleExtra("lat", 0));
			voiceMangActivity.deliveryAddress.setLng(intent.getDoubleExtra("lon", 0));
			voiceMangActivity.deliveryAddress.setCounty(intent.getStringExtra("country"));
			voiceMangActivity.deliveryAddress.setAdditionaladdress(intent.getStringExtra("detail"));
			voiceMangActivity.deliveryAddress.setProvince(intent.getStringExtra("province"));
			voiceMangActivity.deliveryAddress.setMobile(intent.getStringExtra("mobile"));
			voiceMangActivity.deliveryAddress.setName(intent.getStringExtra("name"));

			Message mesg = voiceMangActivity.handler.obtainMessage();
			mesg.arg1 = 0;/*更新数据区*/
			voiceMangActivity.handler.sendMessage(mesg);
			// loadPriceByAddress is called only when the new address has a county.
			if (!TextUtils.isEmpty(voiceMangActivity.deliveryAddress.getCounty())) {
				voiceMangActivity.loadPriceByAddress();
			}
		}
	}

	/**
	 * Target for the second voice form; null in the other two modes.
	 */
	final PubliMyshopFeeVoiceMangActivity voiceMangActivity;
}
