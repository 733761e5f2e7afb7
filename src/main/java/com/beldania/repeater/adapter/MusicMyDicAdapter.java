/*
 * Shows MyDir items as rows with the directory name, using the listitem_dic layout and a
 * ViewHolder cached in each row's tag. Reused rows have their text cleared before the current
 * item's name is set.
 */
package com.beldania.repeater.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldania.repeater.R;
import com.beldania.repeater.model.MyDir;

import java.util.List;

public class MusicMyDicAdapter extends CustomAdapter<MyDir> {

  public MusicMyDicAdapter(Context context, List<MyDir> datas) {
    super(context, datas);
    this.listView = listView;
  }

  /**
   * 定义控件对象
   *
   */
  private ListView listView;

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final MyDir record = getItem(position);
    ViewHolder holderView = null;
    if (convertView == null) {
      holderView = new ViewHolder();
      convertView = inflater.inflate(R.layout.listitem_dic, null);
      holderView.record = (TextView) convertView.findViewById(R.id.text_dicName);
      convertView.setTag(holderView);
    } else {
      // The tag set when the row was inflated gives back the cached text view without another
      // findViewById.
      holderView = (ViewHolder) convertView.getTag();
      resetViewHolder(convertView, holderView);
    }

    holderView.record.setText(record.getName());
    return convertView;
  }

  /**
   * Blanks the name on a reused row; getView sets the new name right after.
   */
  protected void resetViewHolder(View convertView, ViewHolder holderView) {
    holderView.record.setText(null);
  }

  private class ViewHolder {
    public TextView record;
  }
}
