package com.easy.clean.security.net.jsonbean;

/**
 * Reply envelope of the app's servers: code 0 is success, anything else carries an error text;
 * data holds the typed payload.
 */
public class ApiResult<T> {
    public int code;
    public String error;
    public T data;

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", error=" + error + ", data=" + data + "}";
    }
}
