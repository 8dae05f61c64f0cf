/*
 * A CountDownLatch that can be released early: abort drains the count to zero so waiting threads
 * wake, and the overridden awaits then throw AbortedException instead of returning normally.
 */
package fennodor.payment.inapp.cafe;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AbortableCountDownLatch extends CountDownLatch {

    public boolean aborted = false;

    public AbortableCountDownLatch(int count) {
        super(count);
    }

    public void abort() {
        if (getCount() == 0)
            return;
        // Set before counting down so a waiter released by the countdown sees the flag; a latch
        // that already reached zero is never marked aborted.
        this.aborted = true;
        while (getCount() > 0)
            countDown();
    }

    @Override
    public boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        boolean awaitSucess = super.await(timeout, unit);
        if (aborted) {
            throw new AbortedException();
        }
        return awaitSucess;
    }

    @Override
    public void await() throws InterruptedException {
        super.await();
        if (aborted)
            throw new AbortedException();
    }

    @SuppressWarnings("serial")
    public static class AbortedException extends InterruptedException {
        public AbortedException() {
        }

        public AbortedException(String detailMessage) {
            super(detailMessage);
        }
    }

}
