package cn.weldetro.retrofit;

import io.reactivex.d_2;

import java.util.Map;

import retrofit2.a.e;
import retrofit2.a.k;
import retrofit2.a.o;

public interface ApiService {

    @e
    @k(a = { "check: false", "Content-Type:application/x-www-form-urlencoded"})
    @o(a = "https://www.courier.example/api/business")
    d_2<String> postBusiness(@retrofit2.a.d Map<String, Object> map);

}
