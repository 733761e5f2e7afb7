/*
 * Adapter over a fixed array of words, each shown as a TextView whose colour marks whether it is
 * the selected one.
 */
package com.beldania.repeater.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldania.repeater.R;

import java.util.Arrays;

/**
 * The word chips of a line; the selected chip shows in the highlight colour.
 */
public class HorizontalListViewAdapter extends CustomAdapter<String> {

  /**
   * -1 highlights no chip. setSelectedIndex does not redraw, so the caller refreshes the list.
   */
  private int selectedIndex = -1;

  public HorizontalListViewAdapter(Context context, String[] words) {
    super(context, Arrays.asList(words));
  }

  public void setSelectedIndex(int index) {
    selectedIndex = index;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The inflated layout's root is used directly as the TextView.
    TextView word = (TextView) (convertView == null
            ? inflater.inflate(R.layout.adapter_horizontal_list, null) : convertView);
    word.setText(getItem(position));
    word.setTextColor(context.getResources().getColor(
            position == selectedIndex ? R.color.tabText : R.color.grayword));
    return word;
  }
}
