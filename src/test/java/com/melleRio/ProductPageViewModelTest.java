/*
 * Loads a book through ProductPageViewModel and checks the VMResource its LiveData publishes. A
 * catalogue id gives SUCCESS with a sound-format book that has a flex action, while an unknown id
 * gives ERROR. Both tests share load, which attaches the observer before making the request and
 * then waits for a value.
 */
package com.melleRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennodor.interfaces.VMResource;
import com.fennodor.interfaces.VMStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import fennodor.bookModule.model.HoldBook;
import testsupport.StandInBackend;

/** The product page's data: a catalogue book by id, and an unknown id answered as an error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductPageViewModelTest {
    @org.junit.Rule
    public final StandInBackend backend = new StandInBackend();

    /**
     * A fresh view model is built for every call, and observeForever is attached before
     * getBookDetailData so that no published value is missed. The method returns whatever value
     * the observer holds once one has arrived.
     */
    private static VMResource<HoldBook> load(String bookId) throws InterruptedException {
        ProductPageViewModel vm = new ProductPageViewModel((Application) RuntimeEnvironment.getApplication());
        AtomicReference<VMResource<HoldBook>> result = new AtomicReference<>();
        vm.getProductModel().observeForever(result::set);
        vm.getBookDetailData(null, bookId, false);
        StandInBackend.await(() -> result.get() != null);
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
        // Id 999 is not in the catalogue, so the request ends in ERROR rather than in a resource
        // holding a book.
        assertEquals(VMStatus.ERROR, load("999").getStatus());
    }
}
