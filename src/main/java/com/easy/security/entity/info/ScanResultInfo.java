package com.easy.security.entity.info;

/**
 * One card of the scan result screen: its type ("TROJAN", "BROWSING", "GARBAGE"...) and the
 * object the card shows (an AvlAppInfo, a history list, a size...).
 */
public class ScanResultInfo {
    private String type;
    private Object object;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
