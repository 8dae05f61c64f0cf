package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.quarevex.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fennodor.com.apicoremodule.api.APIHelper;
import testsupport.StandInBackend;

/**
 * The app's start: the launcher activity of the manifest, with the stand-in server, up to the main
 * screen. It prints what the main screen shows and writes it to target/start-screen.png, so it is
 * also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * The rule starts the backend whose store supplies the book titles expected on the home tab.
     */
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /** Runs the main looper (and the network threads) until the activity starts another one. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // There is a 20 s deadline. The 20 ms sleep gives the network threads real time, while
        // each idle runs the main looper's pending work. getNextStartedActivity takes the intent
        // off the queue, so each one is returned once.
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        // The assertion fails with the activity's name when nothing was started before the
        // deadline.
        assertNotNull(activity.getClass().getSimpleName() + " opened the next screen", next);
        return next;
    }

    static Activity open(Intent intent) throws Exception {
        // Resolves the activity class from the intent's component name. setup() then takes it
        // through create, start and resume, as the system would.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void firstRunPassesTheOnboardingAndReachesTheHomeTabFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the test starts where a real launch
        // starts.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launcher);

        Intent welcome = nextStarted(splash);
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The splash screen must have fetched a session before moving on.
        assertFalse("a session from the server", APIHelper.getOnlineSession().isEmpty());

        WelcomeActivity onboarding = (WelcomeActivity) open(welcome);
        ViewPager slides = onboarding.findViewById(com.soldaria.R.id.view_pager);
        // Every onboarding page is visited, with an idle after each so its setup runs, before skip
        // is pressed.
        for (int page = 0; page < slides.getAdapter().getCount(); page++) {
            slides.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
        }
        onboarding.findViewById(com.soldaria.R.id.btn_skip).performClick();
        Intent main = nextStarted(onboarding);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Binding the player service is done before the main activity opens.
        MainScreen.bindPlayerService();
        Activity home = open(main);
        List<String> titles = new ArrayList<>();
        for (JsonElement book : backend.server.store.books()) titles.add(book.getAsJsonObject().get("title").getAsString());
        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 20000;
        // the screen's time passes with the real one, so the covers (which Picasso hands on after a delay) land too
        while (shown.stream().noneMatch(titles::contains) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            shown = MainScreen.texts(home.getWindow().getDecorView());
        }
        // After a title appears, 40 more 50 ms steps, about 2 s, give late images time to land
        // before the picture is drawn.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        System.out.println("The main screen shows:");
        shown.forEach(t -> System.out.println("  " + t));
        View root = home.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured root still gets a
        // 1×1 bitmap.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory the tests run in.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
        // The assertion comes after the picture is written, so a failing run still leaves its
        // screenshot.
        assertTrue("the home tab shows books from the server", shown.stream().anyMatch(titles::contains));
    }
}
