/*
 * Base for screens that browse a tree of folders loaded from the web. parentIds and parentNames
 * are parallel stacks holding the path from the root to the current folder; they are not created
 * here, so a subclass must assign them before any navigation, and they must always stay the same
 * length. add pushes a level, the up button pops one, and the dropdown cuts back to a chosen
 * level. Each of these then rewrites the title as the names joined with "/" and calls
 * getDataFromWeb with the id on top of the stack.
 */
package com.beldania.repeater.activity;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldania.repeater.R;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class BaseExplorerActivity extends BaseActivity {

    private View mNavigationBar;
    private ImageView mNavigationBarUpDownArrow;
    private View mDropdownNavigation;

    /**
     * Index i of parentIds matches index i of parentNames; the last entry of each is the folder
     * being shown.
     */
    protected List<Long> parentIds;
    protected List<String> parentNames;

    private View.OnClickListener buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.current_path_pane:
                    onNavigationBarClick();
                    break;
                case R.id.path_pane_up_level:
                    // 返回上一级
                    if (parentIds.size() > 1) {
                        parentIds.remove(parentIds.size() - 1);
                        parentNames.remove(parentNames.size() - 1);
                        setNavigationBarText();
                        getDataFromWeb(parentIds.get(parentIds.size() - 1));
                    }
                    break;
            }
        }
    };

    private View.OnClickListener navigationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 获取当前位置
            int index = (Integer) v.getTag();
            // 刷新父ID数组和父名数组
            while (index < parentIds.size() - 1) {
                parentIds.remove(parentIds.size() - 1);
                parentNames.remove(parentNames.size() - 1);
            }
            setNavigationBarText();
            // 重新加载数据
            getDataFromWeb(parentIds.get(parentIds.size() - 1));
        }
    };

    @Override
    protected void initActionBar() {
        // Replaces the base version without calling it. Here the arrow always finishes the
        // activity, showHomeAsUp and closeHomeAsUponClick are ignored, and the arrow's visibility
        // is never changed.
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getSupportActionBar().setElevation(0);
            }
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);

            mCustomView = getLayoutInflater().inflate(R.layout.actionbar_explorer, null);
            // Points actionBarTitle at the path view, so setBarTitle in setNavigationBarText
            // writes the joined path here.
            actionBarTitle = (TextView) mCustomView.findViewById(R.id.current_path_view);
            arrow = (ImageView) mCustomView.findViewById(R.id.arrow);
            arrow.setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            actionBarTitle.setText(mTitle);
            mActionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(LayoutParams
                    .MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            ActionBar.LayoutParams mP = (ActionBar.LayoutParams) mCustomView.getLayoutParams();
            mP.gravity &= ~Gravity.HORIZONTAL_GRAVITY_MASK;
            mP.gravity |= Gravity.CENTER_HORIZONTAL;
            mActionBar.setCustomView(mCustomView, mP);
            setupNavigationBar();
        }
    }

    private void setupNavigationBar() {
        // Looked up in the activity's content view, which initView must already have set;
        // otherwise mDropdownNavigation stays null and onNavigationBarClick would fail.
        mNavigationBar = findViewById(R.id.navigation_bar);
        mNavigationBarUpDownArrow = (ImageView) findViewById(R.id.path_pane_arrow);
        View clickable = findViewById(R.id.current_path_pane);
        clickable.setOnClickListener(buttonClick);
        mDropdownNavigation = findViewById(R.id.dropdown_navigation);
        // The up button is searched inside the navigation bar. If the bar is missing, setupClick
        // falls back to the action bar's custom view.
        setupClick(mNavigationBar, R.id.path_pane_up_level);
    }

    private void setupClick(View v, int id) {
        View view;
        if (v != null) {
            view = v.findViewById(id);
        } else {
            view = mCustomView.findViewById(id);
        }
        if (view != null) {
            view.setOnClickListener(buttonClick);
        }
    }

    protected void onNavigationBarClick() {
        // Acts as a toggle: a second tap closes the open list.
        if (mDropdownNavigation.getVisibility() == View.VISIBLE) {
            showDropdownNavigation(false);
        } else {
            // 动态添加下拉列表
            LinearLayout list = (LinearLayout) mDropdownNavigation.findViewById(R.id
                    .dropdown_navigation_list);
            // The list is rebuilt on every opening, so it always matches the current stacks.
            list.removeAllViews();
            int left = 0;
            for (int i = 0; i < parentNames.size(); i++) {
                View listItem = LayoutInflater.from(this)
                        .inflate(R.layout.listitem_explorer, null);
                listItem.findViewById(R.id.list_item).setPadding(left, 0, 0, 0);
                // Each level is indented 20 px more than the one above; row i gets 20*i px, so the
                // third row is at 40.
                left += 20;
                ((TextView) listItem.findViewById(R.id.path_name)).setText(parentNames.get(i));
                listItem.setOnClickListener(navigationClick);
                listItem.setTag(i);
                list.addView(listItem);
            }
            // The dropdown is opened only when there is at least one row.
            if (list.getChildCount() > 0) {
                showDropdownNavigation(true);
            }
        }
    }

    private void showDropdownNavigation(boolean show) {
        if (mDropdownNavigation != null) {
            mDropdownNavigation.setVisibility(show ? View.VISIBLE : View.GONE);
            // The arrow icon follows the actual visibility: up when open, down when closed.
            mNavigationBarUpDownArrow.setImageResource(mDropdownNavigation.getVisibility() ==
                    View.VISIBLE ? R.drawable.arrow_up : R.drawable.arrow_down);
        }
    }

    /**
     * Pushes the new folder onto both stacks and then loads it, so the id given here becomes the
     * top of the stack.
     */
    protected void add(long dicId, String dicName) {
        parentIds.add(dicId);
        parentNames.add(dicName);
        setNavigationBarText();
        getDataFromWeb(dicId);
    }

    protected abstract void getDataFromWeb(long dicId);

    protected void setNavigationBarText() {
        // Every navigation closes the dropdown before the title is updated.
        showDropdownNavigation(false);
        // For example, names ["root", "music", "unit1"] give the title "root/music/unit1".
        setBarTitle(StringUtils.join(parentNames.toArray(), "/"));
    }
}
