package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInBackend.await;

import android.content.Intent;

import com.briteTec.manager.AudioPlayerTest;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.quarevex.CategoryTreeTest;
import com.quarevex.LibraryBaseFragment;
import com.quarevex.MainScreen;
import com.quarevex.ProductOverviewFragment;
import com.quarevex.SpecialPageFragment;
import com.soldaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.DataRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/**
 * The store's video book, owned: its product page offers nothing to buy; its library row opens its
 * playlist, a track plays the server's URL, and the row opens it again where it was left.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    private static final String TITLE = "کارگاه داستان‌نویسی (ویدیویی)";

    /** The player the main screen started last, opened as the system would. */
    private static ActivityController<VideoPlayerActivity> startedPlayer(MainActivity main) {
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayerActivity.class, start).setup();
    }

    /** The user watches until the player is playing at the position (or fails after 20 seconds). */
    private static void watch(Player player, long position) throws InterruptedException {
        for (int i = 0; i < 200 && !(player.isPlaying() && player.getCurrentPosition() >= position); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("playing at " + position, player.isPlaying() && player.getCurrentPosition() >= position);
    }

    private static Player player(ActivityController<VideoPlayerActivity> opened) {
        return ((PlayerView) opened.get().findViewById(R.id.player_view)).getPlayer();
    }

    @Test
    public void anOwnedVideoBookPlaysFromItsLibraryRowAndResumesWhereItWasLeft() throws Exception {
        Store.User user = backend.server.store.newUser();
        DataRoutes.addToLibrary(user, 401);
        AudioPlayerTest.soundInRealTime();
        MainActivity main = MainScreen.open(user);
        main.findViewById(R.id.bottomNavSpecial).performClick();
        await(() -> MainScreen.fragment(main, SpecialPageFragment.class) != null);
        CategoryTreeTest.tap(MainScreen.fragment(main, SpecialPageFragment.class), TITLE);
        // its product page, once the server's data is in: owned, nothing to buy (and, for a video, no button to play)
        await(() -> MainScreen.fragment(main, ProductOverviewFragment.class) != null
                && MainScreen.fragment(main, ProductOverviewFragment.class).getView().findViewById(R.id.btnRow) != null
                && MainScreen.fragment(main, ProductOverviewFragment.class).getView().findViewById(R.id.btnRow).isShown()
                && !MainScreen.fragment(main, ProductOverviewFragment.class).getView().findViewById(R.id.buyBtn).isShown());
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
        assertEquals(backend.server.baseUrl() + "media/video/401/1.wav", first.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("from its start", 0, first.getCurrentPosition());
        watch(first, 1000);
        long left = first.getCurrentPosition() / 1000 * 1000; // kept in whole seconds
        opened.pause().stop().destroy();

        // the row again: the track where it was left
        CategoryTreeTest.tap(library, TITLE);
        ActivityController<VideoPlayerActivity> again = startedPlayer(main);
        await(() -> player(again).getCurrentMediaItem() != null);
        assertEquals(backend.server.baseUrl() + "media/video/401/1.wav", player(again).getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("where it was left", left, player(again).getCurrentPosition(), 1);
        again.pause().stop().destroy();
    }
}
