/*
 * Shows ResourceFolder items as single-line rows with the folder name, built from the listitem_dic
 * layout. Rows are reused through a ViewHolder kept in each row's tag.
 */
package com.beldania.repeater.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldania.repeater.R;
import com.beldania.repeater.model.ResourceFolder;

import java.util.List;

public class MusicDicListAdapter extends CustomAdapter<ResourceFolder> {

  public MusicDicListAdapter(Context context, ListView listView, List<ResourceFolder> datas) {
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
    final ResourceFolder record = getItem(position);
    ViewHolder holderView = null;
    if (convertView == null) {
      holderView = new ViewHolder();
      convertView = inflater.inflate(R.layout.listitem_dic, null);
      holderView.record = (TextView) convertView.findViewById(R.id.text_dicName);
      convertView.setTag(holderView);
    } else {
      // For a reused row, the tag gives back the cached text view, which is cleared and then set
      // to this item's name below.
      holderView = (ViewHolder) convertView.getTag();
      resetViewHolder(convertView, holderView);
    }

    // The name comes from getItem(position), which reads the shared list directly, so a changed
    // list shows after the next redraw.
    holderView.record.setText(record.getName());
    return convertView;
  }

  /**
   * Blanks the name of a reused row before getView writes the new one.
   */
  protected void resetViewHolder(View convertView, ViewHolder holderView) {
    holderView.record.setText(null);
  }

  private class ViewHolder {
    public TextView record;
  }
}
