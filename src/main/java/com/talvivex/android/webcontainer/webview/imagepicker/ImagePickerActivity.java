package com.talvivex.android.webcontainer.webview.imagepicker;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvivex.android.libtc.b.Logger;
import com.talvivex.android.webcontainer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Answers ImagePickerPlugin's "TalvivexImagePicker": lists the image files in the app's pictures
 * folder by name, picks one (select_mode 1, a tap) or several (2, then Done), broadcasts their
 * paths as "done_select_photos" under "photos" and closes. Back sends an empty choice. With
 * will_crop the picked image is saved scaled to width x height as a new file, whose path is sent.
 */
public class ImagePickerActivity extends ListActivity {

    private static final Pattern IMAGE_NAME = Pattern.compile("(?i).*\\.(png|jpe?g|gif|bmp|webp)");

    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        files = files != null ? files : new File[0];
        Arrays.sort(files);
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && IMAGE_NAME.matcher(file.getName()).matches()) {
                paths.add(file.getAbsolutePath());
                names.add(file.getName());
            }
        }
        boolean multiple = getIntent().getIntExtra("select_mode", 1) == 2;
        getListView().setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        setListAdapter(new ArrayAdapter<>(this, multiple
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (l.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
            ArrayList<String> picked = new ArrayList<>();
            picked.add(paths.get(position));
            done(picked);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            menu.add(R.string.image_picker_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            if (getListView().isItemChecked(i)) {
                picked.add(paths.get(i));
            }
        }
        done(picked);
        return true;
    }

    @Override
    public void onBackPressed() {
        done(new ArrayList<String>());
    }

    private void done(ArrayList<String> picked) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("will_crop", false) && picked.size() == 1) {
            picked.set(0, scaled(picked.get(0), intent.getIntExtra("width", 0), intent.getIntExtra("height", 0)));
        }
        sendBroadcast(new Intent("done_select_photos").setPackage(getPackageName())
                .putStringArrayListExtra("photos", picked.isEmpty() ? null : picked));
        finish();
    }

    /**
     * Saves the image scaled to width x height as a new file; the original path when that fails.
     */
    private String scaled(String path, int width, int height) {
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), width, height, true);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            Logger.logException(e);
            return path;
        }
    }
}
