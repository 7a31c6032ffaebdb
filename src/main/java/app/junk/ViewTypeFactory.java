/*
 * The contract an adapter relies on: getItemType maps an item to an int, and that same int comes
 * back to createViewHolder as viewType.
 */
package app.junk;

import android.view.ViewGroup;

public abstract class ViewTypeFactory {
    public abstract int getItemType(Object item);
    public abstract AppViewHolder createViewHolder(ViewGroup parent, int viewType);
}
