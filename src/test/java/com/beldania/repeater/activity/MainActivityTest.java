package com.beldania.repeater.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.beldania.repeater.AppTestBase;
import com.beldania.repeater.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithThreeTabsAndTheOnlineTabSelected() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(((RadioButton) activity.findViewById(R.id.tab_online)).isChecked());
        assertEquals("资源库", ((RadioButton) activity.findViewById(R.id.tab_online)).getText());
        assertTrue(activity.findViewById(R.id.tab_study).isShown());
        assertTrue(activity.findViewById(R.id.tab_person).isShown());
    }
}
