/*
 * Contract that CheckUpdateBean fulfils: a validity check, a URL and a numeric version.
 */
package com.easy.security.entity.info;

public interface BaseConfigBean {
    boolean isValid();

    String getUrl();

    long getVersion();
}
