/*
 * Holds the extra key under which the scan type travels between activities.
 */
package com.easy.clean.security.feature.antivirus;

public class IntentKeys {

    public static class ProcessType {
        public static String processTypeKey = "ProcessType";
    }
}
