/*
 * Update-prompt settings parsed by Gson from update_config JSON: a list of version rules, three
 * prompt kinds (notification, main page, dialog) and shared update info. Getters lazily replace
 * null fields with defaults, so callers never receive null from them. Intervals are stored in
 * hours and returned in milliseconds.
 */
package com.easy.common.config.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Update config
 *
 */
public class UpdateConfig extends BaseConfig {

    /**
     * The name set here becomes the cache file name "update_config.json" and the last_update pref
     * key suffix.
     */
    public UpdateConfig() {
        config_name = "update_config";
    }

    private List<VersionInfo> versionsInfo = new ArrayList<>();

    //更新信息
    private UpdateInfo updateInfo;
    private UpdateType notification;
    //mainPage
    private UpdateType mainPage;
    //dialog
    private UpdateType dialog;

    public UpdateInfo getUpdateInfo() {
        if (updateInfo == null) {
            updateInfo = new UpdateInfo();
        }

        return updateInfo;
    }

    public UpdateType getNotificationType() {
        if (notification == null) {
            notification = new UpdateType();
            // The lazy defaults carry fixed ids: main page 1, notification 2, dialog 3.
            notification.id = 2;
        }

        return notification;
    }

    public UpdateType getAppType() {
        if (mainPage == null) {
            mainPage = new UpdateType();
            mainPage.id = 1;
        }

        return mainPage;
    }

    public UpdateType getDialogType() {
        if (dialog == null) {
            dialog = new UpdateType();
            dialog.id = 3;
        }

        return dialog;
    }

    public List<VersionInfo> getVersionsInfo() {
        if (versionsInfo == null) {
            versionsInfo = new ArrayList<>();
        }
        return versionsInfo;
    }

    public class UpdateInfo {
        private String url = "";
        private String title = "";
        private String iconUrl = "";
        private String button = "";

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getButton() {
            return button;
        }
    }

    public class VersionInfo {
        private int[] updateVersion = new int[0];
        private int frequency = 3;
        private int interval = 1;
        private int[] useType = new int[0];

        public int[] getUpdateVersion() {
            if (updateVersion == null) {
                updateVersion = new int[0];
            }
            return updateVersion;
        }

        public int getFrequency() {
            return frequency;
        }

        //获取毫秒单位
        public int getInterval() {
            // Hours to ms, so the default 1 gives 3,600,000. The int result holds values up to 596
            // hours.
            return interval * 3600 * 1000;
        }

        public int[] getUseType() {
            if (useType == null) {
                useType = new int[0];
            }

            return useType;
        }
    }

    public class UpdateType {
        private int id = 0;
        private int frequency = 3;
        private int interval = 3;
        private String picUrl = "";
        private Map<String, String> description = new HashMap<>();

        public int getFrequency() {
            return frequency;
        }

        public int getInterval() {
            // The default of 3 hours gives 10,800,000 ms.
            return interval * 3600 * 1000;
        }

        /**
         * Returns the text for the best-matching key, or "" when the map is null or empty or
         * nothing matches.
         */
        public String getDescription(Locale locale) {
            if (description == null || description.isEmpty()) {
                return "";
            }

            String lang = locale.getLanguage();
            // Builds keys such as "zh-CN" and tries them first, then the bare language "zh", then
            // "en". A locale with no country yields a key like "en-", which normally misses and
            // falls through to the language.
            String country = locale.getLanguage() + "-" + locale.getCountry();

            if (description.containsKey(country)) {
                return description.get(country);
            } else if (description.containsKey(lang)) {
                return description.get(lang);
            } else if (description.containsKey("en")) {
                return description.get("en");
            }

            return "";
        }

        public String getPicUrl() {
            return picUrl;
        }

        public int getId() {
            return id;
        }
    }
}
