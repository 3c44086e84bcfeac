/*
 * Resolves and manages on-disk locations for downloaded games and logs. Games go under a private
 * hidden ".game" directory, or under external storage when the test package runs, in a
 * gameId/processName/index.html layout. getStorageRoot picks and caches the external root. The
 * path getters create their directories as they go, and the delete helpers remove files or whole
 * directory trees. appContext and hiddenGameDir are read from AppHolder when the class loads, so
 * the app context must exist before any member is touched.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import app.core.AppHolder;
import app.base.AppLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FileUtils {
    /**
     * Set by getStorageRoot once an external root is found; later calls return it whatever
     * fallbackToInternal says.
     */
    public static File cachedRootDir;
    public static Context appContext = AppHolder.getContext();
    public static String gameDirName = "jeekegame" + File.separator + "game";
    public static String logDirName = "jeekegame" + File.separator + "log";
    public static String hiddenGameDir = appContext.getFilesDir().getAbsolutePath() + File.separator + ".game"; // 使用 ".game" 隐藏文件夹

    public static boolean isBlank(String str) {

        if (str == null) {
            return true;
        }
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            // Null, empty and all-whitespace strings count as blank, and toFile turns them into
            // null.
            if (!Character.isWhitespace( str.charAt( i) )) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取外置 SD 卡路径 类似 "/sdcard2外置"
     */
    public static File getExternalVolumeDir() {
        StorageManager storageManager = (StorageManager) appContext.getSystemService( Context.STORAGE_SERVICE );
        File sdCardFile = null;
        try {
            Class<?>[] paramClasses = {};
            // getVolumePaths is reached through reflection; a reflection failure is printed and
            // null is returned.
            Method getVolumePathsMethod = StorageManager.class.getMethod( "getVolumePaths", paramClasses );
            getVolumePathsMethod.setAccessible( true );
            Object[] params = {};
            Object volumePaths = getVolumePathsMethod.invoke( storageManager, params );
            String primaryExternalPath = Environment.getExternalStorageDirectory().toString();
            for (int i = 0; i < ((String[]) volumePaths).length; i++) {
                String path = ((String[]) volumePaths)[i];
                if (null != path) {
                    String lowerPath = path.toLowerCase();
                    // Skips paths containing "usb" and the primary external path; the first
                    // remaining volume over 256 MB is returned.
                    if (!lowerPath.contains( "usb" ) && !lowerPath.equals( primaryExternalPath )) {
                        File sdcardFile = new File( path );

                        long externalSdCardSize = getTotalStorageMb( sdcardFile );
                        if (externalSdCardSize > 256) {
                            sdCardFile = sdcardFile;
                            return sdCardFile;
                        }
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteOtherGameDirs(final int gameId, final String processName) {
        try {
            String currentDir = getGameRootPath( gameId );
            File file = toFile( currentDir );
            File[] files = file.listFiles();
            // listFiles returns null when the game root is missing, and the resulting exception is
            // caught below, so nothing is deleted.
            for (int i = 0; i < files.length; i++) {
                // Deletes every sibling directory whose name differs from processName; plain
                // files are kept.
                if (files[i].isDirectory() && !processName.equals( files[i].getName() )) {
                    deletePath( files[i].getPath() );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getGameIndexPath(int gameId, String processName) {
        String gameRootPath = getGameRootPath( gameId );
        StringBuilder builder = new StringBuilder();
        // For example, gameId 42 and process "main" give <game root>/42/main/index.html.
        builder.append( gameRootPath )
                .append( File.separator )
                .append( processName )
                .append( File.separator )
                .append( "index.html" );
        String path = builder.toString();
        AppLogger.tag( "FileUtils" );
        AppLogger.debug( " game index.html path is'%s' ", path );
        return path;
    }

    public static String getGameIndexUrl(int gameId, String processName) {
        return "file://" + getGameIndexPath( gameId, processName );
    }

    public static String getGameDir() {
        return getExternalSubdirPath( gameDirName );
    }

    public static String getLogDir() {
        return getExternalSubdirPath( logDirName );
    }

    public static String getExternalSubdirPath(String dirName) {
        File rootDir = getStorageRoot( true );
        File file = new File( rootDir, dirName );
        if (!file.exists()) {
            file.mkdirs();
        }
        // The mkdirs result is not checked, so the path is returned even when the directory could
        // not be created.
        return file.getPath();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isPathExists(String path) {
        return isFileExists( toFile( path ) );
    }

    public static boolean deleteRecursively(File destFile) {
        if (destFile == null) {
            return false;
        }
        if (!destFile.exists()) {
            return true;
        }

        // Only directories are removed: children are deleted depth-first, and the first child that
        // fails stops the walk, leaving the rest in place. An existing plain file returns false
        // untouched, and a missing path counts as success.
        if (destFile.isDirectory()) {
            File[] fileList = destFile.listFiles();
            if (fileList != null && fileList.length != 0) {
                for (File child : fileList) {
                    if (child.isFile()) {
                        if (!child.delete()) {
                            return false;
                        }
                    } else if (child.isDirectory()) {
                        if (!deleteRecursively( child )) {
                            return false;
                        }
                    }
                }
            }
            return destFile.delete();
        } else {
            return false;
        }
    }

    public static boolean deletePath(String path) {
        return deleteRecursively( toFile( path ) );
    }

    public static File toFile(String path) {
        return isBlank( path ) ? null : new File( path );
    }

    public static boolean deleteFileIfPresent(File file) {
        // Returns true for a missing file, deletes only regular files, and returns false for null
        // or for a directory.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    public static boolean deleteDirPath(String path) {
        return deleteFileIfPresent( toFile( path ) );
    }

    /**
     * * 隐藏文件夹 .开头
     */
    public static String ensureHiddenGameDir() {
        createDirectory( hiddenGameDir );
        return hiddenGameDir;
    }


    public static String getGameDirPath(int gameId, String processName) {
        String gameRootPath = getGameRootPath( gameId );
        String dir = gameRootPath + File.separator + processName;
        createDirectory( dir );
        return dir;
    }

    /**
     * getGameRootPath 区分运营库 与测试库 分别存放
     * 运营库返回私有目录
     * 测试库返回外部存储的目录
     *
     * @param gameId 游戏id
     * @return path 路径
     */
    public static String getGameRootPath(int gameId) {
        boolean isTestGame = DeviceUtils.isGameTestPackage();
        // Test builds use <external>/jeekegame/game/<gameId>; other builds use <files
        // dir>/.game/<gameId>, creating the .game directory first.
        return isTestGame ? getGameDir() + File.separator + String.valueOf( gameId ) :
                ensureHiddenGameDir() + File.separator + String.valueOf( gameId );
    }


    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() );
    }

    public static File getExternalStorageRoot() {
        return isExternalStorageMounted() ? Environment.getExternalStorageDirectory() : null;
    }

    public static long getTotalStorageMb(File file) {
        StatFs statFs = new StatFs( file.getPath() );
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();
        // Block size times block count, converted to megabytes: 4096-byte blocks times 1,000,000
        // blocks gives 3906 MB after integer division.
        return blockSize * blockCount / 1024 / 1024;
    }

    public static File getAppCacheDir() {
        return appContext.getCacheDir();
    }

    public static File getStorageRoot(boolean fallbackToInternal) {
        if (cachedRootDir != null) {
            return cachedRootDir;
        }
        // External storage is tried first, then a secondary volume found through getVolumePaths.
        cachedRootDir = getExternalStorageRoot();
        if (cachedRootDir == null) {
            cachedRootDir = getExternalVolumeDir();
        }
        if (cachedRootDir == null && fallbackToInternal) {
            // The cache directory is returned without being cached, so a later call probes
            // external storage again.
            return getAppCacheDir();
        }
        return cachedRootDir;
    }


    public static boolean createDirectory(String path) {
        return ensureDirectory( toFile( path ) );
    }

    public static boolean ensureDirectory(File file) {
        if (file == null) {
            return false;
        } else {
            // An existing path counts as success only if it is a directory; otherwise mkdirs
            // creates it along with any missing parents.
            return file.exists() ? file.isDirectory() : file.mkdirs();
        }
    }
}
