/*
 * Gathers helpers the screen tests share. They open MainActivity with or without a stored user
 * token, bind the audio player service as the system would, and run a service the app asked to
 * start. Others search a view tree or the fragment tree for texts and fragments. Both activity
 * openers bind the player service before building the activity. Text searches look only at visible
 * views, so a view under a hidden parent counts as absent.
 */
package com.quarevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briteTec.manager.AudioPlayerService;
import com.fennodor.helpers.PreferencesHelper;
import com.welnonex.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.Store;
import testsupport.StandInBackend;

/** The app's main screen for a signed-in user or a guest, and what it shows, for the screens' tests. */
public final class MainScreen {
    private MainScreen() {
    }

    /** Once the app has asked the system to start a service of the type, runs it as the system would. */
    public static void runStartedService(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> started = new AtomicReference<>();
        StandInBackend.await(() -> {
            // Each poll drains the queue of started services and keeps the first intent whose
            // component names the type; intents for other services are consumed and dropped.
            for (Intent i; started.get() == null && (i = shadowOf(app).getNextStartedService()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) started.set(i);
            return started.get() != null;
        });
        // Creates the service with the caught intent and delivers one start command with flags 0
        // and start id 1.
        Robolectric.buildService(type, started.get()).create().startCommand(0, 1);
    }

    /** MainActivity for the user (whose token the sign-in stored). */
    public static MainActivity open(Store.User user) {
        // The token goes into the preferences before the activity is built, so the activity starts
        // as that user.
        PreferencesHelper.setStrToCustom(RuntimeEnvironment.getApplication(), "fennodor", "user_device_token_key", user.token);
        return open();
    }

    /** MainActivity for a guest. */
    public static MainActivity open() {
        // Binding comes first, so a bind the activity makes during setup gets the player's binder.
        bindPlayerService();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** What the system does for the main screen's audio panel: binds the player's media browser service. */
    public static void bindPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries the media browser service action so the service's onBind answers as
        // it would to a media browser client.
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setClass(app, AudioPlayerService.class);
        Service player = Robolectric.buildService(AudioPlayerService.class, bind).create().get();
        // Registers that binder, so a bindService call for this component is answered with it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), player.onBind(bind));
    }

    /** The texts of the visible text views under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible view ends the walk there, so none of its children are read, even visible
        // ones.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped; a view group is still walked after its own check.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first fragment of the type the activity holds (and is not removing), at any depth, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Fragments being removed are skipped, so a closing dialog is not returned. The search
            // is depth-first, each fragment before its children, and children are searched only
            // for added fragments.
            if (type.isInstance(f) && !f.isRemoving()) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The visible view showing exactly the text, or null. */
    public static TextView withText(View view, String text) {
        // Uses the same visibility rule as collect; the text must match exactly, and the first
        // match in depth-first order wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the activity's window shows the text. */
    public static boolean shows(android.app.Activity activity, String text) {
        // Only the activity's own window is searched; dialogs have windows of their own and are
        // not included.
        return texts(activity.getWindow().getDecorView()).contains(text);
    }
}
