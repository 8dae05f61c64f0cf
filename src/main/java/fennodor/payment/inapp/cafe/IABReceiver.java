/*
 * Relays each received broadcast to in-process listeners kept in a static list: onReceive builds a
 * new Intent whose action is the original plus ".iab", so "a.b" becomes "a.b.iab", copies any
 * extras, and passes it to every listener. The list is shared by all receiver instances and
 * guarded by lock.
 */
package fennodor.payment.inapp.cafe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fennodor.bookModule.security.IabIntentListener;

import java.util.ArrayList;
import java.util.List;

public class IABReceiver extends BroadcastReceiver
{
    public static List<IabIntentListener> listeners = new ArrayList<IabIntentListener>();
    public final static Object lock = new Object();

    public static void addListener(IabIntentListener listener)
    {
        synchronized (lock)
        {
            listeners.add(listener);
        }
    }

    public static void notifyListeners(Intent intent)
    {
        synchronized (lock)
        {
            // Listeners run synchronously while lock is held, so a listener must not add or remove
            // listeners from inside onIabIntent, as the list is being iterated.
            for(IabIntentListener listener:listeners)
            {
                listener.onIabIntent(intent);
            }
        }
    }

    public static void removeListener(IabIntentListener listener)
    {
        synchronized (lock)
        {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent in = new Intent();
        in.setAction(intent.getAction() + ".iab");

        Bundle extra = intent.getExtras();
        // Null extras are skipped, leaving the relayed Intent with only its action.
        if (extra != null)
        {
            in.putExtras(extra);
        }
        notifyListeners(in);
    }
}
