/*
 * Registration response holding a status code, error text and the user id as a long.
 */
package com.easy.analytics.bean;

public class RegisterResponse {

    public int code;
    public String error;
    public Data data;

    public static class Data {
        public long user_id;
    }
}
