/*
 * Lists Serialcode items, each row showing the item's name and remark in two text views. Rows come
 * from the listitem_me_serialcode layout and are reused through a ViewHolder tag. On reuse both
 * texts are cleared before the new values are written.
 */
package com.beldania.repeater.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldania.repeater.R;
import com.beldania.repeater.model.Serialcode;

import java.util.List;

public class MeSerialcodeListAdapter extends CustomAdapter<Serialcode> {

  public MeSerialcodeListAdapter(Context context, List<Serialcode> datas) {
    super(context, datas);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // The item is read from the shared list on each call, so a changed list shows after the next
    // redraw.
    final Serialcode record = getItem(position);
    ViewHolder holderView = null;
    if (convertView == null) {
      holderView = new ViewHolder();
      convertView = inflater.inflate(R.layout.listitem_me_serialcode, null);
      holderView.record = (TextView) convertView.findViewById(R.id.tv_name);
      holderView.remark = (TextView) convertView.findViewById(R.id.tv_remark);
      convertView.setTag(holderView);
    } else {
      holderView = (ViewHolder) convertView.getTag();
      resetViewHolder(convertView, holderView);
    }

    holderView.record.setText(record.getName());
    holderView.remark.setText(record.getRemark());
    return convertView;
  }

  /**
   * Clears both texts on a reused row; getView then writes the current item's name and remark.
   */
  protected void resetViewHolder(View convertView, ViewHolder holderView) {
    holderView.record.setText(null);
    holderView.remark.setText(null);
  }

  private class ViewHolder {
    public TextView record;
    public TextView remark;
  }
}
