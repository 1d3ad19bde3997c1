package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvalia.talk.common.AppContext;

import com.obvalia.main.splash.SplashActivity;
import com.obvalia.talk.baseui.base.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Host: the start command (README). Robolectric creates the Application from the manifest (and
 * TestTalkApplication starts the server stand-in); this launches the launcher activity as the
 * launcher would, or with a route (as a push carries it) or a link (as a browser opens it),
 * signed in first if a user is given, gives each screen the window focus as a device does, runs
 * the main looper, follows each screen that the app opens, then prints the activity on screen with its view tree and saves a PNG of it.
 * Settings: app.type, app.user ("phone:password"), app.open ("/route" or "scheme://link"); a
 * route that no link pattern opens from the home is opened by its ARouter path after 2 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        String user = System.getProperty("app.user", "");
        if (!user.isEmpty()) {
            String[] phoneAndPassword = user.split(":", 2);
            final String[] outcome = new String[1];
            AppContext.account().login(phoneAndPassword[0], phoneAndPassword[1],
                    (success, error) -> outcome[0] = success ? "signed in" : "sign-in failed: " + error);
            for (int i = 0; i < 100 && outcome[0] == null; i++) {
                runFor(100);
            }
            System.out.println(outcome[0] + "; profile " + AppContext.account().profile());
        }

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String open = System.getProperty("app.open", "");
        if (open.startsWith("/")) {
            intent.putExtra("data", new JSONObject().put("route", open).toString());
        } else if (!open.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(open));
        }
        System.out.println("app type: " + BaseApp.getApp() + ", signed in: " + AppContext.account().isLogin());
        // The device's media: any clip that a player opens plays for a minute.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity current = show(SplashActivity.class, intent);
        System.out.println("launched: " + current.getClass().getName());

        // Up to 6 s of app time; each screen that the app starts is created and shown. The last
        // screen seen while open is the one printed and saved.
        Activity shown = current;
        int opened = 0;
        StringBuilder tree = new StringBuilder();
        Bitmap screen = null;
        for (int step = 0; step < 60; step++) {
            if (!current.isFinishing()) {
                shown = current;
                View root = current.getWindow().getDecorView();
                tree.setLength(0);
                print(root, "  ", tree);
                screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(screen));
            }
            runFor(100);
            if (step == 20 && opened <= 1 && open.startsWith("/")) {
                // No link pattern led from the home to the route: open it by its ARouter path.
                System.out.println("no link opened " + open + "; opening it by its ARouter path");
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build(open).navigation(current);
                runFor(100);
            }
            Intent next;
            while ((next = shadowOf(BaseApp.instance()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("intent sent: " + next);
                    continue;
                }
                Class<? extends Activity> screenClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = show(screenClass, next);
                opened++;
                System.out.println("opened: " + screenClass.getName());
            }
        }

        if (screen == null) {
            System.out.println("no screen shown: " + shown.getClass().getName() + " closed before it showed one");
            return;
        }
        System.out.println("activity on screen: " + shown.getClass().getName()
                + (shown.isFinishing() ? " (closed since, with no screen of the build after it)" : ""));
        System.out.print(tree);
        File png = new File(System.getProperty("app.png", "target/screen.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getAbsolutePath());
    }

    /**
     * Creates the screen as a device does: one that closes itself while it is created is not
     * started or shown.
     */
    private static Activity show(Class<? extends Activity> screen, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
        return controller.get();
    }

    /** Lets background work (the network) run, then the main looper for the same app time. */
    private static void runFor(long millis) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(View view, String indent, StringBuilder out) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        out.append(line).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
