/*
 * Builds the main menu screen as three two-column grids. Their items come from a MainMenuProvider
 * made in onCreate. One adapter class serves all three grids. It binds each item's icon, title and
 * optional badge, and routes clicks by item type to an activity or helper, logging an event for
 * each. Some clicks also clear a badge, both in a preference and on the shared MenuItem object,
 * then redraw that grid.
 */
package com.easy.clean.security.feature.main;

import app.junk.PrefUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.junk.BaseFragment;
import ads.mediation.SocialHelper;
import ads.mediation.UpdateChecker;
import app.junk.VipBillingManager;

import com.appmanager.library.ui.main.AppManagerActivity;
import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.cpuCooling.CpuCoolingActivity;
import com.easy.clean.security.feature.feedback.FeedbackActivity;
import com.easy.clean.security.feature.iab.VIPActivity;
import com.easy.clean.security.feature.iab.VIPResultActivity;
import com.easy.clean.security.feature.iab.util.Purchase;
import com.easy.clean.security.feature.phoneBoost.PhoneOptimizeActivity;
import com.easy.clean.security.feature.photomanager.PhotoManagerActivity;
import com.easy.clean.security.feature.powerBoost.DeepBoostActivity;
import com.easy.clean.security.feature.powerOptimize.activities.PowerOptimizeActivity;
import com.easy.clean.security.feature.setting.SettingActivity;
import com.easy.clean.security.feature.storage.JunkScanActivity;
import com.easy.clean.security.util.EventLogger;
import com.easy.cleaner.bigfilemanager.ui.BigFileActivity;

import java.util.ArrayList;
import java.util.List;

public class MainFragment2 extends BaseFragment {
    private RecyclerView topRecycler;
    private RecyclerView middleRecycler;
    private RecyclerView bottomRecycler;

    private ImageView headerImage;

    /**
     * Created in onCreate so it exists before onCreateView asks it for lists. Its constructor
     * reads the badge and visibility preferences only once for each fragment instance.
     */
    private MainMenuProvider menuProvider;
    private MenuItemAdapter topAdapter;
    private MenuItemAdapter middleAdapter;
    private MenuItemAdapter bottomAdapter;

