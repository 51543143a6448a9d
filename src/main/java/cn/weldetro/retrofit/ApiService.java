/*
 * Declares one Retrofit endpoint: a form-encoded POST to api/business whose map entries become
 * form fields, with the body returned as an RxJava Observable.
 */
package cn.weldetro.retrofit;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @Headers({ "check: false", "Content-Type:application/x-www-form-urlencoded"})
    @POST("api/business")
    Observable<String> postBusiness(@FieldMap Map<String, Object> map);

}
