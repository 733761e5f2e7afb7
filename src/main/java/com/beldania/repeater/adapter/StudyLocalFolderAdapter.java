/*
 * Lists Dic entries as rows with the entry's name and the value of getFullPath, using the
 * listitem_study_local_folder layout. A ViewHolder cached in each row's tag avoids the view
 * lookups on reuse. On reuse both texts are cleared before the new ones are set.
 */
package com.beldania.repeater.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldania.repeater.R;
import com.beldania.repeater.model.Dic;

import java.util.List;

public class StudyLocalFolderAdapter extends CustomAdapter<Dic> {

  public StudyLocalFolderAdapter(Context context, List<Dic> datas) {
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
    // The entry is read from the shared list on each call, so a changed list shows after the next
    // redraw.
    final Dic record = getItem(position);
    ViewHolder holderView = null;
    if (convertView == null) {
      holderView = new ViewHolder();
      convertView = inflater.inflate(R.layout.listitem_study_local_folder, null);
      holderView.name = (TextView) convertView.findViewById(R.id.tv_name);
      holderView.path = (TextView) convertView.findViewById(R.id.tv_path);
      convertView.setTag(holderView);
    } else {
      holderView = (ViewHolder) convertView.getTag();
      resetViewHolder(convertView, holderView);
    }

    holderView.name.setText(record.getName());
    // The second line shows the value returned by getFullPath.
    holderView.path.setText(record.getFullPath());
    return convertView;
  }

  /**
   * Clears the name and path of a reused row; getView writes the new values right after.
   */
  protected void resetViewHolder(View convertView, ViewHolder holderView) {
    holderView.name.setText(null);
    holderView.path.setText(null);
  }

  private class ViewHolder {
    public TextView name;
    public TextView path;
  }
}
