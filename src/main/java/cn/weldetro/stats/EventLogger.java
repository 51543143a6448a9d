/*
 * Sends analytics events to MobclickAgent, either with an event object flattened into a string
 * map, with a label, or with the event id alone. toEventMap serialises the object to JSON and
 * copies each key whose value reads as a non-empty string.
 */
package cn.weldetro.stats;

import android.content.Context;
import android.text.TextUtils;

import cn.weldetro.stats.events.BaseEvent;
import cn.weldetro.utils.JsonUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class EventLogger {

    public static void onEventWithEvent(Context context, String eventId, BaseEvent event){

        // A null event is logged without attributes instead of passing a null map.
        if(event == null){

            MobclickAgent.onEvent(context, eventId);
        }
        else{

            MobclickAgent.onEvent(context, eventId, toEventMap(event));
        }
    }


    public static void onEventWithLabel(Context context, String eventId, String label){

        MobclickAgent.onEvent(context, eventId, label);

    }


    public static void onEventSimple(Context context, String eventId){
        MobclickAgent.onEvent(context, eventId);
    }


	public static HashMap<String, String> toEventMap(Object object) {

        HashMap<String, String> map = null;

		try {
			String jsonValue = JsonUtils.toJson(object);
			JSONObject json = new JSONObject(jsonValue);
			Iterator<String> iterator = json.keys();

            map = new HashMap<String, String>(json.length());
			while (iterator.hasNext()) {

				String key = iterator.next();
				// getString also returns nested objects and numbers as text, so every attribute
				// value is a string.
				String value = json.getString(key);
				if (!TextUtils.isEmpty(value)) {
					map.put(key, value);
				}
			}

		} catch (Exception e) {
			// If the failure happens before the map is created, the method returns null. If it
			// happens later, it returns the keys copied so far.
			e.printStackTrace();
		}

        return map;
	}


}
