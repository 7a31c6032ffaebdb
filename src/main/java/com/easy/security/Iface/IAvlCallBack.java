/*
 * Callback contract through which an implementer supplies an integer via getBid.
 */
package com.easy.security.Iface;

public interface IAvlCallBack {

    int getBid();
}
