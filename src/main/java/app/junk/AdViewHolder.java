package app.junk;

import com.easy.antivirus.clean.security.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The banner row of the app manager's lists (uninstall list type 0, uninstall history type 2).
 * Like the APK list's ad row, it keeps its ad layout's children out of focus; the row holds no
 * item data to bind.
 */
public class AdViewHolder extends AppViewHolder {

    private final int type;
    private RelativeLayout adLayout;

    public AdViewHolder(View view, int type) {
        super(view);
        this.type = type;
        adLayout = (RelativeLayout) view.findViewById(R.id.adLayout);
        adLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void bind(Object item, int position, AppListAdapter adapter) {
    }
}
