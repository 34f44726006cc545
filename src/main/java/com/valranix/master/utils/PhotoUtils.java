/*
 * Writes a bitmap as a PNG file into the image cache folder named by URLUtils, creating the folder
 * if it does not exist. It returns the file, or null when opening or writing it throws an
 * IOException. A file with the same name is overwritten.
 */
package com.valranix.master.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class PhotoUtils {

    /**
     * 把bitmap以PNG存到URLUtils.IMAGE_CACHE下，文件名为name
     *
     * @return 保存的文件，失败时为null
     */
    public static File saveBitmap(Bitmap bitmap, String name) {
        File dir = new File(URLUtils.IMAGE_CACHE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
