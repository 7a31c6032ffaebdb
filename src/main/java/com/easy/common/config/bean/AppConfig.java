/*
 * Holds the application's settings under the configuration name app_config, split into nested
 * section classes for notifications, timing intervals, dialogs, result cards, feature switches and
 * the five static sections at the end. Each private section field starts null, and its getter
 * creates the section on first call, stores it and returns that same object afterwards. Within the
 * sections, most getters treat an unset value (null, zero, or an array that is too short) as
 * absent and substitute a built-in default. Some of these getters write the default back into the
 * field and some build it fresh on every call. The public static sections at the end are created
 * as soon as an AppConfig is constructed, not on first use.
 */
package com.easy.common.config.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The non-static inner section classes below each hold a reference to the AppConfig that created
 * them, so they can only be built through an AppConfig instance, which is what the lazy getters do
 * with a plain new.
 */
public class AppConfig extends BaseConfig {

    /**
     * Stays null unless populated from outside this class, because no code here assigns it;
     * getSegmentId covers the null case.
     */
    private String segmentId;

    /**
     * Java runs the BaseConfig constructor and then every field initializer in this class,
     * including the five public static sections at the end, before config_name is assigned. Code
     * inside the BaseConfig constructor therefore sees config_name before it is set to app_config.
     */
    public AppConfig() {
        super();
        config_name = "app_config";
    }

    /**
     * Every section field from here down starts null and is filled in by its getter, except
     * ignoreList, whose getter never creates an object.
     */
    private ProtocolUrl protocolUrl;
    private Interval interval;
    private Consts consts;
    private FacebookLike facebookLike;
    private GpScore gpScore;
    private ResultCard resultCard;
    private CleanRulePatch[] cleanRulePatches;
    private IgnoreList ignoreList;
    private LowConfigPhone lowConfigPhone;
    private AppIcon appIcon;
    private FloatButton floatButton;
    private AutoClean autoClean;
    private AutoStartToast autoStartToast;
    private BatteryDraining batteryDraining;
    private BatteryStatus batteryStatus;
    private CPUDialog cpuDialog;
    private BatteryRemain batteryRemain;
    private Photo photo;
    private WindowDialog windowDialog;
    private ShowHlgInterval showHlgInterval;
    private ShowRecommendBigFile showRecommendBigFile;
    private VIPDialog vipDialog;
    private Recommend recommend;
    private BuyAgainDialog buyAgainDialog;

    /**
     * The pattern shared by the section getters: check for null, create and store a default
     * section, then return the stored field, so repeated calls return the same object and changes
     * made to it persist.
     */
    public ProtocolUrl getProtocolUrl() {
        if (protocolUrl == null) {
            protocolUrl = new ProtocolUrl();
        }
        return protocolUrl;
    }

    public Interval getInterval() {
        if (interval == null) {
            interval = new Interval();
        }
        return interval;
    }

    public Consts getConsts() {
        if (consts == null) {
            consts = new Consts();
        }
        return consts;
    }

    public FacebookLike getFacebookLike() {
        if (facebookLike == null) {
            facebookLike = new FacebookLike();
        }
        return facebookLike;
    }

    public GpScore getGpScore() {
        if (gpScore == null) {
            gpScore = new GpScore();
        }
        return gpScore;
    }


    /**
     * Substitutes and stores a zero-length array, so callers can loop over the result without a
     * null check; an empty array and an unset field look the same to callers.
     */
    public CleanRulePatch[] getCleanRulePatches() {
        if (cleanRulePatches == null) {
            cleanRulePatches = new CleanRulePatch[0];
        }
        return cleanRulePatches;
    }

    /**
     * Unlike the other section getters, this one returns the field as it is and creates nothing,
     * so the result is null whenever the field was never populated, and callers must handle that.
     */
    public IgnoreList getIgnoreList() {
        return ignoreList;
    }

    public LowConfigPhone getLowConfigPhone() {
        if (lowConfigPhone == null) {
            lowConfigPhone = new LowConfigPhone();
        }
        return lowConfigPhone;
    }

    /**
     * Only null is replaced with "1", and the default is not stored back; an empty string is
     * returned as it is.
     */
    public String getSegmentId() {
        return segmentId == null ? "1" : segmentId;
    }

    public ResultCard getResultCard() {
        if (resultCard == null) {
            resultCard = new ResultCard();
        }
        return resultCard;
    }

    public AppIcon getAppIcon() {
        if (appIcon == null) {
            appIcon = new AppIcon();
        }
        return appIcon;
    }

    public Photo getPhoto() {
        if (photo == null) {
            photo = new Photo();
        }
        return photo;
    }

    public FloatButton getFloatButton() {
        if (floatButton == null) {
            floatButton = new FloatButton();
        }
        return floatButton;
    }

    public AutoClean getAutoClean() {
        if (autoClean == null) {
            autoClean = new AutoClean();
        }
        return autoClean;
    }

    public AutoStartToast getAutoStartToast() {
        if (autoStartToast == null) {
            autoStartToast = new AutoStartToast();
        }
        return autoStartToast;
    }

    public BatteryDraining getBatteryDraining() {
        if (batteryDraining == null) {
            batteryDraining = new BatteryDraining();
        }
        return batteryDraining;
    }

    public BatteryStatus getBatteryStatus() {
        if (batteryStatus == null) {
            batteryStatus = new BatteryStatus();
        }
        return batteryStatus;
    }

    public CPUDialog getCpuDialog() {
        if (cpuDialog == null) {
            cpuDialog = new CPUDialog();
        }
        return cpuDialog;
    }

    public BatteryRemain getBatteryRemain() {
        if (batteryRemain == null) {
            batteryRemain = new BatteryRemain();
        }
        return batteryRemain;
    }

    public WindowDialog getWindowDialog() {
        if (windowDialog == null) {
            windowDialog = new WindowDialog();
        }
        return windowDialog;
    }

    public ShowHlgInterval getShowHlgInterval() {
        if (showHlgInterval == null) {
            showHlgInterval = new ShowHlgInterval();
        }
        return showHlgInterval;
    }

    public ShowRecommendBigFile getShowRecommendBigFile() {
        if (showRecommendBigFile == null) {
            showRecommendBigFile = new ShowRecommendBigFile();
        }
        return showRecommendBigFile;
    }

