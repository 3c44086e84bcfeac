/*
 * Stateless device checks used across the app: numeric type tests, file-name extraction from
 * links, process and package checks, locale, clipboard, notch detection, screen and status-bar
 * sizes, a double-click guard and multi-window detection. Vendor notch checks reach hidden
 * platform classes through reflection and swallow any failure as "no notch". getUsableScreenHeight
 * depends on hasNotch and the status-bar helpers. The one piece of state is lastClickTime, which
 * is shared by every caller of isDoubleClick.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;

import app.core.AppHolder;
import app.base.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
    public static boolean isModeOne(int type) {
        return type == 1;
    }

    public static boolean isTypeOne(int type) {
        return type == 1;
    }

    public static boolean isModeTwo(int type) {
        return type == 2;
    }

    public static boolean isTypeTwo(int type){
        return type==2;
    }

    public static boolean isTypeThree(int type){
        return type==3;
    }

    public static boolean isTypeFour(int type){
        return type==4;
    }

    /**
     * Matches a run of word characters, a dot and one of the listed extensions, for example
     * "game_1.zip" inside a download link.
     */
    private static final String fileTypeReg = "[\\w]+[\\.]("
            + "cpk|zip|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|docx|doc|avi"
            + ")";
    /**
     * 从下载链接中提取文件名称
     *
     * @param str 链接地址
     * @return 文件名称
     */
    public static String extractFileName(String str) {
        Pattern fileNamePat = Pattern.compile(fileTypeReg);
        Matcher matcher = fileNamePat.matcher(str);
        String fileName = null;
        // Each match overwrites the previous one, so the last file name in the link wins; null is
        // returned when nothing matches.
        while (matcher.find()) {
            fileName = matcher.group();
        }
        return fileName;
    }

    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by comparing each running process's pid with our own; null when none
        // matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * 游戏的 index.html 是否存在
     */
    public static boolean isGameIndexExists(int gameId,String processName) {
        // The path is built by FileUtils from the game root, the process name and index.html.
        return FileUtils.isPathExists( FileUtils.getGameIndexPath( gameId, processName));
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean isGameTestPackage() {
        // Both package checks compare the exact package name of the app context; getGameRootPath
        // uses the test-package check to choose between external and private storage.
        return AppHolder.getContext().getPackageName().equals( "com.cocos.game.test");
    }

    public static boolean isInternationalCheckPackage() {
        return AppHolder.getContext().getPackageName().equals( "com.cocos.international.check");
    }

    public static void copyToClipboard(Context context, String data) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService( Context.CLIPBOARD_SERVICE);
        clipboard.setText( data);
    }

    public static String getDeviceLanguage() {
        Locale locale;
        // On API 24 and later, the first entry of the user's locale list is used; earlier versions
        // fall back to the default locale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            LocaleList localeList = LocaleList.getDefault();
            locale = localeList.get( 0);
        } else {

            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals( Build.MANUFACTURER); // 小米
    }


    public static int getSystemPropertyInt(final String key, Context context) {
        int systemProperty = 0;
        // The hidden SystemProperties class is only queried on Xiaomi devices; on other devices,
        // or on any reflection failure, the result stays 0.
        if (isXiaomi()) {
            try {
                Class<?> systemProperties = context.getClassLoader().loadClass( "android.os.SystemProperties");

                Method getInt = systemProperties.getMethod( "getInt", String.class, int.class);
                systemProperty = (Integer) getInt.invoke( systemProperties, key, 0);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
        return systemProperty;
    }

    public static boolean hasHuaweiNotch(Context context) {
        try {

            // Calls the vendor notch utility through reflection; a missing class or method, or any
            // throw, is logged and treated as no notch.
            Class<?> notchSizeUtil = context.getClassLoader().loadClass( "com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = notchSizeUtil.getMethod( "hasNotchInScreen");
            return (Boolean) hasNotchInScreen.invoke( notchSizeUtil);
        } catch (ClassNotFoundException e) {
            AppLogger.error("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AppLogger.error("hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            AppLogger.error("hasNotchAtHuawei Exception");

        } catch (Throwable e) {

        }

        return false;
    }

    public static boolean hasVivoNotch(Context context) {
        try {
            Class<?> ftFeature = context.getClassLoader().loadClass( "android.util.FtFeature");
            Method isFeatureSupport = ftFeature.getMethod( "isFeatureSupport", int.class);
            // On devices without this class, the lookup fails and the method returns false.
            return (Boolean) isFeatureSupport.invoke( ftFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            AppLogger.error("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AppLogger.error("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            AppLogger.error("hasNotchAtVivo Exception");
        } catch (Throwable e) {

        }

        return false;
    }

    public static boolean hasOppoNotch(final Context context) {
        return context.getPackageManager().hasSystemFeature( "com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 是否有刘海屏
     */
    public static boolean hasNotch(Context context) {
        int xiaomiNotch = getSystemPropertyInt( "ro.miui.notch", context);
        // The checks run in this order and stop at the first true; the Xiaomi property must equal
        // exactly 1.
        return xiaomiNotch == 1 || hasHuaweiNotch( context) || hasOppoNotch( context) || hasVivoNotch( context);
    }


    public static boolean isNotchDevice(Context context) {
        return hasNotch( context);

    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;

    }

    public static int getUsableScreenHeight(Context context) {
        // On notched screens, the status bar height is taken from the first source that reports a
        // nonzero value: the public resource, then the internal resource, then 20 dp. That height
        // is subtracted from the full height, so 2340 px minus an 80 px bar gives 2260.
        if (isNotchDevice( context)) {
            int statusBarHeight = getStatusBarHeight( context);
            if (0 != statusBarHeight) {
                statusBarHeight = getStatusBarHeight( context);

            } else {
                statusBarHeight = getStatusBarHeightInternal( context);
                if (0 != statusBarHeight) {
                    statusBarHeight = getStatusBarHeightInternal( context);
                } else {
                    statusBarHeight = get20dpPixels( context);
                }
            }

            int totalHeight = context.getResources().getDisplayMetrics().heightPixels;
            return totalHeight - statusBarHeight;
        } else {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    /**
     * 获取 statusBar高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // A resource ID of 0 means the system did not define the dimension, so the height stays 0.
        int resourceId = context.getResources().getIdentifier( "status_bar_height", "dimen", "android"); // android.R.dimen 有此资源，但无法直接获取
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize( resourceId);
        }
        return statusBarHeight;
    }

    public static int get20dpPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds up, so at density 2.75 the result is ceil(55.0) = 55, and at 1.33 it is
        // ceil(26.6) = 27.
        return (int) Math.ceil(20 * density);
    }

    public static int getStatusBarHeightInternal(Context context) {
        int statusBarHeight = 0;
        try {
            // Reads the hidden internal dimension ID through reflection; any failure is printed
            // and 0 is returned so callers can try another source.
            Class<?> dimenClass = Class.forName( "com.android.internal.R$dimen");
            Object dimens = dimenClass.newInstance();
            Field field = dimenClass.getField( "status_bar_height");
            Object value = field.get( dimens);
            int resourceId = Integer.parseInt( value.toString());
            statusBarHeight = context.getResources().getDimensionPixelSize( resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int getStatusBarHeightCompat(Activity activity) {
        final int DEFAULT_STATUS_BAR_SIZE_IN_DP = 100;
        // Tries the value stored under "cocos_bar_height", then the internal resource, then the
        // public resource. Any result below 30 px counts as unusable.
        int statusBarHeight = ConfigPrefs.getInt( activity, "cocos_bar_height",0);
        if (statusBarHeight < 30) {
            statusBarHeight = getStatusBarHeightInternal(activity);
        }
        if (statusBarHeight < 30) {
            try {
                int resourceId = activity.getResources().getIdentifier( "status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = activity.getResources().getDimensionPixelSize( resourceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (statusBarHeight < 30) {
            // When every source stays below 30, the fixed value 100 is returned as is, with no
            // density conversion.
            statusBarHeight = DEFAULT_STATUS_BAR_SIZE_IN_DP;
        }
        return statusBarHeight;

    }

    public static boolean isDoubleClick() {
        // A call within 2000 ms of the last call that returned false reports a double click and
        // does not move the reference time. For example, calls at 0, 1500 and 2500 ms return
        // false, true and false. A negative gap, after the clock moves back, counts as a fresh
        // click.
        final long DOUBLE_TIME = 2000;
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastClickTime;
        if (elapsed >= 0 && elapsed <= DOUBLE_TIME) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }

    }

    /**
     * Static and shared by all callers, so clicks on different views count as one stream.
     */
    public static long lastClickTime;

    /**
     * it is called to check if we are running in mutil-window.
     */
    public static boolean isInMultiWindow(Activity activity) {
        if (activity == null)
            return false;
        // Multi-window and picture-in-picture exist only from API 24, so older versions always
        // report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (activity.isInMultiWindowMode() || (activity.isInPictureInPictureMode()));
    }


}
