/*
 * Opens pages reached from the main screen and checks what they show: a podcast channel reached
 * from episode 301's channel action, with its follow and notify switches, its place in the user's
 * channels and the mark on the episode played last; a news page; and a reading list. The field
 * main holds the current test's screen and is set by every path that opens one. shows reads the
 * fragments of that screen, and each check polls until the page's texts arrive.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.StandInBackend.await;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennodor.interfaces.VMResource;
import com.melleRio.ProductPageViewModel;
import com.model.CallToActionHandler;
import com.quaveTo.PodcastChannelTopView;
import com.soldaria.R;
import com.welnonex.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.ReadingDataHandler;
import fennodor.bookModule.databases.BooksSQLiteHelper;
import fennodor.bookModule.model.HoldBook;
import stubserver.ChannelRoutes;
import stubserver.DataRoutes;
import stubserver.Store;
import testsupport.StandInBackend;

/** A podcast's channel page (episodes, the one played last, follow, notify), a news page and a reading list, opened in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAndListPagesTest {
    @Rule
    public final StandInBackend backend = new StandInBackend();
    private MainActivity main;

    /** Whether the page of this type shows a text holding each of these. */
    private boolean shows(Class<? extends Fragment> page, String... parts) {
        // True when every part is contained in some shown text of that page. A missing fragment or
        // view counts as showing nothing, so awaits on it keep polling.
        Fragment f = MainScreen.fragment(main, page);
        List<String> shown = f == null || f.getView() == null ? new ArrayList<>() : MainScreen.texts(f.getView());
        for (String p : parts) if (shown.stream().noneMatch(t -> t.contains(p))) return false;
        return true;
    }

    /** A podcast episode's product data carries its channel's page, which the main screen opens. */
    private void openChannelOfEpisode() throws Exception {
        openChannelOfEpisode(MainScreen.open(backend.server.store.newUser()));
    }

    /**
     * Loads episode 301 through ProductPageViewModel and checks that it is a podcast. It then runs
     * the episode's channel action on the given screen and waits for the channel title.
     */
    private void openChannelOfEpisode(MainActivity screen) throws Exception {
        main = screen;
        AtomicReference<VMResource<HoldBook>> episode = new AtomicReference<>();
        ProductPageViewModel product = new ProductPageViewModel(RuntimeEnvironment.getApplication());
        product.getProductModel().observeForever(episode::set);
        product.getBookDetailData(null, "301", false);
        await(() -> episode.get() != null);
        assertTrue(episode.get().getData().isPodcast());
        new CallToActionHandler(episode.get().getData().getChannelAction()).doClick(main);
        await(() -> shows(ChannelOverviewFragment.class, "پادکست کتاب‌باز"));
    }

    private PodcastChannelTopView follow() throws Exception {
        openChannelOfEpisode();
        main.findViewById(R.id.followBtnFrame).performClick();
        // The follow frame sits two levels below the channel's top view, so its grandparent is
        // cast to PodcastChannelTopView.
        PodcastChannelTopView top = (PodcastChannelTopView) main.findViewById(R.id.followBtnFrame).getParent().getParent();
        // Returns the top view only after its channel reports that it is followed.
        await(() -> top.getChannel().isFollowed());
        return top;
    }

    /**
     * Opens a fresh main screen and runs an action of the given type and method whose input holds
     * a single key-value pair.
     */
    private void run(String type, String method, String key, String value) throws Exception {
        main = MainScreen.open(backend.server.store.newUser());
        new CallToActionHandler(new JSONObject().put("type", type).put("method", method)
                .put("input", new JSONArray().put(new JSONObject().put("key", key).put("value", value)))).doClick(main);
    }

    @Test
    public void theChannelPageShowsItsEpisodesPageAfterPage() throws Exception {
        openChannelOfEpisode();
        await(() -> shows(ChannelOverviewFragment.class, "قسمت ۱: آغاز", "قسمت ۲: نویسنده و کتاب", "قسمت ۳: کتاب‌های تازه"));
    }

    /** The background colour of the episode row whose title begins with the episode's name. */
    private int rowColour(String name) {
        RecyclerView rows = MainScreen.fragment(main, ChannelOverviewFragment.class).getView().findViewById(R.id.recycleList);
        // Searches only the rows currently laid out, matching on a title prefix. The matching
        // row's background must be a ColorDrawable, and when no row matches, the test fails.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (MainScreen.texts(row).stream().anyMatch(t -> t.startsWith(name))) return ((ColorDrawable) row.getBackground()).getColor();
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theChannelMarksTheEpisodeTheUserPlayedLast() throws Exception {
        Store.User user = backend.server.store.newUser();
        // Both episodes go into the user's library, and the wait below holds until 302 is in the
        // local books database before any status is sent.
        DataRoutes.addToLibrary(user, 301);
        DataRoutes.addToLibrary(user, 302);
        MainActivity screen = MainScreen.open(user);
        await(() -> new BooksSQLiteHelper(screen).getBookWithID("302") != null);
        // what the player sends as each episode plays: the first, then the second
        new ReadingDataHandler(screen).setBookStatusToServer("301", true, false);
        // Each status is awaited on the server before the next one is sent, so 302 is certainly
        // the last played.
        await(() -> DataRoutes.stats(user).containsKey("301"));
        new ReadingDataHandler(screen).setBookStatusToServer("302", true, false);
        await(() -> DataRoutes.stats(user).containsKey("302"));

        openChannelOfEpisode(screen);
        await(() -> shows(ChannelOverviewFragment.class, "قسمت ۳: کتاب‌های تازه", "قسمت ۲: نویسنده و کتاب"));
        // Only a difference between the two rows' colours is checked, not which colour marks the
        // last played episode.
        assertNotEquals(rowColour("قسمت ۳: کتاب‌های تازه"), rowColour("قسمت ۲: نویسنده و کتاب"));
    }

    @Test
    public void aFollowedChannelIsInTheUsersChannels() throws Exception {
        follow();
        // After following, the follow button shows the subscribed string.
        assertEquals(main.getString(R.string.channelSubsribed), ((TextView) main.findViewById(R.id.followBtn)).getText().toString());
        // The channels page is given an empty list, yet it must still show the followed channel.
        new com.dorririx.FragmentCentralManger(main).replaceFragment(LibraryChannelsFragment.Companion.newInstance(new ArrayList<>()));
        await(() -> shows(LibraryChannelsFragment.class, "پادکست کتاب‌باز"));
    }

    @Test
    public void notificationsOfAFollowedChannelTurnOff() throws Exception {
        PodcastChannelTopView top = follow();
        // A newly followed channel starts with notifications on. requestNotifyChange turns them
        // off, and the channel stays followed.
        assertTrue(top.getChannel().isNotify());
        top.requestNotifyChange();
        await(() -> !top.getChannel().isNotify());
        assertTrue(top.getChannel().isFollowed());
    }

    @Test
    public void aNewsPageShowsItsTitleAndBooks() throws Exception {
        run("news_page", ChannelRoutes.NEWS, "newsId", "1");
        await(() -> shows(NewsDetailFragment.class, "کتاب‌های تازه‌ی این ماه", "بوف کور", "سمفونی مردگان"));
        // A book that is not part of this news item is not shown.
        assertFalse(shows(NewsDetailFragment.class, "کلیدر"));
    }

    @Test
    public void aReadingListShowsItsHeaderAndBooks() throws Exception {
        run("proposed_list_page", ChannelRoutes.READING_LIST, "listId", "1");
        // The header counts the list's three items in Persian digits.
        await(() -> shows(ReadingListFragment.class, "کلاسیک‌های فارسی", "۳ مورد", "کلیدر"));
    }
}
