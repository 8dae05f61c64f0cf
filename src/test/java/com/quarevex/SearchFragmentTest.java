package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.lifecycle.LiveData;

import com.melleRio.SearchFragmentViewModel;
import com.model.SearchSuggest;
import com.welnonex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import testsupport.StandInBackend;

/** The search screen: suggestions while typing, the results of a search, then the user's history and the trends. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    private static <T> T loaded(LiveData<T> data) throws InterruptedException {
        StandInBackend.await(() -> data.getValue() != null);
        return data.getValue();
    }

    @Test
    public void aTermIsSuggestedSearchedAndKeptInTheHistory() throws Exception {
        Store.User user = backend.server.store.newUser();
        MainActivity main = MainScreen.open(user);
        main.showSearch();
        StandInBackend.await(() -> MainScreen.fragment(main, SearchFragment.class) != null
                && MainScreen.fragment(main, SearchFragment.class).isResumed());
        View screen = MainScreen.fragment(main, SearchFragment.class).getView();
        EditText phrase = screen.findViewById(com.soldaria.R.id.search_phrase);

        phrase.setText("هدایت");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View suggestions = screen.findViewById(com.soldaria.R.id.historyContainer);
        StandInBackend.await(() -> MainScreen.withText(suggestions, "صادق هدایت") != null);

        phrase.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = screen.findViewById(com.soldaria.R.id.mainSearchContainer);
        StandInBackend.await(() -> MainScreen.withText(results, "بوف کور") != null);
        assertEquals(View.GONE, suggestions.getVisibility());

        SearchFragmentViewModel vm = new SearchFragmentViewModel(RuntimeEnvironment.getApplication());
        vm.getSearchHistoryListFromServer();
        assertEquals("هدایت", loaded(vm.getHistoryList()).get(0));
        vm.getSearchTrendListFromServer();
        ArrayList<SearchSuggest> trends = loaded(vm.getTrendList());
        assertTrue(trends.size() > 0);
        assertNotNull(trends.get(0).getItems().get(0).getCallToActionHandler().getType());
    }
}
