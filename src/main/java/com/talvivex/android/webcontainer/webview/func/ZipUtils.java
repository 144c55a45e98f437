/*
 * Extracts a zip stream into an existing directory, file by file, closing streams quietly and
 * logging close failures. unzip skips macOS metadata and any entry whose resolved path leaves the
 * output directory. It creates directories and parent folders as needed and copies each file
 * through an 8 KB buffer.
 */
package com.talvivex.android.webcontainer.webview.func;

import com.talvivex.android.libtc.b.Logger;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static class ZipExtractor {

        /**
         * Returns false without reading when an argument is null or outputDir is not an existing
         * directory, and in that case zipStream is left open. Returns true only after every entry
         * has been processed.
         */
        public static boolean unzip(InputStream zipStream, File outputDir) {
            if (zipStream == null || outputDir == null || !outputDir.isDirectory())
                return false;
            ZipInputStream zipInputStream = new ZipInputStream(zipStream);
            BufferedOutputStream bufferedOutputStream = null;
            try {
                // The trailing separator makes the prefix test exact: with the root /data/out/,
                // the path /data/out2/x does not match.
                String outputRoot = outputDir.getCanonicalPath() + File.separator;
                ZipEntry entry;
                while ((entry = zipInputStream.getNextEntry()) != null) {
                    final String fileName = entry.getName();
                    // skip macOS metadata entries
                    if (".DS_Store".equals(fileName) || fileName.startsWith("__MACOSX/"))
                        continue;

                    File output = new File(outputDir, fileName);
                    // skip entries that would land outside the output directory
                    if (!output.getCanonicalPath().startsWith(outputRoot))
                        continue;
                    if (entry.isDirectory()) {
                        if (!output.mkdirs())
                            Logger.error("解压assets.zip时创建" + fileName + "文件夹失败!!");
                        continue;
                    }

                    // mkdirs returns false when the parent already exists, and the code then goes
                    // on to createNewFile. The FileOutputStream below creates or truncates the
                    // file in either case.
                    if (!output.getParentFile().mkdirs()) {
                        if (!output.createNewFile())
                            Logger.error("解压assets.zip时创建" + fileName + "文件失败!!");
                    }

                    FileOutputStream outputStream = new FileOutputStream(output);
                    bufferedOutputStream = new BufferedOutputStream(outputStream);
                    final int BUFFER_SIZE = 8192;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while ((read = zipInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, read);
                    }
                    bufferedOutputStream.flush();
                    // Each file's output stream is closed before the next entry, so only the
                    // current stream needs closing on failure.
                    ZipUtils.closeQuietly(bufferedOutputStream);
                }
                ZipUtils.closeQuietly(zipInputStream);
                return true;
            } catch (IOException e) {
                Logger.logException(e);
                ZipUtils.closeQuietly(bufferedOutputStream);
                ZipUtils.closeQuietly(zipInputStream);
            }
            return false;
        }
    }
}
