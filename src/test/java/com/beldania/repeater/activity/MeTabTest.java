/*
 * Checks the rows of the me tab. meTab builds MainActivity, switches to the person tab and runs
 * the main looper so the tab is in place; DictionaryTest and MainActivityTest call it too. The
 * share row must open a chooser that wraps a SEND intent with the app's subject and text. The
 * help, suggestion and notice rows each open a BaseWebViewActivity with a title and page of their
 * own.
 */
package com.beldania.repeater.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeTabTest extends AppTestBase {

    static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_person).performClick();
        // The tab switch finishes through posted work, so the looper is run before the tab's views
        // are used.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void shareOpensTheChooserWithTheAppsText() {
        meTab().findViewById(R.id.me_share).performClick();
        // The chooser is read from the application shadow, because meTab's activity is not kept
        // here.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("分享一款学习语言的好帮手—懂了复读机", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("帮助您学习中英文语言"));
        assertTrue(text.endsWith("pkgname=com.beldania.repeater"));
    }

    @Test
    public void helpSuggestionAndNoticeOpenTheirPages() {
        MainActivity main = meTab();
        // The three arrays line up by index: row i must open page i under title i.
        int[] rows = {R.id.resource_help, R.id.resource_suggest, R.id.resource_notice};
        String[] titles = {"帮助", "意见反馈", "公告"};
        String[] pages = {"text62", "text65", "text66"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // Each click starts the next activity in turn, so reading the started activity inside
            // the loop keeps every row paired with its own page.
            BaseWebViewActivity page = StudyTabTest.open(shadowOf(main).getNextStartedActivity(),
                    BaseWebViewActivity.class);
            assertEquals(titles[i], page.getBarTitle());
            assertEquals("http://help.example/" + pages[i] + ".html",
                    shadowOf((WebView) page.findViewById(R.id.wv_dynamic)).getLastLoadedUrl());
        }
    }
}
