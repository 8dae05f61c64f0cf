/*
 * Static helpers for a privileged Android device-management app: power control, screen and lamp
 * settings, app install and removal, device restrictions, and an outbound network firewall. Most
 * methods do one of four things: write Settings entries, set system properties through reflection
 * on the hidden SystemProperties class, send a broadcast aimed at a fixed system package, or run a
 * shell command. App and network lists are joined with spaces before being stored, either in a
 * property or in a file read back by readFileProperty, and split on spaces when read back. The
 * network setters and setNetworkFirewall only store state; runNetworkControl must be called
 * afterwards to rebuild and start the firewall script. setIPWhitelist writes and starts that same
 * script, so whichever of the two runs last wins.
 */
package com.zendalin.api.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.zendalin.api.model.AppConfigModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunctionUtil {
    /**
     * Each constant names a screen-off timeout in milliseconds; setSleepTime(Context, SleepTime)
     * turns it into the int it stores, and Never becomes Integer.MAX_VALUE.
     */
    public enum SleepTime {time_15000, time_30000, time_60000, time_120000, time_300000, time_600000, Never}

    /**
     * Top user-facing brightness level. Levels run from 0 (off) to 24, and level 24 always maps to
     * MAX_BRIGHTNESS.
     */
    private static final int SEEK_BAR_RANGE = 24;
    /**
     * Raw settings value written for level 24. It is also the upper bound used to derive
     * LAST_SCALE.
     */
    private static final int MAX_BRIGHTNESS = 254;
    /**
     * START_BAR, START_BRIGHTNESS, START_SCALE, END_BRIGHTNESS and LAST_SCALE are reloaded from
     * Settings and recomputed at the start of both mapping methods. They only hold the values from
     * the most recent call, so nothing else should rely on them.
     */
    private static int START_BAR;       //第一级
    private static int START_BRIGHTNESS;
    private static int START_SCALE;       //第一级
    private static int END_BRIGHTNESS;
    private static int LAST_SCALE;
    /**
     * Settings keys for the two lamps. The enum BrightnessMode reuses these names: inside switch
     * labels COLDLAMP means the enum constant, but in Settings calls it means this string key.
     */
    private static String COLDLAMP = "screen_brightness";
    private static String WARMINGLAMP = "zendalin_warm_light";

    public enum BrightnessMode {COLDLAMP, WARMINGLAMP}

    /**
     * 获取序列号
     *
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getSerial() {
        // The legacy field is tried first. Build.getSerial is used only on Android O and later
        // when that field reads "unknown", and it throws SecurityException if the caller lacks the
        // phone-state permission.
        String seria = Build.SERIAL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if ("unknown".equals(seria)) {
                seria = Build.getSerial();
            }
        }
        return seria;
    }

    /**
     * 关机
     */
    public static void shutDown(Context con) {
        Method shutDownReflex;
        try {
            Object ipowerObject;
            Object stub;
            Method asInterfaceMothode;
            Method getServiceField;
            Object serviceManagerObject;
            Class<?> serviceManagerClass;
            IBinder binder;
            Class<?> stubClass;

            // Builds a power manager proxy by reflection: ServiceManager.getService("power")
            // returns the binder, and IPowerManager.Stub.asInterface wraps it. Any failure here is
            // only printed, so the caller gets no signal that nothing happened.
            serviceManagerClass = Class.forName("android.os.ServiceManager");
            getServiceField = serviceManagerClass.getMethod("getService",
                    String.class);
            serviceManagerObject = getServiceField.invoke(null, "power");
            binder = (IBinder) serviceManagerObject;
            stubClass = Class.forName("android.os.IPowerManager$Stub");
            asInterfaceMothode = stubClass.getMethod("asInterface",
                    IBinder.class);
            stub = asInterfaceMothode.invoke(null, binder);
            ipowerObject = stub;

            // Two shutdown signatures are tried in turn, each in its own try, so a
            // NoSuchMethodException from one does not stop the other from being attempted.
            try {
                shutDownReflex = ipowerObject.getClass().getMethod("shutdown",
                        new Class[]{boolean.class, boolean.class});
                shutDownReflex.invoke(ipowerObject, false, false);
            } catch (final Exception ex) {
            }

            try {
                shutDownReflex = ipowerObject.getClass().getMethod("shutdown",
                        new Class[]{boolean.class, String.class, boolean.class});
                shutDownReflex.invoke(ipowerObject, false, null, false);
            } catch (final Exception ex) {
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重启
     */
    public static void reboot(Context con) {
        try {
            // Uses the same reflective path as shutDown, then calls the three-argument reboot with
            // false, an empty reason and false. Errors are printed and swallowed.
            Class clazz = Class.forName("android.os.ServiceManager");
            Method method = clazz.getMethod("getService", String.class);
            Object local = method.invoke(null, "power");

// 通过 IPowerManager 接口调用
            Class powerCls = Class.forName("android.os.IPowerManager$Stub");
            Method asInterface = powerCls.getMethod("asInterface", IBinder.class);
            Object IPowerManagerObj = asInterface.invoke(null, local);

//reboot(boolean, String, boolean)重启
            Method reboot = IPowerManagerObj.getClass().getMethod("reboot",
                    new Class[]{boolean.class, String.class, boolean.class});
            reboot.invoke(IPowerManagerObj, false, "", false);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复出厂设置
     */
    public static void restoreFactory(Context context) {
        // Sends the factory-reset broadcast to the "android" package, with a reason and the flag
        // that also wipes external storage. Whether it takes effect depends on the receiver
        // accepting this caller.
        Intent intent = new Intent("android.intent.action.MASTER_CLEAR");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("android.intent.extra.REASON", "MasterClearConfirm");
        intent.putExtra("android.intent.extra.WIPE_EXTERNAL_STORAGE", true);
        intent.setPackage("android");
        context.sendBroadcast(intent);
    }

    /**
     * 设置系统时间
     */
    public static void setTime(Context context, long time) {
        // time is in milliseconds. The clock is set only when time / 1000 is below
        // Integer.MAX_VALUE; larger values are silently ignored.
        long millisecond = time / 1000;
        if (millisecond < Integer.MAX_VALUE) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setTime(time);
        }
    }

    /**
     * USB调试
     */
    public static void usbDebugging(Context con, boolean isOpen) {
        // Writes ADB_ENABLED as 1 or 0 in Settings.Global, which needs the secure-settings write
        // permission.
        Settings.Global.putInt(con.getContentResolver(), Settings.Global.ADB_ENABLED, (isOpen ? 1 : 0));
    }

    /**
     * 获取屏幕开关
     *
     * @param context
     * @return
     */
    public static boolean isBrightnessOn(Context context) {

        // A missing or unset "isLightOn" entry reads as null, which this returns as false.
        return "true".equalsIgnoreCase(Settings.System.getString(context.getContentResolver(), "isLightOn"));
    }

    /**
     * 设置点屏幕开关
     *
     * @param isOn
     */
    public static void setBrightnessOn(Context context, boolean isOn) {
        // Turning on only writes the flag and does not restore earlier lamp levels. Turning off
        // also zeroes both lamp keys, so a later setBrightness call is needed to light the screen
        // again.
        Settings.System.putString(context.getContentResolver(), "isLightOn", String.valueOf(isOn));
        if (!isOn) {
            Settings.System.putInt(context.getContentResolver(), COLDLAMP, 0);
            Settings.System.putInt(context.getContentResolver(), WARMINGLAMP, 0);
        }
    }

    /**
     * 设置亮度模式
     *
     * @param context
     * @param mode
     * @param
     */
    public static void setBrightnessMode(Context context, BrightnessMode mode) {
        // The lamp of the old mode is turned off first: level 0 maps to raw 0 and is written to
        // the key of the mode still stored.
        setBrightness(context, 0);//修改模式前，先将目前模式灭灯
        int modeValue = 0;
        switch (mode) {
            case COLDLAMP:
                modeValue = 0;
                // The new mode's lamp also starts at 0. When the reverse property is set, each
                // mode drives the other key, and the same swap is used by setBrightness and
                // getBrightness.
                Settings.System.putInt(context.getContentResolver(), isReverseBrightness() ? WARMINGLAMP : COLDLAMP, 0);
                break;
            case WARMINGLAMP:
                modeValue = 1;
                Settings.System.putInt(context.getContentResolver(), isReverseBrightness() ? COLDLAMP : WARMINGLAMP, 0);
                break;
        }
        // The stored value is 0 for COLDLAMP and 1 for WARMINGLAMP, swapped by abs(value - 1) on
        // reverse-wired hardware. getBrightnessMode undoes the same swap.
        if (isReverseBrightness()) {
            modeValue = Math.abs(modeValue - 1);
        }
        Settings.System.putInt(context.getContentResolver(), "brightness_mode", modeValue);
    }

    private static boolean isReverseBrightness() {
        // True only when the read-only property equals "1"; any other value, or the "0" default,
        // means normal wiring.
        return "1".equals(ResourceMan.getProperty("ro.zendalin.light.reverse", "0"));
    }

    public static boolean isOneBrightness() {
        return "1".equals(ResourceMan.getProperty("ro.zendalin.light", "0"));
    }

    public static BrightnessMode getBrightnessMode(Context context) {
        // A missing entry returns -1. Without reversal, -1 is not 0, so the result is WARMINGLAMP;
        // with reversal, abs(-1 - 1) = 2, which is also WARMINGLAMP.
        int modeValue = Settings.System.getInt(context.getContentResolver(), "brightness_mode", -1);
        if (isReverseBrightness()) {
            modeValue = Math.abs(modeValue - 1);
        }
        if (modeValue == 0) {
            return BrightnessMode.COLDLAMP;
        }
        return BrightnessMode.WARMINGLAMP;
    }

    /**
     * 按 0~24 级设置当前模式的亮度
     */
    public static void setBrightness(Context context, int v) {
        // From API 26 the level goes to the key of the current lamp mode, after the mapping in
        // getBrightness(Context, int).
        if (Build.VERSION.SDK_INT >= 26) {
            switch (getBrightnessMode(context)) {
                case COLDLAMP:
                    Settings.System.putInt(context.getContentResolver(), isReverseBrightness() ? WARMINGLAMP : COLDLAMP, getBrightness(context, v));
                    break;
                case WARMINGLAMP:
                    Settings.System.putInt(context.getContentResolver(), isReverseBrightness() ? COLDLAMP : WARMINGLAMP, getBrightness(context, v));
                    break;
            }
        } else {
            // Older releases write the single screen_brightness key instead. They also keep the
            // last non-zero raw value in last_brightness, so turning the screen off with level 0
            // leaves that value in place.
            Settings.System.putInt(context.getContentResolver(), "screen_brightness", getBrightness(context, v));
            if (v != 0) {
                Settings.System.putInt(context.getContentResolver(), "last_brightness", getBrightness(context, v));
            }
        }
    }

    /**
     * 获取当前模式的亮度等级（0~24）
     */
    @SuppressLint("WrongConstant")
    public static int getBrightness(Context context) {
        // The -1 default marks an unset key. An unset key reads as level 1, while a raw value of 0
        // maps back to level 0.
        int brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness", -1);
        if (Build.VERSION.SDK_INT >= 26) {
            if (getBrightnessMode(context) == BrightnessMode.WARMINGLAMP) {
                brightness = Settings.System.getInt(context.getContentResolver(), isReverseBrightness() ? COLDLAMP : WARMINGLAMP, -1);
            } else {
                brightness = Settings.System.getInt(context.getContentResolver(), isReverseBrightness() ? WARMINGLAMP : COLDLAMP, -1);
            }
        }
        // Example with the default settings: a raw value of 73 gives (73 - 25) / 12 + 6 = 10.
        return brightness == -1 ? 1 : getBrightnessScale(context, brightness);
    }

    /**
     * 映射函数算法
     */
    private static int getBrightness(Context context, int brightness) {
        // Defaults give START_BAR 6, START_SCALE 3 and START_BRIGHTNESS 10, so END_BRIGHTNESS = 10
        // + 5 * 3 = 25 and LAST_SCALE = (254 - 25) / 18 = 12 with integer division.
        START_BAR = Settings.System.getInt(context.getContentResolver(), "brightness_start_bar", 6);
        START_SCALE = Settings.System.getInt(context.getContentResolver(), "brightness_start_scale", 3);
        START_BRIGHTNESS = Settings.System.getInt(context.getContentResolver(), "start_brightness", 10);
        END_BRIGHTNESS = START_BRIGHTNESS + (START_BAR - 1) * START_SCALE;
        LAST_SCALE = (MAX_BRIGHTNESS - END_BRIGHTNESS) / (SEEK_BAR_RANGE - START_BAR);
        // Levels 1 to START_BAR climb in START_SCALE steps: with the defaults, level 1 gives 10,
        // level 3 gives 16 and level 6 gives 25.
        if (brightness > 0 && brightness <= START_BAR) {
            if (brightness == 1) {
                brightness = START_BRIGHTNESS;
            } else {
                brightness = START_BRIGHTNESS + (brightness - 1) * START_SCALE;
            }
        } else if (brightness > START_BAR && brightness < SEEK_BAR_RANGE) {
            // The upper band climbs in LAST_SCALE steps from END_BRIGHTNESS: level 10 gives 25 + 4
            // * 12 = 73, and level 23 gives 229.
            brightness = END_BRIGHTNESS + ((brightness - START_BAR) * LAST_SCALE);
        } else if (brightness == SEEK_BAR_RANGE) {
            // Level 24 jumps straight to 254. Level 0, negative levels and levels above 24 all
            // fall to the else branch and give 0 (off).
            brightness = MAX_BRIGHTNESS;
        } else {
            brightness = 0;
        }
        if (brightness == 0) {
            return 0;
        }
        return brightness;
    }

    /**
     * 映射函数算法
     */
    private static int getBrightnessScale(Context context, int brightness) {
        // Inverse of getBrightness(Context, int), using the same settings and derived values.
        // Integer division floors any raw value that lies between two steps.
        START_BAR = Settings.System.getInt(context.getContentResolver(), "brightness_start_bar", 6);
        START_SCALE = Settings.System.getInt(context.getContentResolver(), "brightness_start_scale", 3);
        START_BRIGHTNESS = Settings.System.getInt(context.getContentResolver(), "start_brightness", 10);
        END_BRIGHTNESS = START_BRIGHTNESS + (START_BAR - 1) * START_SCALE;
        LAST_SCALE = (MAX_BRIGHTNESS - END_BRIGHTNESS) / (SEEK_BAR_RANGE - START_BAR);
        // Low band example: raw 16 gives (16 - 10) / 3 + 1 = 3. A raw value between 1 and
        // START_BRIGHTNESS can come out as 0, e.g. raw 5 gives -5 / 3 + 1 = 0.
        if (brightness > 0 && brightness <= END_BRIGHTNESS) {
            brightness = (brightness - START_BRIGHTNESS) / START_SCALE + 1;
        } else if (brightness > END_BRIGHTNESS && brightness < MAX_BRIGHTNESS) {
            // Upper band: raw 229 gives (229 - 25) / 12 + 6 = 23.
            brightness = (brightness - END_BRIGHTNESS) / LAST_SCALE + START_BAR;
        } else if (brightness == MAX_BRIGHTNESS) {
            brightness = SEEK_BAR_RANGE;
        } else {
            // Raw 0, negative values and values above 254 all give level 0.
            brightness = 0;
        }
        if (brightness == 0) {
            return 0;
        }
        return brightness;
    }

    /**
     * 设置休眠时间
     *
     * @param context
     * @param sleepTime
     */
    public static void setSleepTime(Context context, SleepTime sleepTime) {
        // The switch covers every constant, so the initial 0 is only kept if a new constant is
        // added without a case.
        int time = 0;
        switch (sleepTime) {
            case time_15000:
                time = 15000;
                break;
            case time_30000:
                time = 30000;
                break;
            case time_60000:
                time = 60000;
                break;
            case time_120000:
                time = 120000;
                break;
            case time_300000:
                time = 300000;
                break;
            case time_600000:
                time = 600000;
                break;
            case Never:
                // Never is stored as the largest int timeout rather than a special value.
                time = Integer.MAX_VALUE;
                break;
        }
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
    }

    /**
     * 设置休眠时间
     *
     * @param context
     * @param time
     */
    public static void setSleepTime(Context context, long time) {
        // The long is cast to int, which keeps only the low 32 bits, so callers must pass a value
        // that fits in an int.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, (int) time);
    }

    /**
     * 执行命令并返回其输出
     *
     * @param cmd
     * @return
     */
    public static String execAdbCommand(String cmd) {
        String str = null;
        try {
            // Runtime.exec splits the string on whitespace and runs no shell, so pipes, redirects
            // and quoting do not work and arguments must not contain spaces.
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            char[] buffer = new char[1024 * 4];
            int n = 0;
            StringBuffer sb = new StringBuffer();
            // Only stdout is read, in 4 KB chunks, until end of stream; stderr is never read.
            while ((n = br.read(buffer)) > 0) {
                sb.append(buffer, 0, n);
            }
            br.close();

            // The process is waited for only after its output is fully drained, so a full pipe
            // cannot block the child.
            process.waitFor();

            str = sb.toString();
        } catch (IOException e) {
            // Both checked failures are rethrown unchecked, unlike execCommand, which returns
            // false.
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return str;
    }

    /**
     * 升级软件
     */
    public static void otaFile(Context con, String updateFilePah) {
        // Hands the update file path to the system update package by an explicit broadcast; the
        // update itself runs in the receiver.
        Intent intent = new Intent("com.zendalin.standby.BYPASS_DETECTION_UPDATE");
        intent.putExtra("UpdateFilePath", updateFilePah);
        intent.setPackage("com.zendalin.systemupdate");
        con.sendBroadcast(intent);
    }

    /**
     * 应用安装
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean installApp(Context con, String filePath) {
        // From Android P the APK is streamed into a PackageInstaller session. Older releases fall
        // back to the pm command line below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            File apkFile = new File(filePath);
            PackageManager pm = con.getPackageManager();
            PackageInstaller packageInstaller = pm.getPackageInstaller();
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // The declared size and openWrite's length both come from the file length, so the file
            // must not change during the copy.
            sessionParams.setSize(apkFile.length());
            PackageInstaller.Session session = null;
            try {
                int sessionId = packageInstaller.createSession(sessionParams);
                session = packageInstaller.openSession(sessionId);
                session.setStagingProgress(0);
                File file = new File(filePath);
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = session.openWrite("base.apk", 0, file.length())) {
                    long total = file.length();
                    byte[] buffer = new byte[1024 * 1024];
                    int length;
                    long written = 0;
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                        written += length;
                        // Progress is the fraction of bytes copied: after 3 MB of a 6 MB file it
                        // is 0.5.
                        session.setStagingProgress((float) written / (float) total);
                    }
                    // fsync makes sure the staged bytes are on disk before the stream is closed
                    // and the session committed.
                    session.fsync(out);
                }
                Intent intent = new Intent();
                // The commit status goes to an empty broadcast intent that nothing here receives.
                // True only means the commit was submitted; the install result arrives later.
                PendingIntent pending = PendingIntent.getBroadcast(con, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                session.commit(pending.getIntentSender());
                return true;
            } catch (IOException e) {
                // Only IOException is turned into false. Other exceptions, such as a
                // SecurityException from the session calls, propagate to the caller.
                return false;
            } finally {
                // The session is closed whether the commit succeeded or an error occurred; closing
                // after commit does not cancel it.
                if (session != null) {
                    session.close();
                }
            }
        }
        // The -r flag replaces an installed app. From Android N, -i records this app as installer
        // and --user 0 targets the primary user.
        String command = "pm install -r " + filePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            command = "pm install -r -i " + con.getPackageName() + " --user 0 " + filePath;
        }
        return execCommand(command);
    }

    public static boolean execCommand(String command) {
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        try {
            // Run without a shell, with the same whitespace splitting as in execAdbCommand.
            proc = runtime.exec(command);
            InputStream s = proc.getErrorStream();
            InputStream in = proc.getInputStream();
            BufferedReader inBr = new BufferedReader(new InputStreamReader(in));
            String line = null;
            StringBuilder builder = new StringBuilder();
            // Output lines are joined without separators, so the result is true only when stdout
            // is exactly "Success", the word pm prints on success.
            while ((line = inBr.readLine()) != null) {
                builder.append(line);
            }
            String res = builder.toString();
            if (res.equals("Success")) {
                return true;
            }
            // On failure stderr is drained before returning, so the child is not left blocked
            // writing to it.
            BufferedReader br = new BufferedReader(new InputStreamReader(s));
            // 读完错误输出
            while (br.readLine() != null) {
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void uninstallAppShow(Context context, String pkg) {
        Uri packageURI = Uri.parse("package:" + pkg);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        // This opens the system uninstall confirmation screen. No FLAG_ACTIVITY_NEW_TASK is added,
        // so an Activity context is needed.
        context.startActivity(uninstallIntent);
    }

    /**
     * 截屏
     */
    public static void screenshots(String path) {
        // The path is appended to a command that execAdbCommand splits on whitespace, so it must
        // not contain spaces.
        FunctionUtil.execAdbCommand("screencap -p " + path);
    }

    /**
     * 待机壁纸替换
     */
    public static void setStandbyWallpaper(Context context, String path) {
        // The four wallpaper and boot-animation methods send the same action and differ only in
        // flagBitmap (0, 1, 2, 3), which the receiver uses to pick the target.
        Intent intent = new Intent("com.zendalin.action.SET_WALLPAPER");
        intent.setPackage("com.android.settings");
        intent.putExtra("filePath", path);
        intent.putExtra("flagBitmap", 0);
        context.sendBroadcast(intent);
    }

    public static void setShutdownWallpaper(Context context, String path) {
        Intent intent = new Intent("com.zendalin.action.SET_WALLPAPER");
        intent.setPackage("com.android.settings");
        intent.putExtra("filePath", path);
        intent.putExtra("flagBitmap", 1);
        context.sendBroadcast(intent);
    }

    public static void setLowPowerWallpaper(Context context, String path) {
        Intent intent = new Intent("com.zendalin.action.SET_WALLPAPER");
        intent.setPackage("com.android.settings");
        intent.putExtra("filePath", path);
        intent.putExtra("flagBitmap", 2);
        context.sendBroadcast(intent);
    }

    public static void setBootAnimation(Context context, String path) {
        Intent intent = new Intent("com.zendalin.action.SET_WALLPAPER");
        intent.setPackage("com.android.settings");
        intent.putExtra("filePath", path);
        intent.putExtra("flagBitmap", 3);
        context.sendBroadcast(intent);
    }

    /**
     * 使用黑白名单 控制应用权限
     */
    public static void setWhiteListPermissions(Context context, ArrayList<String> list) {
        // Entries are joined with single spaces and the trailing space is trimmed, so an empty
        // list stores "" and an entry containing a space would split on read.
        StringBuffer whiteList = new StringBuffer();
        for (String appId : list) {
            whiteList.append(appId + " ");
        }
        Settings.System.putString(context.getContentResolver(), "JurisdictionWhiteList", whiteList.toString().trim());
    }

    /**
     * 白名单 是能不同的文件路径
     *
     * @param context
     * @param list
     */
    public static void setVisibleSdDirectory(Context context, ArrayList<String> list) {
        StringBuffer visibleSdDirectory = new StringBuffer();
        for (String appId : list) {
            visibleSdDirectory.append(appId + " ");
        }
        Settings.System.putString(context.getContentResolver(), "VisibleSdDirectory", visibleSdDirectory.toString().trim());
    }

    public static void restoreVisibleSdDirectory(Context context) {
        // A null value resets the entry; readers then get null rather than an empty string.
        Settings.System.putString(context.getContentResolver(), "VisibleSdDirectory", null);
    }

    public static void setBackgroundCacheLimitAppSize(int limit) {
        // Values below 1 are raised to 1, so zero or negative limits are never stored.
        if (limit < 1) {
            limit = 1;
        }
        setProperty("sys.hq.ZendaLinLimit", "" + limit);
    }

    private static void setProperty(String key, String value) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            // SystemProperties.set is static, so the class object passed as receiver is ignored.
            // Failures, including refused writes, are only printed.
            set.invoke(c, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<AppConfigModel> getAllAppZendalinConfig() {
        ArrayList<AppConfigModel> list = new ArrayList<>();
        File file = new File("/data/zendalin/paint.conf");
        BufferedReader bufferedReader;
        try {
            // A missing or unreadable file is caught and yields an empty or partial list.
            bufferedReader = new BufferedReader(new FileReader(file));
            String line = bufferedReader.readLine();
            while (line != null) {
                // Any line containing "#" anywhere is skipped, not only lines starting with it;
                // this also skips the header lines that saveAllAppZendalinConfig writes.
                if (!line.contains("#")) {
                    list.add(AppConfigModel.newAppConfig(line));
                }
                line = bufferedReader.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveAllAppZendalinConfig(ArrayList<AppConfigModel> list) {
        // The whole file is rewritten: a header of "#" lines, then one toConfigString line per
        // model, so reading it back with getAllAppZendalinConfig returns the models in the same
        // order.
        StringBuffer allString = new StringBuffer("" +
                "#20180225 hq:dev\n" +
                "#paint第三方配置文件格式如下\n" +
                "#应用包名  是否处理文字（1开启0关闭）  是否处理图片  是否启用对比度增强？  设置文字灰度1-100(0表示不启用)  设置图片对比度  是否启用应用全屏  是否Ａ2  漂白模式（0关闭 1漂白） dpi大小（0不启用） 动画延时(0不启用 ms) hwc对比度调节(0走全局默认) 应用刷新频率(0走全局默认) regal刷\n" +
                "#PS:对比度增强目前只对文字处理\n" +
                "#PS:目前改版之后有14个值，最后9项新版本使用\n");
        for (AppConfigModel appConfigModel : list) {
            allString.append(appConfigModel.toConfigString() + "\n");
        }
        try {
            // FileWriter truncates the file. An error partway through can leave it incomplete, and
            // the error is only printed.
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter("/data/zendalin/paint.conf"));
            bufferedWriter.write(allString.toString());
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateAppZendalinConfig(Context context, String packageName) {
        // Sends the same broadcast as clearAppProcess, so the receiver cannot tell a configuration
        // refresh from a process clear.
        Intent intent = new Intent("com.zendalin.action.clearapp");
        intent.setPackage("com.android.settings");
        intent.putExtra("packageName", packageName);
        context.sendBroadcast(intent);
    }


    public static void setHall(boolean lock) {
        // Writes "1" or "0" to both sysfs nodes through ResourceMan. The loop bound 2 matches the
        // array length and must change with it.
        String[] fileName = new String[]{"/sys/devices/virtual/hall_switch_class/hall_switch_dev/hall_switch", "/sys/devices/platform/hall-mh248/hall_close_control"};
        for (int i = 0; i < 2; i++) {
            ResourceMan.saveFileFromString(fileName[i], lock ? "1" : "0");
        }
    }

    public static void setIPWhitelist(ArrayList<String> ipList) {
        // The script first runs iptables -D OUTPUT 5 101 times (i from 0 to 100 inclusive). Each
        // delete shifts later rules up, so the first four OUTPUT rules are kept and up to 101
        // rules after them are removed.
        StringBuffer stringBuffer = new StringBuffer("#! /system/bin/sh\n" +
                "#删除旧规则\n" +
                "i=0\n" +
                "size=100\n" +
                "while [ $i -le $size ]\n" +
                "do\n" +
                "\tiptables -D OUTPUT 5\n" +
                "\tlet \"i++\"\n" +
                "done\n");
        // With a null or empty list only the cleanup runs, so outbound traffic is left
        // unrestricted rather than fully blocked.
        if (ipList != null && ipList.size() != 0) {
            stringBuffer.append("#允许白名单网络输出\n");
            for (String ip : ipList) {
                // Rules are appended in order: an ACCEPT per quoted address, then a final DROP, so
                // only the listed destinations pass.
                stringBuffer.append("iptables -A OUTPUT -d " + shellQuote(ip) + " -j ACCEPT\n");
            }
            stringBuffer.append("#全部网络输出拦截\n" +
                    "iptables -A OUTPUT -j DROP\n");
        }
        // This line sets the script file's mode when the script itself runs.
        stringBuffer.append("chmod 755 /data/zendalin/haoqingnetwork.conf\n");
        ResourceMan.saveFileFromString("/data/zendalin/haoqingnetwork.conf", stringBuffer.toString().trim());
        // Writing ctl.start asks init to start the haoqingnetwork service. The script must be
        // saved before this line.
        setProperty("ctl.start", "haoqingnetwork");
    }

    //open MtpService
    public static void openMtpService(Context context, boolean open) {
        UsbManager usbManager = context.getSystemService(UsbManager.class);
        try {
            // UsbManager's setCurrentFunction is reached by reflection with setAccessible because
            // it is hidden. From Android O the variant taking a boolean both picks the function
            // and unlocks data.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Method setCurrentFunction = usbManager.getClass().getDeclaredMethod("setCurrentFunction", String.class, boolean.class);
                setCurrentFunction.setAccessible(true);
                if (open) {
                    setCurrentFunction.invoke(usbManager, "mtp", true);
                } else {
                    // Turning off selects "none" with data locked.
                    setCurrentFunction.invoke(usbManager, "none", false);
                }
            } else {
                // Before Android O, function selection and data unlocking are two separate hidden
                // calls, and both run in the same order for open and close.
                Method setCurrentFunction = usbManager.getClass().getDeclaredMethod("setCurrentFunction", String.class);
                setCurrentFunction.setAccessible(true);
                Method setUsbDataUnlocked = usbManager.getClass().getDeclaredMethod("setUsbDataUnlocked", boolean.class);
                setUsbDataUnlocked.setAccessible(true);
                if (open) {
                    setCurrentFunction.invoke(usbManager, "mtp");
                    setUsbDataUnlocked.invoke(usbManager, true);
                } else {
                    setCurrentFunction.invoke(usbManager, "none");
                    setUsbDataUnlocked.invoke(usbManager, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void forbidBluetooth(boolean on) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Forbidding sets the property and turns the adapter off when the device has one. Lifting
        // the ban only clears the property and does not turn Bluetooth back on.
        if (on) {
            setProperty("persist.hq.forbid.bluetooth", "1");
            if (bluetoothAdapter == null) return;
            bluetoothAdapter.disable();
        } else {
            setProperty("persist.hq.forbid.bluetooth", "0");
        }
    }

    public static void forbidTf(Context context, boolean on) {
        // The property holds the id of the volume to unmount. Its "emulated" default means no
        // removable volume is known, so only the property is set.
        String id = getProperty("persist.hq.forbid.tf.id", "emulated");
        setProperty("persist.hq.forbid.tf", on ? "1" : "0");
        // An unmount is requested only when forbidding. Lifting the ban does not remount the
        // volume.
        if (!id.equals("emulated") && on) {
            Intent intent = new Intent("com.zendalin.action.StorageUnmount");
            intent.setPackage("com.android.settings");
            intent.putExtra("VOLUME_ID", id);
            context.sendBroadcast(intent);
            Log.d("dev", "sendBroadcast " + id);
        }
    }

    private static String getProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // The "" + concatenation turns the returned object into a String. Any reflection
            // failure leaves defaultValue, which the finally block returns.
            value = "" + get.invoke(c, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return value;
        }
    }

    public static void forbidUsb(Context context, boolean on) {
        String id = getProperty("persist.hq.forbid.usb.id", "emulated");
        // Same steps as forbidTf, using the USB volume properties.
        setProperty("persist.hq.forbid.usb", on ? "1" : "0");
        if (!id.equals("emulated") && on) {
            Intent intent = new Intent("com.zendalin.action.StorageUnmount");
            intent.setPackage("com.android.settings");
            intent.putExtra("VOLUME_ID", id);
            context.sendBroadcast(intent);
            Log.d("dev", "sendBroadcast " + id);
        }
    }

    public static void setWhiteListInstall(ArrayList<String> list) {
        StringBuffer whiteList = new StringBuffer();
        for (String appId : list) {
            whiteList.append(appId + " ");
        }
        // The joined list is stored as a persistent property, and getWhiteListInstall splits it
        // back on single spaces.
        setProperty("persist.hq.whitelist.install", whiteList.toString().trim());
    }

    public static List<String> getWhiteListInstall() {
        // Unlike getWifiBlacklist, this does not pass through trimList, so an unset property
        // yields a one-element list holding an empty string. Arrays.asList returns a fixed-size
        // list.
        return Arrays.asList(getProperty("persist.hq.whitelist.install", "").split(" "));
    }

    public static void setBlackListRun(Context context, ArrayList<String> list) {
        StringBuffer blackList = new StringBuffer();
        for (String appId : list) {
            blackList.append(appId + " ");
            // Each listed app is also sent a clear broadcast straight away, before the list is
            // saved.
            clearAppProcess(context, appId);
        }
        setProperty("persist.hq.blacklist.run", blackList.toString().trim());
    }

    public static List<String> getBlackListRun() {
        return Arrays.asList(getProperty("persist.hq.blacklist.run", "").split(" "));
    }

    public static List<String> getRunningAppProcesses(Context context) {
        List<String> result = new ArrayList<>();
        // The ignore-verification property is set to "1" only for the time of this query and reset
        // to "0" afterwards.
        setProperty("persist.hq.ignore.verification", "1");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo it : processList) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(it.processName, 0);
                // Only processes whose name is an installed package without FLAG_SYSTEM are kept.
                // Names that are not package names throw NameNotFoundException and are skipped.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    result.add(it.processName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setProperty("persist.hq.ignore.verification", "0");
        return result;
    }

    public static void setAliveListApp(ArrayList<String> list) {
        StringBuffer whiteList = new StringBuffer();
        for (String appId : list) {
            whiteList.append(appId + " ");
        }
        setProperty("persist.hq.alivelist.app", whiteList.toString().trim());
    }

    public static List<String> getAliveListApp() {
        return Arrays.asList(getProperty("persist.hq.alivelist.app", "").split(" "));
    }

    public static void clearAppProcess(Context context, String packageName) {
        Intent intent = new Intent("com.zendalin.action.clearapp");
        intent.putExtra("packageName", packageName);
        intent.setPackage("com.android.settings");
        context.sendBroadcast(intent);
    }

    public static void uninstallApp(Context context, String packageName) {
        // The uninstall runs through PackageInstaller without a confirmation screen. Its status
        // goes to the IntentSender later, and this method returns before the removal completes.
        Intent intent = new Intent(context, context.getApplicationContext().getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        installer.uninstall(packageName, pendingIntent.getIntentSender());
    }

    public static void wifiForget(Context context, String ssid) {
        Intent intent = new Intent("com.zendalin.action.wifiForget");
        intent.setPackage("com.android.settings");
        intent.putExtra("SSID", ssid);
        context.sendBroadcast(intent);
    }

    public static void setWifiBlacklist(Context context, ArrayList<String> list) {
        StringBuffer blackList = new StringBuffer();
        for (String appId : list) {
            blackList.append(appId + " ");
            // Every listed SSID is forgotten straight away, then the list is saved so it can be
            // checked later.
            wifiForget(context, appId);
        }
        setProperty("persist.hq.blacklist.wifi", blackList.toString().trim());
    }

    public static List<String> getWifiBlacklist() {
        // trimList turns the [""] that an unset property splits into back into an empty list.
        return trimList(Arrays.asList(getProperty("persist.hq.blacklist.wifi", "").split(" ")));
    }

    public static void defaultHome(Context context, String packageName) {
        Intent intent = new Intent("com.zendalin.action.DefaultHome");
        intent.setPackage("com.android.settings");
        intent.putExtra("key", packageName);
        context.sendBroadcast(intent);
    }

    public enum SystemUiItem {HOME, BACK, REFRESH, RECENT}

    public static void setShowSystemUiItem(Context context, SystemUiItem item, boolean show) {
        Intent intent = new Intent("com.zendalin.action.statusbar.visibility");
        intent.setPackage("com.android.systemui");
        // Each call sets one extra only, so the receiver sees the other items as absent rather
        // than false. A null item sends the broadcast with no extras.
        if (item == SystemUiItem.HOME) {
            intent.putExtra("home", show);
        } else if (item == SystemUiItem.BACK) {
            intent.putExtra("back", show);
        } else if (item == SystemUiItem.REFRESH) {
            intent.putExtra("refresh", show);
        } else if (item == SystemUiItem.RECENT) {
            intent.putExtra("recent_apps", show);
        }
        context.sendBroadcast(intent);
    }

    public static void wakeUpPower(Context context, boolean wakeUp) {
        Intent intent = new Intent("com.zendalin.action.wakeUp");
        intent.setPackage("com.android.settings");
        intent.putExtra("wakeUp", wakeUp);
        context.sendBroadcast(intent);
    }

    public static void setDefaultInput(Context context, String packgeName) {
        Intent intent = new Intent("com.zendalin.action.defaultInput");
        intent.setPackage("com.android.settings");
        intent.putExtra("defaultInput", packgeName);
        context.sendBroadcast(intent);
    }

    public static void forbidVolumeKey(boolean ok) {
        setProperty("persist.hq.forbid.volume", ok ? "1" : "0");
    }

    public static void runNetworkControl(Context context) {
        StringBuffer stringBuffer = new StringBuffer("#! /system/bin/sh\n" +
                "#删除旧规则\n" +
                "i=0\n" +
                "size=100\n" +
                "while [ $i -le $size ]\n" +
                "do\n" +
                "\tiptables -D OUTPUT 5\n" +
                "\tlet \"i++\"\n" +
                "done\n");
        // The cleanup prologue always runs. With the firewall property off, nothing else is added,
        // which lifts all rules after the first four.
        if (getProperty("persist.hq.network.firewall", "0").equals("1")) {
            // Two chains are created and flushed so reruns do not stack rules: one that always
            // accepts and one that always drops.
            stringBuffer.append("iptables -N 白名单规则链\n" +
                    "iptables -F 白名单规则链\n" +
                    "iptables -A 白名单规则链 -j ACCEPT\n" +
                    "iptables -N 黑名单规则链\n" +
                    "iptables -F 黑名单规则链\n" +
                    "iptables -A 黑名单规则链 -j DROP\n");
            List<String> list = getNetworkWhitelist();
            for (String uid : list) {
                // Rules match by owning UID from getPkgUid. iptables takes the first match, so a
                // package in both lists is accepted, because whitelist rules come first.
                stringBuffer.append("iptables -A OUTPUT -m owner --uid-owner " + getPkgUid(context, uid) + " -j 白名单规则链\n");
            }
            list = getNetworkBlacklist();
            for (String uid : list) {
                stringBuffer.append("iptables -A OUTPUT -m owner --uid-owner " + getPkgUid(context, uid) + " -j 黑名单规则链\n");
            }
            list = getNetworkIpList();
            for (String uid : list) {
                // Allowed destination addresses are quoted with shellQuote because they are
                // written into a shell script.
                stringBuffer.append("iptables -A OUTPUT -d " + shellQuote(uid) + " -j ACCEPT\n");
            }

            // The final DROP blocks every other outbound packet, so anything not matched above is
            // cut off.
            stringBuffer.append("iptables -A OUTPUT -j DROP\n");
        }
        stringBuffer.append("chmod 755 /data/zendalin/haoqingnetwork.conf\n");
        ResourceMan.saveFileFromString("/data/zendalin/haoqingnetwork.conf", stringBuffer.toString().trim());
        setProperty("ctl.start", "haoqingnetwork");
    }

    private static String shellQuote(String value) {
        // The value is wrapped in single quotes and each inner quote becomes '\'', so a'b becomes
        // 'a'\''b'. A null value is quoted as the text null.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public static void setNetworkFirewall(boolean lock) {
        // Only sets the property that runNetworkControl checks. Call runNetworkControl afterwards
        // for the change to take effect.
        setProperty("persist.hq.network.firewall", lock ? "1" : "0");
    }

    public static void setNetworkWhitelist(ArrayList<String> list) {
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            for (String a : list) {
                sb.append(a + " ");
            }
        }
        // Stored in a file named after the key through saveFileProperty, not as a system property.
        // A null list saves an empty string.
        saveFileProperty("persist.hq.network.whitelist", sb.toString().trim());
    }

    public static List<String> getNetworkWhitelist() {
        // A missing file reads as "", which trimList turns into an empty list.
        return trimList(Arrays.asList(readFileProperty("persist.hq.network.whitelist").split(" ")));
    }

    public static void setNetworkBlacklist(ArrayList<String> list) {
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            for (String a : list) {
                sb.append(a + " ");
            }
        }
        saveFileProperty("persist.hq.network.blacklist", sb.toString().trim());
    }

    public static List<String> getNetworkBlacklist() {
        return trimList(Arrays.asList(readFileProperty("persist.hq.network.blacklist").split(" ")));
    }

    public static void setNetworkIpList(ArrayList<String> list) {
        StringBuffer sb = new StringBuffer();
        if (list != null) {
            for (String a : list) {
                sb.append(a + " ");
            }
        }
        saveFileProperty("persist.hq.network.iplist", sb.toString().trim());
    }

    public static List<String> getNetworkIpList() {
        return trimList(Arrays.asList(readFileProperty("persist.hq.network.iplist").split(" ")));
    }

    public static String getPkgUid(Context context, String packagename) {
        PackageManager mPackageManager = context.getPackageManager();
        try {
            ApplicationInfo ai = mPackageManager.getApplicationInfo(packagename, PackageManager.GET_ACTIVITIES);
            // The uid is returned as a decimal string. An unknown package returns "" and prints
            // the stack trace.
            return "" + ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static List<String> trimList(List<String> list) {
        // A mutable copy is made because Arrays.asList results are fixed size.
        ArrayList<String> strings = new ArrayList<>(list);
        // Only the single blank element from splitting an empty string is removed. Empty elements
        // from double spaces, e.g. "a  b", are kept.
        if (strings.size() == 1) {
            if (strings.get(0).trim().length() == 0) {
                strings.clear();
            }
        }
        return strings;
    }

    public static void saveFileProperty(String fileName, String result) {
        try {
            // fileName is appended to a fixed directory, which must already exist. The file is
            // overwritten and errors are only printed.
            File file = new File("/data/zendalin/" + fileName);
            FileWriter fw = null;
            fw = new FileWriter(file);
            fw.write(result);
            fw.flush();
            fw.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String readFileProperty(String fileName) {
        String res = "";
        try {
            FileInputStream fin = new FileInputStream("/data/zendalin/" + fileName);
            // available() gives the remaining byte count of a regular file, and the whole file is
            // read in one call.
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            // Bytes are decoded with the platform default charset; on any failure the result stays
            // "".
            res = new String(buffer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }
}
