package fennodor.bookModule.security;

import android.content.Intent;

/** Receives the store's billing broadcasts re-sent by IABReceiver. */
public interface IabIntentListener {
    void onIabIntent(Intent intent);
}
