/*
 * Parses a response body into the requested type with fastjson, using the parser config, feature
 * bitmask and optional extra features passed in by the factory.
 */
package cn.weldetro.retrofit.converter.fastjson;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * Shared zero-length array used when no features were given, since the parse call takes an
     * array.
     */
    private static final Feature[] EMPTY_FEATURES = new Feature[0];
    private Type type;
    private ParserConfig parserConfig;
    private int featureValues;
    private Feature[] features;


    FastJsonResponseBodyConverter(Type type, ParserConfig config, int featureValues, Feature... features) {
        this.type = type;
        this.parserConfig = config;
        this.featureValues = featureValues;
        this.features = features;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // The whole body is read into one string first, so a large response is held fully in
            // memory.
            return JSON.parseObject(value.string(), type, parserConfig, featureValues, features != null ? features : EMPTY_FEATURES);
        } finally {
            // Runs even when reading or parsing throws, so the body is always released.
            value.close();
        }
    }
}
