/*
 * Base fragment that logs attach, create, resume, pause, destroy and detach under the subclass's
 * simple name, and records that its view has been created. viewCreated is set in onViewCreated and
 * never cleared here, so isViewCreated stays true even after the view is destroyed. The title
 * given to setTitle is only stored.
 */
package app.junk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected String tag = getClass().getSimpleName();

    private String title = "";

    private boolean viewCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.logDebug(tag, "onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.logDebug(tag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.logDebug(tag, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.logDebug(tag, "onDestroy");
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Logger.logDebug(tag, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Logger.logDebug(tag, "onDetach");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        viewCreated = true;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
