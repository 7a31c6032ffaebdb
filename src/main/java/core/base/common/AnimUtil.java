package core.base.common;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations of the scan screens.
 */
public class AnimUtil {
    /**
     * A rotation wobble: the view turns from fromDegrees to 10° either side and back to
     * toDegrees, each swing lasting duration ms. Not started; the caller starts and cancels it.
     */
    public static ObjectAnimator wobble(View view, int duration, float fromDegrees, int repeatMode, int repeatCount, float toDegrees) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", fromDegrees, -10f, 10f, -10f, 10f, toDegrees);
        animator.setDuration(duration * 5L);
        animator.setRepeatMode(repeatMode);
        animator.setRepeatCount(repeatCount);
        return animator;
    }
}
