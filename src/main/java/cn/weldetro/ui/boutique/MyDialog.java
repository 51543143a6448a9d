package cn.weldetro.ui.boutique;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import cn.weldetro.R;
import cn.weldetro.net.http.RequestParams;
import cn.weldetro.ui.boutique.adapter.ServiceAdapter;
import cn.weldetro.ui.boutique.model.ServiceItem;
import cn.weldetro.utils.RequestUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog showing the value-added services of one shop, loaded by shop id when it is created.
 */
public class MyDialog extends Dialog {
    ImageView closeButton;
    Dialog dialog;
    ListView serviceList;
    ServiceAdapter serviceAdapter;
    List<ServiceItem> serviceItems;
    Context context;
    String shopId;
    protected RequestParams requestHelper = new RequestParams();

	public MyDialog(Context context, int theme,String shopId) {
		super(context, theme);
		this.context=context;
		this.shopId = shopId;
	}
	
  //加载商家的增值服务
    public void loadServices(){
		ServiceListCallback callback = new ServiceListCallback(this);
    	JSONObject params = new JSONObject();
    	try {
			// The shop id given to the constructor is the only request parameter.
			params.put("sid",shopId);
		
			RequestUtils.requestShopServices(context, requestHelper, params, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_esert_dialog);
		
		closeButton=(ImageView)this.findViewById(R.id.image_close);
		serviceList=(ListView)this.findViewById(R.id.listview_fuwu);
		closeButton.setOnClickListener(new DialogCloseListener(this));
		// Services are requested on every creation of the dialog, not when it is built.
		loadServices();
	}
	
	

	/** The shop's services, listed. */
	static class ServiceListCallback extends BoutiqueCallback<MyDialog> {
		ServiceListCallback(MyDialog screen) {
			super(screen);
		}

		@Override
		protected void onAnswer(org.json.JSONObject answer) throws JSONException {
			org.json.JSONArray data = answer.getJSONArray("data");
			screen.serviceItems = new java.util.ArrayList<ServiceItem>();
			for (int i = 0; i < data.length(); i++) {
				ServiceItem item = new ServiceItem();
				item.name = data.getJSONObject(i).optString("name");
				item.description = data.getJSONObject(i).optString("description");
				screen.serviceItems.add(item);
			}
			screen.serviceAdapter = new ServiceAdapter(screen.context, screen.serviceItems);
			screen.serviceList.setAdapter(screen.serviceAdapter);
		}
	}

	/** The close button. */
	static class DialogCloseListener implements android.view.View.OnClickListener {
		private final Dialog dialog;

		DialogCloseListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(android.view.View v) {
			dialog.dismiss();
		}
	}
}
