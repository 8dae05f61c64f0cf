package com.briteTec.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.briteTec.fragments.FragmentMediaPlayList;
import com.briteTec.phonemidea.AudioPlayListRepo;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.ixritix.MediaContentRepository;
import com.quarevex.MainScreen;
import com.welnonex.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fennodor.bookModule.databases.BooksSQLiteHelper;
import fennodor.bookModule.model.HoldBook;
import stubserver.DataRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** An owned audio book opened from the main screen: its tracks from the server, the first one played. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    @After
    public void stopThePlayer() {
        MediaController.Companion.getInstance().cleanupPlayer(false, false);
        AudioPreference.INSTANCE.setPlayingMediaTrack(null);
        AudioPlayListRepo.INSTANCE.setPlaylist(new java.util.ArrayList<>());
        MediaContentRepository.Companion.setFragmentState(MediaContentRepository.FragmentState.None);
    }

    @Test
    public void anOwnedAudioBooksTracksAreListedAndTheFirstIsStreamed() throws Exception {
        Store.User user = backend.server.store.newUser();
        DataRoutes.addToLibrary(user, 201);
        MainActivity main = MainScreen.open(user);
        StandInBackend.await(() -> new BooksSQLiteHelper(main).getBookWithID("201") != null);
        HoldBook book = new BooksSQLiteHelper(main).getBookWithID("201");

        main.openMedia(book, null);
        StandInBackend.await(() -> MainScreen.fragment(main, FragmentMediaPlayList.class) != null
                && AudioPlayListRepo.INSTANCE.getPlaylist().size() == 3);
        RecyclerView rows = MainScreen.fragment(main, FragmentMediaPlayList.class).getView()
                .findViewById(com.soldaria.R.id.recycler_allSongs);
        StandInBackend.await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();

        StandInBackend.await(() -> {
            SimpleExoPlayer player = MediaController.Companion.getInstance().getAudioPlayer();
            return player != null && player.getPlaybackState() == Player.STATE_READY;
        });
        assertEquals("1", AudioPreference.INSTANCE.getPlayingMediaTrack().getTrackId());
        assertEquals(backend.server.baseUrl() + "media/audio/201/1.wav", MediaController.Companion.getInstance()
                .getAudioPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        // the player service shows it in its notification
        Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals("بخش 1", shown.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(book.getBookName(), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // at its end the next track of the list plays
        StandInBackend.await(() -> "2".equals(AudioPreference.INSTANCE.getPlayingMediaTrack().getTrackId()));
    }
}
