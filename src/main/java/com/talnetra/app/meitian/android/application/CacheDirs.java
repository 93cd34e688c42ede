/*
 * Resolves the app's cache directories and manages the Fresco image folder inside the disk cache.
 * The size, clear and file-path helpers all reach that folder through getFrescoCacheDir, which
 * creates it when it is missing. Both directory getters take their context from
 * MeiTianApplication.getInstance().
 */
package com.talnetra.app.meitian.android.application;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talnetra.app.meitian.android.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 存放内部和外部缓存文件夹路径的类。
 * 同时提供创建、删除和计算Fresco缓存大小的实现。
 *
 */
public class CacheDirs {

    private static final CacheDirs instance = new CacheDirs();

    private CacheDirs() {
    }

    public static CacheDirs getInstance() {
        return instance;
    }

    public String getDiskCacheDir() {
        Context context = MeiTianApplication.getInstance();

        // 注意，该方法可能返回null。
        File externalCacheDir = context.getExternalCacheDir();
        // External cache is used when the platform returns one and storage is either mounted or
        // not removable. Otherwise, including when getExternalCacheDir returns null, the internal
        // cache directory is used.
        return externalCacheDir != null
                ? (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? externalCacheDir.getPath() : context.getCacheDir().getPath())
                : context.getCacheDir().getPath();
    }

    public String getInternalCacheDir() {
        Context context = MeiTianApplication.getInstance();
        return context.getCacheDir().getPath();
    }

    public String getFrescoCacheDir() {
        String cacheDir = getDiskCacheDir() + File.separator + "fresco";
        File frescoCacheDir = new File(cacheDir);
        // Runs on every call, but the mkdirs result is not checked, so the returned path may still
        // not exist.
        if (!frescoCacheDir.exists()) {
            frescoCacheDir.mkdirs();
        }
        return cacheDir;
    }

    /**
     * Sums the lengths of all entries under path, breadth first: the list works as a queue, taking
     * from the front and appending subdirectories at the back. A plain file gives its own length,
     * and a missing path gives 0.
     */
    private long calculateSize(String path) {
        long length = 0;
        File root = new File(path);
        if (root.exists()) {
            if (!root.isDirectory()) {
                length = root.length();
            } else {
                List<File> stack = new LinkedList<>();
                stack.add(root);
                while (!stack.isEmpty()) {
                    File pathFile = stack.remove(0);
                    if (pathFile.exists()) {
                        File[] files = pathFile.listFiles();
                        // listFiles returns null for a folder it cannot list; such folders and
                        // empty ones add nothing.
                        if (files == null || files.length == 0) {
                            continue;
                        }
                        for (File file : files) {
                            // Directory entries are counted too, so the total includes whatever
                            // length the file system reports for each subfolder.
                            length += file.length();
                            if (file.isDirectory()) {
                                stack.add(file);
                            }
                        }
                    }
                }
            }
        }
        return length;
    }

    public long getFrescoCacheSize() {
        return calculateSize(getFrescoCacheDir());
    }

    /**
     * Deletes each child of the directory through a separate "rm -rf" process and keeps the root.
     * Each process is waited on and then destroyed before the next one starts. An
     * empty path or a non-directory does nothing.
     */
    public void deleteContents(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File root = new File(path);
        if (root.exists() && root.isDirectory()) {
            String[] list = root.list();
            for (String file : list) {
                String command = "rm -rf " + path + File.separator + file;

                Process process = null;
                try {
                    process = Runtime.getRuntime().exec(command);
                    process.waitFor();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and abandons the remaining children, whereas an
                    // IOException only skips the current child.
                    Thread.currentThread().interrupt();
                    return;
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
            }
        }
    }

    public void clearFrescoCache() {
        deleteContents(getFrescoCacheDir());
    }

    public static String getFrescoFilePath(String imageUrl) {
        // The file name is the MD5 of the URL, so a URL always maps to the same path; an empty URL
        // gives null.
        return TextUtils.isEmpty(imageUrl) ? null : CacheDirs.getInstance().getFrescoCacheDir() + File.separator + CommonUtils.md5(imageUrl);
    }
}
