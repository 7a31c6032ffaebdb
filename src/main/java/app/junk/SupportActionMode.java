/*
 * An ActionMode drawn by an ActionBarContextView. Title, subtitle and custom view pass through to
 * that view, while a MenuBuilder it owns reports item clicks and mode changes back here and on to
 * the caller's ActionMode.Callback. invalidate re-runs the callback's prepare step on that menu,
 * and finish tells the callback only once, however often it is called.
 */
package app.junk;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class SupportActionMode extends ActionMode implements MenuBuilder.Callback {

    private Context context;
    private ActionBarContextView contextView;
    private ActionMode.Callback callback;
    private MenuBuilder menu;
    private WeakReference<View> customViewRef;
    private boolean finished;
    private boolean floating;

    public SupportActionMode(Context context, ActionBarContextView view, ActionMode.Callback callback,
                             boolean isFloating) {
        this.context = context;
        this.contextView = view;
        this.callback = callback;
        // The menu uses the context view's context so inflated items match its theme. Registering
        // this object as the menu callback routes selections to onMenuItemSelected.
        this.menu = new MenuBuilder(view.getContext()).setDefaultShowAsAction(1);
        this.menu.setCallback(this);
        this.floating = isFloating;
    }

    @Override
    public void setTitle(CharSequence title) {
        contextView.setTitle(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int resId) {
        // String resources resolve through the context passed to the constructor, not through the
        // view's context.
        setTitle(context.getString(resId));
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(context.getString(resId));
    }

    @Override
    public void setTitleOptionalHint(boolean titleOptional) {
        super.setTitleOptionalHint(titleOptional);
        contextView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptional() {
        return contextView.isTitleOptional();
    }

    @Override
    public void setCustomView(View view) {
        contextView.setCustomView(view);
        // Only a weak reference is kept, so getCustomView can return null once the view is no
        // longer held elsewhere.
        customViewRef = (view != null) ? new WeakReference<View>(view) : null;
    }

    @Override
    public void invalidate() {
        callback.onPrepareActionMode(this, menu);
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        // Setting the flag first means a re-entrant finish from onDestroyActionMode returns at
        // once.
        finished = true;
        // Announces the state change to accessibility services before the callback is told.
        contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        callback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public CharSequence getTitle() {
        return contextView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return contextView.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return (customViewRef != null) ? customViewRef.get() : null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new SupportMenuInflater(contextView.getContext());
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return callback.onActionItemClicked(this, item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        // The menu is re-prepared before the overflow opens, so it shows the current items.
        invalidate();
        contextView.showOverflowMenu();
    }
}
