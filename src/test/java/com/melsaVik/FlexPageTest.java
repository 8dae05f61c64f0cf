/*
 * Fetches home-tab flex pages from the server through APIClient, the way the wrapper view asks for
 * them, and checks how the component engine turns them into views. ComponentBase builds component
 * views from a page's components array and reports completion through CreateComponentComplete.
 * ComponentViewSelector maps a single ComponentModel to a view, or to null. homePage blocks until
 * its listener fires, so pages are always read in order.
 */
package com.melsaVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.melsaVik.componentFlexViews.BannerSimpleComponent;
import com.melsaVik.componentFlexViews.HorizontalBookSFullListComponent;
import com.melsaVik.componentFlexViews.HorizontalBookSPlusFullListComponent;
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBase;
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentBaseView;
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentPagesTemplateMapper;
import com.melsaVik.componentFlexViews.componentFlexCore.ComponentViewSelector;
import com.melsaVik.models.ComponentBaseAPIDeSerializer;
import com.melsaVik.models.ComponentModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import fennodor.com.apicoremodule.api.APIClient;
import fennodor.com.apicoremodule.api.APIEntity;
import fennodor.com.apicoremodule.api.APIInterfaceListener;
import testsupport.StandInBackend;

/** The flex engine: a server page's components become component views, in pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlexPageTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /** The "output" of one home-tab page, asked the way the wrapper view asks for it. */
    private static JSONObject homePage(Activity activity, int page) throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        APIClient client = new APIClient(activity, "galaxy/api/v1/flex/page/blank", false);
        client.setListenerNew(new APIInterfaceListener() {
            @Override
            public void onSuccessJSONObject(JSONObject jsonObject) {
                answer.set(jsonObject);
            }

            @Override
            public void onError(JSONObject jsonObject) {
                // An error stores an empty object so that the wait still ends;
                // getJSONObject("output") then throws a JSONException, so the test fails instead
                // of hanging.
                answer.set(new JSONObject());
            }
        });
        APIEntity entity = new APIEntity()
                .addParam("page", page)
                .addParam("component_page_name", ComponentPagesTemplateMapper.HOME_TAB_KEY_PAGE)
                .addParam("component_engine_ver", "2.0.1")
                .addParam("pageId", "book");
        client.postData(entity, false, false);
        StandInBackend.await(() -> answer.get() != null);
        return answer.get().getJSONObject("output");
    }

    /**
     * Fresco is initialized with the set-up activity before any component view is created with it.
     */
    private static Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Fresco.initialize(activity);
        return activity;
    }

    @Test
    public void aPageOfComponentsBecomesComponentViewsInOrder() throws Exception {
        Activity activity = activity();
        JSONObject output = homePage(activity, 1);
        assertFalse(output.getBoolean("isLastPage"));
        // The deserializer pulls the components array out of the page output before the views are
        // built.
        JSONArray components = new ComponentBaseAPIDeSerializer(output).getComponents();
        AtomicReference<Boolean> complete = new AtomicReference<>(false);
        // Constructing ComponentBase starts building the views. allComponentsCreated sets the flag
        // awaited below, and removeLoading is left empty.
        ComponentBase base = new ComponentBase(activity, components, new ComponentBase.CreateComponentComplete() {
            @Override
            public void allComponentsCreated() {
                complete.set(true);
            }

            @Override
            public void removeLoading() {
            }
        });
        StandInBackend.await(complete::get);
        // Page 1 holds three components, and their views are added in the order the server lists
        // them: the banner, then the plus list, then the full list.
        assertEquals(3, base.getChildCount());
        assertTrue(base.getChildAt(0) instanceof BannerSimpleComponent);
        assertTrue(base.getChildAt(1) instanceof HorizontalBookSPlusFullListComponent);
        assertTrue(base.getChildAt(2) instanceof HorizontalBookSFullListComponent);
    }

    @Test
    public void theLastPageSaysSoAndOtherPagesHoldKnownTypes() throws Exception {
        Activity activity = activity();
        // One selector serves every page, so each component type on every page must be known to
        // it.
        ComponentViewSelector selector = new ComponentViewSelector(activity);
        int page = 1;
        JSONObject output;
        // Reads pages 1, 2, 3 and so on until a page reports that it is the last. Every page
        // before the last must hold components, and every component must map to a view. The page <
        // 10 guard stops the loop after page 9 at most.
        do {
            output = homePage(activity, page++);
            JSONArray components = output.getJSONArray("components");
            if (!output.getBoolean("isLastPage")) assertTrue(components.length() > 0);
            for (int i = 0; i < components.length(); i++) {
                ComponentBaseView view = selector.getView(new ComponentModel(components.getJSONObject(i)));
                // The component's type string is the assertion message, so a failure names the
                // type that got no view.
                assertNotNull(components.getJSONObject(i).getString("type"), view);
            }
        } while (!output.getBoolean("isLastPage") && page < 10);
        // Fails when nine pages were read without reaching one marked as last.
        assertTrue(output.getBoolean("isLastPage"));
    }

    @Test
    public void aComponentKeepsItsItemsAndBooksSideBySide() throws Exception {
        // Items and books arrive as two separate arrays under data. The model keeps both lists
        // side by side, here with the same book id 7 in each.
        JSONObject json = new JSONObject("{\"type\":\"HL_BOOKS_FULL\",\"resourceType\":\"BOOK\","
                + "\"header\":{\"title\":\"تازه‌ها\"},"
                + "\"data\":{\"items\":[{\"bookId\":\"7\",\"title\":\"یک\",\"flag\":false}],"
                + "\"books\":[{\"bookId\":\"7\",\"bookName\":\"یک\"}]}}");
        ComponentModel model = new ComponentModel(json);
        assertEquals("HL_BOOKS_FULL", model.getType());
        assertEquals("تازه‌ها", model.getComponentHeader().getTitle());
        // A header with no subtitle field reads back as the empty string, not null.
        assertEquals("", model.getComponentHeader().getSubTitle());
        assertEquals("7", model.getDataModel().getGenericList().get(0).getBookId());
        assertEquals("7", model.getDataModel().getBookList().get(0).getBookId());
    }

    @Test
    public void anUnknownTypeGivesNoView() throws Exception {
        // An empty JSON object still yields a model whose generic list exists and is empty.
        ComponentModel empty = new ComponentModel(new JSONObject());
        assertTrue(empty.getDataModel().getGenericList().isEmpty());
        // The selector matches types exactly, so the lower-case spelling of HL_BOOKS_FULL gets no
        // view.
        ComponentModel unknown = new ComponentModel(new JSONObject("{\"type\":\"hl_books_full\"}"));
        assertNull(new ComponentViewSelector(activity()).getView(unknown));
    }
}
