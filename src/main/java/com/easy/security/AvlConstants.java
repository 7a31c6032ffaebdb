/*
 * Groups the constants shared by the security code: the resource type enum, relative resource file
 * paths built with the platform separator, scan limits, action name strings, and plain int codes
 * for scan results, scan status, database query types and config flags.
 */
package com.easy.security;

import java.io.File;

/**
 * All constants used in AVL
 */
public class AvlConstants {

    // resource type
    public enum ResourceType {
        AVL_CONFIG,
    }


    public static class ResourceFile{
        /**
         * The path is relative and joined with File.separator, so on Android it reads
         * avl/version.json.
         */
        public static final String VERSION = "avl" + File.separator + "version.json";
    }

    /**
     * SecurityConfigMgr.loadResourceVersion appends CONFIG_FILE_PATH after a slash to the stored
     * AVL_CONFIG resource path to locate the config file.
     */
    public static class   AvlConfigPath{
        // avl config
        public static final String CONFIG_FILE_PATH = "avl" + File.separator + "config.json";
    }

    public static  final class ScanLimits{
        /**
         * These limits are static but not final, so any code can change them at run time; they
         * start at 8 threads and batches of 6.
         */
        public static   int    maxThreads =8;
        public static   int    maxBatchSize =6;
    }

    // actions
    public static final class AvlActions{
        public static String ACTION_CONFIG_AVL = "com.easy.security.avl.ACTION_CONFIG_AVL";
        public static String ACTION_CONFIG_PERMISSION = "com.easy.security.avl.ACTION_CONFIG_PERMISSION";
        public static String ACTION_CONFIG_WHITE_BLACK = "com.easy.security.avl.ACTION_CONFIG_WHITE_BLACK";
        public static String ACTION_AVL_CONFIG_FILE = "com.easy.security.avl.ACTION_AVL_CONFIG_FILE";
        public static String ACTION_AVL_CONFIG_FILE_CHANGE = "com.easy.security.avl.ACTION_AVL_CONFIG_FILE_CHANGE";
    }

    // scan result
    public static final class ScanResultType{
        public static int NONE = 0;
        public static int KNOWN_SAFE = 1;
        public static int KNOWN_RISK = 2;
    }

    public static final class ScanStatusFlags{
        public static int SCAN_DISABLED = 0;
        public static int SCAN_ENABLED = 1;
        public static int SCAN_FULL = 2;
        public static int NONE_SCAN = 3;
        public static int UNKNOWN_SAFE = 0;
        public static int UNKNOWN_RISK = 4;
    }

    public static final class DbQueryType{
        public static int QUERY_EXACT_VERSION =0;
        public static int QUERY_LATEST =1;
    }

    public static final class ConfigFlags{
        public static int FLAG_DISABLED = 0;
        public static int FLAG_ENABLED = 1;
    }
}
