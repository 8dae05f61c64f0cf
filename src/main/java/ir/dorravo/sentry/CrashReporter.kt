/*
 * Builds a Sentry-style crash report for a throwable and posts it through NetworkCourier to the
 * sentryUrl from MetrixConfig. reportCrash gathers app data from ApplicationInfoHelper, device and
 * OS data from DeviceInfoHelper and Build, user ids, a count of stored events and a set of tags.
 * It wraps these in context, extras and tag models, then adds exception models that
 * buildExceptionModels makes for the throwable and its causes. A new report is built on every
 * call, and no state is kept between calls.
 */
package ir.dorravo.sentry

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import ir.dorravo.Metrix
import ir.dorravo.UserInfoHolder
import ir.dorravo.core.AppConstants
import ir.dorravo.core.MetrixConfig
import ir.dorravo.core.StringSanitizer
import ir.dorravo.store.EventStore
import ir.dorravo.network.NetworkCourier
import ir.dorravo.session.SessionIdProvider
import ir.dorravo.info.ApplicationInfoHelper
import ir.dorravo.info.DeviceInfoHelper
import ir.dorravo.sentry.model.AppModel
import ir.dorravo.sentry.model.ContextModel
import ir.dorravo.sentry.model.DeviceModel
import ir.dorravo.sentry.model.ExceptionModel
import ir.dorravo.sentry.model.ExtrasModel
import ir.dorravo.sentry.model.FrameModel
import ir.dorravo.sentry.model.ModulesModel
import ir.dorravo.sentry.model.OSModel
import ir.dorravo.sentry.model.SdkModel
import ir.dorravo.sentry.model.SentryCrashModel
import ir.dorravo.sentry.model.StackTraceModel
import ir.dorravo.sentry.model.TagsModel
import ir.dorravo.sentry.model.UserModel
import java.util.Locale
import javax.inject.Inject

