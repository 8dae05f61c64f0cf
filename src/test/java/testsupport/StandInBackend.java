package testsupport;

import static org.junit.Assert.assertTrue;

import fennodor.com.apicoremodule.api.APIClient;
import fennodor.com.apicoremodule.api.APIHelper;
import fennodor.main.startup.StartupManager;

import androidx.lifecycle.ViewModelProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Each test's backend: a fresh stand-in server that the app's ENDPOINT points at. Robolectric gives
 * each test a new Application in one JVM: the app's process-wide session state (the session, the
 * startup in flight, parked requests, the startup manager's context, the view model factory)
 * starts anew with it, as it would in a new process.
 */
public class StandInBackend extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        APIHelper.setOnlineSession("");
        StartupManager.Companion.setStartupCalling(false);
        APIClient.Companion.getFailEntities().clear();
        APIClient.Companion.getFailUrl().clear();
        APIClient.Companion.getFailClients().clear();
        APIClient.Companion.getCacheMap().clear();
        Field instance = StartupManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // androidx keeps one view model factory per process, made with the first test's Application
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        server = new StubServer();
        APIClient.Companion.setENDPOINT(server.start(0));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until done holds, for 20 seconds at most, and fails if it never does. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("answered in time", done.getAsBoolean());
    }
}
