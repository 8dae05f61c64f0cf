// Stand-in for the crash-report models of the mobile-attribution SDK behind ir.dorravo (no registry
// serves it): a Sentry-style event, written as JSON by the SDK's NetworkCourier.
package ir.dorravo.sentry.model

data class ModulesModel(val sdkVersion: String)

data class SdkModel(val version: String, val versionCode: Int, val name: String)

data class AppModel(
    val appName: String?,
    val appVersion: String?,
    val appBuild: Long?,
    val appIdentifier: String,
    val packageName: String,
    val minSdkVersion: Int?,
    val targetSdkVersion: Int?
)

data class DeviceModel(
    val name: String?,
    val type: String?,
    val model: String?,
    val manufacturer: String?,
    val deviceId: String?,
    val brand: String?,
    val freeMemory: Long?,
    val memorySize: Long?,
    val lowMemory: Boolean?,
    val simulator: Boolean,
    val screenDensity: Int?,
    val resolution: String
)

data class OSModel(val name: String, val version: String?, val sdkVersion: Int, val rooted: Boolean)

data class UserModel(val id: String, val advertisingId: String?, val androidId: String?)

data class ContextModel(
    val sdk: SdkModel,
    val app: AppModel,
    val os: OSModel,
    val device: DeviceModel,
    val user: UserModel
)

data class ExtrasModel(val eventsCount: Int, val usesProguard: Boolean)

data class TagsModel(
    val brand: String?,
    val app: String,
    val engine: String,
    val minSdkVersion: Int?,
    val targetSdkVersion: Int?,
    val environment: String,
    val level: String,
    val osVersion: String?,
    val rooted: Boolean,
    val sessionNumber: Int,
    val hasUserId: Boolean
)

data class FrameModel(
    val module: String,
    val filename: String,
    val native: Boolean,
    val function: String,
    val lineno: Int
)

data class StackTraceModel(val frames: List<FrameModel>)

data class ExceptionModel(val type: String?, val value: String?, val stacktrace: StackTraceModel)

data class SentryCrashModel(
    val message: String,
    val release: String,
    val modules: ModulesModel,
    val contexts: ContextModel,
    val tags: TagsModel,
    val extra: ExtrasModel,
    val exception: List<ExceptionModel>
)
