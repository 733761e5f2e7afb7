/*
 * Robolectric test that browses the server's resource library from the main screen down to a track
 * list. It copies stubs/library into the app cache under an extra 资源 folder, restarts the API
 * server on that copy and points AppConfig at the new port. It then walks MainActivity,
 * ResourceDicListActivity and ResourceListActivity through the intents each one starts. Lists load
 * asynchronously, so every step polls with waitForNames until the list is visible and shows the
 * expected names in order.
 */
package com.beldania.repeater.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beldania.repeater.AppConfig;
import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;
import com.beldania.repeater.model.ResourceFolder;
import com.beldania.repeater.model.ResourceMusic;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

public class ResourceLibraryTest extends AppTestBase {

    @Test
    public void browsesTheServersFoldersLevelByLevelDownToATrackList() throws Exception {
        // the stand-in's library one level deeper, under 资源, so that the path bar has levels to go back
        File library = new File(app.getCacheDir(), "library");
        // Files.copy without REPLACE_EXISTING throws if a target file already exists, so the cache
        // folder must not already hold this library.
        copy(new File("stubs/library"), new File(library, "资源"));
        server.stop();
        // Port 0 lets the server take any free port; the config is then set to the port it got, so
        // the app's requests reach this copy.
        server = ApiServer.start(0, "1.0", library);
        AppConfig.getAppConfig(app).set(AppConfig.SERVER, "127.0.0.1:" + server.getPort());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView top = (ListView) main.findViewById(R.id.list_view);
        // The top list holds only the one root folder, so a tap on row 0 opens it.
        waitForNames(top, "资源;");
        top.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ResourceDicListActivity.class.getName(), intent.getComponent().getClassName());

        ResourceDicListActivity dic = Robolectric.buildActivity(ResourceDicListActivity.class, intent).setup().get();
        ListView list = (ListView) dic.findViewById(R.id.list_view);
        waitForNames(list, "三字经;英语入门;");
        // The title is the folder path from the root down, joined with slashes.
        assertEquals("资源", title(dic));
        list.performItemClick(null, 1, 1);
        waitForNames(list, "第一课;第二课;");
        assertEquals("资源/英语入门", title(dic));

        // the path bar goes up a level
        dic.findViewById(R.id.path_pane_up_level).performClick();
        waitForNames(list, "三字经;英语入门;");
        assertEquals("资源", title(dic));

        // the dropdown lists the path and jumps back to the level picked
        list.performItemClick(null, 1, 1);
        waitForNames(list, "第一课;第二课;");
        dic.findViewById(R.id.current_path_pane).performClick();
        View dropdown = dic.findViewById(R.id.dropdown_navigation);
        ViewGroup levels = (ViewGroup) dic.findViewById(R.id.dropdown_navigation_list);
        assertEquals(View.VISIBLE, dropdown.getVisibility());
        // One child view per level: the root at index 0 and the current folder at index 1. Tapping
        // index 0 returns to the root and hides the dropdown.
        assertEquals(2, levels.getChildCount());
        assertEquals("英语入门", ((TextView) levels.getChildAt(1).findViewById(R.id.path_name)).getText().toString());
        levels.getChildAt(0).performClick();
        waitForNames(list, "三字经;英语入门;");
        assertEquals(View.GONE, dropdown.getVisibility());
        assertEquals("资源", title(dic));

        // a folder of tracks opens its track list, each ready to download
        list.performItemClick(null, 0, 0);
        intent = shadowOf(dic).getNextStartedActivity();
        assertEquals(ResourceListActivity.class.getName(), intent.getComponent().getClassName());
        ResourceListActivity tracks = Robolectric.buildActivity(ResourceListActivity.class, intent).setup().get();
        ListView trackList = (ListView) tracks.findViewById(R.id.list_view);
        waitForNames(trackList, "01 人之初;02 苟不教;");
        // getView with no convertView builds a new row, whose button must read as a download
        // button and be enabled.
        View row = trackList.getAdapter().getView(1, null, trackList);
        Button down = (Button) row.findViewById(R.id.resource_down);
        assertEquals("下载", down.getText().toString());
        assertTrue(down.isEnabled());
        // the row reused for a track in neither state no longer downloads the track it showed
        ((ResourceMusic) trackList.getAdapter().getItem(0)).setState(1);
        // The row built for item 1 is passed back as convertView for item 0, so down still refers
        // to the button inside the rebound row.
        trackList.getAdapter().getView(0, row, trackList);
        assertFalse(down.hasOnClickListeners());
    }

    private static String title(BaseActivity activity) {
        return ((TextView) activity.findViewById(R.id.current_path_view)).getText().toString();
    }

    /**
     * Joins the adapter's item names with a trailing semicolon each, reading folders and tracks by
     * their own types. A null adapter reads as empty. The check passes only when the list is
     * visible and the text matches exactly, order included.
     */
    private static void waitForNames(final ListView list, final String names) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                StringBuilder shown = new StringBuilder();
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object item = list.getAdapter().getItem(i);
                    shown.append(item instanceof ResourceFolder ? ((ResourceFolder) item).getName()
                            : ((ResourceMusic) item).getName()).append(';');
                }
                return list.getVisibility() == View.VISIBLE && names.equals(shown.toString());
            }
        });
    }

    /**
     * Recursive copy of a folder tree. listFiles returns null for a missing source, so
     * stubs/library has to exist under the directory the tests run in.
     */
    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath());
            }
        }
    }
}
