package com.quarevex;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.welnonex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import testsupport.StandInBackend;

/** The search screen: the trends, suggestions while typing, the results of a search, then the user's history on reopening. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * The rule supplies the backend whose store creates the users these tests log in with.
     */
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * Waits until the fragment is both present and resumed, then returns its view. The null check
     * comes first so isResumed is never called on a missing fragment.
     */
    private static View openSearch(MainActivity main) {
        main.showSearch();
        StandInBackend.await(() -> MainScreen.fragment(main, SearchFragment.class) != null
                && MainScreen.fragment(main, SearchFragment.class).isResumed());
        return MainScreen.fragment(main, SearchFragment.class).getView();
    }

    /**
     * Sends the term as if the keyboard's search key were pressed, then blocks until the results
     * container shows the expected text.
     */
    private static void search(View screen, String term, String found) {
        EditText phrase = screen.findViewById(com.soldaria.R.id.search_phrase);
        phrase.setText(term);
        phrase.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = screen.findViewById(com.soldaria.R.id.mainSearchContainer);
        StandInBackend.await(() -> MainScreen.withText(results, found) != null);
    }

    @Test
    public void theTrendsShowThenATermIsSuggestedSearchedAndKeptInTheHistory() throws Exception {
        Store.User user = backend.server.store.newUser();
        MainActivity main = MainScreen.open(user);
        View screen = openSearch(main);
        View trends = screen.findViewById(com.soldaria.R.id.trendContainer);
        StandInBackend.await(() -> MainScreen.withText(trends, "کتاب‌های پرطرفدار") != null);

        EditText phrase = screen.findViewById(com.soldaria.R.id.search_phrase);
        phrase.setText("هدایت");
        // Lets 600 ms of the screen's time pass after typing, so any delayed suggestion request
        // can run before the suggestions are looked for.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View suggestions = screen.findViewById(com.soldaria.R.id.historyContainer);
        StandInBackend.await(() -> MainScreen.withText(suggestions, "صادق هدایت") != null);
        search(screen, "هدایت", "بوف کور");
        // Once a search has been made, the suggestions container is hidden.
        assertEquals(View.GONE, suggestions.getVisibility());
        search(screen, "کلیدر", "کلیدر");

        // A fresh main screen for the same user, so the history it shows must come from what was
        // stored, not from the earlier screen.
        View reopened = openSearch(MainScreen.open(user));
        View history = reopened.findViewById(com.soldaria.R.id.historyContainer);
        StandInBackend.await(() -> MainScreen.withText(history, "هدایت") != null);
        // The most recent term comes first: "کلیدر" was searched after "هدایت".
        assertEquals(Arrays.asList("کلیدر", "هدایت"), MainScreen.texts(history));
    }

    @Test
    public void aTermWithABracketIsSuggestedAsTyped() {
        View screen = openSearch(MainScreen.open(backend.server.store.newUser()));
        EditText phrase = screen.findViewById(com.soldaria.R.id.search_phrase);
        // An unbalanced opening bracket must still match the suggestion as plain text.
        phrase.setText("(صوتی");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        View suggestions = screen.findViewById(com.soldaria.R.id.historyContainer);
        StandInBackend.await(() -> MainScreen.withText(suggestions, "گلستان (صوتی)") != null);
    }
}
