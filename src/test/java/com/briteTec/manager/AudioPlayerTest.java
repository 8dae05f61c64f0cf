package com.briteTec.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.StandInBackend.await;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteTec.fragments.FragmentMediaPlayList;
import com.briteTec.fragments.SoundPlayerFragment;
import com.briteTec.phonemidea.AudioPlayListRepo;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.tabs.TabLayout;
import com.ixritix.MediaContentRepository;
import com.quarevex.CategoryTreeTest;
import com.quarevex.HomeFragment;
import com.quarevex.MainScreen;
import com.quarevex.ProductOverviewFragment;
import com.soldaria.R;
import com.welnonex.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fennodor.bookModule.databases.CoreBookTableHelper;
import fennodor.bookModule.model.MediaTrack;
import stubserver.DataRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** An owned audio book from its product page: its playlist, a track streamed, one downloaded from the player and played from the file. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /** Each track the player got ready, with what it then plays (the app's playBackIsReady notification). */
    private final List<String> ready = new CopyOnWriteArrayList<>();
    private final AudioNotificationManager.NotificationCenterDelegate onReady = (id, track) -> ready.add(track.getTrackId() + " " + playing());

    @After
    public void stopThePlayer() {
        AudioNotificationManager.getInstance().removeObserver(onReady, AudioNotificationManager.playBackIsReady);
        MediaController.Companion.getInstance().cleanupPlayer(false, false);
        AudioPreference.INSTANCE.setPlayingMediaTrack(null);
        AudioPlayListRepo.INSTANCE.setPlaylist(new java.util.ArrayList<>());
        MediaContentRepository.Companion.setFragmentState(MediaContentRepository.FragmentState.None);
    }

    /**
     * Robolectric's audio track takes a track's sound at once, so a 2-second track would end before a
     * user (or this test) sees it play: each write takes the time its sound lasts, as on a device.
     */
    public static void soundInRealTime() {
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            try {
                Thread.sleep(data.length * 1000L / ((long) format.getSampleRate() * format.getFrameSizeInBytes()));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /** What the player plays: its address. */
    private static String playing() {
        SimpleExoPlayer player = MediaController.Companion.getInstance().getAudioPlayer();
        return player == null || player.getCurrentMediaItem() == null ? "" : player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Whether the player holds the book's track in the state. */
    private static boolean inState(String trackId, int state) {
        MediaTrack track = AudioPreference.INSTANCE.getPlayingMediaTrack();
        SimpleExoPlayer player = MediaController.Companion.getInstance().getAudioPlayer();
        return track != null && trackId.equals(track.getTrackId()) && player != null && player.getPlaybackState() == state;
    }

    /** Taps the playlist's track (1 to 3, titled "بخش" and its Persian digit), once the playlist shows the book's tracks. */
    public static void playTrack(MainActivity main, int track) throws InterruptedException {
        await(() -> MainScreen.fragment(main, FragmentMediaPlayList.class) != null && MainScreen.fragment(main, FragmentMediaPlayList.class).getView() != null
                && ((RecyclerView) MainScreen.fragment(main, FragmentMediaPlayList.class).getView().findViewById(R.id.recycler_allSongs)).getAdapter().getItemCount() == 3);
        RecyclerView rows = MainScreen.fragment(main, FragmentMediaPlayList.class).getView().findViewById(R.id.recycler_allSongs);
        await(() -> rows.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        rows.scrollToPosition(track - 1); // the list shows the playing track: to this one
        CategoryTreeTest.tap(MainScreen.fragment(main, FragmentMediaPlayList.class), "بخش " + (char) ('۰' + track));
    }

    @Test
    public void anOwnedAudioBooksTrackIsStreamedAndOnceDownloadedPlayedFromItsFile() throws Exception {
        Store.User user = backend.server.store.newUser();
        DataRoutes.addToLibrary(user, 201);
        soundInRealTime();
        AudioNotificationManager.getInstance().addObserver(onReady, AudioNotificationManager.playBackIsReady);
        MainActivity main = MainScreen.open(user);
        // the home page's audio-book tab
        TabLayout tabs = main.findViewById(R.id.homeTab);
        await(() -> tabs.getTabCount() == 2);
        for (int i = 0; i < tabs.getTabCount(); i++) if ("کتاب صوتی".contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        CategoryTreeTest.tap(MainScreen.fragment(main, HomeFragment.class), "شازده کوچولو (صوتی)");
        // the owner's product page: no buy button, its main button plays the book
        await(() -> MainScreen.fragment(main, ProductOverviewFragment.class) != null
                && MainScreen.withText(MainScreen.fragment(main, ProductOverviewFragment.class).getView(), main.getString(R.string.listening_audio_book)) != null);
        View page = MainScreen.fragment(main, ProductOverviewFragment.class).getView();
        assertFalse(page.findViewById(R.id.buyBtn).isShown());
        TextView listen = page.findViewById(R.id.secondaryBtn);
        assertEquals(main.getString(R.string.listening_audio_book), listen.getText().toString());
        listen.performClick();

        playTrack(main, 1);
        await(() -> !ready.isEmpty());
        assertEquals("1 " + backend.server.baseUrl() + "media/audio/201/1.wav", ready.get(0));

        // the player's download button: the system starts the download service it asks for
        await(() -> MainScreen.fragment(main, SoundPlayerFragment.class) != null && MainScreen.fragment(main, SoundPlayerFragment.class).getView() != null
                && MainScreen.fragment(main, SoundPlayerFragment.class).getView().findViewById(R.id.downloadBtn).isShown());
        // the track the player holds when the button is tapped: the first, or a later one once it has played
        String downloaded = AudioPreference.INSTANCE.getPlayingMediaTrack().getTrackId();
        MainScreen.fragment(main, SoundPlayerFragment.class).getView().findViewById(R.id.downloadBtn).performClick();
        MainScreen.runStartedService(DownloadAudioService.class);
        await(() -> AudioPreference.INSTANCE.trackIsExist("201", downloaded) && !DownloadAudioService.Companion.isRunning());

        // once the book's last track has played, the downloaded one is played again from the playlist: from the file
        await(() -> inState("3", Player.STATE_ENDED));
        MainScreen.fragment(main, SoundPlayerFragment.class).getView().findViewById(R.id.tocContainer).performClick();
        ready.clear();
        playTrack(main, Integer.parseInt(downloaded));
        await(() -> !ready.isEmpty());
        assertEquals(downloaded + " " + AudioPreference.INSTANCE.getAudioFilePath("201", downloaded), ready.get(0));
    }

    @Test
    public void theTracksOfTwoBooksAreStoredApart() throws Exception {
        // book 1's track 23 and book 12's track 3, as the file list gives them
        CoreBookTableHelper tracks = CoreBookTableHelper.getInstance(RuntimeEnvironment.getApplication());
        tracks.insertAudio(new MediaTrack(new JSONObject("{\"id\":\"1\"}"), new JSONObject("{\"id\":\"7\",\"index\":23}")), 23);
        tracks.insertAudio(new MediaTrack(new JSONObject("{\"id\":\"12\"}"), new JSONObject("{\"id\":\"8\",\"index\":3}")), 3);
        assertEquals("7", tracks.getAudioList("1").get(0).getTrackId());
        assertEquals("8", tracks.getAudioList("12").get(0).getTrackId());
    }
}
