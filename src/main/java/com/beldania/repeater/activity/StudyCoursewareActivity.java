/*
 * Two-tab screen: a RadioGroup switches the fragment container between the downloaded-folders
 * fragment and the running-downloads fragment, and recolours the two tab labels to mark the active
 * one.
 */
package com.beldania.repeater.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldania.repeater.R;
import com.beldania.repeater.fragment.StudyCoursewareDownedFragment;
import com.beldania.repeater.fragment.StudyCoursewareDowningFragment;

/**
 * 我的课件: the downloaded folders and the downloads still running, one tab each.
 */
public class StudyCoursewareActivity extends BaseTagActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void initView() {
        setContentView(R.layout.activity_study_tabs);
        setBarTitle("我的课件");
        fragmentContainer = R.id.fragment_container;
        ((RadioButton) findViewById(R.id.tab_first)).setText("已下载");
        ((RadioButton) findViewById(R.id.tab_second)).setText("正在下载");
        RadioGroup tabs = (RadioGroup) findViewById(R.id.tab_group);
        tabs.setOnCheckedChangeListener(this);
        // Checking the first tab in code fires onCheckedChanged, which shows the first fragment as
        // soon as the screen opens.
        tabs.check(R.id.tab_first);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The active tab gets tabText and the other tab gets grayword. The tag passed to
        // switchFragment names each fragment.
        boolean first = checkedId == R.id.tab_first;
        ((RadioButton) findViewById(R.id.tab_first)).setTextColor(getResources().getColor(first ? R.color.tabText : R.color.grayword));
        ((RadioButton) findViewById(R.id.tab_second)).setTextColor(getResources().getColor(first ? R.color.grayword : R.color.tabText));
        if (first) {
            switchFragment(StudyCoursewareDownedFragment.getInstance(), "downed");
        } else {
            switchFragment(StudyCoursewareDowningFragment.getInstance(), "downing");
        }
    }
}
