/*
 * Lists ResourceMusic items, each with a name, an icon shared by all rows, and a check image that
 * toggles the item's selected flag. Each click flips that item's flag and requests a redraw. It
 * then scans every item and reports to StudyMyMusicActivity.showMenu whether any item is selected
 * and whether all are. The Context passed in must be a StudyMyMusicActivity, or the cast fails on
 * click.
 */
package com.beldania.repeater.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldania.repeater.R;
import com.beldania.repeater.activity.StudyMyMusicActivity;
import com.beldania.repeater.model.ResourceMusic;

import java.util.List;

public class MusicMyMusicListAdapter extends CustomAdapter<ResourceMusic> {

  public MusicMyMusicListAdapter(Context context, int resId, List<ResourceMusic> datas) {
    super(context, datas);
    iconId = resId;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ResourceMusic record = getItem(position);
    ViewHolder holderView = null;
    if (convertView == null) {
      holderView = new ViewHolder();
      convertView = inflater.inflate(R.layout.adapter_my_music_check, null);
      holderView.record = (TextView) convertView.findViewById(R.id.record);
      holderView.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
      holderView.check = (ImageView) convertView.findViewById(R.id.file_checkbox);
      convertView.setTag(holderView);
    } else {
      holderView = (ViewHolder) convertView.getTag();
      resetViewHolder(convertView, holderView);
    }

    holderView.record.setText(record.getName());
    holderView.icon.setImageResource(iconId);
    // The check image and its selected state both follow record.isSelected, so a recycled row
    // shows the state of its new item.
    holderView.check
            .setImageResource(record.isSelected() ? R.drawable.btn_check_on_holo_light : R.drawable.btn_check_off_holo_light);
    holderView.check.setSelected(record.isSelected());
    holderView.check.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        boolean isSelected;
        // The flag is stored on the item itself, so it survives row recycling and scrolling.
        isSelected = !record.isSelected();
        record.setSelected(isSelected);
        // The redraw is requested before the scan; the scan reads only item flags, not views.
        notifyDataSetChanged();
        boolean isShow = false;
        boolean isAllSelected = true;
        // isShow becomes true if any item is selected, and isAllSelected becomes false if any is
        // not. The clicked position uses the newly computed value, which equals its stored flag.
        // For example, three items with only the clicked one now selected give isShow true and
        // isAllSelected false.
        for (int i = 0; i < getCount(); i++) {
          if (i == position) {
            if (isSelected) {
              isShow = true;
            } else {
              isAllSelected = false;
            }
          } else {
            if (getItem(i).isSelected()) {
              isShow = true;
            } else {
              isAllSelected = false;
            }
          }
        }
        ((StudyMyMusicActivity) context).showMenu(isShow, isAllSelected);
      }
    });
    return convertView;
  }

  /**
   * Drawable id shown as the icon on every row, taken from resId.
   */
  private int iconId;

  /**
   * Resets the check to the off drawable; getView then sets the real image from the item.
   */
  protected void resetViewHolder(View convertView, ViewHolder holderView) {
    holderView.record.setText(null);
    holderView.check.setImageResource(R.drawable.btn_check_off_holo_light);
  }

  private class ViewHolder {
    public TextView record;
    public ImageView icon;
    public ImageView check;
  }
}
