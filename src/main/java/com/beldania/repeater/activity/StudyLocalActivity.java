/*
 * Same tab pattern for local media: the RadioGroup picks between the folder-list fragment and the
 * all-files fragment in the fragment container, and recolours the labels to mark the active one.
 */
package com.beldania.repeater.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldania.repeater.R;
import com.beldania.repeater.fragment.StudyLocalFileFragment;
import com.beldania.repeater.fragment.StudyLocalFolderFragment;

/**
 * 本地文件: the folders that hold media and all media files, one tab each.
 */
public class StudyLocalActivity extends BaseTagActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    public void initView() {
        setContentView(R.layout.activity_study_tabs);
        setBarTitle("本地文件");
        fragmentContainer = R.id.fragment_container;
        ((RadioButton) findViewById(R.id.tab_first)).setText("文件夹");
        ((RadioButton) findViewById(R.id.tab_second)).setText("全部文件");
        RadioGroup tabs = (RadioGroup) findViewById(R.id.tab_group);
        tabs.setOnCheckedChangeListener(this);
        // Checking the first tab in code triggers the listener, so the folder tab shows from the
        // start.
        tabs.check(R.id.tab_first);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean first = checkedId == R.id.tab_first;
        ((RadioButton) findViewById(R.id.tab_first)).setTextColor(getResources().getColor(first ? R.color.tabText : R.color.grayword));
        ((RadioButton) findViewById(R.id.tab_second)).setTextColor(getResources().getColor(first ? R.color.grayword : R.color.tabText));
        // Any checked id other than tab_first, including the second tab, shows the file list.
        if (first) {
            switchFragment(StudyLocalFolderFragment.getInstance(), "folder");
        } else {
            switchFragment(StudyLocalFileFragment.getInstance(), "file");
        }
    }
}
