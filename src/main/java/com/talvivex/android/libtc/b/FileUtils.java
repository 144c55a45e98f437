/*
 * Static file helpers that copy a stream into a file, delete a tree, extract a zip archive into a
 * directory and close streams without throwing. Creation failures are logged through Logger, and
 * copyStreamToFile then returns null. I/O errors during reading and writing propagate as
 * IOException.
 */
package com.talvivex.android.libtc.b;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
    public static File copyStreamToFile(InputStream stream, String storeDir, String filename) throws IOException {
        // Any existing file is replaced; a file that cannot be deleted aborts the copy with null.
        File file = new File(storeDir, filename);
        if (file.exists() && !file.delete()) {
            Logger.debug("删除旧" + filename + "失败!!");
            return null;
        }
        if (file.createNewFile()) {

            BufferedInputStream bis = new BufferedInputStream(stream);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            // Copies in 8 KB chunks until read reports the end of the stream.
            byte[] buf = new byte[8192];
            while (true) {
                int len = bis.read(buf);
                if (len <= 0)
                    break;
                bos.write(buf, 0, len);
            }
            bos.flush();

            closeQuietly(bos);
            // Closing the buffered wrapper also closes the caller's stream, so that stream cannot
            // be reused after a successful copy.
            closeQuietly(bis);
            return file;
        } else {
            Logger.debug("创建" + filename + "失败!!");
        }
        return null;
    }

    public static void deleteRecursively(File file) {
        if (file != null) {
            // Children are deleted first because a non-empty directory cannot be deleted. Each
            // delete result is ignored, so failures pass silently.
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    deleteRecursively(f);
                }
            }
            file.delete();
        }
    }

    /**
     * Returns false without reading when the source is not an existing file or the destination is
     * not an existing directory. Otherwise it extracts the entries and returns true, even when
     * some were skipped or logged as failed.
     */
    public static boolean unzip(File srcFile, File dstDir) throws IOException {
        if (srcFile == null || !srcFile.isFile())
            return false;

        if (dstDir == null || !dstDir.isDirectory())
            return false;

        InputStream is = new FileInputStream(srcFile);
        ZipInputStream zis = new ZipInputStream(is);
        while (true) {
            ZipEntry entry = zis.getNextEntry();
            if (entry == null)
                break;

            String fileName = entry.getName();
            // Example: with dstDir /d, the entry "a/b.txt" resolves to /d/a/b.txt and is kept,
            // while "../x" resolves to /x and is skipped by the check below.
            File targetFile = new File(dstDir, fileName);
            // skip entries that would resolve outside the destination directory
            if (!targetFile.getCanonicalPath().startsWith(dstDir.getCanonicalPath() + File.separator))
                continue;
            if (entry.isDirectory()) {
                // mkdirs also returns false when the directory already exists, so this message can
                // appear for existing folders; extraction continues either way.
                if (!targetFile.mkdirs()) {
                    Logger.error("解压" + srcFile.getName() + "时创建" + fileName + "文件夹失败!!");
                }
            } else {
                // A failure here is only logged; the FileOutputStream opened next creates or
                // truncates the file as long as its parent exists.
                if (!targetFile.getParentFile().mkdirs() && !targetFile.createNewFile()) {
                    Logger.error("解压" + srcFile.getName() + "时创建" + fileName + "文件失败!!");
                }
                FileOutputStream fos = new FileOutputStream(targetFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                byte[] buffer = new byte[8192];
                while (true) {
                    // Reading from the ZipInputStream returns -1 at the end of the current entry,
                    // not at the end of the archive.
                    int count = zis.read(buffer);
                    if (count == -1)
                        break;

                    bos.write(buffer, 0, count);
                }
                bos.flush();
                closeQuietly(bos);
            }
        }
        // Closing zis also closes the underlying FileInputStream.
        closeQuietly(zis);
        return true;
    }

    /**
     * Close a {@link Closeable} object without throwing; a failure is logged.
     *
     * <p>
     * NOTE: If {@code closeable} is {@code null}, nothing will be done.
     * </p>
     *
     * @param closeable object to close.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            Logger.logException(ioe);
        }
    }
}