internal class CrashReporter @Inject constructor(
    private val context: Context,
    private val networkCourier: NetworkCourier,
    private val applicationInfoHelper: ApplicationInfoHelper,
    private val deviceInfoHelper: DeviceInfoHelper,
    private val sessionIdProvider: SessionIdProvider,
    private val userInfoHolder: UserInfoHolder,
    private val eventStore: EventStore,
    private val metrixConfig: MetrixConfig
) {

    fun reportCrash(throwable: Throwable, customMessage: String?) {
        val forwardingUrl = metrixConfig.config().sentryUrl
        // The message falls back from the custom text to the throwable's message, then to its
        // direct cause's message, then to an empty string. Messages from deeper causes are not
        // used here.
        val message = customMessage ?: throwable.message ?: throwable.cause?.message ?: ""
        // The same version string also goes into SdkModel and SentryCrashModel, so all three must
        // change together.
        val modulesModel = ModulesModel("1.1.3")
        val sdkModel = SdkModel("1.1.3", 100100399, "android")
        val appName = context.applicationContext.applicationInfo.name
        val packageManager = applicationInfoHelper.context.packageManager
        // The version name is null when there is no package manager or the lookup throws
        // NameNotFoundException.
        val appVersion = if (packageManager != null) {
            try {
                packageManager.getPackageInfo(applicationInfoHelper.context.packageName, 0)?.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        } else {
            null
        }
        val appVersionCode = applicationInfoHelper.appVersionCode()
        val appId = AppConstants.appId
        val packageName = context.applicationContext.packageName
        val minSdkVersion = applicationInfoHelper.minSdkVersion()
        val targetSdk = applicationInfoHelper.targetSdkVersion()
        val appModel = AppModel(
            appName, appVersion, appVersionCode, appId, packageName,
            minSdkVersion, targetSdk
        )
        val deviceId = deviceInfoHelper.deviceId()
        val name = StringSanitizer.sanitize(Build.MODEL)
        // Uppercasing with Locale.ENGLISH keeps the result independent of the device locale. Some
        // locales, such as Turkish, map letter case differently.
        val type = StringSanitizer.sanitize(Build.MODEL)?.uppercase(Locale.ENGLISH)
        val model = deviceInfoHelper.modelName()
        val manufacturer = StringSanitizer.sanitize(Build.MANUFACTURER)
        val brand = StringSanitizer.sanitize(Build.BRAND)
        // memoryStatus is called once per field, so the three values may come from separate
        // readings.
        val freeMemory = deviceInfoHelper.memoryStatus()?.freeMemory
        val memorySize = deviceInfoHelper.memoryStatus()?.totalMemory
        val lowMemory = deviceInfoHelper.memoryStatus()?.lowMemory
        val emulator = deviceInfoHelper.isEmulator()
        // Any failure while reading display metrics leaves the density null instead of stopping
        // the report.
        val screenDensity = try {
            deviceInfoHelper.context.resources.displayMetrics.densityDpi
        } catch (ex: Throwable) {
            null
        }
        // The resolution is written as x and y joined by "*". For example, a screen size of x=1080
        // and y=1920 gives "1080*1920".
        val deviceModel = DeviceModel(
            name, type, model, manufacturer, deviceId, brand, freeMemory, memorySize, lowMemory, emulator,
            screenDensity, resolution = deviceInfoHelper.screenSize().run { "$x*$y" }
        )
        val osVersion = StringSanitizer.sanitize(Build.VERSION.RELEASE)
        val platformName = "Android"
        val sdkVersion = Build.VERSION.SDK_INT
        val rooted = deviceInfoHelper.isRooted()
        val osModel = OSModel(platformName, osVersion, sdkVersion, rooted)
        val metrixId = userInfoHolder.userId()
        val advertisingId = deviceInfoHelper.advertisingInfo.id
        val androidId = StringSanitizer.sanitize(
            Settings.Secure.getString(deviceInfoHelper.context.contentResolver, Settings.Secure.ANDROID_ID))
        val userModel = UserModel(metrixId, advertisingId, androidId)
        val contextModel = ContextModel(sdkModel, appModel, osModel, deviceModel, userModel)
        // Counts the events held in the store at the moment the crash is reported.
        val eventsCount = eventStore.events().size
        // True when the Metrix class no longer has its original name (e.g. after obfuscation)
        val metrixRenamed = Metrix::class.java.canonicalName != "ir.dorravo.Metrix"
        val extrasModel = ExtrasModel(eventsCount, metrixRenamed)
        val brandTag = StringSanitizer.sanitize(Build.BRAND)
        val packageNameTag = context.applicationContext.packageName
        val minSdkTag = applicationInfoHelper.minSdkVersion()
        val targetSdkTag = applicationInfoHelper.targetSdkVersion()
        // This method only ever uses STABLE for the environment tag.
        val environmentTag = Environment.STABLE.toString()
        val osVersionTag = StringSanitizer.sanitize(Build.VERSION.RELEASE)
        val rootedTag = deviceInfoHelper.isRooted()
        val sessionIdTag = sessionIdProvider.sessionNumber()
        val hasUserIdTag = userInfoHolder.userId().isNotEmpty()
        val tagsModel = TagsModel(brandTag, packageNameTag, "android", minSdkTag,
            targetSdkTag, environmentTag, "error", osVersionTag,
            rootedTag, sessionIdTag, hasUserIdTag)
        val exceptions = buildExceptionModels(throwable)

        val sentryCrash = SentryCrashModel(message, "1.1.3", modulesModel,
            contextModel, tagsModel, extrasModel, exceptions
        )
        StringSanitizer.runSafely(
            networkCourier.sendCrashReport(
                forwardingUrl,
                sentryCrash
            )
        )
    }

    fun buildExceptionModels(throwable: Throwable): List<ExceptionModel> {
        // The throwable itself plus at most four of its causes
        val throwables = mutableListOf(throwable)
        var cause = throwable.cause
        // The size check caps the list at five entries, which also ends the loop on a cause chain
        // that points back to itself. For example, a chain of seven throwables yields models for
        // the first five, outermost first.
        while (cause != null && throwables.size < 5) {
            throwables.add(cause)
            cause = cause.cause
        }
        return throwables.map { e ->
            val type = e.javaClass.canonicalName
            val errorMessage = e.message
            // Makes one frame per stack element, in stack-trace order, with the most recent call
            // first.
            val frames = e.stackTrace.map {
                FrameModel(
                    it.className,
                    it.className,
                    it.isNativeMethod,
                    it.methodName,
                    it.lineNumber
                )
            }
            ExceptionModel(
                type, errorMessage, stacktrace = StackTraceModel(frames)
            )
        }
    }

    enum class Environment {
        DEVELOPMENT,
        ALPHA,
        BETA,
        STABLE;

        /**
         * Lowercases with Locale.ROOT, so STABLE becomes "stable" whatever the device locale is.
         */
        override fun toString(): String = name.lowercase(Locale.ROOT)
    }
}
