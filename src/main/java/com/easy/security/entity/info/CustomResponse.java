/*
 * Plain holder for a numeric code, a message and a payload kept as raw text.
 */
package com.easy.security.entity.info;

public class CustomResponse {
    public int code;
    public String msg;
    public String data;
}
