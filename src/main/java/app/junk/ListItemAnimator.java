package app.junk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List animator whose added rows slide in from the right edge while fading in; the other changes
 * animate as DefaultItemAnimator does.
 */
public class ListItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.animate().cancel();
        view.setTranslationX(view.getWidth());
        view.setAlpha(0f);
        dispatchAddStarting(holder);
        view.animate().translationX(0f).alpha(1f).setDuration(getAddDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setTranslationX(0f);
                        view.setAlpha(1f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        dispatchAddFinished(holder);
                    }
                }).start();
        // Started here already, so no runPendingAnimations call is needed for it.
        return false;
    }
}
