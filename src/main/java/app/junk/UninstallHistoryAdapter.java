/*
 * Picks the view type for each list model, either uninstall records or banner placeholders, and
 * builds matching holders from their layouts.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class UninstallHistoryAdapter extends ViewTypeFactory {

    private static final int UNINSTALL_ITEM = 0;
    private static final int AD_ITEM = 1;

    private AdViewHolder adViewHolder = null;

    @Override
    public int getItemType(Object model) {
        // The checks are by runtime class, so subclasses of either model map to the same type.
        if (model instanceof UninstallRecord) {
            return UNINSTALL_ITEM;
        } else if (model instanceof BannerPlaceholder) {
            return AD_ITEM;
        }
        // Any other model gets -1, for which createViewHolder returns null.
        return -1;
    }

    @Override
    public AppViewHolder createViewHolder(ViewGroup parent, int viewType) {
        AppViewHolder viewHolder = null;
        switch (viewType) {
            case UNINSTALL_ITEM:
                viewHolder = new UninstallHistoryViewHolder(createItemView(parent, viewType));
                break;
            case AD_ITEM:
                // One ad holder is made and cached on the first request; every later ad request
                // returns that same holder and its view.
                if (null == adViewHolder) {
                    adViewHolder = new AdViewHolder(createItemView(parent, viewType), 2);
                }
                viewHolder = adViewHolder;
                break;
        }
        return viewHolder;
    }

    private View createItemView(ViewGroup parent, int viewType) {
        // Returns null for any type other than the two known ones.
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case UNINSTALL_ITEM:
                view = inflater.inflate(R.layout.
                        layout_item_app_uninstall_history, parent, false);
                break;
            case AD_ITEM:
                view = inflater.inflate(R.layout.
                        item_app_ad_view, parent, false);
                break;
        }
        return view;
    }
}
