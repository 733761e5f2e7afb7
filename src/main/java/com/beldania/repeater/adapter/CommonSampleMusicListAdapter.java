/*
 * Shows ResourceMusic items as rows with the item's name and an icon that is the same for every
 * row, its drawable id fixed at construction. Rows are inflated once and reused through a
 * ViewHolder tag, and the name is cleared before each rebind.
 */
package com.beldania.repeater.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldania.repeater.R;
import com.beldania.repeater.model.ResourceMusic;

import java.util.List;

public class CommonSampleMusicListAdapter extends CustomAdapter<ResourceMusic> {

  public CommonSampleMusicListAdapter(Context context, int resId, List<ResourceMusic> datas) {
    super(context, datas);
    iconId = resId;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ResourceMusic record = getItem(position);
    ViewHolder holderView = null;
    if (convertView == null) {
      holderView = new ViewHolder();
      convertView = inflater.inflate(R.layout.adapter_my_music, null);
      holderView.record = (TextView) convertView.findViewById(R.id.record);
      holderView.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
      convertView.setTag(holderView);
    } else {
      holderView = (ViewHolder) convertView.getTag();
      // Reused rows are cleared first; the name and icon below are then set for every row, new or
      // reused.
      resetViewHolder(convertView, holderView);
    }

    holderView.record.setText(record.getName());
    holderView.icon.setImageResource(iconId);
    return convertView;
  }

  /**
   * Drawable id shown as the icon on every row, taken from the constructor's resId.
   */
  private int iconId;

  protected void resetViewHolder(View convertView, ViewHolder holderView) {
    holderView.record.setText(null);
  }

  private class ViewHolder {
    public TextView record;
    public ImageView icon;
  }
}
