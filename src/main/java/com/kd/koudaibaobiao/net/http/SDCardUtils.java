/*
 * Stores and reads downloaded images as files in a fixed folder on external storage, each file
 * named after the last path segment of its URL. saveImage and readImage both require mounted
 * storage and a non-null URL, and they report failure as false or a null Bitmap rather than
 * throwing. delFile empties a directory tree.
 */
package com.kd.koudaibaobiao.net.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.kd.koudaibaobiao.util.Tool;

import java.io.File;
import java.io.FileOutputStream;

public class SDCardUtils {
    /**
     * Built once, when the class loads, from the external storage directory.
     */
    private static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "kdlc" + File.separator + "images";

    /**
     * 保存或更新图片
     *
     * @param url   图片url
     * @param bytes 图片二进制数据
     * @return 保存图片文件是否正常
     */
    public static boolean saveImage(String url, byte[] bytes) {
        boolean success = false;

        // getImageDir creates the directory on demand. An existing file with the same name is
        // overwritten, so two URLs ending in the same segment share one file.
        if (SDCardUtils.isUsable() && url != null) {
            File file = new File(SDCardUtils.getImageDir(), getFileName(url));
            FileOutputStream foStream = null;
            try {
                foStream = new FileOutputStream(file);
                foStream.write(bytes);
                foStream.flush();
                // close runs here so that success is set only after it returns. Tool.closeStream
                // in finally covers the paths where write or flush threw.
                foStream.close();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Tool.closeStream(foStream);
            }
        }
        return success;
    }

    /**
     * SD卡中根据图片url读图片
     *
     * @param url 图片url
     * @return Bitmap
     */
    public static Bitmap readImage(String url) {
        Bitmap bitmap = null;

        if (SDCardUtils.isUsable() && url != null) {
            File file = new File(SDCardUtils.getImageDir(), getFileName(url));
            if (file.exists()) {
                try {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 检查SD卡是否可用
     *
     * @return 是否可用
     */
    public static boolean isUsable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取存放图片的目录
     *
     * @return String
     */
    public static String getImageDir() {
        File file = new File(IMAGE_PATH);
        if (!file.exists()) {
            // The result of mkdirs is not checked. If it fails, the FileOutputStream constructor
            // in saveImage throws and saveImage returns false.
            file.mkdirs();
        }
        return IMAGE_PATH;
    }

    /**
     * 递归清空文件夹内容
     *
     * @param file 目录<br/>
     * @return 总共删除的文件数
     */
    public static int delFile(File file) {
        int fCount = 0;

        // Each file counts once delete is called on it, whatever delete returns. Directories are
        // walked but left in place, and a directory whose listFiles gives null adds 0.
        if (file.isFile()) {
            file.delete();
            fCount += 1;
        } else {
            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    fCount += delFile(childFile);
                }
            }
        }

        return fCount;
    }

    /**
     * 根据图片url获取文件名
     *
     * @param url
     * @return String
     */
    public static String getFileName(String url) {
        // Keeps everything after the last "/", so "a/b/c.png" gives "c.png". A string with no "/"
        // is returned whole, because lastIndexOf gives -1 and substring starts at 0.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
