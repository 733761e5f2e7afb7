/*
 * Study tab with five entries. They open StudyLocalActivity, MusicFavActivity,
 * StudyCoursewareActivity, StudyMyRecordActivity or StudyRecentlyMusicActivity. onCreateView
 * inflates the layout, init makes this fragment the click listener of each entry, and onClick maps
 * the clicked view's id to its activity. No network request is sent from here, and
 * onHandleSuccessMsg is overridden to do nothing.
 */
package com.beldania.repeater.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldania.repeater.R;
import com.beldania.repeater.activity.MusicFavActivity;
import com.beldania.repeater.activity.StudyCoursewareActivity;
import com.beldania.repeater.activity.StudyLocalActivity;
import com.beldania.repeater.activity.StudyMyRecordActivity;
import com.beldania.repeater.activity.StudyRecentlyMusicActivity;

/**
 * 我的学习
 */
public class StudyFragment extends BaseFragment implements View.OnClickListener {
    private View mainView;

    /**
     * Fragment 直接关联的View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_mystudy, container, false);
        init();
        return mainView;
    }

    private void init() {
        // Each entry here needs a matching case in onClick; an entry without one does nothing when
        // clicked.
        mainView.findViewById(R.id.resource_local).setOnClickListener(this);
        mainView.findViewById(R.id.resource_fav).setOnClickListener(this);
        mainView.findViewById(R.id.resource_courseware).setOnClickListener(this);
        mainView.findViewById(R.id.resource_record).setOnClickListener(this);
        mainView.findViewById(R.id.resource_recently).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resource_local:
                // The intent declared in this first case stays in scope and is reassigned in the
                // later cases.
                Intent intent = new Intent(getContext(), StudyLocalActivity.class);
                startActivity(intent);
                break;
            case R.id.resource_courseware:
                intent = new Intent(getContext(), StudyCoursewareActivity.class);
                startActivity(intent);
                break;
            case R.id.resource_fav:
                intent = new Intent(getContext(), MusicFavActivity.class);
                startActivity(intent);
                break;
            case R.id.resource_recently:
                intent = new Intent(getContext(), StudyRecentlyMusicActivity.class);
                startActivity(intent);
                break;
            case R.id.resource_record:
                intent = new Intent(getContext(), StudyMyRecordActivity.class);
                startActivity(intent);
                break;

            // Clicks on any view without a matching id are ignored.
            default:
                break;

        }
    }

    /**
     * Left empty, so successful replies are dropped, while failed ones still get the base class's
     * toast.
     */
    @Override
    protected void onHandleSuccessMsg(Object result, int requestCode) {

    }
}
