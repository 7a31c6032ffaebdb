/*
 * Declares analytics reporting hooks: activity and fragment start and stop, named page begin and
 * end, interface begin by key, custom events tagged with a SampleType, countable events with an
 * optional integer value, and accessors for the identifiers sent along.
 */
package com.easy.security.analyse;

import android.app.Activity;
import android.app.Fragment;

public interface IStatics {

    /**
     * event sample type
     ****/
    public enum SampleType{NOSAMPLE,HASH};

    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);

    void onPageBegin(String activity, String fragment);

    void onPageEnd(String page);

    void onFragmentStart(Fragment fragment, String pageName);

    void onFragmentStop(Fragment fragment, String pageName);

    void onInterfaceBegin(String key);

    /**
     * 埋点   自定义事件
     *
     * @param sampleType
     * @param key
     * @param pageName
     * @param module
     * @param reason
     * @param result
     * @param errorCode
     */
    void sendEvent(SampleType sampleType, String key, String pageName, String module, String reason, String result, String errorCode);

    /**
     * 计次信息
     */
    void sendCountableEvent(String moduleName,
                            String actionName, String classify);

    /**
     * Overload of the countable event that also carries an integer value.
     */
    void sendCountableEvent(String moduleName,
                            String actionName, String classify, int value);

    /**
     * 获得用户id
     */
    String getsid();
    String getBid();

}
