/*
 * STAND-IN host (stubs/): Android itself is not rebuilt. This runs the app on this machine under
 * Robolectric, with the server stand-in, as a console: it starts the manifest's launcher, opens
 * each screen the app starts, prints what the screen shows, and takes a user's taps and typing as
 * commands read from standard input.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnero.live.AppConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppConsole {
    private static final String HELP = "commands: tap <text|id>, type <id> <text>, pull <id>, back, "
            + "start <activity class>, wait <seconds>, quit";
    private static LiveServer sServer;
    private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();
    private static Toast sLastToast;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppConsole.class).wasSuccessful() ? 0 : 1);
    }

    /** The server stand-in, started once on the port of the app's server url. */
    public static LiveServer server() throws Exception {
        if (sServer == null) {
            sServer = new LiveServer(new File("stubs/server/data.json"));
            sServer.start(Uri.parse(AppConfig.getInstance().getServerUrl()).getPort());
        }
        return sServer;
    }

    @Test
    public void run() throws Exception {
        server();
        sScreens.clear();
        start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        settle();
        System.out.println(HELP);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
            System.out.println("> " + line);
            try {
                command(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            if (sScreens.isEmpty()) {
                System.out.println("== (the app has closed)");
                return;
            }
            print();
        }
    }

    private static void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
        case "tap":
            tap(line.substring(4).trim());
            break;
        case "type":
            ((EditText) find(words[1])).setText(words[2]);
            break;
        case "pull":
            pull(find(words[1]));
            break;
        case "back":
            top().onBackPressed();
            break;
        case "start":
            start(new Intent(top(), Class.forName(words[1])));
            break;
        case "wait":
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
            break;
        default:
            System.out.println(HELP);
        }
    }

    /** Opens the screen the intent names, as Android would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work here: an intent without a component throws
        // NullPointerException, while Android resolves implicit intents through the manifest's
        // intent filters.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        sScreens.add(controller);
        controller.setup();
        return controller.get();
    }

    /** The screen on top. */
    public static Activity top() {
        return sScreens.get(sScreens.size() - 1).get();
    }

    /**
     * Lets answers come and time pass (2 s, and on while a task is due within 3 s), opening the
     * screens started and closing those finished.
     */
    public static void settle() throws Exception {
        // On a device the main looper's clock runs on its own. Here it advances only in these 50
        // ms idleFor steps and in the callers' own idleFor calls.
        for (int i = 0; i < 40 || i < 400 && dueSoon(); i++) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
                start(next);
            }
            if (!sScreens.isEmpty()) {
                animate(top().getWindow().getDecorView());
            }
            for (int s = sScreens.size() - 1; s >= 0; s--) {
                if (sScreens.get(s).get().isFinishing() && !sScreens.get(s).get().isDestroyed()) {
                    sScreens.remove(s).pause().stop().destroy();
                }
            }
        }
    }

    private static boolean dueSoon() {
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        return next > 0 && next - SystemClock.uptimeMillis() < 3000;
    }

    /** Moves scrolls on, as drawing a frame would. */
    private static void animate(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            animate(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The view with this id name or text, in the dialog shown or else on the top screen. */
    public static View find(String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), key) : null;
        return found != null ? found : find(top().getWindow().getDecorView(), key);
    }

    /** Whether the view is shown: a pager's pages beside the one shown are laid out off screen. */
    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE && !(view.getParent() instanceof ViewPager
                && view.getLeft() != ((View) view.getParent()).getScrollX());
    }

    private static View find(View view, String key) {
        if (!shown(view)) {
            return null;
        }
        if (key.equals(idName(view)) || view instanceof TextView && key.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the screen, a dialog or a list row on it shows this id name or text. */
    public static boolean shows(String key) {
        return find(key) != null || findRow(top().getWindow().getDecorView(), key) != null;
    }

    /** Taps the view with this id name or text, or the list row that shows it. */
    public static void tap(String key) {
        AdapterView<?> list = findRow(top().getWindow().getDecorView(), key);
        if (list == null) {
            View view = find(key);
            if (view == null) {
                throw new IllegalArgumentException("nothing shows " + key);
            }
            view.performClick();
            return;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(list.getAdapter().getView(i, null, list), key) != null) {
                list.performItemClick(null, i, i);
                return;
            }
        }
    }

    private static AdapterView<?> findRow(View view, String key) {
        if (!shown(view)) {
            return null;
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (find(adapter.getView(i, null, (ViewGroup) view), key) != null) {
                    return (AdapterView<?>) view;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = findRow(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulls the view down by 300 px, as a finger would. */
    public static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 150, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 310, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 10, 310, 0));
    }

    private static String idName(View view) {
        return view.getId() > 0 && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
    }

    private static void print() {
        Activity activity = top();
        StringBuilder screen = new StringBuilder("== " + activity.getClass().getSimpleName());
        Bundle extras = activity.getIntent().getExtras();
        for (String key : extras == null ? new ArrayList<String>() : new ArrayList<>(extras.keySet())) {
            screen.append(' ').append(key).append('=').append(extras.get(key));
        }
        screen.append('\n');
        dump(activity.getWindow().getDecorView(), "  ", screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("-- dialog\n");
            dump(dialog.getWindow().getDecorView(), "  ", screen);
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != sLastToast) {
            sLastToast = ShadowToast.getLatestToast();
            screen.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(screen);
    }

    private static void dump(View view, String indent, StringBuilder out) {
        // A pager's pages beside the one shown are laid out off screen.
        if (!shown(view)) {
            return;
        }
        String id = idName(view) == null ? "" : "[" + idName(view) + "] ";
        if (view instanceof EditText) {
            out.append(indent).append(id).append("___ ").append(((EditText) view).getText())
                    .append(" (").append(((EditText) view).getHint()).append(")\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String check = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "(x) " : "( ) ") : "";
            out.append(indent).append(id).append(check).append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && !id.isEmpty()) {
            out.append(indent).append(id).append("(image)\n");
        } else if (view instanceof WebView) {
            out.append(indent).append(id).append("(web page ").append(shadowOf((WebView) view).getLastLoadedUrl()).append(")\n");
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append(indent).append("  #").append(i).append('\n');
                dump(adapter.getView(i, null, (ViewGroup) view), indent + "    ", out);
            }
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            dump(((ViewGroup) view).getChildAt(i), indent, out);
        }
    }
}