    public VIPDialog getVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VIPDialog();
        }
        return vipDialog;
    }

    public Recommend getRecommend() {
        if (recommend == null) {
            recommend = new Recommend();
        }
        return recommend;
    }

    public BuyAgainDialog getBuyAgainDialog() {
        if (buyAgainDialog == null) {
            buyAgainDialog = new BuyAgainDialog();
        }
        return buyAgainDialog;
    }

    /**
     * versionCheck and serverTime are declared here without getters, so nothing in this class
     * reads them.
     */
    public class ProtocolUrl {
        private String facebook;
        private String privacy;
        private String feedBack;
        private String versionCheck;
        private String serverTime;

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so either case is replaced with the
         * built-in address, which is then stored so later calls skip the check.
         */
        public String getFacebook() {
            if (TextUtils.isEmpty(facebook)) {
                facebook = "https://www.facebook.com/example-app-page-0000";
            }
            return facebook;
        }

        /**
         * Only null falls back to the built-in address, and the default is not stored; an empty
         * string is returned unchanged, unlike getFacebook, which also replaces "".
         */
        public String getPrivacy() {
            return privacy == null ? "http://api.config-host.example:8090/version/privacy" : privacy;
        }

        public String getFeedBack() {
            return feedBack == null ? "http://feedback.report-host.example/feedback/report" : feedBack;
        }

    }

    /**
     * Groups seven HlgInterval entries, one per feature, and each is created lazily by its own
     * getter. The seven entries are independent objects, so changing one does not affect the
     * others.
     */
    public class ShowHlgInterval {
        private HlgInterval junkClean;
        private HlgInterval resultPage;
        private HlgInterval netWork;
        private HlgInterval cpuCooler;
        private HlgInterval powerCleanScan;
        private HlgInterval powerCleanAnim;
        private HlgInterval securityScan;
        /**
         * A public field with no getter, so callers read it directly and receive 30 unless it has
         * been overwritten; zero is not replaced here.
         */
        public int show_after_minutes = 30;

        /**
         * Each feature getter in this section returns its own HlgInterval; all seven start with
         * the same defaults, frequency 1 and maxCountsPerDay 3.
         */
        public HlgInterval getJunkClean() {
            if (junkClean == null) {
                junkClean = new HlgInterval();
            }
            return junkClean;
        }

        public HlgInterval getResultPage() {
            if (resultPage == null) {
                resultPage = new HlgInterval();
            }
            return resultPage;
        }

        public HlgInterval getNetWork() {
            if (netWork == null) {
                netWork = new HlgInterval();
            }
            return netWork;
        }

        public HlgInterval getCpuCooler() {
            if (cpuCooler == null) {
                cpuCooler = new HlgInterval();
            }
            return cpuCooler;
        }

        public HlgInterval getPowerCleanScan() {
            if (powerCleanScan == null) {
                powerCleanScan = new HlgInterval();
            }
            return powerCleanScan;
        }

        public HlgInterval getPowerCleanAnim() {
            if (powerCleanAnim == null) {
                powerCleanAnim = new HlgInterval();
            }
            return powerCleanAnim;
        }

        public HlgInterval getSecurityScan() {
            if (securityScan == null) {
                securityScan = new HlgInterval();
            }
            return securityScan;
        }

        /**
         * A plain holder with public fields and no getters, so any value set on them, including
         * zero, reaches callers unchanged.
         */
        public class HlgInterval {
            public int frequency = 1;
            public int maxCountsPerDay = 3;
        }
    }


    /**
     * Mixes plain timing values with lazily created sub-sections; the sub-section getters follow
     * the same create, store and return pattern as the top-level section getters.
     */
    public class Interval {
        /**
         * The initializer gives 120000 ms, which is 2 minutes, and getBoostProtect also maps a
         * zero value back to that figure, so the result is never 0.
         */
        private int boostProtect = 120000;
        private long checkConfig;
        private ScanerNotification notification;
        private JunkClean junkClean;
        private PhoneBoost phoneBoost;
        private ScanSecurity scanSecurity;
        private BatterySaver batterySaver;
        private CpuCondition cpuCondition;
        private int showHLGIntervalCount = 8;
        private BigFile bigFile;

        public CpuCondition getCpuCondition() {
            if (cpuCondition == null) {
                cpuCondition = new CpuCondition();
            }
            return cpuCondition;
        }

        /**
         * Returns the default without storing it, so the field keeps its zero and the check runs
         * on every call.
         */
        public int getBoostProtect() {
            return boostProtect == 0 ? 120000 : boostProtect;
        }

        /**
         * Unlike getBoostProtect, this writes the default into the field: a zero becomes 7200000
         * ms (2 hours = 2 × 60 × 60 × 1000), and later calls return it directly.
         */
        public long getCheckConfig() {
            if (checkConfig == 0) {
                checkConfig = 7200000;
            }
            return checkConfig;
        }

        public ScanerNotification getNotification() {
            if (notification == null) {
                notification = new ScanerNotification();
            }
            return notification;
        }

        public JunkClean getJunkClean() {
            if (junkClean == null) {
                junkClean = new JunkClean();
            }
            return junkClean;
        }

        public PhoneBoost getPhoneBoost() {
            if (phoneBoost == null) {
                phoneBoost = new PhoneBoost();
            }
            return phoneBoost;
        }

        public ScanSecurity getScanSecurity() {
            if (scanSecurity == null) {
                scanSecurity = new ScanSecurity();
            }
            return scanSecurity;
        }

        public BatterySaver getBatterySaver() {
            if (batterySaver == null) {
                batterySaver = new BatterySaver();
            }
            return batterySaver;
        }

        /**
         * Has no zero check, so a populated 0 is returned as 0, while an untouched field yields
         * the initializer's 8.
         */
        public int getShowHLGIntervalCount() {
            return showHLGIntervalCount;
        }

        public BigFile getBigFile() {
            if (bigFile == null) {
                bigFile = new BigFile();
            }
            return bigFile;
        }
    }

    /**
     * Every getter here maps zero or null to a fixed default without storing it, so a configured 0
     * can never be observed by callers.
     */
    public class CpuCondition {
        private int CPUCool_temp_Max;
        private int CPUCool_temp_Min;
        private long CPUCool_boost_time;
        private long CPUCool_time;
        private int CPUCool_temp;
        private float[] CPUCool_temp_random;

        public int getCPUCool_temp_Max() {
            return CPUCool_temp_Max == 0 ? 65 : CPUCool_temp_Max;
        }

        public int getCPUCool_temp_Min() {
            return CPUCool_temp_Min == 0 ? 50 : CPUCool_temp_Min;
        }

        public long getCPUCool_boost_time() {
            // The default is 2 × 60 × 1000 = 120000 ms, which is 2 minutes, computed in int and
            // widened to long on return.
            return CPUCool_boost_time == 0L ? 2 * 60 * 1000 : CPUCool_boost_time;
        }

        public long getCPUCool_time() {
            // The default is 3 × 60 × 1000 + 30 × 1000 = 210000 ms, which is 3.5 minutes.
            return CPUCool_time == 0L ? 3 * 60 * 1000 + 30 * 1000 : CPUCool_time;
        }

        public int getCPUCool_temp() {
            return CPUCool_temp == 0 ? 45 : CPUCool_temp;
        }

        /**
         * The null case builds a new two-element array, {0.5, 4}, on every call, so edits made by
         * a caller to that array are lost on the next call.
         */
        public float[] getCPUCool_temp_random() {
            return CPUCool_temp_random == null ? new float[]{0.5f, 4} : CPUCool_temp_random;
        }
    }

    /**
     * For each numbered push, the fields are an open flag, threshold values, a day_times array, a
     * mutual_open mode, a mutual_num list and a priority. The number sets are not contiguous in
     * declaration order; push7 and push9 appear after push17.
     */
    public class ScanerNotification {
        private int scanTimeInterval; //单位毫秒，默认2小时
        private int checkTimeInterval; //单位毫秒，默认30分钟
        private int[] dayMax;
        private int[][] push_rest_time;


        /**
         * The fallback requires at least four entries. A two-element array, for example, is
         * discarded and replaced by a fresh {10, 20, 30, 40}, which is not stored, so each call
         * with a short field allocates a new array. Longer arrays pass through as they are.
         */
        public int[] getDayMax() {
            if (dayMax == null || dayMax.length < 4) {
                return new int[]{10, 20, 30, 40};
            }
            return dayMax;
        }

        /**
         * A zero is replaced by 2 × 60 × 60 × 1000 = 7200000 and stored; the value fits easily in
         * an int, whose maximum is 2147483647.
         */
        public int getScanTimeInterval() {
            if (scanTimeInterval == 0) {
                scanTimeInterval = 60 * 60 * 2 * 1000;
            }
            return scanTimeInterval;
        }

        public int getCheckTimeInterval() {
            if (checkTimeInterval == 0) {
                checkTimeInterval = 60 * 30 * 1000;
            }
            return checkTimeInterval;
        }

        /**
         * Only the outer length is checked. Fewer than two rows gives {{22, 24}, {0, 6}}, which is
         * stored, but a row that is itself empty or null is passed through unchanged.
         */
        public int[][] getPush_rest_time() {
            if (push_rest_time == null || push_rest_time.length < 2) {
                push_rest_time = new int[][]{{22, 24}, {0, 6}};
            }
            return push_rest_time;
        }

        //周期清理提醒
        private boolean push1_open = true;
        /**
         * getPush1_junktime falls back to {1} only when this array is null or empty; a single
         * element is enough to keep a configured array.
         */
        private int[] push1_junktime = new int[]{1};
        private int push1_junksize = 100; // 单位MB
        private int[] push1_day_times = new int[]{1, 3}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push1_mutual_open = 0;  // 0表示互斥条件都满足才不展示通知，1表示互斥条件中任何一个满足就不展示
        /**
         * push1 is the only group whose default list is a mutable ArrayList. The Arrays.asList
         * defaults used elsewhere have a fixed size, and the Collections.emptyList defaults reject
         * any change, so callers must not add to those.
         */
        private List<Integer> push1_mutual_num = new ArrayList<Integer>();  // 互斥通知栏的值
        private int push1_priority = 10;  // 通知栏优先级

        // 深度清理提醒
        private boolean push2_open = true;
        private int push2_junksize = 100; // 单位MB
        private int push2_percent = 60; // 内存占比
        private int[] push2_day_times = new int[]{1, 2}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push2_mutual_open = 0;
        /**
         * push2 lists 3 and 4, push3 lists 2 and 4, and push4 lists 2 and 3, so these three groups
         * each name the other two.
         */
        private List<Integer> push2_mutual_num = Arrays.asList(3, 4);
        private int push2_priority = 11;

        // 省电提醒
        private boolean push3_open = true;
        private int push3_junksize = 100; // 单位MB
        private int push3_percent = 60; //耗电占比
        private int[] push3_day_times = new int[]{1, 2}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push3_mutual_open = 0;
        private List<Integer> push3_mutual_num = Arrays.asList(2, 4);
        private int push3_priority = 3;

        // 病毒查杀
        private boolean push4_open = true;
        private int push4_percent = 10; //已经x天没有扫描
        private int[] push4_day_times = new int[]{1, 1}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push4_mutual_open = 0; //互斥组
        private List<Integer> push4_mutual_num = Arrays.asList(2, 3);
        private int push4_priority = 7;

        // 一键加速1
        private boolean push5_open = true;
        private int push5_backgroundapps = 10; //个数
        private int push5_ram_percent = 70; //RAM 占比
        private int[] push5_day_times = new int[]{1, 1}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push5_mutual_open = 0; //互斥组
        /**
         * push5 lists 6 and push6 lists 5, so the two groups name each other as a pair.
         */
        private List<Integer> push5_mutual_num = Arrays.asList(6);
        private int push5_priority = 4;

        // 一键加速2
        private boolean push6_open = true;
        private int push6_consume_ram = 500;  //	单位MB
        private int push6_ram_percent = 70; //	ram 占比
        private int[] push6_day_times = new int[]{1, 3}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push6_mutual_open = 0;  //互斥组
        private List<Integer> push6_mutual_num = Arrays.asList(5);  //互斥组成员
        private int push6_priority = 2;

        // CPU降温提醒
        private boolean push8_open = true;
        private int push8_cpu_temperate = 55; //CPU 温度
        private int[] push8_day_times = new int[]{1, 1}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push8_mutual_open = 0; //互斥组
        /**
         * push8 and push9 name each other in the same way; both also default to a threshold of 55
         * in their cpu_temperate fields.
         */
        private List<Integer> push8_mutual_num = Arrays.asList(9); //互斥组成员
        private int push8_priority = 3;

        // 空闲提醒
        private boolean push10_open = true;
        private int push10_background_apps = 10;  //要求后台运行少于
        private int[] push10_day_times = new int[]{1, 3}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push10_mutual_open = 0; //互斥组
        /**
         * An empty list means this group names no other group, so its mutual_num and mutual_open
         * settings have no entries to apply to.
         */
        private List<Integer> push10_mutual_num = Collections.emptyList();
        private int push10_priority = 12;

        // 睡眠提醒
        private boolean push11_open = true;
        /**
         * The pair {21, 22} is the default; getPush11_night_time restores it when the array is
         * null or has fewer than two entries.
         */
        private int[] push11_night_time = new int[]{21, 22}; //夜晚时间
        private int[] push11_day_times = new int[]{1, 1}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push11_mutual_open = 0; //互斥组
        private List<Integer> push11_mutual_num = Collections.emptyList();
        private int push11_priority = 13;

        //手机/CPU双降温提醒
        private boolean push12_open = true;
        private int push12_ram_percent = 50; //RAM占比
        private int push12_cpu_temperate = 50;  //CPU 温度
        private int[] push12_day_times = new int[]{1, 2}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push12_mutual_open = 0; //互斥组
        private List<Integer> push12_mutual_num = Collections.emptyList();
        private int push12_priority = 6;

        // 手机省电模式提醒
        private boolean push13_open = true;
        private int push13_battery_percent = 40;  // 电池电量百分比
        private int push13_background_apps = 10; // 要求后台运行
        private int[] push13_day_times = new int[]{1, 3}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push13_mutual_open = 0; //互斥组
        private List<Integer> push13_mutual_num = Collections.emptyList();
        private int push13_priority = 5;

        // 耗电记录
        private boolean push16_open = true;
        private int[] push16_day_times = new int[]{1, 1}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push16_mutual_open = 0; //互斥组
        private List<Integer> push16_mutual_num = Collections.emptyList();
        private int push16_priority = 3;

        // 电池充电提醒
        private boolean push17_open = true;
        private int[] push17_day_times = new int[]{1, 1}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push17_mutual_open = 0; //互斥组
        private List<Integer> push17_mutual_num = Collections.emptyList();
        private int push17_priority = 1;

        // 安全警报
        private boolean push7_open = true;
        private int push7_ram_percent_remain = 20; //剩余RAM占比
        private int[] push7_day_times = new int[]{1, 2}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push7_mutual_open = 0; //互斥组
        private List<Integer> push7_mutual_num = Collections.emptyList();
        private int push7_priority = 8;

        // CPU高温预警
        private boolean push9_open = true;
        private int push9_cpu_temperate = 55; //CPU 温度
        private int[] push9_day_times = new int[]{1, 1}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push9_mutual_open = 0; //互斥组
        private List<Integer> push9_mutual_num = Arrays.asList(8);//互斥组成员
        private int push9_priority = 9;

        //闲置app 提醒1
        private boolean push14_open = true;
        private int push14_mutual_open = 0;
        private List<Integer> push14_mutual_num = Collections.emptyList();
        /**
         * Both arrays start null, so their getters always supply a default until the fields are
         * populated.
         */
        private int[] push14_scan_interval;
        private int[] push14_day_times;
        private int push14_priority = 1;

        // 闲置app 提醒2
        private boolean push15_open = false;
        /**
         * push15_open, declared just above, starts false; push15 is the only group in this section
         * whose open flag defaults to off.
         */
        private int push15_mutual_open = 0;
        private List<Integer> push15_mutual_num = Collections.emptyList();
        private int[] push15_day_times;
        private int push15_priority = 5;

        //烧电
        private boolean push18_open = true;
        private int push18_battery_percent = 20;  // 电池电量百分比
        private int push18_mutual_open = 0; //互斥组
        private List<Integer> push18_mutual_num = Collections.emptyList();
        private int[] push18_day_times;
        private int push18_priority = 18;

        // 闲置app 提醒
        private boolean push19_open = true;
        /**
         * push19 is the only group whose mutual_open starts at 1 rather than 0.
         */
        private int push19_mutual_open = 1;
        private List<Integer> push19_mutual_num = Collections.emptyList();
        private int[] push19_day_times = new int[]{1, 1}; //每天用户提醒的次数数组表示，索引代表不同周期的通知次数，例如 [(1~2)天 ，3次 ，(3~5)天，4次 ，>=6天，4次]
        private int push19_priority = 19;
        /**
         * A value of 1 is returned as it is, with no zero or range check in getPush19_day_no_use.
         */
        private int push19_day_no_use = 1;//闲置app 时间， 单位天

        /**
         * The empty constructor leaves every field at its declared initializer, so a section built
         * by getNotification holds exactly the defaults written above.
         */
        public ScanerNotification() {

        }

        public boolean isPush1_open() {
            return push1_open;
        }

        /**
         * A null or empty array becomes {1} and is stored; any array with at least one entry is
         * kept.
         */
        public int[] getPush1_junktime() {
            if (push1_junktime == null || push1_junktime.length == 0) {
                push1_junktime = new int[]{1};
            }
            return push1_junktime;
        }

        public int getPush1_junksize() {
            return push1_junksize;
        }

        /**
         * The push1 to push13, push16 and push17 day_times getters all replace an array with fewer
         * than two entries. For example, {5} is swapped for {1, 3} here, and the default is stored
         * for later calls.
         */
        public int[] getPush1_day_times() {
            if (push1_day_times == null || push1_day_times.length < 2) {
                push1_day_times = new int[]{1, 3};
            }
            return push1_day_times;
        }

        public int getPush1_mutual_open() {
            return push1_mutual_open;
        }

        /**
         * Restores a new mutable empty ArrayList on null, matching the field's own initializer.
         */
        public List<Integer> getPush1_mutual_num() {
            if (push1_mutual_num == null) {
                push1_mutual_num = new ArrayList<Integer>();
            }
            return push1_mutual_num;
        }

        public int getPush1_priority() {
            return push1_priority;
        }

        public boolean isPush2_open() {
            return push2_open;
        }

        public int getPush2_junksize() {
            return push2_junksize;
        }

        /**
         * The field starts at 60, but a populated 0 is turned into 80 and stored. The fallback
         * therefore differs from the initial value: an untouched field gives 60, while a zeroed
         * field gives 80.
         */
        public int getPush2_percent() {
            if (push2_percent == 0) {
                push2_percent = 80;
            }
            return push2_percent;
        }

        public int[] getPush2_day_times() {
            if (push2_day_times == null || push2_day_times.length < 2) {
                push2_day_times = new int[]{1, 2};
            }
            return push2_day_times;
        }

        public int getPush2_mutual_open() {
            return push2_mutual_open;
        }

        /**
         * Restores the fixed-size {3, 4} list on null and stores it.
         */
        public List<Integer> getPush2_mutual_num() {
            if (push2_mutual_num == null) {
                push2_mutual_num = Arrays.asList(3, 4);
            }
            return push2_mutual_num;
        }

        public int getPush2_priority() {
            return push2_priority;
        }

        public boolean isPush3_open() {
            return push3_open;
        }

        public int getPush3_junksize() {
            return push3_junksize;
        }

        /**
         * No default is applied, so a populated 0 is returned unchanged, unlike getPush2_percent.
         */
        public int getPush3_percent() {
            return push3_percent;
        }

        public int[] getPush3_day_times() {
            if (push3_day_times == null || push3_day_times.length < 2) {
                push3_day_times = new int[]{1, 2};
            }
            return push3_day_times;
        }

        public int getPush3_mutual_open() {
            return push3_mutual_open;
        }

        public List<Integer> getPush3_mutual_num() {
            if (push3_mutual_num == null) {
                push3_mutual_num = Arrays.asList(2, 4);
            }
            return push3_mutual_num;
        }

        public int getPush3_priority() {
            return push3_priority;
        }

        public boolean isPush4_open() {
            return push4_open;
        }

        public int getPush4_percent() {
            return push4_percent;
        }

        public int[] getPush4_day_times() {
            if (push4_day_times == null || push4_day_times.length < 2) {
                push4_day_times = new int[]{1, 1};
            }
            return push4_day_times;
        }

        public int getPush4_mutual_open() {
            return push4_mutual_open;
        }

        public List<Integer> getPush4_mutual_num() {
            if (push4_mutual_num == null) {
                push4_mutual_num = Arrays.asList(2, 3);
            }
            return push4_mutual_num;
        }

        public int getPush4_priority() {
            return push4_priority;
        }

        public boolean isPush5_open() {
            return push5_open;
        }

        public int getPush5_backgroundapps() {
            return push5_backgroundapps;
        }

        public int getPush5_ram_percent() {
            return push5_ram_percent;
        }

        public int[] getPush5_day_times() {
            if (push5_day_times == null || push5_day_times.length < 2) {
                push5_day_times = new int[]{1, 1};
            }
            return push5_day_times;
        }

        public int getPush5_mutual_open() {
            return push5_mutual_open;
        }

        public List<Integer> getPush5_mutual_num() {
            if (push5_mutual_num == null) {
                push5_mutual_num = Arrays.asList(6);
            }
            return push5_mutual_num;
        }

        public int getPush5_priority() {
            return push5_priority;
        }

        public boolean isPush6_open() {
            return push6_open;
        }

        public int getPush6_consume_ram() {
            return push6_consume_ram;
        }

        public int getPush6_ram_percent() {
            return push6_ram_percent;
        }

        public int[] getPush6_day_times() {
            if (push6_day_times == null || push6_day_times.length < 2) {
                push6_day_times = new int[]{1, 3};
            }
            return push6_day_times;
        }

        public int getPush6_mutual_open() {
            return push6_mutual_open;
        }

        public List<Integer> getPush6_mutual_num() {
            if (push6_mutual_num == null) {
                push6_mutual_num = Arrays.asList(5);
            }
            return push6_mutual_num;
        }

        public int getPush6_priority() {
            return push6_priority;
        }

        public boolean isPush7_open() {
            return push7_open;
        }

        public int getPush7_ram_percent_remain() {
            return push7_ram_percent_remain;
        }

        public int[] getPush7_day_times() {
            if (push7_day_times == null || push7_day_times.length < 2) {
                push7_day_times = new int[]{1, 2};
            }
            return push7_day_times;
        }

        public int getPush7_mutual_open() {
            return push7_mutual_open;
        }

        public List<Integer> getPush7_mutual_num() {
            if (push7_mutual_num == null) {
                // The null fallback is the immutable empty list, which is the same as the
                // initializer, so this group can never list another group unless populated.
                push7_mutual_num = Collections.emptyList();
            }
            return push7_mutual_num;
        }

        public int getPush7_priority() {
            return push7_priority;
        }

        public boolean isPush8_open() {
            return push8_open;
        }

        public int getPush8_cpu_temperate() {
            return push8_cpu_temperate;
        }

        public int[] getPush8_day_times() {
            if (push8_day_times == null || push8_day_times.length < 2) {
                push8_day_times = new int[]{1, 1};
            }
            return push8_day_times;
        }

        public int getPush8_mutual_open() {
            return push8_mutual_open;
        }

        public List<Integer> getPush8_mutual_num() {
            if (push8_mutual_num == null) {
                push8_mutual_num = Arrays.asList(9);
            }
            return push8_mutual_num;
        }

        public int getPush8_priority() {
            return push8_priority;
        }

        public boolean isPush9_open() {
            return push9_open;
        }

        public int getPush9_cpu_temperate() {
            return push9_cpu_temperate;
        }

        public int[] getPush9_day_times() {
            if (push9_day_times == null || push9_day_times.length < 2) {
                push9_day_times = new int[]{1, 1};
            }
            return push9_day_times;
        }

        public int getPush9_mutual_open() {
            return push9_mutual_open;
        }

        public List<Integer> getPush9_mutual_num() {
            if (push9_mutual_num == null) {
                push9_mutual_num = Arrays.asList(8);
            }
            return push9_mutual_num;
        }

        public int getPush9_priority() {
            return push9_priority;
        }

        public boolean isPush10_open() {
            return push10_open;
        }

        public int getPush10_background_apps() {
            return push10_background_apps;
        }

        public int[] getPush10_day_times() {
            if (push10_day_times == null || push10_day_times.length < 2) {
                push10_day_times = new int[]{1, 3};
            }
            return push10_day_times;
        }

        public int getPush10_mutual_open() {
            return push10_mutual_open;
        }

        public List<Integer> getPush10_mutual_num() {
            if (push10_mutual_num == null) {
                push10_mutual_num = Collections.emptyList();
            }
            return push10_mutual_num;
        }

        public int getPush10_priority() {
            return push10_priority;
        }

        public boolean isPush11_open() {
            return push11_open;
        }

        /**
         * Replaces an array with fewer than two entries with {21, 22} and stores it, so index 0
         * and index 1 are always present in the result.
         */
        public int[] getPush11_night_time() {
            if (push11_night_time == null || push11_night_time.length < 2) {
                push11_night_time = new int[]{21, 22};
            }
            return push11_night_time;
        }

        public int[] getPush11_day_times() {
            if (push11_day_times == null || push11_day_times.length < 2) {
                push11_day_times = new int[]{1, 1};
            }
            return push11_day_times;
        }

        public int getPush11_mutual_open() {
            return push11_mutual_open;
        }

        public List<Integer> getPush11_mutual_num() {
            if (push11_mutual_num == null) {
                push11_mutual_num = Collections.emptyList();
            }
            return push11_mutual_num;
        }

        public int getPush11_priority() {
            return push11_priority;
        }

        public boolean isPush12_open() {
            return push12_open;
        }

        public int getPush12_ram_percent() {
            return push12_ram_percent;
        }

        public int getPush12_cpu_temperate() {
            return push12_cpu_temperate;
        }

        public int[] getPush12_day_times() {
            if (push12_day_times == null || push12_day_times.length < 2) {
                push12_day_times = new int[]{1, 2};
            }
            return push12_day_times;
        }

        public int getPush12_mutual_open() {
            return push12_mutual_open;
        }

        public List<Integer> getPush12_mutual_num() {
            if (push12_mutual_num == null) {
                push12_mutual_num = Collections.emptyList();
            }
            return push12_mutual_num;
        }

        public int getPush12_priority() {
            return push12_priority;
        }

        public boolean isPush13_open() {
            return push13_open;
        }

        public int getPush13_battery_percent() {
            return push13_battery_percent;
        }

        public int getPush13_background_apps() {
            return push13_background_apps;
        }

        public int[] getPush13_day_times() {
            if (push13_day_times == null || push13_day_times.length < 2) {
                push13_day_times = new int[]{1, 3};
            }
            return push13_day_times;
        }

        public int getPush13_mutual_open() {
            return push13_mutual_open;
        }

        public List<Integer> getPush13_mutual_num() {
            if (push13_mutual_num == null) {
                push13_mutual_num = Collections.emptyList();
            }
            return push13_mutual_num;
        }

        public int getPush13_priority() {
            return push13_priority;
        }

        public boolean isPush16_open() {
            return push16_open;
        }

        public int[] getPush16_day_times() {
            if (push16_day_times == null || push16_day_times.length < 2) {
                push16_day_times = new int[]{1, 1};
            }
            return push16_day_times;
        }

        public int getPush16_mutual_open() {
            return push16_mutual_open;
        }

        public List<Integer> getPush16_mutual_num() {
            if (push16_mutual_num == null) {
                push16_mutual_num = Collections.emptyList();
            }
            return push16_mutual_num;
        }

        public int getPush16_priority() {
            return push16_priority;
        }

        public boolean isPush17_open() {
            return push17_open;
        }

        public int[] getPush17_day_times() {
            if (push17_day_times == null || push17_day_times.length < 2) {
                push17_day_times = new int[]{1, 1};
            }
            return push17_day_times;
        }

        public int getPush17_mutual_open() {
            return push17_mutual_open;
        }

        public List<Integer> getPush17_mutual_num() {
            if (push17_mutual_num == null) {
                push17_mutual_num = Collections.emptyList();
            }
            return push17_mutual_num;
        }

        public int getPush17_priority() {
            return push17_priority;
        }

        /**
         * Named with get rather than is, unlike most open flags in this section; callers have to
         * use this exact name.
         */
        public boolean getPush14_open() {
            return push14_open;
        }

        public int getPush14_mutual_open() {
            return push14_mutual_open;
        }

        public List<Integer> getPush14_mutual_num() {
            if (push14_mutual_num == null) {
                push14_mutual_num = Collections.emptyList();
            }
            return push14_mutual_num;
        }

        /**
         * Falls back to {1} only for null or empty, so a one-element array passes through
         * unchanged.
         */
        public int[] getPush14_scan_interval() {
            if (push14_scan_interval == null || push14_scan_interval.length == 0) {
                push14_scan_interval = new int[]{1};
            }
            return push14_scan_interval;
        }

        /**
         * Unlike the push1 to push13 getters, this checks only for length 0. A configured {2} is
         * therefore returned with a single element, while null or empty yields the stored default
         * {1, 3}.
         */
        public int[] getPush14_day_times() {
            if (push14_day_times == null || push14_day_times.length == 0) {
                push14_day_times = new int[]{1, 3};
            }
            return push14_day_times;
        }

        public int getPush14_priority() {
            return push14_priority;
        }

        public boolean getPush15_open() {
            return push15_open;
        }

        /**
         * Same length-zero rule as push14: null or empty gives {1, 1}, and a one-element array is
         * kept.
         */
        public int[] getPush15_day_times() {
            if (push15_day_times == null || push15_day_times.length == 0) {
                push15_day_times = new int[]{1, 1};
            }
            return push15_day_times;
        }

        public int getPush15_mutual_open() {
            return push15_mutual_open;
        }

        public List<Integer> getPush15_mutual_num() {
            if (push15_mutual_num == null) {
                push15_mutual_num = Collections.emptyList();
            }
            return push15_mutual_num;
        }

        public int getPush15_priority() {
            return push15_priority;
        }

        /**
         * Priorities are not unique across groups. 3 is shared by push3, push8 and push16, 1 by
         * push14 and push17, and 5 by push13 and push15, so any ordering by priority needs its own
         * way to break ties.
         */
        public int getPush18_priority() {
            return push18_priority;
        }

        public boolean isPush18_open() {
            return push18_open;
        }

        /**
         * Maps zero to 20 without storing it, so both an untouched field and a zeroed field read
         * as 20.
         */
        public int getPush18_battery_percent() {
            return push18_battery_percent == 0 ? 20 : push18_battery_percent;
        }

        /**
         * Null or empty gives a stored {1, 1}; as with push14 and push15, a one-element array
         * passes through.
         */
        public int[] getPush18_day_times() {
            if (push18_day_times == null || push18_day_times.length == 0) {
                push18_day_times = new int[]{1, 1};
            }
            return push18_day_times;
        }

        public int getPush18_mutual_open() {
            return push18_mutual_open;
        }

        public List<Integer> getPush18_mutual_num() {
            if (push18_mutual_num == null) {
                push18_mutual_num = Collections.emptyList();
            }
            return push18_mutual_num;
        }

        public int getPush19_day_no_use() {
            return push19_day_no_use;
        }

        public boolean isPush19_open() {
            return push19_open;
        }

        public int getPush19_mutual_open() {
            return push19_mutual_open;
        }

        public int getPush19_priority() {
            return push19_priority;
        }

        /**
         * Returns the field directly with no fallback, so if populated with null or a short array,
         * the caller receives exactly that.
         */
        public int[] getPush19_day_times() {
            return push19_day_times;
        }

        /**
         * Also returns the raw field, so null is possible here, unlike the push1 to push18
         * mutual_num getters.
         */
        public List<Integer> getPush19_mutual_num() {
            return push19_mutual_num;
        }
    }

    /**
     * Both getters map zero to 60000 × 10 = 600000 ms, which is 10 minutes, without storing it.
     */
    public class JunkClean {
        private long junkScanInterval;
        private long junkCleanInterval;

        public long getJunkCleanInterval() {
            return junkCleanInterval == 0L ? 60000 * 10 : junkCleanInterval;
        }

        public long getJunkScanInterval() {
            return junkScanInterval == 0L ? 60000 * 10 : junkScanInterval;
        }
    }

    /**
     * All three getters return millisecond defaults without storing them: scan 600000 (10
     * minutes), time 210000 (3.5 minutes) and clean 120000 (2 minutes).
     */
    public class PhoneBoost {
        private long Boost_scan_time;
        private long Boost_time;
        private long Boost_clean_time;

        public long getBoost_scan_time() {
            return Boost_scan_time == 0L ? 10 * 60 * 1000 : Boost_scan_time;
        }

        public long getBoost_time() {
            // The default here equals CpuCondition's getCPUCool_time default, 210000 ms.
            return Boost_time == 0L ? 3 * 60 * 1000 + 30 * 1000 : Boost_time;
        }

        public long getBoost_clean_time() {
            return Boost_clean_time == 0L ? 2 * 60 * 1000 : Boost_clean_time;
        }
    }

    public class ScanSecurity {

        private long scanInterval;

        public long getScanInterval() {
            // The default product 60 × 60 × 24 × 5 × 1000 = 432000000 ms, which is 5 days, is
            // evaluated in int before widening to long. It stays below 2147483647, but a day count
            // of 25 or more written the same way would overflow int.
            return scanInterval == 0 ? 60 * 60 * 24 * 5 * 1000 : scanInterval;
        }
    }

    public class BatterySaver {
        private long saverInterval;

        /**
         * The same 5-day product as ScanSecurity, 432000000 ms, with the same int arithmetic; only
         * the order of the factors differs.
         */
        public long getSaverInterval() {
            return saverInterval == 0 ? 60 * 60 * 24 * 1000 * 5 : saverInterval;
        }
    }

    /**
     * showGpScore defaults to true and has no zero or null handling, while the two numeric
     * settings fall back to defaults in their getters.
     */
    public class GpScore {
        private boolean showGpScore = true;
        private int check_gpScore_version_interval;
        private int[] index_gpScore_interval;


        /**
         * Zero becomes 3 on each call, without storing it.
         */
        public int getCheck_gpScore_version_interval() {
            return check_gpScore_version_interval == 0 ? 3 : check_gpScore_version_interval;
        }

        /**
         * A null array becomes an eight-element default, which is stored. An array of any length,
         * even empty, is returned unchanged, so callers that index into it must check its length.
         */
        public int[] getIndex_gpScore_interval() {
            if (index_gpScore_interval == null) {
                index_gpScore_interval = new int[]{5, 10, 100, 100, 100, 100, 100, 100};
            }
            return index_gpScore_interval;
        }

        public boolean isShowGpScore() {
            return showGpScore;
        }
    }

    /**
     * Mirrors GpScore, but showFacebookLike defaults to false.
     */
    public class FacebookLike {
        private boolean showFacebookLike = false;
        private int check_fbLike_version_interval;
        private int[] index_fbLike_interval;


        public int getCheck_fbLike_version_interval() {
            return check_fbLike_version_interval == 0 ? 3 : check_fbLike_version_interval;
        }


        /**
         * Null gives the stored eight-element {2, 2, 4, 8, 8, 8, 8, 8}; a non-null array of any
         * length is kept.
         */
        public int[] getIndex_fbLike_interval() {
            if (index_fbLike_interval == null) {
                index_fbLike_interval = new int[]{2, 2, 4, 8, 8, 8, 8, 8};
            }
            return index_fbLike_interval;
        }

        public boolean isShowFacebookLike() {
            return showFacebookLike;
        }
    }

    /**
     * Flags and values with initializers and plain getters; none of them applies a zero or null
     * fallback except the trailing-slash handling in getApiServerHost.
     */
    public class Consts {
        private boolean showUsageAccessSetting = true;
        private int checkUsageAccessCount = 3;
        private int showUsageAccessDialogCount = 3;
        private boolean showSmartLock = true;
        private boolean showFastCharge = false;
        private boolean showClean = true;
        private boolean showLaunchBoosting = false;
        private boolean showNotificationBar = true;
        private boolean enableLonglive = true;
        private boolean showAppManager = true;
        private boolean showBigFile = true;
        private boolean showBigFileResultCard = true;
        private boolean showFloatingBall = false;
        private String appWallSourceId = "YOUR_APP_WALL_SOURCE_ID";
        private String api_server_host = "http://api.config-host.example:8090/";

        public boolean isShowNotificationBar() {
            return showNotificationBar;
        }

        public boolean isShowUsageAccessSetting() {
            return showUsageAccessSetting;
        }

        public int getCheckUsageAccessCount() {
            return checkUsageAccessCount;
        }

        public int getShowUsageAccessDialogCount() {
            return showUsageAccessDialogCount;
        }

        public boolean isShowFastCharge() {
            return showFastCharge;
        }

        public boolean isShowSmartLock() {
            return showSmartLock;
        }

        public boolean isShowClean() {
            return showClean;
        }

        public boolean isShowLaunchBoosting() {
            return showLaunchBoosting;
        }

        public boolean isEnableLonglive() {
            return enableLonglive;
        }

        public boolean isShowAppManager() {
            return showAppManager;
        }

        public boolean isShowBigFile() {
            return showBigFile;
        }

        public boolean isShowBigFileResultCard() {
            return showBigFileResultCard;
        }

        public boolean isShowFloatingBall() {
            return showFloatingBall;
        }

        public String getAppWallSourceId() {
            return appWallSourceId;
        }

        public String getApiServerHost() {
            if (!api_server_host.endsWith("/"))
                return api_server_host + "/";
            return api_server_host;
        }
    }

    /**
     * A plain record with no defaults: the ints read 0 and url reads null until populated. Entries
     * come from the array returned by getCleanRulePatches.
     */
    public class CleanRulePatch {

        private int from;
        private int to;
        private int minVersion;
        private String url;

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        public int getMinVersion() {
            return minVersion;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Each getter maps zero to a fixed default on every call without storing it: 512 for ramSize,
     * 720 × 720 for screenPixel and 18 for apiLevel.
     */
    public class LowConfigPhone {
        private int ramSize;
        private double screenPixel;
        private int apiLevel;

        public int getRamSize() {
            return ramSize == 0 ? 512 : ramSize;
        }

        /**
         * The fallback is 720 × 720 = 518400, computed in int and then returned as a double; the
         * zero check compares the double field with 0.
         */
        public double getScreenPixel() {
            return screenPixel == 0 ? 720 * 720 : screenPixel;
        }

        public int getApiLevel() {
            return apiLevel == 0 ? 18 : apiLevel;
        }
    }

    /**
     * Both getters return their arrays directly, so either may be null; getIgnoreList itself may
     * also return null before these are reached.
     */
    public class IgnoreList {
        private String[] sys_process;
        private String[] no_show_pkg;

        public String[] getSys_process() {
            return sys_process;
        }

        public String[] getNo_show_pkg() {
            return no_show_pkg;
        }
    }

    /**
     * Pairs a show flag with a threshold value for each card; battery_maxvalue has no matching
     * show flag, and no getter applies a default.
     */
    public class ResultCard {
        private boolean show_junkclean_card = true;
        private int junkclean_maxvalue = 150;    //M
        private boolean show_CPUcooler_card = true;
        private int CPUcooler_maxvalue = 55;  //度
        private boolean show_phoneboost_card = true;
        private int phoneboost_maxvalue = 60;  //进程数
        private boolean show_powerboost_card = true;
        private int powerboost_maxvalue = 15;    //程序数
        private boolean show_security_card = true;
        private int security_maxvalue = 2;   //天
        private boolean show_photocleaner_card = true;
        private int photocleaner_maxvalue = 50;
        private int battery_maxvalue = 20;
        private boolean show_app_manager_card = true;
        private int app_manager_maxvalue = 5;

        public boolean isShow_junkclean_card() {
            return show_junkclean_card;
        }

        public int getJunkclean_maxvalue() {
            return junkclean_maxvalue;
        }

        public boolean isShow_CPUcooler_card() {
            return show_CPUcooler_card;
        }

        public int getCPUcooler_maxvalue() {
            return CPUcooler_maxvalue;
        }

        public boolean isShow_phoneboost_card() {
            return show_phoneboost_card;
        }

        public int getPhoneboost_maxvalue() {
            return phoneboost_maxvalue;
        }

        public boolean isShow_powerboost_card() {
            return show_powerboost_card;
        }

        public int getPowerboost_maxvalue() {
            return powerboost_maxvalue;
        }

        public boolean isShow_security_card() {
            return show_security_card;
        }

        public int getSecurity_maxvalue() {
            return security_maxvalue;
        }

        public boolean isShow_photocleaner_card() {
            return show_photocleaner_card;
        }

        public int getPhotocleaner_maxvalue() {
            return photocleaner_maxvalue;
        }

        public int getBattery_maxvalue() {
            return battery_maxvalue;
        }

        public boolean isShow_app_manager_card() {
            return show_app_manager_card;
        }

        public int getApp_manager_maxvalue() {
            return app_manager_maxvalue;
        }
    }

    /**
     * hide starts true and showAfterHour starts 12, and both are returned without checks.
     */
    public class AppIcon {
        private boolean hide = true;
        private int showAfterHour = 12;
        private String[] ignoredBrands;

        public boolean isHide() {
            return hide;
        }

        public int getShowAfterHour() {
            return showAfterHour;
        }

        /**
         * Only null triggers the stored four-entry default list; an empty array is returned as it
         * is.
         */
        public String[] getIgnoredBrands() {
            if (ignoredBrands == null) {
                ignoredBrands = new String[]{"HONOR", "OPPO", "VIVO", "XIAOMI"};
            }
            return ignoredBrands;
        }
    }

    /**
     * A single value with its initializer and no fallback, so a populated 0 is returned as 0.
     */
    public class Photo {
        private int addPhotoNum = 50;

        public int getAddPhotoNum() {
            return addPhotoNum;
        }
    }

    /**
     * Seven thresholds with initializers and direct getters; none substitutes a default for 0.
     */
    public class FloatButton {
        private int junkSize = 200;
        private int phonePercent = 80;
        private int antiVirusScanDays = 3;
        private int batteryLevel = 20;
        private int backgroundApps = 15;
        private int cpuTemp = 55;
        private int newPhotos = 50;


        public int getJunkSize() {
            return junkSize;
        }

        public int getPhonePercent() {
            return phonePercent;
        }

        public int getAntiVirusScanDays() {
            return antiVirusScanDays;
        }

        public int getBatteryLevel() {
            return batteryLevel;
        }

        public int getBackgroundApps() {
            return backgroundApps;
        }

        public int getCpuTemp() {
            return cpuTemp;
        }

        public int getNewPhotos() {
            return newPhotos;
        }
    }

    public class AutoClean {
        private boolean open = false;
        private int[] frequency = new int[]{1, 10, 20, 30};
        /**
         * 60 × 60 × 2 evaluates to 7200. Unlike the millisecond products in Interval, it has no
         * factor of 1000.
         */
        private long interval = 60 * 60 * 2;

        public boolean isOpen() {
            return open;
        }

        /**
         * Returns the field directly, so a populated null reaches the caller, unlike the day_times
         * getters in ScanerNotification.
         */
        public int[] getFrequency() {
            return frequency;
        }

        public long getInterval() {
            return interval;
        }
    }

    /**
     * open defaults to true and the frequency array defaults to {2, 4, 6}; both are returned
     * without checks.
     */
    public class AutoStartToast {
        private boolean open = true;
        private int[] frequency = new int[]{2, 4, 6};

        public boolean isOpen() {
            return open;
        }

        public int[] getFrequency() {
            return frequency;
        }
    }

    /**
     * open, rate and frequency are public and read directly, while screenOffInterval is private
     * and reached only through its converting getter.
     */
    public class BatteryDraining {
        public boolean open = true;
        private int screenOffInterval = 10;
        public float rate = 0.2f;
        public int frequency = 3;

        /**
         * Converts minutes to milliseconds: 10 × 60 × 1000 = 600000. The 1000L makes the final
         * multiplication long, though screenOffInterval × 60 is still computed in int first.
         */
        public long getScreenOffInterval() {
            return screenOffInterval * 60 * 1000L;
        }
    }

    /**
     * Same layout as BatteryDraining, with chargeInterval reached only through the converting
     * getter.
     */
    public class BatteryStatus {
        public boolean open = true;
        private int chargeInterval = 5;
        public int batteryInterval = 1;
        public float rate = 0.333f;
        public int frequency = 3;

        /**
         * Converts minutes to milliseconds: 5 × 60 × 1000 = 300000, with the final step in long
         * arithmetic.
         */
        public long getChargeInterval() {
            return chargeInterval * 60 * 1000L;
        }
    }

    /**
     * Only public fields and no getters, so callers read the initial values or whatever was set,
     * with no fallback for 0.
     */
    public class CPUDialog {
        public boolean open = true;
        public int tempInterval = 10;
        public int temp = 65;
        public int frequency = 1;
    }


    /**
     * The array is public and not copied, so a caller that changes an element changes it for every
     * later reader.
     */
    public class BatteryRemain {
        public boolean open = true;
        public int[] batteryInterval = new int[]{5, 10, 15, 20};
    }


    /**
     * Public fields with no getters; countDown starts false, so countDownTime matters only where a
     * caller checks countDown.
     */
    public class WindowDialog {
        public boolean countDown = false;
        public int countDownTime = 5;
        public boolean touchOutside = true;
    }

    /**
     * The field is public and can be read directly, in which case a 0 stays 0; only
     * getMaxHlgCounts maps 0 to 3.
     */
    public class BigFile {
        public int maxHlgCounts = 3;

        public int getMaxHlgCounts() {
            // Returns 3 for zero without storing it, matching the initializer.
            return maxHlgCounts == 0 ? 3 : maxHlgCounts;
        }
    }


    /**
     * All four values are public with no fallback logic.
     */
    public class ShowRecommendBigFile {
        public int maxShowPerDay = 2;
        public int useTimes = 3;
        public int useInterval = 10;
        /**
         * 30 × 60 × 1000L = 1800000, which is 30 minutes in milliseconds.
         */
        public long showDialogInterval = 30 * 60 * 1000L;
    }

    /**
     * Public counters, where limit3 starts at 0; nothing here replaces 0, so a reader gets 0 as
     * configured.
     */
    public class VIPDialog {
        public boolean showBuyPage = false;
        public int limit3 = 0;
        public int limit7 = 1;
        public int limitMore = 3;
        public int limitTotal = 5;
    }

    /**
     * Three on/off switches and one number, all public and all with their initial values unless
     * overwritten.
     */
    public class Recommend {
        public boolean enable = true;
        public boolean bigFile = true;
        public boolean appManager = true;
        public int interval = 7;
    }

    /**
     * The showDays array is public and shared by reference with every reader.
     */
    public class BuyAgainDialog {
        public int[] showDays = new int[]{1, 3, 5, 7, 9};
        public int timesPerDay = 1;
    }

    /**
     * Being static, this and the four classes after it can be created without an AppConfig
     * instance, unlike the inner section classes above.
     */
    public static class PopAd {
        public boolean enable = true;
        public int show_interval = 600;
        public int show_after_install = 1800;
        public int show_hlg_delay = 500;
        public int show_max_version = 50;
        public boolean exclude_organic = true;
        public int max_times_day = 20;
        public boolean check_interval_on_unlock = false;
        public boolean noshow_noload = false;
    }

    /**
     * show_after_minutes repeats the 30 used in ShowHlgInterval, but the two are separate fields,
     * and changing one does not change the other.
     */
    public static class SplashAd {
        public boolean show_on_fullad = false;
        public int show_after_minutes = 30;
        public int show_interval = 2;
    }

    public static class MainBanner {
        public boolean enable = true;
        public int show_after_minutes = 10;
    }

    /**
     * The existing note for appmgr_position lists top or bottom as its values; both fields are
     * plain strings with no check of their contents.
     */
    public static class AppBanner {
        public String appmgr_position = "bottom"; //top or bottom
        public String bigfile_position = "top";
    }

    /**
     * A single public value starting at 1, with no fallback.
     */
    public static class PopDialog {
        public int show_max_version = 1;
    }

    /**
     * Unlike the private sections, these five are created by field initializers during
     * construction, so they are non-null from the start; being public and non-final, they can
     * still be replaced with null by any code that assigns them.
     */
    public PopAd pop_ad = new PopAd();
    public SplashAd splash_ad = new SplashAd();
    public MainBanner main_banner = new MainBanner();
    public AppBanner app_banner = new AppBanner();
    public PopDialog pop_dialog = new PopDialog();
}
