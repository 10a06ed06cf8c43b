package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.widget.EditText;

import com.dh.android.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the stand-in backend (stubs/backend/server.py) once for the test run, signs readers in, and waits on the main looper. */
public final class StandIn {
    private static String baseUrl;

    private StandIn() {
    }

    public static synchronized String baseUrl() throws Exception {
        if (baseUrl == null) {
            Process process = new ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
            baseUrl = "http://127.0.0.1:" + line.split(" ")[1] + "/";
        }
        return baseUrl;
    }

    /**
     * The app's process as Android starts it: the content providers that the manifest declares are
     * created (Robolectric leaves them out), then the configuration is read as the first screen
     * reads it, with the backend and the video-feed server on the stand-in.
     */
    @SuppressWarnings("unchecked")
    public static AppConfiguration appOnStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's folders for the process; each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
        AppConfiguration config = AppConfiguration.getInstance(app);
        AppConfiguration.setBackendUrl(baseUrl());
        config.videoFeedUrl = baseUrl();
        return config;
    }

    public static void post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        connection.getResponseCode();
        connection.disconnect();
    }

    /** The reader's email and password into a sign-in screen, then its Sign in button. */
    public static void signIn(SsoLoginActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.sign_in_email)).setText(email);
        ((EditText) screen.findViewById(R.id.sign_in_password)).setText(password);
        screen.findViewById(R.id.sign_in_button).performClick();
    }

    /** The reader signs in on the sign-in screen that a screen asking for a login opens. */
    public static void signIn(String email, String password) throws Exception {
        SsoLoginActivity screen = Robolectric.buildActivity(SsoLoginActivity.class).setup().get();
        signIn(screen, email, password);
        waitFor(screen::isFinishing);
    }

    /** Runs the main looper, its clock going on, until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        if (!waitFor(condition, 10_000)) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** Runs the main looper until the condition holds or the time is up; says whether it holds. */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return true;
    }
}
