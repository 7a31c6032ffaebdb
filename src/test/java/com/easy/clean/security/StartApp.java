/*
 * Walks the app's start by hand and prints what it shows, without asserting. The test server is
 * started and the app's config pointed at it before the lazily loaded application exists, then the
 * launcher activity is built. Each activity it opens is followed until MainTabActivity, and each
 * screen's visible texts are printed. The home screen's side menu texts are printed and the screen
 * is saved as a PNG.
 */
package com.easy.clean.security;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.easy.clean.security.feature.main.HiddenSplashActivity;
import com.easy.clean.security.feature.main.MainFragment2;
import com.easy.clean.security.feature.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (Maven profile "start"; not a test: surefire's normal run does not
 * match its name). It starts the stand-in server, points the app at it through its files-dir
 * config, launches the app from its launcher activity on the Robolectric device, follows each
 * activity it starts until the home screen (MainTabActivity), prints what each screen and the side
 * menu show, and writes the home screen as a PNG to target/home.png (or the directory in
 * -Dstart.output).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartApp {

    /**
     * The server is stopped in finally whether the walk reaches home, gives up early or throws.
     */
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        try {
            System.out.println("[start] stand-in server at " + server.url());
            // This runs before getApplication, the first touch of the lazily loaded application,
            // so MainApp starts reading the test server's host.
            ServerHosts.pointAppAt(server.url());
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("[start] application " + app.getClass().getName());

            // If the package has no launcher entry, an explicit MAIN/LAUNCHER intent for
            // HiddenSplashActivity is used instead.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClass(app, HiddenSplashActivity.class);
            }
            Activity activity = Robolectric.buildActivity(classOf(launch), launch).setup().get();
            // At most 10 screens are followed, and each gets 500 ms of device time to settle
            // before its texts are printed.
            for (int screens = 0; screens < 10; screens++) {
                idle(activity, 500);
                print(activity);
                if (activity instanceof MainTabActivity) {
                    break;
                }
                // Each screen gets up to 20 s of device time to move on (the splash waits for its ad).
                Intent next = null;
                for (int step = 0; step < 40 && next == null; step++) {
                    // Checks the activity's started intents first, then the application's, since a
                    // screen may start the next one from either context.
                    next = shadowOf(activity).getNextStartedActivity();
                    if (next == null) {
                        next = shadowOf(app).getNextStartedActivity();
                    }
                    if (next == null) {
                        idle(activity, 500);
                    }
                }
                // If nothing starts within the budget, the run ends here and no PNG is written.
                if (next == null) {
                    System.out.println("[start] " + activity.getClass().getSimpleName() + " started nothing");
                    return;
                }
                System.out.println("[start] " + activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
                activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            }
            // Two more seconds of device time let the home screen's pages and any service start
            // settle before reporting.
            idle(activity, 2000);
            System.out.println("[start] EasySecurityService started: "
                    + (shadowOf(app).getNextStartedService() != null));
            for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Only a MainFragment2 that already has a view is read, and its visible texts are
                // printed as the side menu.
                if (page instanceof MainFragment2 && page.getView() != null) {
                    List<String> cells = new ArrayList<>();
                    collectTexts(page.getView(), cells);
                    System.out.println("[start] side menu: " + cells);
                }
            }
            File png = writePng(activity);
            System.out.println("[start] home screen written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named by the intent's component; a name not on the classpath
        // throws ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void idle(Activity activity, long millis) {
        // idleFor moves the main looper's clock ahead by millis and runs every task due by then.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[start] screen " + activity.getClass().getSimpleName() + ": " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view is skipped with its whole subtree, so hidden texts never
        // print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Empty texts are dropped and newlines become spaces, so each entry stays on one
                // printed line.
                texts.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static File writePng(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Math.max keeps each side at least 1 px, because createBitmap rejects a zero width or
        // height, which a decor not yet laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The directory comes from -Dstart.output, defaults to target and is created if absent,
        // and an existing home.png is overwritten.
        File dir = new File(System.getProperty("start.output", "target"));
        dir.mkdirs();
        File png = new File(dir, "home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
