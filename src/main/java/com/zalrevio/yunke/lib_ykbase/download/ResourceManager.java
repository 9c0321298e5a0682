/*
 * Holds the application context in an eagerly created singleton and resolves app storage
 * directories from it. The download directory is the app's external files directory for Downloads,
 * with a fallback to internal storage when that is unavailable. It also reports free space, which
 * DownloadService checks before each download. setContext must run before any path method, since
 * each of them uses mAppContext.
 */
package com.zalrevio.yunke.lib_ykbase.download;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * @Description 管理资源路径
 */

public class ResourceManager {

    public static ResourceManager mInstance = new ResourceManager();
    public Context mAppContext;
    private static final String TAG = "ResourceManager";

    private ResourceManager() {}

    /**
     * 初始化
     * @param appContext 应用上下文
     */
    public void setContext(Context appContext) {
        // Rejects null at once, so a missing context fails here and not later in a path lookup.
        if (null == appContext) {
            throw new NullPointerException("ResourceManager init fail,Context is null");
        }
        this.mAppContext = appContext;
    }

    /**
     * 获取下载目录路径
     */
    public File getResourceDownloadPath() {
        return getInstallCommonPath(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 使用外部存储
     *
     * @param dirName 目录名
     */
    public File getInstallCommonPath(String dirName) {
        return getOutsideCommonPath(dirName);
    }


    /**
     * 获取应用内部目录下的文件地址
     *
     * @param dirName 文件名称
     * @return 选择性目录
     */
    public File getInsideCommonPath(String dirName) {
        //需要android sdk版本24及以上
        File file;
        // From Android N the folder goes under the app's data directory. Earlier versions use the
        // cache directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            file = new File(mAppContext.getDataDir(), dirName);
        } else {
            file = new File(mAppContext.getCacheDir(), dirName);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取应用外部目录
     *
     * @param parentDir 父目录名字
     */
    public File getOutsideCommonPath(String parentDir) {
        // Returns null when shared storage is not available.
        File dirs = mAppContext.getExternalFilesDir(parentDir);
        // With no external storage mounted, the app's own directory takes its place.
        if (dirs == null) {
            return getInsideCommonPath(parentDir);
        }
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        return dirs;
    }

    /**
     * 环境可用空间大小
     */
    public long getEnvironmentAvailableSize() {
        // Returns the free bytes of the partition that holds the data directory.
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());
        return statFs.getFreeBytes();//查询一个磁盘分区中可用的字节数
    }


}
