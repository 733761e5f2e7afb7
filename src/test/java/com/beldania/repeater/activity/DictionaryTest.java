/*
 * Checks the word-lookup screen and the web dictionary through Robolectric. One test hands
 * MusicTransActivity a sentence and waits for the result box to fill, then taps each word chip and
 * checks the definition shown, the chosen chip's colour and the word the speech shadow last spoke.
 * The other opens the web dictionary from the me tab and checks the URL its WebView loaded.
 * waitForText polls through the inherited waitFor because the result text is set some time after
 * setup returns.
 */
package com.beldania.repeater.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;
import com.beldania.repeater.widgets.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class DictionaryTest extends AppTestBase {

    /**
     * Matches the whole text exactly, so a text that only starts with the expected string keeps
     * the wait going; toString is needed because getText returns a CharSequence.
     */
    private static void waitForText(final TextView view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    @Test
    public void aLineIsLookedUpWordByWordAndTheChosenWordSpoken() throws Exception {
        // The lookup must not start before the copy that StartupTest waits for has finished.
        StartupTest.waitForStartCopy();
        Intent intent = new Intent(app, MusicTransActivity.class).putExtra("tran_en", "Good morning.");
        MusicTransActivity trans = Robolectric.buildActivity(MusicTransActivity.class, intent).setup().get();
        EditText result = (EditText) trans.findViewById(R.id.et_result);
        // Before any chip is tapped, the box shows the whole line, tab-indented, followed by the
        // dictionary's no-entry message.
        waitForText(result, "\tGood morning.\n词典中没有该单词");

        HorizontalListView words = (HorizontalListView) trans.findViewById(R.id.translation_text);
        // The sentence splits on spaces into two chips, "Good" and "morning.".
        assertEquals(2, words.getChildCount());
        // the last word keeps the line's full stop on its chip
        words.performItemClick(words.getChildAt(1), 1, 1);
        waitForText(result, "\tmorning.\nn. 早晨；上午");
        // Chip 0 is tapped after chip 1, so the colour check below shows the highlight moving to
        // the chip chosen last.
        words.performItemClick(words.getChildAt(0), 0, 0);
        waitForText(result, "\tGood\nadj. 好的；n. 好处");
        assertEquals(trans.getResources().getColor(R.color.tabText),
                ((TextView) words.getChildAt(0)).getCurrentTextColor());
        // The voice button speaks only the chosen word, "Good", not the whole line.
        trans.findViewById(R.id.btn_voice).performClick();
        assertEquals("Good", shadowOf(trans.speech).getLastSpokenText());
    }

    @Test
    public void theWebDictionaryFromTheMeTabLoadsItsPage() {
        MainActivity main = MeTabTest.meTab();
        main.findViewById(R.id.me_dictionary).performClick();
        MusicTransTempActivity web = StudyTabTest.open(shadowOf(main).getNextStartedActivity(),
                MusicTransTempActivity.class);
        ((EditText) web.findViewById(R.id.et_value)).setText("ice cream");
        web.findViewById(R.id.btn_tran).performClick();
        // The space in "ice cream" becomes '+' in the query string.
        assertEquals("http://cn.bing.com/dict/search?q=ice+cream",
                shadowOf((WebView) web.findViewById(R.id.et_result)).getLastLoadedUrl());
    }
}
