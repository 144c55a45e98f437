/*
 * Gives page script file system operations under the name "AndroidIo". Each call parses a JSON
 * option string and answers through script callbacks named in it: "s" for success and "f" for
 * failure, with "k" echoed back so the page can match replies. Copy operations check their input
 * on the calling thread, then do the copying on a background thread. outside() limits copies and
 * getDirectory to the app's own files, cache and external files directories, and StorageHelper
 * picks the directory that requestFileSystem reports.
 */
package com.talvivex.android.webcontainer.webview.js.plus.io;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talvivex.android.libtc.b.FileUtils;
import com.talvivex.android.libtc.b.ThreadUtils;
import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.webcontainer.webview.client.CustomWebViewFrame;
import com.talvivex.android.webcontainer.webview.func.JsFunc;
import com.talvivex.android.webcontainer.webview.func.JsonFunc;
import com.talvivex.android.webcontainer.webview.js.AndroidWebViewCall;
import com.talvivex.android.webcontainer.webview.js.plus.PlusImpl;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class FileInterface extends PlusImpl {

    /**
     * Stateless helper, so one instance serves every call.
     */
    private StorageHelper storage = new StorageHelper();

    @AndroidWebViewCall
    public String convertAbsoluteFileSystem(String path) {
        return "'" + "file://" + path + "'";
    }

    @AndroidWebViewCall
    public String directoryCopyTo(String option) {
        JSONObject oj = JsonFunc.objectFrom(option);
        final File source = new File(oj.optString("source_path"));
        final String destDir = oj.optString("to");
        final String newName = oj.optString("new");
        final String key = oj.optString("k");
        final String successCallback = oj.optString("s");
        final String failCallback = oj.optString("f");

        // These checks run synchronously, so bad input is reported before any background work
        // starts.
        if (!source.isDirectory()) {
            execCallback(failCallback, key, "copy, 来源不是文件夹.");
            return "";
        }
        if (TextUtils.isEmpty(destDir)) {
            execCallback(failCallback, key, "目标路径字符串是空的.");
            return "";
        }

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String name = TextUtils.isEmpty(newName) ? source.getName() : newName;
                File des = new File(destDir, name);
                try {
                    // The directory check runs inside the background task, so its failure reaches
                    // the fail callback as the IOException message.
                    if (outside(source) || outside(des))
                        throw new IOException("copy, 路径不在应用目录内.");
                    copyDirectory(source, des);
                    // For example, source /files/a, to /files/b and an empty "new" give des
                    // /files/b/a and report name 'a' with root '/files/b'.
                    String result = "{\'name\':\'" + name + "\', " + "\'root\':" + "\'" + des.getParent() + "\'}";
                    JsFunc.execJavaScriptCallbackWithObject(mWebView, successCallback, result);
                } catch (IOException e) {
                    execCallback(failCallback, key, e.getMessage());
                }
            }
        });
        return "";
    }

    /**
     * Copies recursively, depth first, creating each target folder when it is absent; a failed
     * mkdirs stops the copy with an IOException, and files already copied stay in place.
     */
    private void copyDirectory(File from, File to) throws IOException {
        if (!to.isDirectory() && !to.mkdirs())
            throw new IOException("创建" + to.getName() + "失败.");
        for (File child : from.listFiles()) {
            if (child.isDirectory())
                copyDirectory(child, new File(to, child.getName()));
            else
                FileUtils.copyStreamToFile(new FileInputStream(child), to.getAbsolutePath(), child.getName());
        }
    }

    /**
     * Expects JSON with source_path, to, optional new, k, s and f. prepareFileCopy validates the
     * paths and creates an empty destination file before the bytes are copied in the background.
     */
    @AndroidWebViewCall
    public String fileCopyTo(String option) {
        JSONObject oj = JsonFunc.objectFrom(option);
        final String sourcePath = oj.optString("source_path");
        /*目标路径*/
        final String destDir = oj.optString("to");
        /*新文件名*/
        final String newName = oj.optString("new");
        final String key = oj.optString("k");
        final String successCallback = oj.optString("s");
        final String failCallback = oj.optString("f");

        // An IOException here comes from resolving canonical paths or creating the file, and is
        // reported the same way as a returned message.
        try {
            String error = prepareFileCopy(sourcePath, destDir, newName);
            if (!TextUtils.isEmpty(error)) {
                execCallback(failCallback, key, error);
                return "";
            }
        } catch (IOException e) {
            execCallback(failCallback, key, e.getMessage());
            return "";
        }

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileInputStream fi = null;
                FileOutputStream fo = null;
                try {
                    File source = new File(sourcePath);

                    String name;
                    if (!TextUtils.isEmpty(newName))
                        name = newName;
                    else
                        name = source.getName();

                    File des = new File(destDir, name);
                    fi = new FileInputStream(source);

                    // Opening the output stream truncates the empty file that prepareFileCopy
                    // already created.
                    fo = new FileOutputStream(des);
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at end of stream, so the loop ends there; a zero-length read
                    // would also end it.
                    while ((count = fi.read(buffer)) > 0) {
                        fo.write(buffer, 0, count);
                    }

                    fo.flush();

                    // Same reply shape as directoryCopyTo: the final file name and its parent
                    // folder.
                    String result = "{\'name\':\'" + name + "\', " + "\'root\':" + "\'" + des.getParent() + "\'}";

                    JsFunc.execJavaScriptCallbackWithObject(mWebView, successCallback, result);
                } catch (Exception e) {
                    execCallback(failCallback, key, e.getMessage());
                } finally {
                    // Both streams are closed even after a failure; closing one that was never
                    // opened throws inside closeQuietly and is only printed.
                    closeQuietly(fi);
                    closeQuietly(fo);
                }
            }
        });

        return "";
    }

    /**
     * Makes sure path exists as a folder under an existing root directory, creating missing
     * folders with mkdirs. Unlike the copy replies, the success reply puts the key before the
     * object.
     */
    @AndroidWebViewCall
    public String getDirectory(String option) {
        JSONObject oj = JsonFunc.objectFrom(option);
        String root = oj.optString("root");
        String path = oj.optString("path");
        String key = oj.optString("k");
        String successCallback = oj.optString("s");
        String failCallback = oj.optString("f");

        File rootFile = new File(root);

        // An empty string means the root exists and is a folder.
        String error = getParentError(rootFile);
        if (TextUtils.isEmpty(error)) {
            final File f = new File(rootFile, path);
            // The resolved path must stay inside the app directories, so a path such as "../x"
            // that leaves them is refused.
            if (outside(f)) {
                execCallback(failCallback, key, path + "不在应用目录内.");
                return "";
            }
            // An existing regular file skips creation and is reported by the check below instead.
            if (!f.isFile()) {
                boolean create = f.isDirectory() || f.mkdirs();
                if (!create) {
                    execCallback(failCallback, key, "创建" + path + "失败.");
                } else {
                    String result = "\'" + key + "\', {\'name\':\'" + path + "\', " + "\'root\':" + "\'" + rootFile.getAbsolutePath() + "\'}";
                    JsFunc.execJavaScriptCallbackWithObject(mWebView, successCallback, result);
                }
            }

            // Reached after a successful creation as well, but then f is a folder and nothing more
            // is sent.
            if (f.exists() && !f.isDirectory()) {
                execCallback(failCallback, key, path + "已存在但不是文件夹.");
            }
            return "";
        } else {
            execCallback(failCallback, key, error);
        }
        return "";
    }

    /**
     * Looks up path under an existing root folder and succeeds only when it is a regular file;
     * nothing is created.
     */
    @AndroidWebViewCall
    public String getFile(String option) {
        JSONObject oj = JsonFunc.objectFrom(option);
        String root = oj.optString("root");
        String path = oj.optString("path");
        String key = oj.optString("k");
        String successCallback = oj.optString("s");
        String failCallback = oj.optString("f");

        File rootFile = new File(root);

        String error = getParentError(rootFile);
        if (TextUtils.isEmpty(error)) {

            File f = new File(rootFile, path);

            if (!f.exists()) {
                execCallback(failCallback, key, path + "不存在.");
                return "";
            }

            if (f.isFile()) {
                String result = "\'" + key + "\', {\'name\':\'" + path + "\', " + "\'root\':" + "\'" + rootFile.getAbsolutePath() + "\'}";
                JsFunc.execJavaScriptCallbackWithObject(mWebView, successCallback, result);
                return "";
            } else {
                execCallback(failCallback, key, path + "已存在但不是文件.");
                return "";
            }

        } else {
            execCallback(failCallback, key, error);
        }
        return "";
    }

    /**
     * Returns "" when the root exists and is a folder, or a message saying it is missing or is not
     * a folder.
     */
    private String getParentError(File rootFile) {
        if (rootFile.exists()) {
//      父路径存在
            if (!rootFile.exists() || rootFile.isDirectory()) {
//          正确情况
                return "";
            } else {
                return "父路径已存在但不是文件夹.";
            }
        } else {
            return "父路径不存在.";
        }
    }

    /*路径须在应用自己的目录(files, cache, 外部files)内*/
    private boolean outside(File file) {
        // Compares canonical paths, so symbolic links and ".." segments are resolved before the
        // prefix test.
        Context context = mWebView.getContext();
        try {
            // The trailing separator makes a folder count as inside itself and keeps /d/filesX
            // from matching /d/files: "/d/filesX/" does not start with "/d/files/".
            String path = file.getCanonicalPath() + File.separator;
            // getExternalFilesDir can return null when external storage is unavailable, which is
            // why the null check is needed.
            for (File dir : new File[]{context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null)}) {
                if (dir != null && path.startsWith(dir.getCanonicalPath() + File.separator))
                    return false;
            }
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return true;
        }
        return true;
    }

    /**
     * Returns "" when the copy may go ahead, after making sure the destination exists as a new
     * empty file, or returns a message describing the first check that failed.
     */
    private String prepareFileCopy(String sourcePath, String newPath, String destFileName) throws IOException {
        File from = new File(sourcePath);
        File to;

        if (!from.isFile())
            return "copy, 来源不是文件.";

        if (TextUtils.isEmpty(newPath))
            return "目标路径字符串是空的.";


            /*新文件名*/
        String name;

        if (TextUtils.isEmpty(destFileName))
            name = from.getName();
        else
            name = destFileName;

        to = new File(newPath, name);

        // Both ends must be inside the app directories before anything is deleted or created.
        if (outside(from) || outside(to))
            return "copy, 路径不在应用目录内.";

        // This must come before the delete below; otherwise, copying a file onto itself would
        // delete the source.
        if (to.getCanonicalFile().equals(from.getCanonicalFile()))
            return "copy, 来源和目标是同一个文件.";

        // An existing target is replaced by deleting it first, so createNewFile can succeed.
        if (to.exists()) {
            boolean delete = to.delete();
            if (!delete)
                return "目标文件已存在, 覆盖失败";
        }

        // createNewFile returns false when the file appeared again after the delete, and that case
        // is reported as a failure.
        boolean create = to.createNewFile();

        if (!create)
            return "目标文件创建失败.";

        return "";
    }

    /**
     * Key "t" names a subfolder; the reply gives that name and the absolute folder that
     * StorageHelper chose or created.
     */
    @AndroidWebViewCall
    public String requestFileSystem(String option) {
        JSONObject oj = JsonFunc.objectFrom(option);
        String path = oj.optString("t");
        String successCallback = oj.optString("s");
        String failCallback = oj.optString("f");

        // Returns null only when neither the external nor the internal location could be used.
        File file = storage.getStorageDirectory(mWebView.getContext(), path);
        if (file != null) {
            String result = "{\'name\':\'" + path + "\', " + "\'root\':" + "\'" + file.getAbsolutePath() + "\'}";
            JsFunc.execJavaScriptCallbackWithObject(mWebView, successCallback, result);
        } else
            JsFunc.execJavaScriptCallbackWithString(mWebView, failCallback, "创建" + path + "文件夹失败, 请检查手机是否有足够的空间.");
        return "";
    }

    @AndroidWebViewCall
    public String resolveLocalFileSystemURL(String options) {
        JSONObject oj = JsonFunc.objectFrom(options);
        String url = oj.optString("url");
        String successCallback = oj.optString("s");
        String failCallback = oj.optString("f");

        if (url.contains("file://")) {
            String substring = url.substring(url.indexOf("file://") + "file://".length(), url.length());
            File file = new File(substring);
            if (file.getParentFile() == null) {
                JsFunc.execJavaScriptCallbackWithObject(mWebView, failCallback, "{message:'没有上级目录.'}");
                return "";
            }

            String result = "{\'name\':\'" + file.getName() + "\', " + "\'root\':" + "\'" + file.getParentFile().getAbsolutePath() + "\'}";
            JsFunc.execJavaScriptCallbackWithObject(mWebView, successCallback, result);
        } else {
            JsFunc.execJavaScriptCallbackWithObject(mWebView, failCallback, "{message:'不是file://开头.'}");
        }
        return "";
    }

    /**
     * Prefers the app's external files directory when the medium is mounted, and falls back to the
     * internal files directory.
     */
    private static class StorageHelper {

        File getStorageDirectory(Context context, String path) {
            boolean success = false;
            File storageDirectory = null;
            // An existing folder or a successful mkdirs counts as success; a name that exists as a
            // file fails mkdirs and moves on to the fallback.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                storageDirectory = new File(context.getExternalFilesDir(null), path);
                if ((storageDirectory.exists() && storageDirectory.isDirectory()) || storageDirectory.mkdirs()) {
                    success = true;
                }
            }
            // If the internal folder also cannot be made, the failure is logged and null is
            // returned.
            if (!success) {
                storageDirectory = new File(context.getFilesDir(), path);
                if ((!storageDirectory.exists() || !storageDirectory.isDirectory()) && !storageDirectory.mkdirs()) {
                    Logger.error("IoImpl", "获取路径" + path + "失败!!!!!!!");
                    storageDirectory = null;
                }
            }
            return storageDirectory;
        }
    }

    @Override
    public String obj() {
        return "AndroidIo";
    }

    /**
     * Close errors are printed and swallowed so that the second close in the finally block still
     * runs.
     */
    private void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the key and the message as two single-quoted script string arguments, for example
     * 'k1', 'not found'.
     */
    private void execCallback(String callback, String key, String value) {
        String param = "'" + key + "', '" + value + "'";
        JsFunc.execJavaScriptCallbackWithObject(mWebView, callback, param);
    }

    public FileInterface(CustomWebViewFrame webView) {
        super(webView);
    }
}
