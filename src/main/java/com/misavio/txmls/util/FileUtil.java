/*
 * Recursive helpers that total and delete directory trees, plus a way to get a file in a directory
 * that is created on demand.
 */
package com.misavio.txmls.util;

import java.io.File;

public class FileUtil {

    /**
     * 目录下所有文件的总字节数（含子目录），目录不存在时为0
     */
    public static long getTotalSizeOfFilesInDir(File dir) {
        if (dir.isFile()) {
            return dir.length();
        }
        long total = 0;
        // listFiles returns null for a missing path or an unreadable directory, which then counts
        // as 0 bytes.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getTotalSizeOfFilesInDir(child);
            }
        }
        return total;
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file) {
        // Children go first because File.delete fails on a non-empty directory. For a plain file,
        // listFiles is null and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 目录不存在时先创建
     */
    public static File getFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent directories.
            folder.mkdirs();
        }
        return new File(folder, name);
    }
}
