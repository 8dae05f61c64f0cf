/*
 * Checks how CallToActionHandler opens URL links for a signed-in user. link builds an action of
 * the given type with the address as its "url" input, and doClick on the main activity starts an
 * activity that is read back through Robolectric's shadow. A "browse" action puts the address in
 * the intent's data, while "web_view" puts it in the "link" extra.
 */
package com.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.quarevex.MainScreen;
import com.welnonex.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fennodor.com.apicoremodule.api.APIClient;
import stubserver.Store;
import testsupport.StandInBackend;

/** A server's or push's link actions for a signed-in user: the external browser and the in-app one. */
@RunWith(RobolectricTestRunner.class)
public class CallToActionHandlerTest {
    @Rule
    public final StandInBackend backend = new StandInBackend();

    private static CallToActionHandler link(String type, String url) throws JSONException {
        return new CallToActionHandler(new JSONObject().put("type", type)
                .put("input", new JSONArray().put(new JSONObject().put("key", "url").put("value", url))));
    }

    @Test
    public void theUsersTokenGoesOnlyToTheAppsOwnSite() throws Exception {
        Store.User user = backend.server.store.newUser();
        MainActivity main = MainScreen.open(user);
        String own = APIClient.Companion.getENDPOINT() + "help";
        link("browse", own).doClick(main);
        // The address has no query yet, so the token is joined with "?".
        assertEquals(own + "?token=" + user.token, shadowOf(main).getNextStartedActivity().getDataString());
        link("web_view", own + "?page=2").doClick(main);
        // The address already has a query, so the token follows "&".
        assertEquals(own + "?page=2&token=" + user.token, shadowOf(main).getNextStartedActivity().getStringExtra("link"));

        link("browse", "elsewhere.example/page").doClick(main);
        assertEquals("http://elsewhere.example/page", shadowOf(main).getNextStartedActivity().getDataString());
        link("web_view", "https://elsewhere.example/page?a=1").doClick(main);
        // An outside address with a query is passed on unchanged.
        assertEquals("https://elsewhere.example/page?a=1", shadowOf(main).getNextStartedActivity().getStringExtra("link"));
    }
}
