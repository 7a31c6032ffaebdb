/*
 * Maps AppInfo3 items to an app-row or banner view type and builds the holder from the layout for
 * that type. Banner items are recognised by isBanner() and get TYPE_APP + 1.
 */
package app.junk;

import com.easy.antivirus.clean.security.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemTypeFactory extends ViewTypeFactory {
    // Regular app rows; TYPE_APP + 1 marks the banner row
    private static final int TYPE_APP = 4097;
    /**
     * The first banner holder created is kept and returned again for every later banner request.
     */
    private AdViewHolder adView = null;
    @Override
    public int getItemType(Object item) {
        if (item instanceof AppInfo3) {
            if(((AppInfo3) item).isBanner()){
                return TYPE_APP + 1;
            }
            return TYPE_APP;
        } else {
            return 0;
        }
    }

    @Override
    public AppViewHolder createViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_APP:return new AppItemViewHolder(createItemView(parent, viewType));
            case TYPE_APP + 1: {
                if(adView == null)
                    adView = new AdViewHolder(createItemView(parent, viewType), 0);
                return adView;
            }
        }
        return null;
    }

    /**
     * Inflates with attachToRoot false so RecyclerView can attach the row itself; an unknown type
     * leaves the view null.
     */
    private View createItemView(ViewGroup parent, int type){
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type){
            case TYPE_APP:{
                view = inflater.inflate(R.layout.appmanager_lib_item_view, parent, false);
                break;
            }
            case TYPE_APP + 1:{
                view = inflater.inflate(R.layout.item_app_ad_view, parent, false);
                break;
            }
        }
        return view;
    }
}
