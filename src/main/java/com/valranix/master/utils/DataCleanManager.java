/*
 * Measures, formats and deletes the contents of the app's external cache folder and external files
 * folder. getFolderSize adds up file lengths recursively for getFormatSize to display. The two
 * clean methods empty each folder but keep the folder itself.
 */
package com.valranix.master.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小的计算、格式化与清除。设置页量的和清的是同两个文件夹：外部缓存和外部文件。
 */
public class DataCleanManager {

    /**
     * 清除外部缓存文件夹(/mnt/sdcard/Android/data/包名/cache)里的内容
     */
    public static void cleanExternalCache(Context context) {
        deleteFilesByDirectory(context.getExternalCacheDir());
    }

    /**
     * 清除外部文件文件夹(/mnt/sdcard/Android/data/包名/files)里的内容
     */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getExternalFilesDir(null));
    }

    // 删除文件夹里的全部内容，文件夹本身保留
    private static void deleteFilesByDirectory(File directory) {
        // The external directory getters return null when external storage is not available; in
        // that case nothing is deleted.
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        for (File item : directory.listFiles()) {
            if (item.isDirectory()) {
                // Children are removed first because File.delete fails on a directory that is not
                // empty.
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }

    /**
     * 文件或文件夹的大小(字节)
     */
    public static long getFolderSize(File file) throws Exception {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File item : file.listFiles()) {
            size += getFolderSize(item);
        }
        return size;
    }

    /**
     * 按合适的单位K、M、G、T显示，保留两位小数。
     * 不到1K的按M算，显示"0.00M"，和设置页量不出大小时的"0.00M"一致。
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Example: 512 bytes is 0.5 K and returns "0.00M"; 1536 bytes is 1.5 K and returns
        // "1.50K".
        if (kiloByte < 1) {
            return "0.00M";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return format(kiloByte) + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return format(megaByte) + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return format(gigaByte) + "G";
        }
        return format(teraBytes) + "T";
    }

    private static String format(double value) {
        // Going through Double.toString keeps the printed decimal, so 1.005 rounds HALF_UP to
        // "1.01" instead of to "1.00" from its binary value.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
