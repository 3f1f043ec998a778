/*
 * STAND-IN for the app's host and its H5 game page: it runs MainActivity under Robolectric, points the
 * SDK at the server stand-in with SYSDK.setApiURL and LDNetIP's ipInfoUrl, finishes the page load as the
 * page would, hands bridge messages to SJsToClient.call, presses back, clicks and types, and runs the app
 * until idle, telling what happened: page messages, toasts, dialogs, started activities and server requests.
 */
package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.s.core.network.SHttpUtils;
import com.s.netease.LDNetDiagnoService.LDNetIP;
import com.sydador.demo.h5.MainActivity;
import com.sydador.demo.h5.R;
import com.sy.framework.SYSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import stub.server.ApiServer;

public final class AppDriver {

    /** Thrown instead of ending the process when the app calls System.exit. */
    public static final class ExitTrap extends SecurityException {
        public final int status;

        ExitTrap(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private static final long QUIET_MS = 300;
    private static final CountingExecutor BACKGROUND = new CountingExecutor();

    /** SDK classes whose static state is one app run's state. */
    private static final String[] SINGLETONS = { "com.sy.framework.SYSDK", "com.sy.framework.platform.SYSDKPlatform",
            "com.sy.framework.share.SYSDKShare", "com.s.core.plugin.SPluginManager", "com.s.core.module.SModuleManager",
            "com.s.core.common.SDataCenter", "com.s.core.network.SRequestCacheManager",
            "com.s.core.helper.SLuaErrorDataHelper", "com.s.core.helper.SNetworkConfigHelper",
            "com.s.core.notification.SNotificationCenter", "com.s.netease.LDNetDiagnoService.LDNetIP",
            "stub.platform.PlatformSdk" };

    public final ApiServer server;
    public MainActivity activity;
    public WebView webView;
    public final List<Activity> startedActivities = new ArrayList<Activity>();
    private final List<String> events = new ArrayList<String>();
    private String lastUrl;
    private int toastsSeen;
    private int dialogsSeen;

    public AppDriver(ApiServer server) throws Exception {
        this.server = server;
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // While a driver is open, System.exit throws ExitTrap instead of ending the JVM. The empty
        // checkPermission grants every other permission, where the default SecurityManager checks
        // each one against the access policy.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrap(status);
            }
        });
    }

    /** Ends the run: lets System.exit work again and stops the server. */
    public void close() {
        System.setSecurityManager(null);
        server.stop();
    }

    /** Starts MainActivity against the server stand-in and finishes the page load. */
    public List<String> start() {
        load();
        return runUntilIdle();
    }

    /** start() without running the app afterwards. */
    public void load() {
        SYSDK.getInstance().setApiURL(server.url());
        LDNetIP.getInstance().ipInfoUrl = server.url() + "ip/json";
        ((AsyncHttpClient) ReflectionHelpers.getStaticField(SHttpUtils.class, "httpClient")).setThreadPool(BACKGROUND);
        ShadowPausedAsyncTask.overrideExecutor(BACKGROUND);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        lastUrl = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, lastUrl);
    }

    /** A bridge message from the page: {"action": ..., "param": {...}}. */
    public List<String> send(String json) throws Exception {
        ((MainActivity.SJsToClient) shadowOf(webView).getJavascriptInterface("SJsToClient")).call(json);
        return runUntilIdle();
    }

    public List<String> back() {
        Dialog dialog = frontDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        return runUntilIdle();
    }

    /** Clicks the view showing this text in the front dialog, or else in the activity. */
    public List<String> click(String text) {
        View view = find(root(), text, false);
        if (view == null) {
            throw new IllegalArgumentException("nothing shows \"" + text + "\"");
        }
        view.performClick();
        return runUntilIdle();
    }

    /** Types into the text field with this hint ("-" for a field without one). */
    public List<String> type(String hint, String text) {
        View view = find(root(), hint.equals("-") ? "" : hint, true);
        if (view == null) {
            throw new IllegalArgumentException("no field with hint \"" + hint + "\"");
        }
        ((EditText) view).setText(text);
        return runUntilIdle();
    }

    private View root() {
        Dialog dialog = frontDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    public Dialog frontDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static View find(View view, String text, boolean byHint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (view instanceof EditText) == byHint) {
            CharSequence shown = byHint ? ((TextView) view).getHint() : ((TextView) view).getText();
            if (text.equals(shown == null ? "" : shown.toString())) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, byHint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, pending requests and the SDK's delays until nothing is left. */
    public List<String> runUntilIdle() {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        while (true) {
            boolean worked = false;
            while (!looper.isIdle()) {
                looper.runOneTask();
                record();
                worked = true;
            }
            record();
            if (worked || server.inFlight() > 0 || BACKGROUND.pending.get() > 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= QUIET_MS) {
                long next = looper.getNextScheduledTaskTime().toMillis();
                if (next == 0) {
                    break;
                }
                ShadowSystemClock.advanceBy(Math.max(0, next - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
                continue;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        List<String> happened = new ArrayList<String>(events);
        events.clear();
        return happened;
    }

    /** Runs the SDK's HTTP requests and background tasks, counting those handed to it that have not ended. */
    private static final class CountingExecutor extends ThreadPoolExecutor {
        final AtomicInteger pending = new AtomicInteger();

        CountingExecutor() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        @Override
        public void execute(Runnable task) {
            pending.incrementAndGet();
            super.execute(task);
        }

        @Override
        protected void afterExecute(Runnable task, Throwable thrown) {
            pending.decrementAndGet();
        }
    }

    private void record() {
        String url = webView != null ? shadowOf(webView).getLastLoadedUrl() : null;
        if (url != lastUrl && url != null && url.startsWith("javascript:SClientToJs(")) {
            try {
                events.add("page: " + new JSONArray("[" + url.substring(23, url.length() - 1) + "]").getString(0));
            } catch (Exception e) {
                events.add("page: " + url);
            }
        }
        lastUrl = url;
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            events.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            StringBuilder shown = new StringBuilder("dialog:");
            describe(dialog.getWindow().getDecorView(), shown);
            events.add(shown.toString());
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            events.add("activity: " + (shown != intent ? "chooser " : "") + shown.toUri(0));
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    Activity started = Robolectric.buildActivity(
                            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                    startedActivities.add(started);
                    View content = ((ViewGroup) started.findViewById(android.R.id.content)).getChildAt(0);
                    if (content instanceof WebView) {
                        events.add("activity: " + started.getClass().getSimpleName() + " loads " + shadowOf((WebView) content).getLastLoadedUrl());
                    }
                } catch (ClassNotFoundException e) {
                    events.add("activity: not found " + e.getMessage());
                }
            }
        }
        for (ApiServer.Received request : server.takeRequests()) {
            events.add("request: " + request);
        }
    }

    private static void describe(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            shown.append(" field(").append(((EditText) view).getHint()).append(")=").append(((EditText) view).getText());
        } else if (view instanceof Button) {
            shown.append(" [").append(((Button) view).getText()).append("]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(" ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
