/*
 * A runtime exception that carries a reply's code and message. The message also goes to super, so
 * getMessage returns the same text as getErrorMessage.
 */
package cn.weldetro.retrofit;

/**
 * 接口返回的业务错误：code 与 msg 来自响应
 */
public class ApiException extends RuntimeException {
    private final int code;
    private final String errorMessage;

    public ApiException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
