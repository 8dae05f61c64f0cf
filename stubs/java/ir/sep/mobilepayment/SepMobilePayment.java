/*
 * Stand-in for the Saman (SEP) mobile payment SDK, the bank payment SDK that takes an amount,
 * the payer's mobile number and a random key, lets the bank's payment screen collect the card
 * and answers with a reference number or a failure. No bank is reached: every request is
 * recorded and answered as not paid, unless a test's own call has approved the next payment.
 */
package ir.sep.mobilepayment;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class SepMobilePayment {

    /** Answer of the bank payment screen. */
    public interface Callback {
        void onSuccess(String referenceNumber, String message);

        void onFail(String message);
    }

    /** One payment the app asked the bank for. */
    public static final class Request {
        public final String action;
        public final String amount;
        public final String mobile;
        public final String key;

        Request(String action, String amount, String mobile, String key) {
            this.action = action;
            this.amount = amount;
            this.mobile = mobile;
            this.key = key;
        }
    }

    private static final List<Request> requests = new ArrayList<>();
    private static String approvedReference;

    private SepMobilePayment() {
    }

    /** The payer completes the next payment at the bank, which answers with this reference. */
    public static synchronized void approveNextPayment(String referenceNumber) {
        approvedReference = referenceNumber;
    }

    public static synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    public static synchronized void reset() {
        requests.clear();
        approvedReference = null;
    }

    /** Asks the bank to take amount (rials) from the payer identified by mobile. */
    public static void request(Activity activity, String action, String amount, String mobile, String key,
                               final Callback callback) {
        final String reference;
        synchronized (SepMobilePayment.class) {
            requests.add(new Request(action, amount, mobile, key));
            reference = approvedReference;
            approvedReference = null;
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (reference != null && amount != null && !amount.isEmpty()) {
                    callback.onSuccess(reference, "پرداخت انجام شد");
                } else {
                    callback.onFail("پرداخت انجام نشد");
                }
            }
        };
        if (activity != null) {
            activity.runOnUiThread(answer);
        } else {
            answer.run();
        }
    }
}
