// Stand-in for nereo's MultiImageSelectorActivity: lists the image files (jpg, jpeg, png, webp) under the public
// Pictures and DCIM directories and external storage; a tap returns RESULT_OK with its path in "select_result",
// back returns RESULT_CANCELED.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class MultiImageSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A LinkedHashSet keeps first-seen order and drops repeats, since the scan of the storage
        // root reaches Pictures and DCIM again.
        Set<String> paths = new LinkedHashSet<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        collect(Environment.getExternalStorageDirectory(), paths);
        final ArrayList<String> images = new ArrayList<>(paths);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, images));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result",
                    new ArrayList<>(Collections.singletonList(images.get(position)))));
            finish();
        });
        setContentView(list);
    }

    private static void collect(File dir, Set<String> paths) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable directory, which is then skipped.
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, paths);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp)")) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
