/*
 * Card with four shortcut tiles, each a text view with an icon above its label. setExcludeType
 * removes one type from a fixed list of five, shuffles the rest and gives the first four to the
 * tiles. It stores each type as its tile's tag and logs a show event for it. A tap reads the tag
 * back and opens the matching screen with a "Result" source extra. Tiles have no tag until
 * setExcludeType runs, so taps before then do nothing.
 */
package com.easy.clean.security.feature.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.cpuCooling.CpuCoolingActivity;
import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;
import com.easy.clean.security.feature.powerOptimize.activities.PowerOptimizeActivity;
import com.easy.clean.security.feature.storage.JunkScanActivity;
import com.easy.clean.security.model.CardType;
import com.easy.clean.security.util.EventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MoreFunctionCardView extends FrameLayout implements View.OnClickListener {

    /**
     * Five types feed four tiles. Excluding one that is present leaves exactly four. A null or
     * absent type leaves all five, and the shuffle decides which one is not shown.
     */
    private static final CardType[] allTypes = new CardType[]{
            CardType.JUNK, CardType.PHONE_BOOST, CardType.CPU, CardType.NET_MASTER, CardType.BATTERY,
    };

    private TextView titleView;
    private TextView firstItemView;
    private TextView secondItemView;
    private TextView thirdItemView;
    private TextView fourthItemView;

    public MoreFunctionCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreFunctionCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.eq, this);
        initViews();
        // Listeners are set here, but taps are ignored until setExcludeType tags the tiles.
        firstItemView.setOnClickListener(this);
        secondItemView.setOnClickListener(this);
        thirdItemView.setOnClickListener(this);
        fourthItemView.setOnClickListener(this);
    }

    public void setExcludeType(CardType excludeType) {
        // A copy is needed because the list from Arrays.asList is fixed-size and remove would
        // throw. remove(Object) drops the first equal entry.
        List<CardType> remain = new ArrayList<>(Arrays.asList(allTypes));
        remain.remove(excludeType);
        // The order is random on every call, so calling again reshuffles the tiles and logs their
        // show events again.
        Collections.shuffle(remain);

        for (TextView textView : Arrays.asList(firstItemView, secondItemView, thirdItemView, fourthItemView)) {
            // remove(0) takes the head on each pass. At least four entries remain, so the loop
            // never runs out.
            CardType cardType = remain.remove(0);
            textView.setTag(cardType);
            switch (cardType) {
                case JUNK:
                    textView.setText(R.string.ke);
                    // Only the top drawable is set, which places the icon above the label.
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.np), null, null);
                    EventLogger.logEvent("Show_Cleanrubbish_Icon");
                    break;
                case PHONE_BOOST:
                    textView.setText(R.string.ot);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.ns), null, null);
                    EventLogger.logEvent("Show_Phoneboost_Icon");
                    break;
                case CPU:
                    textView.setText(R.string.kd);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.nq), null, null);
                    EventLogger.logEvent("Show_CPUcooler_Icon");
                    break;
                case BATTERY:
                    textView.setText(R.string.k_);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.no), null, null);
                    EventLogger.logEvent("Show_Battery_Icon");
                    break;
                case NET_MASTER:
                    textView.setText(R.string.no);
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.nr), null, null);
                    EventLogger.logEvent("Show_NetworkAnalysis_Result_Page");

                    break;
            }
        }

    }

    private void initViews() {
        titleView = this.findViewById(R.id.sa);
        firstItemView = findViewById(R.id.m0);
        secondItemView = findViewById(R.id.m1);
        thirdItemView = findViewById(R.id.m2);
        fourthItemView = findViewById(R.id.m3);
    }

    @Override
    public void onClick(View v) {
        // Tiles without a tag, or with a tag that is not a CardType, return early.
        if (v.getTag() == null || !(v.getTag() instanceof CardType)) {
            return;
        }
        switch ((CardType) v.getTag()) {
            case JUNK:
                getContext().startActivity(new Intent(getContext(), JunkScanActivity.class)
                        .putExtra("source", "Result"));
                EventLogger.logEvent("Click_Cleanrubbish_Icon");
                break;
            case PHONE_BOOST:
                getContext().startActivity(new Intent(getContext(), PhoneOptimizeActivity.class)
                        .putExtra("source", "Result"));
                EventLogger.logEvent("Click_Phoneboost_Icon");
                break;
            case CPU:
                getContext().startActivity(new Intent(getContext(), CpuCoolingActivity.class)
                        .putExtra("source", "Result"));
                EventLogger.logEvent("Click_CPUcooler_Icon");
                break;
            case BATTERY:
                getContext().startActivity(new Intent(getContext(), PowerOptimizeActivity.class)
                        .putExtra("source", "Result"));
                EventLogger.logEvent("Click_Battery_Icon");
                break;
        }
    }
}
