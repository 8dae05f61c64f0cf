package com.briteTec.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.fennodor.helpers.KeyMapper;
import com.fennodor.helpers.StaticMethods;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import fennodor.bookModule.databases.CoreBookTableHelper;
import fennodor.bookModule.databases.DownloadQueueTableHelper;
import fennodor.bookModule.model.MediaTrack;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Track downloads: a queued track with a URL is fetched into its file; a cancelled one is not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAudioServiceTest {
    private static StubServer server;
    private static String base;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        base = server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void storage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StaticMethods.mainStorageFolder = folder.newFolder("books").getPath();
    }

    private MediaTrack queue(String trackId) {
        MediaTrack track = new MediaTrack();
        track.setBookId("201");
        track.setTrackId(trackId);
        track.setIndex(Integer.parseInt(trackId) - 1);
        track.setUniqId("201" + track.getIndex());
        track.setDuration("2");
        track.setDownloadUrl(base + "media/audio/201/" + trackId + ".wav");
        CoreBookTableHelper.getInstance(app).insertAudio(track, track.getIndex());
        CoreBookTableHelper.getInstance(app).updateTrackDownloadUrl(track);
        DownloadQueueTableHelper.getInstance(app).insertToDB(track);
        return track;
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("done in time", done.getAsBoolean());
    }

    @Test
    public void queuedTracksAreDownloadedAndCancelledOnesAreNot() throws Exception {
        // a cancel for the book empties its queue while the service runs
        queue("2");
        queue("3");
        DownloadAudioService service = Robolectric.buildService(DownloadAudioService.class).create().get();
        app.sendBroadcast(new Intent(DownloadAudioService.DOWNLOAD_AUDIO_FILE_CANCEL)
                .putExtra(KeyMapper.ALL_CANCEL, KeyMapper.ALL_CANCEL).putExtra("ID", "201"));
        ShadowLooper.idleMainLooper();
        assertTrue(DownloadQueueTableHelper.getInstance(app).getQueue().isEmpty());

        // a queued track with its URL is fetched into its file
        MediaTrack track = queue("1");
        service.onStartCommand(new Intent(), 0, 1);
        File file = new File(AudioPreference.getAudioFilePath("201", "1"));
        await(() -> !DownloadAudioService.Companion.isRunning() && file.exists());
        assertEquals(16044, file.length());
        assertTrue(AudioPreference.trackIsExist("201", "1"));
        assertFalse(AudioPreference.trackIsExist("201", "2"));
        assertTrue(DownloadQueueTableHelper.getInstance(app).getQueue().isEmpty());
        boolean done = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (DownloadAudioService.BOOK_DOWNLOADED_KEY.equals(intent.getAction())
                    && track.getUniqId().equals(intent.getStringExtra("UNIQUE_ID"))) done = true;
        }
        assertTrue(done);
    }
}
