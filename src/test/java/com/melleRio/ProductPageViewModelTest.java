package com.melleRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennodor.interfaces.VMResource;
import com.fennodor.interfaces.VMStatus;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.model.HoldBook;
import fennodor.com.apicoremodule.api.APIClient;
import fennodor.com.apicoremodule.api.APIHelper;
import stubserver.StubServer;

/** The product page's data: a catalogue book by id, and an unknown id answered as an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductPageViewModelTest {
    private static StubServer server;

    @org.junit.Rule
    public final testsupport.AppProcessReset appProcess = new testsupport.AppProcessReset();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        APIClient.Companion.setENDPOINT(server.start(0));
        APIHelper.setOnlineSession("");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static VMResource<HoldBook> load(String bookId) throws InterruptedException {
        ProductPageViewModel vm = new ProductPageViewModel((Application) RuntimeEnvironment.getApplication());
        AtomicReference<VMResource<HoldBook>> result = new AtomicReference<>();
        vm.getProductModel().observeForever(result::set);
        vm.getBookDetailData(null, bookId, false);
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull("answered in time", result.get());
        return result.get();
    }

    @Test
    public void bookDetailComesFromTheCatalogue() throws Exception {
        VMResource<HoldBook> r = load("201");
        assertEquals(VMStatus.SUCCESS, r.getStatus());
        HoldBook book = r.getData();
        assertEquals("201", book.bookId);
        assertTrue(book.isSoundFormat());
        assertNotNull(book.getFlexAction());
    }

    @Test
    public void unknownBookIsAnError() throws Exception {
        assertEquals(VMStatus.ERROR, load("999").getStatus());
    }
}
