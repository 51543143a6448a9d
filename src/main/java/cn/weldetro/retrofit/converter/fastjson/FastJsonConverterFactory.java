/*
 * Plugs fastjson into Retrofit: the factory returns one response converter per requested type and
 * one request converter, handing each its parser or serializer settings. Instances come from
 * create, and features, serializeConfig and serializerFeatures start null, which both converters
 * treat as "use the default overload".
 */
package cn.weldetro.retrofit.converter.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory {
    private Feature[] features;
    /**
     * Starts from fastjson's global parser config and default parser feature bitmask, so parsing
     * behaves like a plain JSON.parseObject call.
     */
    private ParserConfig parserConfig = ParserConfig.getGlobalInstance();
    private int parserFeatures = JSON.DEFAULT_PARSER_FEATURE;

    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    private FastJsonConverterFactory() {
    }

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Accepts every type and ignores the annotations, so Retrofit never reaches a later
        // converter factory for response bodies.
        return new FastJsonResponseBodyConverter<>(type, parserConfig, parserFeatures, features);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Same for request bodies; the declared type is unused because serialization works from
        // the runtime value.
        return new FastJsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }

}
