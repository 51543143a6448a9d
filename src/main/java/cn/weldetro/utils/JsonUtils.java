/*
 * Wraps fastjson parsing and serialisation so that a parse failure yields null.
 */
package cn.weldetro.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

public class JsonUtils {
    /**
     * Returns null for null or empty text, and for text that fastjson rejects with a
     * JSONException, which is printed. Other exceptions pass through.
     */
    public static <T> T parseObject(String text, Class<T> clazz)
    {
        Object object = null;
        if(!TextUtils.isEmpty(text))
        {
            try
            {
                object = JSON.parseObject(text, clazz);
            }catch(JSONException e)
            {
                e.printStackTrace();
            }

        }
        return (T) object;
    }
    
    /**
     * Same null rules as parseObject; the TypeReference carries generic arguments such as
     * List<Item> that a Class cannot.
     */
    public static <T> T parseTypeReference(String text, TypeReference<T> typeReference) {
		Object object = null;
		if(!TextUtils.isEmpty(text))
		{
			try
			{
				object = JSON.parseObject(text, typeReference);
			}catch(JSONException e)
			{
				e.printStackTrace();
			}

		}
		return (T) object;
	}
    
    public static String toJson(Object tObject){
    	return JSON.toJSONString(tObject);
    }
}
