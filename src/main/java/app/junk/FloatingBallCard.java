package app.junk;

import android.content.Intent;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.junk.EasySecurityService;
import com.easy.clean.security.util.AppUtils;

/**
 * 分析结果页 浮窗卡片相关信息
 *
 */
public class FloatingBallCard {
    /**
     * Selects a row in styles. It must stay within 0 to 2, or every getter throws
     * ArrayIndexOutOfBoundsException.
     */
    private int styleIndex;

    //color,icon,title,desc
    private static final int[][] styles = new int[][]{
        {R.color.bv, R.drawable.ky, R.string.dv, R.string.dw},
        {R.color.av, R.drawable.js, R.string.ju, R.string.by},
        {2131099811, R.drawable.l8, R.string.hx, R.string.hy},
    };


    public int getColorRes() {
       return styles[styleIndex][0];
    }

    public int getIconRes() {
        return styles[styleIndex][1];
    }

    public int getTitleRes() {
        return styles[styleIndex][2];
    }

    public int getDescRes() {
        return styles[styleIndex][3];
    }

    /**
     * Start floating ball service.
     */
    public void openFloatingBall() {
        // Acts only when styleIndex selects a row in styles. The flag is saved before the service
        // starts, and the click is tracked last.
        if(styleIndex < styles.length) {
            PrefUtils.putBoolean("floating_ball_enabled", true);
            final Intent intent = new Intent(App.getApplication(), EasySecurityService.class);

            intent.setAction("ACTION_OPEN_FLOATING_BALL");
            App.getApplication().startService(intent);
            AppUtils.trackEvent("Click_Card_FloatingWidget");
        }
    }
}
