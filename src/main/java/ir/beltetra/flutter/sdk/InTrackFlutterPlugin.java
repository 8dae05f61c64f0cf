/*
 * Bridges a Flutter method channel named "intrack_flutter" to the InTrack Android SDK.
 * onMethodCall decodes each call's "data" argument as a JSON array and dispatches on the method
 * name to init, profile, event, navigation, push and in-app handling, answering through the
 * channel's Result. The engine and activity attach callbacks set the context, activity and
 * lifecycle fields that those handlers read. Notification and in-app events come in through static
 * methods and go to a static Callback as JSON strings, or wait as the single latest payload until
 * Dart registers. The static InTrackConfig object is filled by populateConfig during init and
 * shared by every plugin instance.
 */
package ir.beltetra.flutter.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import ir.beltetra.android.sdk.InTrack;
import ir.beltetra.android.sdk.InTrackConfig;
import ir.beltetra.android.sdk.UserDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.main.core.InAppMessageListener;
import sdk.main.core.inappmessaging.model.message.IAMMessage;

/**
 * Instance fields (context, activity, lifecycle, channel) follow Flutter's attach and detach
 * callbacks, so they can be null between them. The config, the two listeners and the two pending
 * payloads are static, so they outlive any single engine or activity and are shared by all
 * instances.
 */
public class InTrackFlutterPlugin implements MethodChannel.MethodCallHandler, FlutterPlugin, ActivityAware, DefaultLifecycleObserver {
    /**
     * Set on attach or reattach and cleared on either detach. Handlers that need it either check
     * for null first or pass it on as it is.
     */
    private Activity activity;
    private MethodChannel methodChannel;
    /**
     * Application context from the engine binding, cleared in onDetachedFromEngine. After that,
     * init and askForNotificationPermission reply with an error instead of running.
     */
    private Context context;
    private static final String TAG = "inTrackFlutterPlugin";
    /**
     * Parses dates only, with no time part: "1990-05-17" becomes midnight local time on that day.
     * It is static, so all instances share one formatter.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * One config object for the whole process. Each init writes into this same object, so a key
     * left out of a later init keeps its earlier value.
     */
    private static final InTrackConfig config = new InTrackConfig();
    /**
     * The androidx Lifecycle of the attached activity, kept so the observer can be removed on
     * detach.
     */
    private Lifecycle lifecycle;

    /**
     * Returns null when the text cannot be parsed, for example "17/05/1990". DateFormat.parse
     * reads from the start of the text and ignores anything trailing, so "1990-05-17T10:00" still
     * gives 17 May 1990. With the default lenient parsing, "1990-13-01" rolls over to 1 January
     * 1991.
     */
    public static Date parseDate(String birthdayString) {
        try {
            return simpleDateFormat.parse(birthdayString);
        } catch (ParseException e) {
            return null;
        }
    }


