package com.i84.bushelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.i84.bushelper.helper.KCIBusCore_AppExcpLogData;
import com.i84.bushelper.helper.PreferenceHelper;
import com.i84.bushelper.helper.ProgressDialogHelper;

import backend.BusBackend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test gets the back-end replacement on a free loopback port, with the app's service address
 * (preferences ip/port of user_config) and exception-log address pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected JsonObject data;
    protected BusBackend backend;
    protected String baseUrl;
    protected int port;
    /** The exception-log address that the app set at its start. */
    protected String startExcpUrl;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        data = BusBackend.readData("stubs/backend-data.json");
        backend = new BusBackend(data);
        port = backend.start(0);
        baseUrl = "http://127.0.0.1:" + port;
        PreferenceHelper.getInstance("user_config").putString("ip", "127.0.0.1");
        PreferenceHelper.getInstance("user_config").putString("port", String.valueOf(port));
        startExcpUrl = KCIBusCore_AppExcpLogData.getInstanceUrl().getUrl();
        KCIBusCore_AppExcpLogData.setUrl(baseUrl);
    }

    /** After backend.stop(), starts a new back end on the same port with the same data. */
    protected void restartBackend() throws IOException {
        backend = new BusBackend(data);
        backend.start(port);
    }

    /** Closes the screens that the test opened, so that none of them takes the next test's push messages or progress dialog. */
    @After
    public void stopBackend() {
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
        launched.clear();
        ProgressDialogHelper.dismissProgressDialog();
        backend.stop();
    }

    /** Runs the main looper until the condition holds, while replies arrive over loopback. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    /** Makes the screen anew, as the system does when the device is turned. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) {
                return (T) controller.recreate().get();
            }
        }
        throw new AssertionError("not launched");
    }

    /** Waits for the activity to start a screen of the type, passing over other starts. */
    protected static Intent startedIntent(Activity from, Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Opens the screen that the given activity has started, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return launch(type, startedIntent(from, type));
    }

    /** The newest shown dialog of the type, or null. */
    protected static <T extends Dialog> T shownDialog(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }
}
