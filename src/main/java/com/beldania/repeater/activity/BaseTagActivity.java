package com.beldania.repeater.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Subclasses must set fragmentContainer to a container view id before calling switchFragment.
 */
public abstract class BaseTagActivity extends BaseActivity {

    protected int fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 切换Fragment
     *
     * @param to   Fragment对象
     * @param name Tag
     */
    public void switchFragment(Fragment to, String name) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace is not added to the back stack, so Back leaves the activity instead of restoring
        // the previous fragment.
        transaction.replace(fragmentContainer, to, name);
        // Committing after the activity state is saved throws IllegalStateException.
        transaction.commit();
    }

}
