/*
 * Card that advertises one feature, chosen by the CardType of a ResultCard. setItem styles it from
 * a per-type table, and a tap opens that feature's screen. Styling and default summaries are
 * looked up by the type's ordinal, so those tables follow enum order. While attached to a window
 * the view listens on the default EventBus, and a CardEvent of its own type redraws the summary
 * from the item's current details. sourceType separates the main page (1) from the result page,
 * both for analytics and for the source extra on the launched intent.
 */
package com.easy.clean.security.feature.result.view;

import app.junk.PrefUtils;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.mediation.AppLogger;
import ads.mediation.ScoreDialogHelper;
import app.junk.CardEvents;
import app.junk.ResultCard;

import com.appmanager.library.ui.main.AppManagerActivity;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.cpuCooling.CpuCoolingActivity;
import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;
import com.easy.clean.security.feature.photomanager.PhotoManagerActivity;
import com.easy.clean.security.feature.powerBoost.DeepBoostActivity;
import com.easy.clean.security.feature.powerOptimize.activities.PowerOptimizeActivity;
import com.easy.clean.security.feature.storage.JunkScanActivity;
import com.easy.clean.security.model.CardType;
import com.easy.clean.security.util.EventLogger;
import com.easy.cleaner.bigfilemanager.ui.BigFileActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FunctionCardView extends FrameLayout implements View.OnClickListener {

    /**
     * Starts as JUNK until setItem assigns the item's type. Clicks and event matching both read
     * this field.
     */
    private CardType cardType = CardType.JUNK;

    public static enum CardColor {
        BLUE, RED
    }

    // Per card type: icon, background color, title, summary format, button text
    private int[][] cardStyles = new int[][]{
            {R.drawable.m6, R.color.ec, R.string.ke, R.string.k5, R.string.el},
            {R.drawable.m8, R.color.e9, R.string.oy, R.string.ox, R.string.el},
            {R.drawable.m_, R.color.il, R.string.ry, R.string.rz, R.string.ro},
            {R.drawable.m7, R.color.hc, R.string.ot, R.string.ou, R.string.ds},
            {R.drawable.m9, R.color.hl, R.string.kf, R.string.sy, R.string.ds},
            {R.drawable.m5, R.color.cq, R.string.kd, R.string.np, R.string.fx},
            {R.drawable.m3, R.color.bd, R.string.k_, R.string.d0, R.string.rm},
            {R.drawable.m2, R.color.e9, R.string.bp, R.string.bu, R.string.el},
            {R.drawable.m4, R.color.b9, R.string.ka, R.string.e7, R.string.el},
    };

    /**
     * Indexed by cardType.ordinal(), like the rows of cardStyles, whose columns are icon, color,
     * title, summary format and button text. Both tables hold nine entries, so a type whose
     * ordinal is nine or more throws ArrayIndexOutOfBoundsException. These strings are shown when
     * a card has no details.
     */
    private int[] defaultSummaries = {
            R.string.k6,
            R.string.oz,
            R.string.rz,
            R.string.card_boost_summary,
            R.string.sz,
            R.string.card_cpu_summary,
            R.string.d1,
            R.string.bu,
            R.string.e7,
    };


    private TextView titleView;
    private ImageView iconView;
    private TextView summaryView;
    private TextView buttonView;
    /**
     * Set by setItem and read by refresh and the event handler, so refresh must not run before
     * setItem.
     */
    private ResultCard item;

    /**
     * 1 marks the main page, and any other value is reported as "Result" in the source extra.
     * BIG_FILE events are logged only for 0 and 1.
     */
    private int sourceType = 0;


    public FunctionCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.function_card, this);
        initViews();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for types with no case below, and then the click only updates the enter
        // counter.
        Intent intent = null;
        switch (cardType) {
            case JUNK:
                intent = new Intent(getContext(), JunkScanActivity.class);
                EventLogger.logEvent("Click_JunkClean_Card");
                break;
            case POWER_BOOST:
                intent = new Intent(getContext(), DeepBoostActivity.class);
                EventLogger.logEvent("Click_Powerboost_Card");
                break;
            case CPU:
                intent = new Intent(getContext(), CpuCoolingActivity.class);
                // The last stored CPU temperature is passed to the cooling screen, or 35 when none
                // is saved.
                intent.putExtra("cpu_temp", PrefUtils.getIntWithDefault("boost_info_cpu", 35));
                EventLogger.logEvent("Click_CPUcooler_Card");
                break;
            case PHONE_BOOST:
                intent = new Intent(getContext(), PhoneOptimizeActivity.class);
                EventLogger.logEvent("Click_PhoneBoost_Card");

                break;
            case PHOTO_CLEANER:
                intent = new Intent(getContext(), PhotoManagerActivity.class);
                EventLogger.logEvent("Click_Photocleaner_Card");
                break;
            case BATTERY:
                intent = new Intent(getContext(), PowerOptimizeActivity.class);
                EventLogger.logEvent("Click_PowerOptimization_Resultpage_Card");
                break;
            case APP_MANAGER:
                intent = new Intent(getContext(), AppManagerActivity.class);
                if (sourceType == 1) {
                    EventLogger.logEvent("Click_Mainpage_APPManager_Uninstall");
                } else {
                    EventLogger.logEvent("Click_Resultpage_APPManager_UninstallCard");
                }
                //记录一下
                PrefUtils.putLong("am_last_use_time", System.currentTimeMillis());
                break;
            case BIG_FILE:
                intent = new Intent(getContext(), BigFileActivity.class);
                if (sourceType == 1) {
                    EventLogger.logEvent("Click_Mainpage_BigFileClean");
                } else if (sourceType == 0) {
                    EventLogger.logEvent("Click_Resultpage_BigFileClean");
                }
                break;
        }
        // Counts every click, including ones that start no activity. The counter is kept by
        // ScoreDialogHelper.
        int time = ScoreDialogHelper.getEnterTimes(getContext());
        AppLogger.log("NewScoreDialog", "enterTimes" + time);
        ScoreDialogHelper.setEnterTimes(getContext(), time + 1);
        if (intent != null) {
            // Only sourceType 1 gives "Main"; 0, 2 or any other value gives "Result".
            intent.putExtra("source", sourceType == 1 ? "Main" : "Result");
            getContext().startActivity(intent);
        }
    }

    /**
     * Call this before setItem: the BIG_FILE show event reads sourceType during setItem, while
     * clicks read it later.
     */
    public void setFromMainUI(int sourceType) {
        this.sourceType = sourceType;
    }


    public FunctionCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registration is paired with unregister in onDetachedFromWindow, so events reach only cards
     * that are currently attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, where views may be touched. Events for other types are ignored.
     * Nothing happens before setItem or while the item has no details.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEvents.CardEvent event) {
        if (event.type == this.cardType) {
            if (item != null && item.getDetails() != null) {
                bindSummary(item.getDetails());
            }

        }
    }

    /**
     * Wraps each argument in a font tag in place, which changes the caller's array. An array
     * passed twice gets wrapped twice. For example, "120 MB" becomes "<font color=#ff0000>120
     * MB</font>" before it fills the type's summary format. A null or empty array shows the
     * default summary instead.
     */
    public void bindSummary(Object[] summary) {
        if (summary != null && summary.length != 0) {
            for (int i = 0; i < summary.length; i++) {
                summary[i] = "<font color=#ff0000>" + summary[i] + "</font>";
            }
            // Column 3 of cardStyles is the type's format string, and the wrapped arguments fill
            // its placeholders. Html.fromHtml then turns the font tags into red text.
            summaryView.setText(Html.fromHtml(getContext().getString(cardStyles[cardType.ordinal()][3], summary)));
        } else {
            // Uses the entry at the same ordinal in defaultSummaries.
            summaryView.setText(defaultSummaries[cardType.ordinal()]);
        }
    }

    public void setItem(ResultCard newItem) {
        // A hidden item returns early without being stored, so the previous item and cardType stay
        // in effect for clicks and events.
        if (!newItem.isVisible()) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        this.item = newItem;
        // The type must be stored before the table lookups below, which all index by its ordinal.
        this.cardType = newItem.getType();

        String[] summary = newItem.getDetails();
        iconView.setImageResource(cardStyles[cardType.ordinal()][0]);
        iconView.setBackgroundColor(getResources().getColor(cardStyles[cardType.ordinal()][1]));
        titleView.setText(cardStyles[cardType.ordinal()][2]);
        buttonView.setText(cardStyles[cardType.ordinal()][4]);

        bindSummary(summary);

        // Called after the views are bound, and it delegates to the item's own refresh.
        refresh();

        // A show event is logged on every visible setItem call, so rebinding the same item logs it
        // again. Types without a case log nothing.
        switch (this.cardType) {
            case JUNK:
                EventLogger.logEvent("Show_Cleanrubbish_Card");
                break;
            case POWER_BOOST:
                EventLogger.logEvent("Show_Powerboost_Card");
                break;
            case CPU:
                EventLogger.logEvent("Show_CPUcooler_Card");
                break;
            case PHONE_BOOST:
                EventLogger.logEvent("Show_Phoneboost_Card");
                break;
            case PHOTO_CLEANER:
                EventLogger.logEvent("Show_Photocleaner_Card");
                break;
            case BATTERY:
                EventLogger.logEvent("Show_Battery_Card");
                break;
            case APP_MANAGER:
                EventLogger.logEvent("Show_APP_Manager_Card");
                break;
            case BIG_FILE:
                if (sourceType == 1) {
                    EventLogger.logEvent("Show_Mainpage_BigFileClean");
                } else if (sourceType == 0) {
                    EventLogger.logEvent("Show_Resultpage_BigFileClean");
                }
                break;
            case SECURITY:
                EventLogger.logEvent("Show_Security_Card");
                break;
        }
    }

    public void refresh() {
        this.item.refresh();
    }

    private void initViews() {
        buttonView = this.findViewById(R.id.g1);
        summaryView = this.findViewById(R.id.hi);
        iconView = this.findViewById(R.id.a2y);
        titleView = this.findViewById(R.id.a30);

    }
}
