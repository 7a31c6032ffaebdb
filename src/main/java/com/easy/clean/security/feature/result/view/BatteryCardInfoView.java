/*
 * Card that shows a title and a vertical list of battery usage rows, each with a name, value and
 * icon. setData stores the info and attaches a new adapter. The adapter's count and bindings read
 * the stored object's item list on every call rather than a copy. The constructor inflates the
 * layout through initViews, so the title and list views exist before setData runs. Until setData
 * is called with non-null data, the list has no adapter.
 */
package com.easy.clean.security.feature.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.mediation.BatteryUsageInfo;
import ads.mediation.AppLogger;

import com.easy.antivirus.clean.security.R;

public class BatteryCardInfoView extends FrameLayout {
    private TextView titleView;
    private RecyclerView listView;

    private BatteryUsageInfo data;

    public BatteryCardInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryCardInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setData(BatteryUsageInfo data) {
        // Null input is ignored, and any earlier data and adapter stay in place.
        if (data == null) {
            return;
        }
        titleView.setText(R.string.pm);
        this.data = data;
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off, so the list does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        listView.setNestedScrollingEnabled(false);
        // A fresh adapter replaces the old one on each call. As an inner class it reads data
        // through the enclosing view, not through a copy.
        Adapter adapter = new Adapter();
        listView.setAdapter(adapter);
    }

    private void initViews() {
        inflate(getContext(), R.layout.dw, this);
        titleView = (TextView) findViewById(R.id.a4v);
        listView = (RecyclerView) findViewById(R.id.jr);
    }

    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            AppLogger.log("BatteryUsageAdapter", "onCreateViewHolder");

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.df, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // data is never null here, because the adapter is only attached after setData has
            // stored a non-null value.
            AppLogger.log("BatteryUsageAdapter", "getItemCount" + data.getItems().size());

            return data.getItems().size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            AppLogger.log("BatteryUsageAdapter", "onBindViewHolder");

            // Positions outside the current list are skipped, which guards against the item list
            // shrinking after the adapter was attached. Elements must be BatteryUsageInfo.Item or
            // the cast throws.
            if (i >= 0 && i < data.getItems().size()) {
                BatteryUsageInfo.Item item = (BatteryUsageInfo.Item) data.getItems().get(i);
                viewHolder.nameText.setText(item.getName());
                viewHolder.valueText.setText(item.getValue());
                viewHolder.iconView.setImageResource(item.getIconRes());
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView valueText;
        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.dj);
            valueText = (TextView) itemView.findViewById(R.id.dk);
            iconView = (ImageView) itemView.findViewById(R.id.nc);
        }
    }
}
