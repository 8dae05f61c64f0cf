package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.StandInBackend.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.briteTec.manager.AudioPlayerService;
import com.dorririx.FragmentCentralManger;
import com.fennodor.helpers.UserInfoManager;
import com.fennodor.interfaces.VMResource;
import com.melleRio.ProductPageViewModel;
import com.model.CallToActionHandler;
import com.quaveTo.PodcastChannelTopView;
import com.soldaria.R;
import com.welnonex.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.model.HoldBook;
import stubserver.ChannelRoutes;
import testsupport.StandInBackend;

/** A podcast's channel page (episodes, follow, notify), a news page and a reading list, opened in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChannelAndListPagesTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();
    private MainActivity main;

    /** The default view-model factory is kept once per process (with its Application): a new test's process starts without it. */
    @Before
    public void freshViewModelFactory() throws Exception {
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void openMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setClass(app, AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class),
                Robolectric.buildService(AudioPlayerService.class, bind).create().get().onBind(bind));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Whether the page of this type, opened over the main screen's tab, shows a text holding each of these. */
    private boolean shows(Class<?> page, String... parts) {
        List<String> shown = new ArrayList<>();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) if (page.isInstance(f)) texts(f.getView(), shown);
        }
        for (String p : parts) if (shown.stream().noneMatch(t -> t.contains(p))) return false;
        return true;
    }

    /** A podcast episode's product data carries its channel's page, which the main screen opens. */
    private void openChannelOfEpisode() throws Exception {
        openMain();
        AtomicReference<VMResource<HoldBook>> episode = new AtomicReference<>();
        ProductPageViewModel product = new ProductPageViewModel(RuntimeEnvironment.getApplication());
        product.getProductModel().observeForever(episode::set);
        product.getBookDetailData(null, "301", false);
        await(() -> episode.get() != null);
        assertTrue(episode.get().getData().isPodcast());
        new CallToActionHandler(episode.get().getData().getChannelAction()).doClick(main);
        await(() -> shows(ChannelOverviewFragment.class, "پادکست کتاب‌باز"));
    }

    private PodcastChannelTopView followAsNewUser() throws Exception {
        openChannelOfEpisode();
        // signed in once the app has started (its start answers with the device's token)
        new UserInfoManager(RuntimeEnvironment.getApplication()).saveToken(backend.server.store.newUser().token);
        main.findViewById(R.id.followBtnFrame).performClick();
        PodcastChannelTopView top = (PodcastChannelTopView) main.findViewById(R.id.followBtnFrame).getParent().getParent();
        await(() -> top.getChannel().isFollowed());
        return top;
    }

    private void run(String type, String method, String key, String value) throws Exception {
        openMain();
        new CallToActionHandler(new JSONObject().put("type", type).put("method", method)
                .put("input", new org.json.JSONArray().put(new JSONObject().put("key", key).put("value", value)))).doClick(main);
    }

    @Test
    public void theChannelPageShowsItsEpisodesPageAfterPage() throws Exception {
        openChannelOfEpisode();
        await(() -> shows(ChannelOverviewFragment.class, "قسمت ۱: آغاز", "قسمت ۲: نویسنده و کتاب", "قسمت ۳: کتاب‌های تازه"));
    }

    @Test
    public void aFollowedChannelIsInTheUsersChannels() throws Exception {
        followAsNewUser();
        assertEquals(main.getString(R.string.channelSubsribed), ((TextView) main.findViewById(R.id.followBtn)).getText().toString());
        new FragmentCentralManger(main).replaceFragment(LibraryChannelsFragment.Companion.newInstance(new ArrayList<>()));
        await(() -> shows(LibraryChannelsFragment.class, "پادکست کتاب‌باز"));
    }

    @Test
    public void notificationsOfAFollowedChannelTurnOff() throws Exception {
        PodcastChannelTopView top = followAsNewUser();
        assertTrue(top.getChannel().isNotify());
        top.requestNotifyChange();
        await(() -> !top.getChannel().isNotify());
        assertTrue(top.getChannel().isFollowed());
    }

    @Test
    public void aNewsPageShowsItsTitleAndBooks() throws Exception {
        run("news_page", ChannelRoutes.NEWS, "newsId", "1");
        await(() -> shows(NewsDetailFragment.class, "کتاب‌های تازه‌ی این ماه", "بوف کور", "سمفونی مردگان"));
        assertFalse(shows(NewsDetailFragment.class, "کلیدر"));
    }

    @Test
    public void aReadingListShowsItsHeaderAndBooks() throws Exception {
        run("proposed_list_page", ChannelRoutes.READING_LIST, "listId", "1");
        await(() -> shows(ReadingListFragment.class, "کلاسیک‌های فارسی", "۳ مورد", "کلیدر"));
    }
}
