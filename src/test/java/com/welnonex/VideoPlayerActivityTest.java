package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.Observer;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonParser;
import com.melleRio.ProductPageViewModel;
import com.quarevex.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.databases.BooksSQLiteHelper;
import fennodor.bookModule.model.HoldBook;
import fennodor.bookModule.model.MediaTrack;
import stubserver.DataRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** A single video opened from the main screen: the player activity gets the track and plays the server's URL for it, from the track's position. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    @Test
    public void theVideoPlayerPlaysTheUrlTheServerGivesForThePassedTrack() throws Exception {
        // the shipped catalogue has no video: this test's own
        backend.server.store.books().add(JsonParser.parseString("{\"id\":401,\"title\":\"ویدیو\",\"format\":\"video\","
                + "\"price\":20000,\"cover\":\"img/cover/201.png\",\"categories\":[],\"pages\":0}"));
        Store.User user = backend.server.store.newUser();
        DataRoutes.addToLibrary(user, 401);
        MainActivity main = MainScreen.open(user);
        StandInBackend.await(() -> new BooksSQLiteHelper(main).getBookWithID("401") != null);
        HoldBook book = new BooksSQLiteHelper(main).getBookWithID("401");
        // the product page's single-track call, as its play button uses it
        ProductPageViewModel vm = new ProductPageViewModel((Application) RuntimeEnvironment.getApplication());
        AtomicReference<MediaTrack> track = new AtomicReference<>();
        Observer<MediaTrack> observer = track::set;
        vm.getSingleMediaTrack().observeForever(observer);
        vm.getSingleTrackListFromServer(book);
        StandInBackend.await(() -> track.get() != null);

        track.get().setAudioProgressSec(1);
        main.openMedia(book, track.get());
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<VideoPlayerActivity> opened = Robolectric.buildActivity(VideoPlayerActivity.class, start).setup();
        VideoPlayerActivity video = opened.get();
        Player player = ((PlayerView) video.findViewById(com.soldaria.R.id.player_view)).getPlayer();
        StandInBackend.await(() -> player.getCurrentMediaItem() != null);
        assertEquals(backend.server.baseUrl() + "media/video/401/1.wav",
                player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("resumes where the track was left", 1000, player.getCurrentPosition());
        opened.pause().stop().destroy();
    }
}
