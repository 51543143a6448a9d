/*
 * Holds the parameters that OkHttpRequestClient turns into a query string, a form or a multipart
 * body. Text and file entries live in separate maps keyed by parameter name.
 */
package cn.weldetro.common.modules.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：文本参数和文件参数（文件参数带 content-type），有文件时以 multipart 发送。
 */
public class RequestParams {
    private final Map<String, String> stringParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
    /**
     * Content types are keyed the same way as fileParams; a null type is stored and later sent
     * without a media type.
     */
    private final Map<String, String> fileContentTypes = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            stringParams.put(key, value);
        }
    }

    public void put(String key, File file, String contentType) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            // A missing file fails at once, naming its path, or naming the key when the file
            // itself is null.
            throw new FileNotFoundException(file == null ? key : file.getPath());
        }
        fileParams.put(key, file);
        fileContentTypes.put(key, contentType);
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }

    public String getContentType(String fileKey) {
        return fileContentTypes.get(fileKey);
    }
}
