/*
 * Robolectric test of the serial-code list: one entry is added, edited and deleted through
 * MeSerialcodesActivity and its add/edit screen. The list screen is kept in an ActivityController
 * so that, once an editor finishes, pause and resume can be cycled on it, after which the list is
 * expected to show the change. waitRows polls until the adapter count and the first row's name
 * match.
 */
package com.beldania.repeater.activity;

import static com.beldania.repeater.activity.AccountTest.click;
import static com.beldania.repeater.activity.AccountTest.error;
import static com.beldania.repeater.activity.AccountTest.logIn;
import static com.beldania.repeater.activity.AccountTest.next;
import static com.beldania.repeater.activity.AccountTest.register;
import static com.beldania.repeater.activity.AccountTest.type;
import static com.beldania.repeater.activity.AccountTest.waitFinished;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

public class SerialcodeTest extends AppTestBase {

    @Test
    public void serialCodesAreListedAddedEditedAndDeleted() throws Exception {
        register(server, "13800000021", "secret1");
        logIn("13800000021", "secret1");
        ActivityController<MeSerialcodesActivity> controller = Robolectric.buildActivity(MeSerialcodesActivity.class).setup();
        MeSerialcodesActivity list = controller.get();
        final ListView rows = (ListView) list.findViewById(R.id.list_view);
        // A new account starts with no codes.
        waitRows(rows, 0, null);

        shadowOf(list).clickMenuItem(R.id.dir_add);
        MeSerialcodesAddActivity add = next(list, MeSerialcodesAddActivity.class);
        click(add, R.id.submit);
        // Submitting with no name shows a field error on et_name instead of saving.
        assertEquals("此项必须填写", error(add, R.id.et_name));
        type(add, R.id.et_name, "英语课本");
        type(add, R.id.et_remark, "初二");
        click(add, R.id.submit);
        waitFinished(add);
        // The list is expected to show the new entry only after this pause and resume.
        controller.pause().resume();
        waitRows(rows, 1, "英语课本");

        // Item id 1 opens the editor filled with the row's saved values, so the remark shows
        // without being typed again.
        list.onContextItemSelected(rowMenuItem(rows, 1));
        MeSerialcodesAddActivity edit = next(list, MeSerialcodesAddActivity.class);
        assertEquals("初二", ((TextView) edit.findViewById(R.id.et_remark)).getText().toString());
        type(edit, R.id.et_name, "英语听力");
        click(edit, R.id.submit);
        waitFinished(edit);
        controller.pause().resume();
        waitRows(rows, 1, "英语听力");

        // Item id 0 removes the row with no further step.
        list.onContextItemSelected(rowMenuItem(rows, 0));
        waitRows(rows, 0, null);
    }

    /** The long-press menu's item for the first row (0 delete, 1 edit). */
    private static RoboMenuItem rowMenuItem(final ListView rows, int itemId) {
        // getMenuInfo is overridden because a menu item made in a test has no menu info; here it
        // always points at the first child view, position 0.
        return new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(rows.getChildAt(0), 0, 0);
            }
        };
    }

    /**
     * Passes once the adapter exists and holds exactly count rows and, when firstName is given,
     * the first child row's tv_name shows it. A null firstName checks only the count.
     */
    private static void waitRows(final ListView rows, final int count, final String firstName) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == count && (firstName == null
                        || rows.getChildCount() > 0 && firstName.equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
            }
        });
    }
}
