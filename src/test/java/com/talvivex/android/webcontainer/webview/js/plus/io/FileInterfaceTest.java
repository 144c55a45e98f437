/*
 * Checks the AndroidIo plugin's file-system calls through a PluginPage. Callers name success and
 * failure callbacks and an optional key. Results are scripts carrying the entry's name and its
 * parent folder as root, and failures carry a reason text. Copy answers are read with awaitScript
 * and lookups with lastScript. The tests cover the normal path on external storage, each failure
 * reason, and the rule that copies and new folders must stay within the app's folders.
 */
package com.talvivex.android.webcontainer.webview.js.plus.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.talvivex.android.webcontainer.PageLoadingWebView;
import com.talvivex.android.webcontainer.webview.PluginPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class FileInterfaceTest {

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Request JSON for a lookup of path under root, with key K and the callbacks onOk and onFail.
     */
    private static String entry(String root, String path) {
        return "{\"root\":\"" + root + "\",\"path\":\"" + path + "\",\"k\":\"K\",\"s\":\"onOk\",\"f\":\"onFail\"}";
    }

    /**
     * Copy request: source_path is copied into the folder to under the name new, with key K and
     * the callback onCopied.
     */
    private static String copy(String source, String to, String name) {
        return "{\"source_path\":\"" + source + "\",\"to\":\"" + to + "\",\"new\":\"" + name + "\",\"k\":\"K\",\"s\":\"onCopied\",\"f\":\"onFail\"}";
    }

    @Test
    public void answersEachRequestWithNameAndRoot() throws Exception {
        PluginPage page = new PluginPage();
        // Marks external storage as mounted; the docs root is expected under getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String root = new File(page.activity.getExternalFilesDir(null), "docs").getAbsolutePath();

        page.call("AndroidIo", "requestFileSystem", "{\"t\":\"docs\",\"s\":\"onOk\",\"f\":\"onFail\"}");
        // requestFileSystem answers without a key.
        assertEquals("onOk({'name':'docs', 'root':'" + root + "'});", page.lastScript());

        // Runs twice: getDirectory creates sub the first time and finds it the second time, with
        // the same answer both times.
        for (int i = 0; i < 2; i++) {
            // Clearing the recorded scripts makes lastScript show only this round's answer.
            page.scripts().clear();
            page.call("AndroidIo", "getDirectory", entry(root, "sub"));
            assertEquals("onOk('K', {'name':'sub', 'root':'" + root + "'});", page.lastScript());
        }
        Files.write(new File(root, "sub/a.txt").toPath(), "text".getBytes(StandardCharsets.UTF_8));
        // For a file, root is the folder that holds it, here root/sub.
        page.call("AndroidIo", "getFile", entry(root + "/sub", "a.txt"));
        assertEquals("onOk('K', {'name':'a.txt', 'root':'" + root + "/sub'});", page.lastScript());

        // The copy answers without the key.
        page.call("AndroidIo", "fileCopyTo", copy(root + "/sub/a.txt", root, "b.txt"));
        assertEquals("onCopied({'name':'b.txt', 'root':'" + root + "'});", page.awaitScript("onCopied("));
        assertEquals("text", read(new File(root, "b.txt")));

        // Cleared so that awaitScript cannot match the earlier onCopied from fileCopyTo.
        page.scripts().clear();
        page.call("AndroidIo", "directoryCopyTo", copy(root + "/sub", root, "copy"));
        assertEquals("onCopied({'name':'copy', 'root':'" + root + "'});", page.awaitScript("onCopied("));
        assertEquals("text", read(new File(root, "copy/a.txt")));

        page.call("AndroidIo", "resolveLocalFileSystemURL", "{\"url\":\"file://" + root + "/sub/a.txt\",\"s\":\"onOk\",\"f\":\"onFail\"}");
        assertEquals("onOk({'name':'a.txt', 'root':'" + root + "/sub'});", page.lastScript());
        assertEquals("'file://" + root + "'", page.call("AndroidIo", "convertAbsoluteFileSystem", root));
    }

    @Test
    public void failuresGiveTheReason() throws Exception {
        PluginPage page = new PluginPage();
        String root = page.activity.getFilesDir().getAbsolutePath();
        new File(root, "dir").mkdirs();
        Files.write(new File(root, "a.txt").toPath(), "text".getBytes(StandardCharsets.UTF_8));

        // Each failing call answers onFail with key K and a reason, and the reason text is
        // compared exactly.
        page.call("AndroidIo", "getDirectory", entry(root + "/missing", "sub"));
        assertEquals("onFail('K', '父路径不存在.');", page.lastScript());
        page.call("AndroidIo", "getDirectory", entry(root, "a.txt"));
        assertEquals("onFail('K', 'a.txt已存在但不是文件夹.');", page.lastScript());
        page.call("AndroidIo", "getFile", entry(root, "b.txt"));
        assertEquals("onFail('K', 'b.txt不存在.');", page.lastScript());
        page.call("AndroidIo", "getFile", entry(root, "dir"));
        assertEquals("onFail('K', 'dir已存在但不是文件.');", page.lastScript());
        page.call("AndroidIo", "fileCopyTo", copy(root + "/dir", root, "x"));
        assertEquals("onFail('K', 'copy, 来源不是文件.');", page.lastScript());
        page.call("AndroidIo", "directoryCopyTo", copy(root + "/a.txt", root, "x"));
        assertEquals("onFail('K', 'copy, 来源不是文件夹.');", page.lastScript());
        page.call("AndroidIo", "resolveLocalFileSystemURL", "{\"url\":\"" + root + "/a.txt\",\"s\":\"onOk\",\"f\":\"onFail\"}");
        assertEquals("onFail({message:'不是file://开头.'});", page.lastScript());
        // An empty new name copies onto the source itself and is refused, and a.txt keeps its
        // content.
        page.call("AndroidIo", "fileCopyTo", copy(root + "/a.txt", root, ""));
        assertEquals("onFail('K', 'copy, 来源和目标是同一个文件.');", page.lastScript());
        assertEquals("text", read(new File(root, "a.txt")));
    }

    @Test
    public void copiesAndFoldersStayInTheAppsFolders() throws Exception {
        PluginPage page = new PluginPage();
        // root is the app's files folder and data is its parent, which lies outside the allowed
        // folders.
        String root = page.activity.getFilesDir().getAbsolutePath();
        String data = page.activity.getFilesDir().getParent();
        Files.write(new File(root, "a.txt").toPath(), "text".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "b.txt").toPath(), "data".getBytes(StandardCharsets.UTF_8));

        // First the source lies outside, then the target does; both are refused.
        page.call("AndroidIo", "fileCopyTo", copy(data + "/b.txt", root, ""));
        assertEquals("onFail('K', 'copy, 路径不在应用目录内.');", page.lastScript());
        page.call("AndroidIo", "fileCopyTo", copy(root + "/a.txt", data, "c.txt"));
        assertEquals("onFail('K', 'copy, 路径不在应用目录内.');", page.lastScript());
        // Cleared so that awaitScript waits for this copy's own failure.
        page.scripts().clear();
        // The folder copy's refusal is read with awaitScript, not lastScript.
        page.call("AndroidIo", "directoryCopyTo", copy(root, data, "copy"));
        assertEquals("onFail('K', 'copy, 路径不在应用目录内.');", page.awaitScript("onFail('K', 'copy, 路"));
        page.call("AndroidIo", "getDirectory", entry(data, "sub"));
        assertEquals("onFail('K', 'sub不在应用目录内.');", page.lastScript());
        // None of the refused calls leaves a file or folder behind in data.
        assertFalse(new File(data, "c.txt").exists() || new File(data, "copy").exists() || new File(data, "sub").exists());
    }
}
