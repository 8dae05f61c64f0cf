/*
 * Drives the profile screen of MainActivity under Robolectric against the server that the backend
 * rule provides. Each test creates a user in the server's store and opens the main screen as that
 * user. It then clicks views by id and waits with StandInBackend.await until the screen or the
 * store shows the expected change. The user field is shared between openProfile and the tests, so
 * the assertions read the server's own record of what the app sent: name, gender and token.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fennodor.helpers.UserInfoManager;
import com.melleRio.ProfileViewModel;
import com.soldaria.R;
import com.welnonex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.DataRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** The profile screen: the server's profile and its edit, the notifications and their read state, and logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * A new rule instance is made for each test, so each test gets its own server and store.
     */
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * This is the server's record of the user, not the app's copy, so changes the app sends show
     * up in its fields.
     */
    private Store.User user;

    /** The profile screen of a user who has the catalogue's first book (or none). */
    private MainActivity openProfile(boolean withBook) throws Exception {
        // The name is set before the screen opens so that the profile loads it from the server.
        // The wait on that name at the end of the method is how callers know the profile has
        // loaded.
        user = backend.server.store.newUser();
        user.name = "سارا";
        user.mobile = "9121112233";
        // Reads the numeric id of the first book in the server's catalogue JSON and adds it to the
        // user's library.
        if (withBook) DataRoutes.library(user).add(backend.server.store.books().get(0).getAsJsonObject().get("id").getAsInt());
        MainActivity main = MainScreen.open(user);
        main.showProfile();
        StandInBackend.await(() -> MainScreen.shows(main, "سارا"));
        return main;
    }

    /**
     * Climbs from a view inside a list item to the item view that is a direct child of the
     * RecyclerView, which is the view that takes the row's click. The view must sit inside a
     * RecyclerView.
     */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void theServersProfileIsShownAndItsEditKept() throws Exception {
        MainActivity main = openProfile(false);
        MainScreen.fragment(main, ProfileFragment.class).getView().findViewById(R.id.editInfo).performClick();
        // The edit fragment is added after the click and gets its view later, so both conditions
        // are awaited before its fields are read.
        StandInBackend.await(() -> MainScreen.fragment(main, EditProfileFragment.class) != null
                && MainScreen.fragment(main, EditProfileFragment.class).getView() != null);
        View edit = MainScreen.fragment(main, EditProfileFragment.class).getView();
        EditText name = edit.findViewById(R.id.nameValue);
        assertEquals("سارا", name.getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.phoneError).getVisibility());

        name.setText("سارا رادمنش");
        edit.findViewById(R.id.maleBtn).performClick();
        edit.findViewById(R.id.saveBtn).performClick();
        // The edit fragment closes and the profile shows the new name before the store is checked,
        // so the asserts run after the save request has reached the server.
        StandInBackend.await(() -> MainScreen.fragment(main, EditProfileFragment.class) == null && MainScreen.shows(main, "سارا رادمنش"));
        assertEquals("سارا رادمنش", user.name);
        // The gender button's choice is stored in the user's data map under "gender".
        assertEquals("male", user.data.get("gender"));
    }

    @Test
    public void theUnreadNotificationsBadgeShowsTheirCountAndOpensTheProfile() throws Exception {
        user = backend.server.store.newUser();
        user.name = "سارا";
        DataRoutes.library(user).add(backend.server.store.books().get(0).getAsJsonObject().get("id").getAsInt());
        MainActivity main = MainScreen.open(user);
        // notifContent only exists once the notification answer has arrived, which is why its
        // presence is the thing awaited.
        main.getNotification();
        StandInBackend.await(() -> main.findViewById(R.id.notifContent) != null);
        TextView count = main.findViewById(R.id.notifContent);
        // The badge shows one in Persian digits, with the single library book added above.
        assertEquals("۱", count.getText().toString());
        View badge = count;
        while (badge.getParent() != main.findViewById(android.R.id.content)) badge = (View) badge.getParent();
        badge.performClick();
        StandInBackend.await(() -> MainScreen.shows(main, "سارا"));
        // After the profile opens, the badge is removed from the activity.
        assertNull(main.findViewById(R.id.notifContent));
    }

    @Test
    public void aNotificationOpenedIsReadOnTheServer() throws Exception {
        String title = backend.server.store.books().get(0).getAsJsonObject().get("title").getAsString();
        MainActivity main = openProfile(true);
        StandInBackend.await(() -> MainScreen.shows(main, title));
        TextView row = MainScreen.withText(main.getWindow().getDecorView(), title);
        // Using the ProfileFragment as the owner returns the same ViewModel instance the screen
        // uses, so its list holds what the screen shows.
        ProfileViewModel vm = new ViewModelProvider(MainScreen.fragment(main, ProfileFragment.class)).get(ProfileViewModel.class);
        rowOf(row).findViewById(R.id.contentArea).performClick();
        // The row's title turning to this grey is how the screen marks a notification as read.
        StandInBackend.await(() -> row.getCurrentTextColor() == Color.parseColor("#b6b6b6"));

        AtomicReference<Boolean> unread = new AtomicReference<>();
        // Asks the server again. A failed answer stores null, which keeps the await below waiting,
        // so only a successful answer is asserted on.
        vm.getNotificationList((ok, notify) -> {
            unread.set(ok ? notify : null);
            // The callback is a Kotlin function type, so the Java lambda must return Unit.
            return kotlin.Unit.INSTANCE;
        });
        StandInBackend.await(() -> unread.get() != null);
        assertFalse(unread.get());
        // After the refresh, the first notification's count is an empty string.
        assertEquals("", vm.getNotificationList().getValue().get(0).getNotificationCount());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndHere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = openProfile(false);
        // The token is copied before logout, because the store gives the user a new one.
        String token = user.token;
        MainScreen.fragment(main, ProfileFragment.class).getView().findViewById(R.id.signOutBtn).performClick();
        String exit = app.getString(R.string.exit);
        // The confirmation is a dialog. Its option is found by the app's exit string, not by an
        // id.
        StandInBackend.await(() -> MainScreen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), exit) != null);
        rowOf(MainScreen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), exit)).performClick();

        StandInBackend.await(() -> !UserInfoManager.Companion.userIsLogin(app));
        // Logout has to change the user's token on the server and drop the old one from the
        // store's token lookup.
        assertNotEquals(token, user.token);
        assertNull(backend.server.store.userByToken(token));
        View profile = MainScreen.fragment(main, ProfileFragment.class).getView();
        StandInBackend.await(() -> profile.findViewById(R.id.loginFrame).getVisibility() == View.VISIBLE);
    }
}
