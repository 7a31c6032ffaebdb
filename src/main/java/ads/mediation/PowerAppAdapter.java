package ads.mediation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.powerOptimize.data.AppEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon grid of the battery saver's power-consuming apps. Items are added one at a time as the scan
 * finds them; getItems is the list handed to AppKiller.
 */
public class PowerAppAdapter extends RecyclerView.Adapter<PowerAppAdapter.IconHolder> {

    /**
     * Told when the grid's apps have been stopped and have left the grid.
     */
    public interface Listener {
        void onScanComplete();
    }

    private final Context context;
    private final List<AppEntry> items = new ArrayList<>();
    private Listener listener;
    private int spanCount = 1;

    public PowerAppAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void addItem(AppEntry item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public List<AppEntry> getItems() {
        return items;
    }

    @Override
    public IconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.power_app_item, parent, false);
        // Each cell takes an equal share of the row.
        if (parent.getWidth() > 0) {
            view.getLayoutParams().width = parent.getWidth() / spanCount;
        }
        return new IconHolder(view);
    }

    @Override
    public void onBindViewHolder(IconHolder holder, int position) {
        holder.icon.setImageDrawable(items.get(position).getIcon());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.power_app_icon);
        }
    }
}
