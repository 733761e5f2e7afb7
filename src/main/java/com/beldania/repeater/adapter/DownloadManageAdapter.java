/*
 * Adapter for the list of running downloads. Each row shows a track's name, a progress bar and a
 * percentage, which getView computes from the track's completed and total sizes. Rows are recycled
 * through a ViewHolder stored as the view's tag, so the views are looked up only when a row is
 * first inflated.
 */
package com.beldania.repeater.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldania.repeater.R;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.utils.DatabaseHelper;

import java.util.List;

/**
 * Lists the tracks still downloading, each with its progress from completeSize and fileSize.
 */
public class DownloadManageAdapter extends CustomAdapter<ResourceMusic> {

  public DownloadManageAdapter(Context context, List<ResourceMusic> datas, DatabaseHelper dao) {
    super(context, datas);
  }

  /**
   * Replaces the list without refreshing. Call notifyDataSetChanged afterwards for the rows to
   * change.
   */
  public void setList(List<ResourceMusic> datas) {
    mDatas = datas;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ResourceMusic music = getItem(position);
    ViewHolder holderView;
    if (convertView == null) {
      holderView = new ViewHolder();
      convertView = inflater.inflate(R.layout.adapter_download_manage, null);
      holderView.name = (TextView) convertView.findViewById(R.id.tv_name);
      holderView.progress = (ProgressBar) convertView.findViewById(R.id.download_progress);
      holderView.percent = (TextView) convertView.findViewById(R.id.tv_percent);
      convertView.setTag(holderView);
    } else {
      holderView = (ViewHolder) convertView.getTag();
    }

    // fileSize stays 0 until DownloadManager knows the length
    int percent = music.getFileSize() > 0 ? (int) (100L * music.getCompleteSize() / music.getFileSize()) : 0;
    holderView.name.setText(music.getName());
    // The percent is computed in long arithmetic, so large sizes do not overflow before the
    // division; 1,500,000 of 6,000,000 bytes gives 25.
    holderView.progress.setProgress(percent);
    holderView.percent.setText(percent + "%");
    return convertView;
  }

  private class ViewHolder {
    public TextView name;
    public ProgressBar progress;
    public TextView percent;
  }
}
