/*
 * Relays lifecycle events from the Lifecycle it is registered with to an optional
 * AppObserverInterface.
 */
package fennodor.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * ON_CREATE, ON_START and ON_STOP map to onCreateCycle, onForeground and onBackground; any other
 * event is ignored. Setting observer to null stops the relay.
 */
class ApplicationObserver(var observer: AppObserverInterface?) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        observer?.onBackground()

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreateCycle() {
        observer?.onCreateCycle()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        observer?.onForeground()

    }

    interface AppObserverInterface {
        fun onBackground()
        fun onForeground()
        fun onCreateCycle()
    }

}
