/*
 * Tests the API client's session handling and the app start against the test server over HTTPS. A
 * request made with no session is held in APIClient's failed-URL list. It is sent once the startup
 * call has obtained a session. The Answer listener records whichever callback fires, and its
 * answered method is what each test waits on. Other tests cover moving stored credentials to a
 * token, replacing an expired session, error answers, and storing the server's main config.
 */
package fennodor.com.apicoremodule.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dorririx.ConfigClass;
import com.fennodor.CoreConfig;
import com.fennodor.helpers.KeyMapper;
import com.fennodor.helpers.UserInfoManager;
import com.fennodor.models.ConfigModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import fennodor.main.startup.StartupManager;
import stubserver.Store;
import testsupport.StandInBackend;

/** The API client and the session start, against the stand-in server over HTTPS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupTest {
    /**
     * Each test gets a fresh server and store from a new rule instance.
     */
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /** Records the one answer a call gets. */
    static class Answer implements APIInterfaceListener {
        /**
         * Each callback has its own reference, so a test can tell which one fired and read that
         * JSON.
         */
        final AtomicReference<JSONObject> success = new AtomicReference<>();
        final AtomicReference<JSONObject> error = new AtomicReference<>();

        @Override
        public void onSuccessJSONObject(JSONObject jsonObject) {
            success.set(jsonObject);
        }

        @Override
        public void onError(JSONObject jsonObject) {
            error.set(jsonObject);
        }

        boolean answered() {
            return success.get() != null || error.get() != null;
        }
    }

    @Test
    public void aRequestWithoutSessionWaitsForStartupThenIsSent() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Answer answer = new Answer();
        APIClient client = new APIClient(ctx, "general/config", false);
        client.setListenerNew(answer);
        client.postData(new APIEntity(), false, false);
        // parked: nothing sent until app/start has given a session
        assertEquals(1, APIClient.Companion.getFailUrl().size());
        // The held request is answered only after the startup call has given a session.
        StandInBackend.await(answer::answered);
        assertTrue(answer.success.get().getJSONObject("output").getBoolean("subscription_available"));
        String session = APIHelper.getOnlineSession();
        assertFalse(session.isEmpty());
        // The new session is also cached in the "fennodor" preferences under cached_session_id.
        assertEquals(session, ctx.getSharedPreferences("fennodor", Context.MODE_PRIVATE).getString("cached_session_id", ""));
        // The held list is emptied once the request has been sent again.
        assertTrue(APIClient.Companion.getFailUrl().isEmpty());
    }

    @Test
    public void storedCredentialsAreMigratedByTheFirstStartupThatIsSent() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Store.User user = backend.server.store.newUser();
        user.email = "reader@example.com";
        user.password = "secret";
        UserInfoManager info = new UserInfoManager(ctx);
        // The email and password are stored locally only. The server never gave the app this
        // user's token.
        info.setUserName(user.email);
        info.setPassword(user.password);
        StartupManager startup = StartupManager.Companion.getInstance(ctx);
        StartupManager.Companion.setStartupCalling(true); // another startup request is on its way
        // This call is made while the flag says a startup is already in progress. The flag is
        // cleared before the second call, so the wait below covers the startup that is actually
        // sent.
        startup.getStartUpContent(null, "splash");
        StartupManager.Companion.setStartupCalling(false);
        startup.getStartUpContent(null, "splash");
        // Passes once the token the app stores equals the one the server holds for this user,
        // which means the stored email and password were exchanged for it.
        StandInBackend.await(() -> user.token.equals(UserInfoManager.Companion.getToken(ctx)));
    }

    @Test
    public void anExpiredSessionIsDroppedAndANewOneStarted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A session the server does not know, so the first request gets an error answer.
        APIHelper.setOnlineSession("stale-session");
        Answer answer = new Answer();
        APIClient client = new APIClient(ctx, "general/config", false);
        client.setListenerNew(answer);
        client.postData(new APIEntity(), false, false);
        StandInBackend.await(answer::answered);
        assertEquals("session expired", answer.error.get().getString("error"));
        // A new session is then started, and it must differ from the rejected one.
        StandInBackend.await(() -> !APIHelper.getOnlineSession().isEmpty());
        assertNotEquals("stale-session", APIHelper.getOnlineSession());
    }

    @Test
    public void anErrorAnswerReachesOnError() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Answer started = new Answer();
        // This first call obtains a session, so the second request is sent straight away rather
        // than held.
        APIClient first = new APIClient(ctx, "general/config", false);
        first.setListenerNew(started);
        first.postData(new APIEntity(), false, false);
        StandInBackend.await(started::answered);

        Answer answer = new Answer();
        APIClient client = new APIClient(ctx, "no/such/method", false);
        client.setListenerNew(answer);
        client.postData(new APIEntity(), false, false);
        StandInBackend.await(answer::answered);
        // The server's error text for a method it does not know is passed through to onError.
        assertTrue(answer.error.get().getString("error").contains("unknown method"));
    }

    @Test
    public void theConfigCallStoresTheServersConfigAndCoreConfigReadsItBack() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The stored config is cleared first, so the values read below can only come from the
        // config call.
        CoreConfig.INSTANCE.clearMainConfig();
        ConfigClass.INSTANCE.getMainConfigFromServer(ctx);
        // Waits for the config JSON to be written to the "fennodor" preferences under the main
        // config key.
        StandInBackend.await(() -> ctx.getSharedPreferences("fennodor", Context.MODE_PRIVATE).contains(KeyMapper.FENNODOR_MAIN_CONFIG_KEY));
        ConfigModel config = CoreConfig.INSTANCE.getMainConfigModel(ctx);
        // the built-in defaults say false and name no server of this machine
        assertTrue(config.getSubscriptionAvailable());
        // The CDN domain equals this server's base URL, which only the config sent by this server
        // can produce.
        assertEquals(backend.server.baseUrl(), config.getCdnDomain());
    }
}
