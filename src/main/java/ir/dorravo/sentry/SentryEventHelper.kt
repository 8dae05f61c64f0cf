/*
 * Adds app, device and stored-event details to a Sentry event built for one error.
 * helpBuildingEvent first sets fixed tags, the level, the message and the exception from the
 * Throwable passed at construction. Only when MetrixRegistry.instance is non-null does it pull
 * services from that locator. It then adds the user id and device ids, a list of stored events
 * with their ages, the clock's time as the event timestamp, and the app's min and target SDK
 * levels from the two private helpers.
 */
package ir.dorravo.sentry

import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import io.sentry.event.Event
import io.sentry.event.EventBuilder
import io.sentry.event.helper.EventBuilderHelper
import io.sentry.event.interfaces.ExceptionInterface
import io.sentry.event.interfaces.UserInterface

import ir.dorravo.Metrix
import ir.dorravo.f0.ServiceLocator
import ir.dorravo.g0.MetrixRegistry
import ir.dorravo.g0.MetrixUtils
import ir.dorravo.l0.ContextHolder
import ir.dorravo.l0.TimeValue

import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class SentryEventHelper(val applicationPackageName: String, val error: Throwable) : EventBuilderHelper {
    /**
     * A null builder skips every write, though the service lookups in the block below still run.
     */
    override fun helpBuildingEvent(builder: EventBuilder?) {
        // Release and environment are fixed values; the last extra is true whenever the runtime
        // canonical name of Metrix differs from the literal it is compared with.
        builder?.withRelease("1.1.0")
            ?.withEnvironment(Environment.STABLE.toString())
            ?.withTag("app", applicationPackageName)
            ?.withTag("Brand", Build.BRAND)
            ?.withTag("Engine", "android")
            ?.withLevel(Event.Level.ERROR)
            ?.withMessage(error.message ?: "")
            ?.withSentryInterface(ExceptionInterface(error))
            ?.withExtra("Uses Proguard", Metrix::class.java.canonicalName != "ir.dorravo.Metrix")

        (MetrixRegistry.instance as ServiceLocator?)?.apply {
            val deviceInfo = deviceInfo()
            val userProfile = userProfile()
            val clock = clock()
            val context = contextHolder.get()
            // One clock reading serves both the event ages and the event timestamp, so the two
            // agree.
            val currentTime = clock.current()
            val events = eventStore.get().allEvents()

            val eventStoreStatus = mapOf(
                "Events" to events.map { event ->
                    // Age of the stored event, expressed in the largest fitting unit
                    val elapsed = currentTime.elapsedSince(event.timestamp())
                    mapOf(
                        "type" to event.type(),
                        "time" to when {
                            // Thresholds are tried smallest first and each conversion truncates:
                            // an age of 90 seconds fails the one-minute test, passes the one-hour
                            // test and prints as 1 minutes.
                            elapsed.compareTo(MetrixUtils.seconds(1L)) < 0 -> "$elapsed millis"
                            elapsed.compareTo(TimeValue(1L, TimeUnit.MINUTES)) < 0 ->
                                "${elapsed.unit.toSeconds(elapsed.value)} seconds"
                            elapsed.compareTo(TimeValue(1L, TimeUnit.HOURS)) < 0 ->
                                "${elapsed.unit.toMinutes(elapsed.value)} minutes"
                            elapsed.compareTo(TimeValue(1L, TimeUnit.DAYS)) < 0 ->
                                "${elapsed.unit.toHours(elapsed.value)} hours"
                            else -> "${elapsed.unit.toDays(elapsed.value)} days"
                        }
                    )
                },
                "Event Count" to events.size
            )

            // Only the user id and the extra map are set; the other three identity slots are left
            // null.
            builder?.withSentryInterface(
                UserInterface(
                    userProfile.userId(),
                    null,
                    null,
                    null,
                    mapOf(
                        "Advertisement Id" to deviceInfo.advertisement.advertisementId,
                        "Android Id" to MetrixUtils.sanitize(
                            Settings.Secure.getString(deviceInfo.context.contentResolver, Settings.Secure.ANDROID_ID)
                        )
                    )
                )
            )
                ?.withTimestamp(Date(currentTime.millis))
                ?.withExtra("EventStoreStatus", eventStoreStatus)
                ?.withTag("minSDKVersion", minSdkVersion(context).toString())
                ?.withTag("targetSDKVersion", targetSdkVersion(context).toString())
        }
    }

    // minSdkVersion is only exposed by ApplicationInfo from API 24 on
    private fun minSdkVersion(context: ContextHolder): Int? {
        val packageManager = context.appContext.packageManager
        return try {
            // An older release or a missing package manager gives null, which the caller turns
            // into the tag text null.
            if (Build.VERSION.SDK_INT >= 24 && packageManager != null) {
                packageManager.getPackageInfo(context.appContext.packageName, 0)?.applicationInfo?.minSdkVersion
            } else {
                null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A package that cannot be found yields null instead of failing the event build.
            null
        }
    }

    /**
     * Unlike minSdkVersion there is no API-level gate; only a missing package manager or package
     * gives null.
     */
    private fun targetSdkVersion(context: ContextHolder): Int? {
        val packageManager = context.appContext.packageManager
        return if (packageManager != null) {
            try {
                packageManager.getPackageInfo(context.appContext.packageName, 0)?.applicationInfo?.targetSdkVersion
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        } else {
            null
        }
    }

    enum class Environment {
        DEVELOPMENT, ALPHA, BETA, STABLE;

        /**
         * The ROOT locale keeps the lowercase form the same whatever the device language, so
         * STABLE always becomes stable.
         */
        override fun toString() = name.lowercase(Locale.ROOT)
    }
}
