package testsupport;

import fennodor.com.apicoremodule.api.APIClient;
import fennodor.com.apicoremodule.api.APIHelper;
import fennodor.main.startup.StartupManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

/**
 * Robolectric gives each test a new Application in one JVM: the app's process-wide session state
 * (the session, the startup in flight, parked requests, the startup manager's context) starts anew
 * with it, as it would in a new process.
 */
public class AppProcessReset extends ExternalResource {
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
    }
}
