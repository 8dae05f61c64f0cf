/*
 * A JUnit rule that gives every test a clean backend. before() clears the app's static session and
 * request state, drops two cached singletons through reflection, creates the manifest's content
 * providers, and only then starts a StubServer and points APIClient's ENDPOINT at it; after()
 * stops that server. await is the polling loop the tests use for anything the app does
 * asynchronously.
 */
package testsupport;

import static org.junit.Assert.assertTrue;

import fennodor.com.apicoremodule.api.APIClient;
import fennodor.com.apicoremodule.api.APIHelper;
import fennodor.main.startup.StartupManager;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.lifecycle.ViewModelProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Each test's backend: a fresh stand-in server that the app's ENDPOINT points at. Robolectric gives
 * each test a new Application in one JVM: the app's process-wide session state (the session, the
 * startup in flight, parked requests, the startup manager's context, the view model factory)
 * starts anew with it, as it would in a new process.
 */
public class StandInBackend extends ExternalResource {
    /**
     * This field is null until before() runs; tests reach the server's store through it.
     */
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        APIHelper.setOnlineSession("");
        StartupManager.Companion.setStartupCalling(false);
        APIClient.Companion.getFailEntities().clear();
        APIClient.Companion.getFailUrl().clear();
        APIClient.Companion.getFailClients().clear();
        APIClient.Companion.getCacheMap().clear();
        // The field is private, so it is cleared through reflection; if it were renamed,
        // getDeclaredField would throw NoSuchFieldException and every test would fail in before().
        Field instance = StartupManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // androidx keeps one view model factory per process, made with the first test's Application
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // the system creates the manifest's content providers (Picasso's gives it the app's context)
        // when the process starts; Robolectric leaves that to the test
        Context app = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS fills info.providers with the manifest's providers; the field stays null
        // when there are none, hence the check below.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                // A provider class that is not a ContentProvider makes asSubclass throw
                // ClassCastException, which fails the test in setup.
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            }
        }
        server = new StubServer();
        // ENDPOINT is set only after all the resets, and it takes whatever address start returns.
        APIClient.Companion.setENDPOINT(server.start(0));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until done holds, for 20 seconds at most, and fails if it never does. */
    public static void await(BooleanSupplier done) {
        // The deadline is 20000 ms; each round parks the thread for 20 ms and then runs the main
        // looper, so there are at most about 1000 rounds.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            LockSupport.parkNanos(20_000_000);
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more after the loop, so one that became true in the last
        // round still passes.
        assertTrue("answered in time", done.getAsBoolean());
    }
}
