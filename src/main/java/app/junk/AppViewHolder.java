/*
 * Base holder whose bind() receives the raw item, its position and the adapter, so each subclass
 * checks the item type itself.
 */
package app.junk;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AppViewHolder extends RecyclerView.ViewHolder {
    public AppViewHolder(View view) {
        super(view);
    }
    public abstract void bind(Object item, int position, AppListAdapter adapter);
}
