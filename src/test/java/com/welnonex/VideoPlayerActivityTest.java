/*
 * Plays videos through VideoPlayerActivity in two ways, each reached by tapping through the main
 * screen's fragments. In the first, a single video (id 402) is bought from a news card with the
 * user's credit and downloaded through its page's action sheet. Its library row must then play the
 * local file. In the second, video book 401 is already owned: its product page shows no buy
 * button, and its library row opens a playlist whose track streams from the server. Reopening the
 * row restores the position it was left at. startedPlayer turns each started intent into a live
 * activity, and player reads the ExoPlayer instance from its view.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInBackend.await;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.briteTec.manager.AudioPlayerTest;
import com.briteTec.manager.AudioPreference;
import com.briteTec.manager.DownloadAudioService;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.model.CallToActionHandler;
import com.quarevex.BasketFragment;
import com.quarevex.CategoryTreeTest;
import com.quarevex.LibraryBaseFragment;
import com.quarevex.MainScreen;
import com.quarevex.NewsDetailFragment;
import com.quarevex.ProductOverviewFragment;
import com.quarevex.SpecialPageFragment;
import com.soldaria.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.DataRoutes;
import stubserver.PaymentRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/**
 * The store's single video, bought, downloaded from its page's menu and played from its file; its
 * video book, owned: its product page offers nothing to buy; its library row opens its playlist, a
 * track plays the server's URL, and the row opens it again where it was left, playing or paused.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    /**
     * The rule starts the backend whose store, payment routes and media URLs the tests use.
     */
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * The title of video book 401, used to find it on the special page and in the library.
     */
    private static final String TITLE = "کارگاه داستان‌نویسی (ویدیویی)";

    /** The player the main screen started last, opened as the system would. */
    private static ActivityController<VideoPlayerActivity> startedPlayer(MainActivity main) {
        // getNextStartedActivity removes the intent, so each call consumes exactly one start of
        // the player.
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayerActivity.class, start).setup();
    }

    /** The user watches until the player is playing at the position (or fails after 20 seconds). */
    private static void watch(Player player, long position) throws InterruptedException {
        // At most 200 steps of 100 ms, about 20 s, of real time, so the player's own threads can
        // advance. Each step also runs the main looper.
        for (int i = 0; i < 200 && !(player.isPlaying() && player.getCurrentPosition() >= position); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("playing at " + position, player.isPlaying() && player.getCurrentPosition() >= position);
    }

    /**
     * Reads the player from the activity's PlayerView, so the assertions see what that view is
     * showing.
     */
    private static Player player(ActivityController<VideoPlayerActivity> opened) {
        return ((PlayerView) opened.get().findViewById(R.id.player_view)).getPlayer();
    }

    /** The product page on screen (the special page's tab keeps the one the video was bought from). */
    private static ProductOverviewFragment resumedPage(FragmentManager manager) {
        // Searches depth first, into the child managers of fragments that are added. It returns
        // the first resumed product page, because a tab can keep an older page that is not
        // resumed.
        for (Fragment f : manager.getFragments()) {
            if (f instanceof ProductOverviewFragment && f.isResumed()) return (ProductOverviewFragment) f;
            ProductOverviewFragment inner = f.isAdded() ? resumedPage(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void aSingleVideoIsBoughtDownloadedFromItsPagesMenuAndPlayedFromItsFile() throws Exception {
        // The single video, id 402, bought and downloaded in this test.
        String title = "گفت‌وگو با نویسنده (ویدیو)";
        Store.User user = backend.server.store.newUser();
        // The user is given credit first, so the basket payment below completes from credit alone.
        PaymentRoutes.setCredit(user, 50000);
        AudioPlayerTest.soundInRealTime();
        MainActivity main = MainScreen.open(user);
        // the special page's news card lists it; its page offers it to buy
        main.findViewById(R.id.bottomNavSpecial).performClick();
        await(() -> MainScreen.fragment(main, SpecialPageFragment.class) != null);
        // Taps the news card, which opens its detail list.
        CategoryTreeTest.tap(MainScreen.fragment(main, SpecialPageFragment.class), "کتاب‌های تازه‌ی این ماه");
        await(() -> MainScreen.fragment(main, NewsDetailFragment.class) != null);
        CategoryTreeTest.tap(MainScreen.fragment(main, NewsDetailFragment.class), title);
        await(() -> MainScreen.fragment(main, ProductOverviewFragment.class) != null
                && MainScreen.withText(MainScreen.fragment(main, ProductOverviewFragment.class).getView(), "خرید ۱۵,۰۰۰ تومان") != null);
        MainScreen.fragment(main, ProductOverviewFragment.class).getView().findViewById(R.id.buyBtn).performClick();
        // A tap on buy adds id 402 to the server-side basket, which is waited for before the
        // basket is opened.
        await(() -> PaymentRoutes.basketOf(user).contains(402));
        // paid from the basket with the user's credit; the library shows it
        new CallToActionHandler(new JSONObject("{\"type\":\"basket\"}")).doClick(main);
        await(() -> MainScreen.fragment(main, BasketFragment.class) != null && MainScreen.fragment(main, BasketFragment.class).getView() != null
                && MainScreen.withText(MainScreen.fragment(main, BasketFragment.class).getView(), title) != null);
        View basket = MainScreen.fragment(main, BasketFragment.class).getView();
        ((CheckBox) basket.findViewById(R.id.checkBox)).setChecked(true);
        basket.findViewById(R.id.paymentButton).performClick();
        // Payment moves 402 into the user's owned books on the server. The library fragment is
        // awaited next.
        await(() -> PaymentRoutes.ownedBooks(user).contains(402));
        await(() -> MainScreen.fragment(main, LibraryBaseFragment.class) != null && MainScreen.fragment(main, LibraryBaseFragment.class).getView() != null);
        LibraryBaseFragment library = MainScreen.fragment(main, LibraryBaseFragment.class);

        // not downloaded yet, its row opens its page: once the server's data is in, owned, and its menu downloads it
        CategoryTreeTest.tap(library, title);
        // An AtomicReference lets the polling lambda hand the page it found back out to the code
        // after it.
        AtomicReference<ProductOverviewFragment> page = new AtomicReference<>();
        await(() -> {
            page.set(resumedPage(main.getSupportFragmentManager()));
            // The page is ready once the row of owned actions shows and the buy button does not.
            return page.get() != null && page.get().getView().findViewById(R.id.btnRow) != null
                    && page.get().getView().findViewById(R.id.btnRow).isShown() && !page.get().getView().findViewById(R.id.buyBtn).isShown();
        });
        page.get().getView().findViewById(R.id.moreAction).performClick();
        // The action sheet is looked up by its tag and must have a view before its item can be
        // tapped.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("Action Sheet") != null
                && main.getSupportFragmentManager().findFragmentByTag("Action Sheet").getView() != null);
        CategoryTreeTest.tap(main.getSupportFragmentManager().findFragmentByTag("Action Sheet"), "دانلود");
        // The download service that the tap started is run here by the test helper.
        MainScreen.runStartedService(DownloadAudioService.class);
        // The download is done once the track file for book 402, track 1, exists and the service
        // has stopped.
        await(() -> AudioPreference.INSTANCE.trackIsExist("402", "1") && !DownloadAudioService.Companion.isRunning());

        // its row now plays it, from the file
        main.onBackPressed();
        CategoryTreeTest.tap(library, title);
        ActivityController<VideoPlayerActivity> opened = startedPlayer(main);
        Player player = player(opened);
        await(() -> player.getCurrentMediaItem() != null);
        // The media item's URI is the downloaded file's path, not a server URL.
        assertEquals(AudioPreference.INSTANCE.getAudioFilePath("402", "1"), player.getCurrentMediaItem().playbackProperties.uri.toString());
        await(() -> player.getCurrentPosition() >= 500); // it plays (a loaded machine may see it end first)
        // The player activity is taken through pause, stop and destroy before the test ends.
        opened.pause().stop().destroy();
    }

    @Test
    public void anOwnedVideoBookPlaysFromItsLibraryRowAndResumesWhereItWasLeft() throws Exception {
        Store.User user = backend.server.store.newUser();
        // Book 401 is put in the user's library on the server, so it is owned from the start.
        DataRoutes.addToLibrary(user, 401);
        AudioPlayerTest.soundInRealTime();
        MainActivity main = MainScreen.open(user);
        main.findViewById(R.id.bottomNavSpecial).performClick();
        await(() -> MainScreen.fragment(main, SpecialPageFragment.class) != null);
        // Opens the video book's product page from the special page.
        CategoryTreeTest.tap(MainScreen.fragment(main, SpecialPageFragment.class), TITLE);
        // its product page, once the server's data is in: owned, nothing to buy (and, for a video, no button to play)
        await(() -> MainScreen.fragment(main, ProductOverviewFragment.class) != null
                && MainScreen.fragment(main, ProductOverviewFragment.class).getView().findViewById(R.id.btnRow) != null
                && MainScreen.fragment(main, ProductOverviewFragment.class).getView().findViewById(R.id.btnRow).isShown()
                && !MainScreen.fragment(main, ProductOverviewFragment.class).getView().findViewById(R.id.buyBtn).isShown());
        // The secondary button stays hidden, so a video book's page has no play action.
        assertFalse(MainScreen.fragment(main, ProductOverviewFragment.class).getView().findViewById(R.id.secondaryBtn).isShown());

        main.findViewById(R.id.bottomNavLibrary).performClick();
        await(() -> MainScreen.fragment(main, LibraryBaseFragment.class) != null && MainScreen.fragment(main, LibraryBaseFragment.class).getView() != null);
        LibraryBaseFragment library = MainScreen.fragment(main, LibraryBaseFragment.class);
        CategoryTreeTest.tap(library, TITLE);
        // a video book's row opens its playlist
        AudioPlayerTest.playTrack(main, 1);
        ActivityController<VideoPlayerActivity> opened = startedPlayer(main);
        Player first = player(opened);
        await(() -> first.getCurrentMediaItem() != null);
        // An owned but undownloaded track streams from the server's media URL.
        assertEquals(backend.server.baseUrl() + "media/video/401/1.wav", first.getCurrentMediaItem().playbackProperties.uri.toString());
        // Nothing was saved yet, so playback begins at 0.
        assertEquals("from its start", 0, first.getCurrentPosition());
        watch(first, 1000);
        // The position is rounded down to whole seconds, e.g. 1730 ms becomes 1000. Closing the
        // player just after this saves that position.
        long left = first.getCurrentPosition() / 1000 * 1000; // kept in whole seconds
        opened.pause().stop().destroy();

        // the row again: the track where it was left
        CategoryTreeTest.tap(library, TITLE);
        ActivityController<VideoPlayerActivity> again = startedPlayer(main);
        await(() -> player(again).getCurrentMediaItem() != null);
        assertEquals(backend.server.baseUrl() + "media/video/401/1.wav", player(again).getCurrentMediaItem().playbackProperties.uri.toString());
        // The reopened track must start within 1 ms of the saved whole second.
        assertEquals("where it was left", left, player(again).getCurrentPosition(), 1);
        // taken back to its start and paused there, then left: the row opens it where it was paused
        Player second = player(again);
        // Seeking to 0 and pausing changes the position that closing the activity saves.
        second.seekTo(0);
        second.pause();
        // Runs the main looper so the seek and pause take effect before the position is read.
        ShadowLooper.idleMainLooper();
        // Rounded the same way as before, e.g. 0 ms stays 0.
        long paused = second.getCurrentPosition() / 1000 * 1000;
        again.pause().stop().destroy();
        CategoryTreeTest.tap(library, TITLE);
        // The third opening must start at the paused position, not at the one saved earlier.
        ActivityController<VideoPlayerActivity> third = startedPlayer(main);
        await(() -> player(third).getCurrentMediaItem() != null);
        assertEquals("where it was paused", paused, player(third).getCurrentPosition(), 1);
        third.pause().stop().destroy();
    }
}
