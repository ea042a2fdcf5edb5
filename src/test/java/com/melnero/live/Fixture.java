package com.melnero.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnero.live.ui.a.LeftMenuManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stub.AppConsole;

/**
 * Each test starts as a new process would: no user, no token, no menu, and the server stand-in up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Fixture {

    @Before
    public void newProcess() throws Exception {
        // Brings the local server up before anything below can reach it.
        AppConsole.server();
        // Empties AppConsole's private screen list so no screen from an earlier test lingers in
        // it.
        Field screens = AppConsole.class.getDeclaredField("sScreens");
        screens.setAccessible(true);
        ((java.util.List<?>) screens.get(null)).clear();
        // New instances made through the private constructors replace the singletons, dropping any
        // login, token or menu the last test left.
        for (Class<?> type : new Class<?>[] { LoginManager.class, UserProfile.class, TokenManager.class,
                LeftMenuManager.class }) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            set(type, null, "sInstance", constructor.newInstance());
        }
    }

    public static void set(Class<?> type, Object target, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    public static Object get(Object target, String field) throws Exception {
        // Looks only in the target's own class, not its superclasses.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Runs the main thread, without moving the clock, until done (at most 5 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give the 5 s cap. A timeout returns quietly, so the caller's next
        // assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // idle() runs only what is due now; delayed posts wait, because the paused clock does
            // not move.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs zhangsan in and fetches the live token, as the login screen does. */
    public static void loginWithToken() throws Exception {
        LoginManager.getInstance().login("zhangsan", "123456");
        // The token fetch needs the login to have finished first.
        waitFor(() -> LoginManager.getInstance().isLoginSuccess());
        // The second wait ends once the fetched token is no longer empty.
        TokenManager.getInstance().fetchToken(() -> { });
        waitFor(() -> !TokenManager.getInstance().getToken().isEmpty());
    }
}