    /**
     * Plugin registration.
     */

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // All engine setup goes through onAttachedToEngineInternal. The application context and
        // messenger both come from the binding.
        onAttachedToEngineInternal(binding.getApplicationContext(), binding.getBinaryMessenger());
        log("onAttachedToEngine", LogLevel.INFO);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Once context is null, later init calls fail with an error reply instead of passing a
        // null context to the SDK.
        context = null;
        if (methodChannel != null) {
            // Removing the handler stops the messenger from sending more calls to this instance.
            methodChannel.setMethodCallHandler(null);
        }
        methodChannel = null;
        log("onDetachedFromEngine", LogLevel.INFO);
    }


    private void onAttachedToEngineInternal(Context applicationContext, BinaryMessenger binaryMessenger) {
        this.context = applicationContext;
        // The channel name must match the one used on the Dart side, or no calls arrive here.
        this.methodChannel = new MethodChannel(binaryMessenger, "intrack_flutter");
        methodChannel.setMethodCallHandler(this);
        log("onAttachedToEngineInternal", LogLevel.INFO);
    }


    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // Flutter hands the lifecycle over as a HiddenLifecycleReference. Unwrapping it gives the
        // androidx Lifecycle, so this plugin can register as a DefaultLifecycleObserver.
        lifecycle = ((HiddenLifecycleReference) binding.getLifecycle()).getLifecycle();
        // This registers the on* overrides below. They only log.
        lifecycle.addObserver(this);
        log("onAttachedToActivity : Activity attached!", LogLevel.INFO);
    }


    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // The observer is removed so the outgoing activity's lifecycle stops calling this plugin.
        // The lifecycle field itself is replaced on the next attach.
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }

        activity = null;
        log("onDetachedFromActivityForConfigChanges : Activity is no more valid", LogLevel.INFO);
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // After a configuration change Flutter supplies the new activity and its new lifecycle.
        // Both fields are replaced and observation starts again.
        activity = binding.getActivity();
        lifecycle = ((HiddenLifecycleReference) binding.getLifecycle()).getLifecycle();
        lifecycle.addObserver(this);
        log("onReattachedToActivityForConfigChanges : Activity attached!", LogLevel.INFO);
    }

    @Override
    public void onDetachedFromActivity() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        activity = null;
        log("onDetachedFromActivity : Activity is no more valid", LogLevel.INFO);
    }

    /**
     * Each lifecycle callback from onCreate through onDestroy only writes a log line and has no
     * other effect.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        log("onCreate", LogLevel.INFO);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        log("onStart", LogLevel.INFO);

    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        log("onResume", LogLevel.INFO);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        log("onPause", LogLevel.INFO);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        log("onStop", LogLevel.INFO);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        log("onDestroy", LogLevel.INFO);
    }

    /**
     * Only logs. The channel and context are set later, in onAttachedToEngine.
     */
    public InTrackFlutterPlugin() {
        log("InTrackFlutterPlugin", LogLevel.INFO);
    }
    
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Defaults for the notification channel id, name and description.
        // askForNotificationPermission replaces them with manifest meta-data when those keys are
        // present.
        String sName = "ir.beltetra.android.sdk.InTrackPush.CHANNEL_ID";
        String sDescription = "Default Description";
        String sChannel = "Default Channel";

        // "data" carries a JSON-encoded array. If it is missing, "[]" is used, so calls with no
        // arguments still parse. Handlers that read an index of an empty array throw
        // JSONException, which the catch at the end turns into a reply.
        String stringData = call.<String>argument("data");
        try {
            if (stringData == null) {
                stringData = "[]";
            }
            // Malformed JSON throws here, before any handler runs.
            JSONArray jArgs = new JSONArray(stringData);
            log(("Method name: " + call.method), LogLevel.INFO);
            log(("Method arguments: " + stringData), LogLevel.INFO);
            if ("init".equals(call.method)) {
                if (context == null) {
                    String context_err = "valid context is required in InTrack init, but was provided 'null'";
                    log(context_err, LogLevel.ERROR);
                    result.error("init Failed", context_err, null);
                    return;
                }
                // init expects its config object as the first array element, for example
                // [{"appKey":"...","loggingEnabled":true}].
                JSONObject config = jArgs.getJSONObject(0);
                // This is a local alias of the static config. populateConfig writes to the same
                // object, so the setContext call and the populated keys all end up on one
                // instance.
                InTrackConfig inTrackConfig = InTrackFlutterPlugin.config;
                inTrackConfig.setContext(context);
                populateConfig(config);

                inTrackConfig.setInternalData("dart-flutterb-android", "3.1.1");
                // A missing activity only logs a warning. The SDK is initialized without an
                // Application.
                if (activity == null) {
                    log("Activity is 'null' during init, cannot set Application", LogLevel.WARNING);
                } else {
                    inTrackConfig.setApplication(activity.getApplication());
                }
                // init must run before onStart. onStart is given the current activity field, which
                // can be null at this point.
                InTrack.init(inTrackConfig);
                InTrack.onStart(activity);
                result.success("initialized!");
            } else if ("isInitialized".equals(call.method)) {
                // The reply is the string "true" or "false", not a boolean.
                if (InTrack.isInitialized()) {
                    result.success("true");
                } else {
                    result.success("false");
                }

            } else if ("recordLogin".equals(call.method)) {
                // The first element is the profile object, and UserDetails is built from it. A
                // "birthday" string is then replaced with a Date from parseDate, which is null
                // when the format does not match yyyy-MM-dd.
                JSONObject profileJson = jArgs.getJSONObject(0);
                UserDetails u = new UserDetails(profileJson);
                if (profileJson.has("birthday")) {
                    u.birthday = parseDate(profileJson.getString("birthday"));
                }
                InTrack.recordLogin(u);
                result.success("recordLogin success");
            } else if ("updateProfile".equals(call.method)) {
                // Same profile handling as recordLogin, but passed to updateProfile.
                JSONObject profileJson = jArgs.getJSONObject(0);
                UserDetails u = new UserDetails(profileJson);
                if (profileJson.has("birthday")) {
                    u.birthday = parseDate(profileJson.getString("birthday"));
                }
                InTrack.updateProfile(u);
                result.success("updateProfile success");
            } else if ("logout".equals(call.method)) {
                InTrack.recordLogout();
                result.success("logout success");
            } else if ("logException".equals(call.method)) {
                // Arguments are [message, isFatal]. For example, ["timeout", true] records new
                // Exception("timeout") as unhandled. A false flag records it as handled. The stack
                // trace is the one from this handler.
                String exception = jArgs.getString(0);
                boolean isFatal = jArgs.getBoolean(1);
                Exception excep = new Exception(exception);
                if (isFatal) {
                    InTrack.recordUnhandledException(excep);
                } else {
                    InTrack.recordHandledException(excep);
                }
                result.success("logException success!");
            } else if ("askForNotificationPermission".equals(call.method)) {
                // The activity is checked first because initPush below takes
                // activity.getApplication().
                if (activity == null) {
                    String context_err = "Activity is null";
                    log("askForNotificationPermission failed : " + context_err, LogLevel.ERROR);
                    result.error("askForNotificationPermission Failed", context_err, null);
                    return;
                }
                if (context == null) {
                    String context_err = "valid context is required in InTrack askForNotificationPermission, but was provided 'null'";
                    log("valid context is required in askForNotificationPermission, but was provided 'null'", LogLevel.ERROR);
                    result.error("askForNotificationPermission Failed", context_err, null);
                    return;
                }

                // Notification channels exist only on API 26 (O) and later. On older versions this
                // step is skipped and push setup runs directly.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // Manifest meta-data under the application element can override each of
                        // the three channel values. A key that is absent keeps its default.
                        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        Bundle bundle = ai.metaData;
                        sName = bundle.getString("ir.beltetra.sdk.default_notification_channel_id", sName);
                        sChannel = bundle.getString("ir.beltetra.sdk.default_notification_channel_name", sChannel);
                        sDescription = bundle.getString("ir.beltetra.sdk.default_notification_channel_description", sDescription);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotificationManager != null) {
                        // On Android, creating a channel whose id already exists updates only its
                        // name and description. The importance set the first time stays.
                        NotificationChannel channel = new NotificationChannel(
                                sName,
                                sChannel,
                                NotificationManager.IMPORTANCE_HIGH);
                        channel.setDescription(sDescription);
                        mNotificationManager.createNotificationChannel(channel);
                    }
                }
                // Push init, then Firebase init, then the token request, in that order.
                InTrack.initPush(activity.getApplication());
                FirebaseApp.initializeApp(context);
                // The token arrives asynchronously, after this call has already replied. A token
                // is passed to InTrack.onTokenRefresh. A failure is only logged.
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                        new OnCompleteListener<String>() {

                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if (!task.isSuccessful()) {
                                    log("Fetching FCM registration token failed", task.getException(), LogLevel.WARNING);
                                    return;
                                }
                                String fcmToken = task.getResult();
                                log("got fcm token: " + fcmToken, LogLevel.INFO);
                                InTrack.onTokenRefresh(fcmToken);
                            }
                        }
                );
                // The reply does not wait for the token or for any permission result.
                result.success(" askForNotificationPermission!");
            } else if ("registerForNotification".equals(call.method)) {
                // The Result is not answered here. It is answered when the listener first fires,
                // either at once from a pending notification or later from onNotification. The
                // reply runs on the UI thread and is skipped if no activity is attached. The
                // single-reply rule described for the in-app listener below applies here too.
                final MethodChannel.Result result1 = result;
                registerForNotification(jArgs, new Callback() {
                    @Override
                    public void callback(final String resultString) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           try {
                                                               result1.success(resultString);
                                                           } catch (Exception e) {
                                                               e.printStackTrace();
                                                           }
                                                       }
                                                   }
                            );
                        }
                    }
                });
            } else if ("displayMessage".equals(call.method)) {
                // Arguments are [message object, channel string]. The channel string is passed on
                // as the sdkKey for display.
                final JSONObject messageData = jArgs.getJSONObject(0);
                final String jsonChannel = jArgs.getString(1);
                if (messageData != null && messageData.length() > 0) {
                    // The message is displayed on a new background thread, and the reply is sent
                    // without waiting for it. toMapString keeps only the string values of the
                    // message.
                    new Thread(new Runnable() {
                        public void run() {
                            onMessageReceived(toMapString(messageData), jsonChannel, (Application) context.getApplicationContext());
                        }
                    }).start();
                    result.success("recordIndirectAttribution: success");

                } else {
                    result.error("iaAttributionFailed", "recordIndirectAttribution: failure, no attribution values provided", null);
                }
            } else if ("initNotificationService".equals(call.method)) {
                // Initializes push from the engine's application context, not from the activity.
                InTrack.initPush((Application) context.getApplicationContext());
                result.success("initNotificationService: success");
            } else if ("onTokenRefresh".equals(call.method)) {
                InTrack.onTokenRefresh(jArgs.getString(0));
                result.success("onTokenRefresh: success");
            } else if ("recordEvent".equals(call.method)) {
                // Arguments are [name, key1, value1, key2, value2, ...]. For example,
                // ["purchase","price",9.5,"currency","USD"] gives {price=9.5, currency=USD}. If a
                // key is repeated, its later value wins. An odd count leaves a key with no value,
                // so get(i + 1) throws and the event is not recorded.
                if (jArgs.length() == 0) {
                    result.error("recordEvent failed", "inTrack eventName is required!", jArgs);
                    return;
                }
                //get eventName
                final String eventName = jArgs.getString(0);
                //get eventData values
                HashMap<String, Object> eventDataMap = new HashMap<>();
                if (jArgs.length() > 1) {
                    for (int i = 1, l = jArgs.length(); i < l; i += 2) {
                        eventDataMap.put(jArgs.getString(i), jArgs.get(i + 1));
                    }
                }
                InTrack.recordEvent(eventName, eventDataMap);
                result.success("recordEvent for: " + eventName);
            } else if ("recordNavigation".equals(call.method)) {
                // Uses the same layout as recordEvent: the screen name first, then key/value pairs
                // for the custom screen data.
                if (jArgs.length() == 0) {
                    result.error("recordNavigation failed", "screenName is required!", jArgs);
                    return;
                }
                //get screenName
                final String screenName = jArgs.getString(0);
                //get customScreen values
                HashMap<String, Object> eventDataMap = new HashMap<>();
                if (jArgs.length() > 1) {
                    for (int i = 1, l = jArgs.length(); i < l; i += 2) {
                        eventDataMap.put(jArgs.getString(i), jArgs.get(i + 1));
                    }
                }

                InTrack.customNavigatedTo(screenName, eventDataMap);
                result.success("recordNavigation for: " + screenName);
            } else if ("registerInAppListener".equals(call.method)) {
                // As with registerForNotification, the Result is answered only when the in-app
                // listener first fires.
                final MethodChannel.Result result1 = result;
                registerInAppListener(jArgs, new Callback() {
                    @Override
                    public void callback(final String resultString) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                                       @Override
                                                       public void run() {
                                                           // A Result accepts one reply. Later in-app events
                                                           // reaching the same listener would reply again, and
                                                           // the catch keeps that exception from escaping the
                                                           // UI thread.
                                                           try {
                                                               result1.success(resultString);
                                                           } catch (Exception e) {
                                                               e.printStackTrace();
                                                           }
                                                       }
                                                   }
                            );
                        }
                    }
                });
            } else if ("getDeviceId".equals(call.method)) {
                String value = InTrack.getDeviceId();
                result.success(value);
            } else if ("getUserId".equals(call.method)) {
                String value = InTrack.getUserId();
                result.success(value);
            } else if ("getLastMessagingMethod".equals(call.method)) {
                // A value of -1 from the SDK is sent to Dart as null. Any other value is sent as
                // an int.
                int value = InTrack.getLastMessagingMethod(context);
                if (value != -1) {
                    result.success(value);
                } else {
                    result.success(null);
                }
            } else if ("updateScreenData".equals(call.method)) {
                // Uses the same name-then-pairs layout as recordEvent. An empty array replies with
                // an error instead of throwing.
                if (jArgs.length() == 0) {
                    result.error("updateScreenData failed", "customScreen or screenData is required!", jArgs);
                    return;
                }
                //get screenName
                final String screenName = jArgs.getString(0);
                //get customScreen values
                HashMap<String, Object> eventDataMap = new HashMap<>();
                if (jArgs.length() > 1) {
                    for (int i = 1, l = jArgs.length(); i < l; i += 2) {
                        eventDataMap.put(jArgs.getString(i), jArgs.get(i + 1));
                    }
                }

                InTrack.updateScreenData(screenName, eventDataMap);
                result.success("updateScreenData for: " + screenName);

            } else if ("recordCustomChannelDelivery".equals(call.method)) {
                // The only argument is the channel id, which is echoed back in the reply.
                final String channelId = jArgs.getString(0);
                InTrack.recordCustomChannelDelivery(context, channelId);
                result.success("recordCustomChannelDelivery: " + channelId);
            } else if ("recordCustomChannelClick".equals(call.method)) {
                final String channelId = jArgs.getString(0);
                InTrack.recordCustomChannelClick(context, channelId);
                result.success("recordCustomChannelClick: " + channelId);
            } else {
                // Unknown method names reach notImplemented on the Dart side.
                result.notImplemented();
            }
        } catch (JSONException e) {
            // JSON errors are answered with success, not error. Dart receives the exception text
            // as an ordinary string result.
            result.success(e.toString());
        }
    }


    /**
     * Each event kind has one listener slot and one pending slot. A newer payload overwrites an
     * older pending one. For example, if two notifications arrive before registration, only the
     * second is delivered.
     */
    private static Callback notificationListener = null;
    private static String lastStoredNotification = null;
    private static Callback inAppListener = null;
    private static String lastInAppMessage = null;


    /**
     * Replaces any earlier listener. A pending notification is delivered once, right away, and
     * then cleared, so it is not replayed to a later listener.
     */
    public String registerForNotification(JSONArray jArgs, Callback notificationListener) {
        InTrackFlutterPlugin.notificationListener = notificationListener;
        if (lastStoredNotification != null) {
            notificationListener.callback(lastStoredNotification);
            lastStoredNotification = null;
        }
        return "pushTokenType: success";
    }

    /**
     * Serializes the notification map to a JSON string. It goes to the listener if one is
     * registered, and is otherwise kept as the single pending notification.
     */
    public static void onNotification(Map<String, String> notificationData) {
        String stringData = (new JSONObject(notificationData)).toString();
        log(stringData, LogLevel.INFO);
        if (notificationListener != null) {
            notificationListener.callback(stringData);
        } else {
            lastStoredNotification = stringData;
        }
    }

    /**
     * Same replace-and-flush behavior as registerForNotification, but for in-app events.
     */
    public String registerInAppListener(JSONArray jArgs, Callback inAppListener) {
        InTrackFlutterPlugin.inAppListener = inAppListener;
        if (lastInAppMessage != null) {
            inAppListener.callback(lastInAppMessage);
            lastInAppMessage = null;
        }
        return "inAppListener: success";
    }


    /**
     * Builds {"type": type, "message": {id, communicationId, layout, title, ...}} and sends it as
     * a JSON string, or stores it as pending. The type is "TRIGGERED", "CLICKED" or "DISMISSED",
     * as set in populateConfig.
     */
    public static void onInAppEvents(String type, IAMMessage inAppMessage) {
        Map<String, Object> messageData = new HashMap<>();
        messageData.put("id", inAppMessage.getId());
        messageData.put("communicationId", inAppMessage.getCommunicationId());
        messageData.put("layout", inAppMessage.getLayout());
        messageData.put("title", inAppMessage.getTitle());
        messageData.put("description", inAppMessage.getDescription());
        messageData.put("image", inAppMessage.getImage());
        messageData.put("backgroundImage", inAppMessage.getBackgroundImage());
        messageData.put("primaryButtonLabel", inAppMessage.getPrimaryButtonLabel());
        messageData.put("primaryButtonOnClick", inAppMessage.getPrimaryButtonOnClick());
        messageData.put("secondaryButtonLabel", inAppMessage.getSecondaryButtonLabel());
        messageData.put("secondaryButtonOnClick", inAppMessage.getSecondaryButtonOnClick());

        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("type", type);
        objectMap.put("message", messageData);

        String stringData = (new JSONObject(objectMap)).toString();
        log(stringData, LogLevel.INFO);
        if (inAppListener != null) {
            inAppListener.callback(stringData);
        } else {
            lastInAppMessage = stringData;
        }
    }

    /**
     * Errors are passed on as plain text, not JSON. The Dart side gets a string that does not
     * parse as the object built above.
     */
    public static void onInAppEvents(String error) {
        log(error, LogLevel.ERROR);
        if (inAppListener != null) {
            inAppListener.callback(error);
        } else {
            lastInAppMessage = error;
        }
    }


    /**
     * Receives the JSON string or error text that is forwarded to Dart.
     */
    public interface Callback {
        void callback(String str);
    }


    /**
     * Send push message token to InTrack.
     *
     * @param token token
     */
    public static void onTokenRefresh(String token) {
        if (InTrack.isInitialized()) {
            InTrack.onTokenRefresh(token);
        }
    }

    /**
     * Display push message.
     *
     * @param message map message
     */
    public static void onMessageReceived(Map<String, String> message, String sdkKey, Application application) {
        // If the SDK is not initialized, this starts only push from the given application. Without
        // an application, nothing is displayed.
        if (!InTrack.isInitialized()) {
            if (application == null) {
                Log.d(TAG, "[InTrackMessagingService] application must be non-null to init InTrackPush");
                return;
            }
            InTrack.initPush(application);
        }

        // The icon lookup and display below need this context.
        Context context = application.getApplicationContext();
        if (context == null) {
            Log.d(TAG, "you should provide Context to display push messages");
            return;
        }

        // The app icon is the default. The "ir.beltetra.sdk.default_notification_icon" meta-data
        // entry replaces it when present.
        int iconContextInt = context.getApplicationInfo().icon;
        // The meta-data lookup reads the package's own ApplicationInfo. If the package is not
        // found, the app icon stays in use.
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            iconContextInt = bundle.getInt("ir.beltetra.sdk.default_notification_icon", iconContextInt);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The message is shown first and then forwarded to Dart through onNotification, which
        // stores it if no listener is registered yet.
        InTrack.displayMessage(context, message, sdkKey,
                iconContextInt, null);

        onNotification(message);
    }

    /**
     * Passes a null Throwable, so Log prints only the message.
     */
    static void log(String message, InTrackFlutterPlugin.LogLevel logLevel) {
        log(message, null, logLevel);
    }

    static void log(String message, Throwable t, InTrackFlutterPlugin.LogLevel logLevel) {
        // Each level maps to the Log method with the same severity, under the shared TAG.
        switch (logLevel) {
            case INFO:
                Log.i(TAG, message, t);
                break;
            case DEBUG:
                Log.d(TAG, message, t);
                break;
            case WARNING:
                Log.w(TAG, message, t);
                break;
            case ERROR:
                Log.e(TAG, message, t);
                break;
            case VERBOSE:
                Log.v(TAG, message, t);
                break;
        }

    }

    enum LogLevel {
        INFO,
        DEBUG,
        VERBOSE,
        WARNING,
        ERROR;

        private LogLevel() {
        }
    }

    /**
     * Converts recursively, so nested arrays and objects become Lists and Maps. For example,
     * {"a":[1,{"b":2}]} becomes {a=[1, {b=2}]}. Other values, including JSONObject.NULL, are kept
     * unchanged.
     */
    public static Map<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = jsonObject.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = jsonObject.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Keeps only String values. For example, {"title":"Hi","count":3} becomes {title=Hi}. Numbers,
     * booleans and nested values are dropped. If reading fails, the error is logged and the
     * entries gathered so far are returned.
     */
    public static Map<String, String> toMapString(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<String, String>();

        try {
            Iterator<String> keysItr = jsonObject.keys();
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                Object value = jsonObject.get(key);

                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
        } catch (JSONException e) {
            log("Exception occurred at 'toMapString' method: ", e, LogLevel.ERROR);
        }
        return map;
    }

    /**
     * The array counterpart of toMap. Element order is kept, and nested structures are converted
     * the same way.
     */
    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * A null array gives null. optString turns non-string elements into text, for example 5
     * becomes "5".
     */
    public static String[] toStringArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final int length = jsonArray.length();
        final String[] stringArray = new String[length];
        for (int i = 0; i < length; i++) {
            stringArray[i] = jsonArray.optString(i);
        }
        return stringArray;
    }


    /**
     * Only keys present in the object change the static config. Absent keys leave whatever an
     * earlier init set.
     */
    private void populateConfig(JSONObject config) throws JSONException {
        if (config.has("appKey")) {
            InTrackFlutterPlugin.config.setAppKey(config.getString("appKey"));
        }
        if (config.has("authKey")) {
            InTrackFlutterPlugin.config.setAuthKey(config.getString("authKey"));
        }
        if (config.has("loggingEnabled")) {
            InTrackFlutterPlugin.config.setLoggingEnabled(config.getBoolean("loggingEnabled"));
        }          
        if (config.has("loggingEnabled")) {
            InTrackFlutterPlugin.config.setLoggingEnabled(config.getBoolean("loggingEnabled"));
        }        
        if (config.has("collectAdvertisingId")) {
            InTrackFlutterPlugin.config.seCollectAdvertisingId(config.getBoolean("collectAdvertisingId"));
        }
        // The flag can only turn crash reporting on. A false value leaves the current setting
        // unchanged.
        if (config.has("enableUnhandledCrashReporting")) {
            boolean e = config.getBoolean("enableUnhandledCrashReporting");
            if (e) {
                InTrackFlutterPlugin.config.enableCrashReporting();
            }
        }
        // Every in-app setting below, including the storage size, is applied only when
        // "inAppMessaging" is true.
        if (config.has("inAppMessaging")){
            boolean enableInAppMessaging = config.getBoolean("inAppMessaging");
            if (enableInAppMessaging) {
                // Automatic tracking of in-app display defaults to on unless "inAppAutoTracking"
                // turns it off.
                boolean doTrackingInAppDisplay = true;
                if (config.has("inAppAutoTracking")) {
                    doTrackingInAppDisplay = config.getBoolean("inAppAutoTracking");
                }
                if (config.has("sdkLocalStorageMaxFileSize")) {
                    double sdkLocalStorageMaxFileSize = config.getDouble("sdkLocalStorageMaxFileSize");
                    InTrackFlutterPlugin.config.setSDKLocalStorageMaxFileSize(sdkLocalStorageMaxFileSize);
                }
                // Forwards non-null messages to onInAppEvents with a type label. Errors go out as
                // the reason followed by a space and the message text.
                InAppMessageListener inAppMessageListener = new InAppMessageListener() {
                    @Override
                    public void onMessageDismiss(IAMMessage message) {
                        if (message != null){
                            onInAppEvents("DISMISSED", message);
                        }
                    }
                    @Override
                    public void onMessageTrigger(IAMMessage message) {
                        if (message != null){
                            onInAppEvents("TRIGGERED", message);
                        }
                    }
                    @Override
                    public void onMessageClick(IAMMessage message) {
                        if (message != null){
                            onInAppEvents("CLICKED", message);
                        }
                    }
                    @Override
                    public void onError(ErrorMessageReason errorMessageReason, String message) {
                        onInAppEvents(errorMessageReason.toString() + " " + message);
                    }
                };
                // The listener must be on the config before in-app messaging is enabled. Both
                // calls modify the same static config that init passes to InTrack.init.
                InTrackFlutterPlugin.config.setInAppListener(inAppMessageListener);
                InTrackFlutterPlugin.config.enableInAppMessaging(doTrackingInAppDisplay,true);
            }
        }
    }
}
