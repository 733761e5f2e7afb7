package com.beldania.repeater.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.beldania.repeater.R;

/**
 * Shows one fragment of the given class, titled with the bundle's "title". The bundle is the
 * intent's extras, so the fragment reads it from its activity's intent.
 */
public class BaseFragmentActivity extends BaseTagActivity {

    public static void toActivity(Activity activity, Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(activity, BaseFragmentActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("fragmentClass", fragmentClass.getName());
        activity.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_base_fragment);
        setBarTitle(getStringExtra("title"));
        fragmentContainer = R.id.fragment_container;
        switchFragment(Fragment.instantiate(this, getStringExtra("fragmentClass")), "fragment");
    }
}
