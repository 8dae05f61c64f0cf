// Stand-in for the service locator of the mobile-attribution SDK behind ir.dorravo (no registry
// serves it): gives the SDK's parts (device info, user, clock, context, event store).
package ir.dorravo.f0;

import android.content.Context;

import ir.dorravo.UserInfoHolder;
import ir.dorravo.l0.ContextHolder;
import ir.dorravo.l0.TimeValue;
import ir.dorravo.store.EventStore;

import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

public class ServiceLocator {
    /** The advertising id the device gave, if any. */
    public static final class Advertisement {
        private final String advertisementId;

        public Advertisement(String advertisementId) {
            this.advertisementId = advertisementId;
        }

        public String getAdvertisementId() {
            return advertisementId;
        }
    }

    /** What is known about the device. */
    public static final class DeviceInfo {
        private final Context context;
        private final Advertisement advertisement;

        public DeviceInfo(Context context, Advertisement advertisement) {
            this.context = context;
            this.advertisement = advertisement;
        }

        public Context getContext() {
            return context;
        }

        public Advertisement getAdvertisement() {
            return advertisement;
        }
    }

    /** The wall clock. */
    public static final class Clock {
        public TimeValue current() {
            return new TimeValue(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }

    private final DeviceInfo deviceInfo;
    private final UserInfoHolder userProfile;
    private final Clock clock = new Clock();
    public final Provider<ContextHolder> contextHolder;
    public final Provider<EventStore> eventStore;

    public ServiceLocator(DeviceInfo deviceInfo, UserInfoHolder userProfile, ContextHolder contextHolder, EventStore eventStore) {
        this.deviceInfo = deviceInfo;
        this.userProfile = userProfile;
        this.contextHolder = () -> contextHolder;
        this.eventStore = () -> eventStore;
    }

    public DeviceInfo deviceInfo() {
        return deviceInfo;
    }

    public UserInfoHolder userProfile() {
        return userProfile;
    }

    public Clock clock() {
        return clock;
    }
}