    public MainFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuProvider = new MainMenuProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cp, container, false);

        // The middle grid is fed from getLeftItems and the top one from getMainItems; changing
        // which list goes where only needs these adapter lines below.
        topRecycler = (RecyclerView) v.findViewById(R.id.wj);
        middleRecycler = (RecyclerView) v.findViewById(R.id.wi);
        bottomRecycler = (RecyclerView) v.findViewById(R.id.wk);

        headerImage = v.findViewById(R.id.mu);

        // Each grid gets its own GridLayoutManager, because a layout manager can be attached to
        // only one RecyclerView.
        GridLayoutManager topLayoutMgr = new GridLayoutManager(getActivity(), 2);
        topRecycler.setLayoutManager(topLayoutMgr);
        // The adapter keeps the provider's list, so the MenuItem objects it changes on click are
        // the provider's own field instances.
        topAdapter = new MenuItemAdapter(getActivity(), menuProvider.getMainItems());
        topRecycler.setAdapter(topAdapter);

        GridLayoutManager middleLayoutMgr = new GridLayoutManager(getActivity(), 2);
        middleRecycler.setLayoutManager(middleLayoutMgr);
        middleAdapter = new MenuItemAdapter(getActivity(), menuProvider.getLeftItems());
        middleRecycler.setAdapter(middleAdapter);

        GridLayoutManager bottomLayoutMgr = new GridLayoutManager(getActivity(), 2);
        bottomRecycler.setLayoutManager(bottomLayoutMgr);
        bottomAdapter = new MenuItemAdapter(getActivity(), menuProvider.getBottomItems());
        bottomRecycler.setAdapter(bottomAdapter);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds MenuItem entries to the shared cell layout and routes clicks by item type.
     */
    private class MenuItemAdapter extends RecyclerView.Adapter {
        /**
         * Replaced by the constructor argument. A null list would make getItemCount throw.
         */
        private List<MenuItem> items = new ArrayList<>();
        private Context context;

        MenuItemAdapter(Context context, List<MenuItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns MenuItemViewHolder.
            bindItem((MenuItemViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * viewType is ignored; every item uses the same cell layout.
         */
        public MenuItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.er, parent, false);
            return new MenuItemViewHolder(v);
        }

        public void bindItem(MenuItemViewHolder holder, int pos) {
            if (items.size() <= 0) {
                return;
            }
            MenuItem item = items.get(pos);
            holder.iconView.setImageResource(item.iconRes);
            // Title is set from its resource on every bind, so the FEEDBACK "VIP " prefix below is
            // applied fresh each time rather than stacking up.
            holder.titleView.setText(item.titleRes);
            // Holders are recycled between positions, so the badge is hidden first. Otherwise a
            // reused cell would keep the badge of the item it showed before. The SCHEDULED_BOOST
            // case relies on this reset, since it has no else branch.
            holder.badgeView.setVisibility(View.GONE);

            switch (item.type) {
                case BIG_FILE:
                    // The red dot uses the same background drawable as the VIP badge but different
                    // text.
                    if (item.showRedDot) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                        holder.badgeView.setBackgroundResource(R.drawable.fg);
                        holder.badgeView.setText(R.string.nm);
                    } else {
                        holder.badgeView.setVisibility(View.GONE);
                    }
                    break;
                case SCHEDULED_BOOST:
                    if (item.showScheduledBadge) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                        holder.badgeView.setBackgroundResource(R.drawable.gt);
                        holder.badgeView.setText(R.string.ub);
                    }
                    break;
                case VIP:
                    if (item.showVipBadge) {
                        holder.badgeView.setVisibility(View.VISIBLE);
                        holder.badgeView.setBackgroundResource(R.drawable.fg);
                        holder.badgeView.setText(R.string.nn);
                    } else {
                        holder.badgeView.setVisibility(View.GONE);
                    }
                    break;
                case FEEDBACK:
                    if (VipBillingManager.getInstance().isVip()) {
                        // The prefix is a literal joined to the localized title, and it is checked
                        // against the current VIP state on each bind.
                        holder.titleView.setText("VIP " + getContext().getResources().getString(item.titleRes));
                    }
                    break;
                default:
                    break;
            }

            // A new listener is set on every bind and captures this position's item. A recycled
            // cell therefore always acts for the item it is showing now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (item.type) {
                        case VIP:
                            Purchase purchase = VipBillingManager.getInstance().getPurchase();
                            // A purchase that exists and is valid leads to the result screen; a
                            // missing or invalid one leads to the purchase screen.
                            if (purchase != null && purchase.isValid()) {
                                startActivity(new Intent().setClass(
                                        getActivity(), VIPResultActivity.class));
                            } else {
                                startActivity(new Intent().setClass(
                                        getActivity(), VIPActivity.class));
                            }
                            EventLogger.logEvent("Click_VIP_Leftside");
                            // The preference is cleared so a provider created later starts without
                            // the badge, and the in-memory flag is cleared so this grid drops it
                            // right away.
                            PrefUtils.putBoolean("is_vip_show", false);
                            item.showVipBadge = false;
                            break;
                        case PHONE_BOOST:
                            startActivity(new Intent().setClass(
                                    getActivity(), PhoneOptimizeActivity.class).putExtra("source", "Leftside"));
                            EventLogger.logEvent("Click_PhoneBoost_Leftside");
                            break;
                        case FEEDBACK:
                            if (VipBillingManager.getInstance().isVip()) {
                                EventLogger.logEvent("Click_VIP_Feedback_Leftside");
                            } else {
                                EventLogger.logEvent("Click_Feedback_Leftside");
                            }
                            startActivity(new Intent()
                                    .setClass(getActivity(), FeedbackActivity.class));
                            break;
                        case SETTING:
                            EventLogger.logEvent("Click_Settings_Leftside");
                            startActivity(new Intent()
                                    .setClass(getActivity(), SettingActivity.class));
                            break;
                        case JUNK_CLEANER:
                            startActivity(new Intent().setClass(getActivity(),
                                    JunkScanActivity.class).putExtra("source", "Leftside"));
                            EventLogger.logEvent("Click_CleanRubbish_Leftside");
                            break;
                        case POWER_BOOST:
                            startActivity(new Intent().setClass(
                                    getActivity(), DeepBoostActivity.class).putExtra("source", "Leftside"));
                            EventLogger.logEvent("Click_PowerBoost_Leftside");
                            break;
                        case PHOTO_CLEANER:
                            startActivity(new Intent(getActivity(),
                                    PhotoManagerActivity.class).putExtra("source", "Leftside"));
                            EventLogger.logEvent("Click_PhotoManager_Leftside");
                            break;
                        case BIG_FILE:
                            startActivity(new Intent().setClass(getActivity(),
                                    BigFileActivity.class).putExtra("source", "Leftside"));
                            EventLogger.logEvent("Click_Leftside_BigFileClean");

                            // Mirrors the VIP case: the stored trigger is cleared for later
                            // provider instances, and the shared item is updated for the current
                            // redraw.
                            PrefUtils.putBoolean("is_trigger_big_file_red", false);
                            item.showRedDot = false;
                            break;
                        case APP_MANAGER:
                            startActivity(new Intent().setClass(getActivity(),
                                    AppManagerActivity.class).putExtra("source", "Leftside"));
                            EventLogger.logEvent("Click_AppManager_Leftside");

                            // Records the click time in epoch milliseconds under
                            // "am_last_used_time".
                            PrefUtils.putLong("am_last_used_time", System.currentTimeMillis());
                            break;
                        case CPU_COOLER:
                            startActivity(new Intent().setClass(
                                    getActivity(), CpuCoolingActivity.class).putExtra("source", "Leftside"));
                            EventLogger.logEvent("Click_CPUCooler_Leftside");
                            break;
                        case BATTERY_SAVER:
                            startActivity(new Intent().setClass(getActivity(),
                                    PowerOptimizeActivity.class).putExtra("source", "Leftside"));
                            EventLogger.logEvent("Click_BatterySaver_Leftside");
                            break;
                        case LIKE:
                            SocialHelper.openFacebookPage(getActivity());
                            EventLogger.logEvent("Click_FaceBook_Like_Leftside");
                            break;
                        case UPDATE:
                            UpdateChecker.check(getActivity());
                            EventLogger.logEvent("Click_Update_Leftside");
                            break;
                        // Types with no case here launch nothing, yet still fall through to the
                        // redraw below.
                        default:
                            break;
                    }
                    // Redraws only this adapter's grid, which is enough for a badge cleared on one
                    // of its own items.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Looks up the icon, title and badge views once per inflated cell, so binding does not search
     * the view tree again.
     */
    private class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView badgeView;

        MenuItemViewHolder(View v) {
            super(v);
            iconView = (ImageView) v.findViewById(R.id.nl);
            titleView = (TextView) v.findViewById(R.id.a7c);
            badgeView = (TextView) v.findViewById(R.id.a5q);
        }
    }


}
