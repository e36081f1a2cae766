/*
 * File helpers. copyStream writes an input stream into a new file, first creating missing parent
 * directories through ensureFileExists. readAsset loads an asset into a byte array and returns
 * null if opening or reading fails. copyStream never overwrites an existing file, and both methods
 * print I/O errors instead of throwing them.
 */
package com.jaltelio.SingleReader.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public final class FileUtils {

    /**
     * 保证该文件路径中的文件已存在。如果未存在则生成一个
     *
     * @param file 文件
     * @param isFile 要保证存在的是否是一个文件
     */
    private static void ensureFileExists(File file, boolean isFile) {

        // If mkdirs reports failure, the loop stops with nothing created; createNewFile or mkdir
        // is tried once and the loop then ends whatever the result, so it cannot spin.
        while (!file.exists()) {
            if (!file.getParentFile().exists()) {
                // Every missing level is made, so the loop then creates the file itself.
                if (!file.getParentFile().mkdirs()) {
                    break;
                }
            } else {
                if (isFile) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                    	e.printStackTrace();
                    }
                } else {
                    file.mkdir();
                }
                break;
            }
        }
    }

    /**
     * 将输入流复制到指定的文件中
     *
     * @param in 输入流
     * @param file 要写入到的文件
     */
    public static void copyStream(InputStream in, File file) {

        // 如果目录中文件存在，则不执行覆盖写操作
        if (file.exists()) {
            // In this branch the input stream is not closed, so the caller still owns it.
            System.out.println("文件" + file.getAbsolutePath() + "已经存在，跳过该文件！");
        } else {
            // This runs only for a missing file, so the file and its directories exist before
            // FileOutputStream opens it; a failure still surfaces as the FileNotFoundException
            // caught below.
            ensureFileExists(file, true);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // Copies in 1024-byte chunks and writes only the len bytes that each read
                // returned.
                byte[] b = new byte[1024];
                while (true) {
                    int len = in.read(b);
                    // EOF表示已结束读取
                    if (len == -1) {
                        break;
                    }
                    out.write(b, 0, len);
                }
            } catch (FileNotFoundException e) {
            	e.printStackTrace();
            } catch (IOException e) {
            	e.printStackTrace();
            } finally {
                // Both streams are closed after a failed read or write as well, and the input
                // stream is closed here too.
                try {
                    in.close();
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                	e.printStackTrace();
                }
            }
        }
    }

    /**
     * 方便获取asset下的文件,返回二进制流
     *
     * @param context :
     * @param fileName asset下的文件名
     * @return byte[]
     */
    public static byte[] readAsset(Context context, String fileName) {

        // The whole asset is buffered in memory; callers get null, not an exception, when the
        // asset cannot be read.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buf = null;
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            byte[] temp = new byte[8192];
            int count = 0;
            // Reads 8192 bytes at a time until read returns -1; InputStream.read returns 0 only
            // for a zero-length buffer, so the > 0 test ends only at end of stream.
            while ((count = in.read(temp)) > 0) {
                output.write(temp, 0, count);
            }
            output.flush();
            buf = output.toByteArray();
            in.close();
            output.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
        return buf;
    }
}
