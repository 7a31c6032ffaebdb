/*
 * A RecyclerView adapter that holds an untyped item list and hands both the choice of view type
 * and the creation of holders to a ViewTypeFactory, then lets each AppViewHolder bind its own
 * item. The list is kept by reference, so callers that change it must call a notify method
 * afterwards.
 */
package app.junk;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    /**
     * Must be set before the RecyclerView asks for view types or holders, since getItemViewType
     * and createHolder call it without a check.
     */
    private ViewTypeFactory typeFactory;
    private List items;

    public AppListAdapter(List items){
        this.items = items;
    }

    public void setTypeFactory(ViewTypeFactory typeFactory) {
        this.typeFactory = typeFactory;
    }

    public void setItems(List items){
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AppViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return typeFactory.getItemType(items.get(position));
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType){
        return typeFactory.createViewHolder(parent, viewType);
    }

    public void bindItem(AppViewHolder holder, int position) {
        holder.bind(items.get(position), position, this);
    }
}
