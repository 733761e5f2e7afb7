/*
 * Lists ResourceMusic items, each with a name and a download button that follows the item's state.
 * A finished download shows a disabled button. Items in state 2 get an enabled button; when the
 * user is logged in, it first calls UserWebRequest.getUserDown with the user's code and starts
 * NetworkUtil.downLoad only if the returned Result reports success. When no user is logged in, it
 * shows a toast and opens LoginActivity. Any other state sets nothing on the button beyond the
 * reset done for reused rows.
 */
package com.beldania.repeater.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldania.repeater.Constants;
import com.beldania.repeater.R;
import com.beldania.repeater.activity.LoginActivity;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.model.User;
import com.beldania.repeater.utils.NetworkUtil;
import com.beldania.repeater.web.WebMsgHandler;
import com.beldania.repeater.web.WebRequest.UserWebRequest;

import java.util.List;

public class MusicListAdapter extends CustomAdapter<ResourceMusic> {

  public MusicListAdapter(Context context, ListView listView, List<ResourceMusic> datas) {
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
    final ResourceMusic record = getItem(position);
    ViewHolder holderView = null;
    if (convertView == null) {
      holderView = new ViewHolder();
      convertView = inflater.inflate(R.layout.adapter_record, null);
      holderView.record = (TextView) convertView.findViewById(R.id.record);
      holderView.download = (Button) convertView.findViewById(R.id.resource_down);
      convertView.setTag(holderView);
    } else {
      holderView = (ViewHolder) convertView.getTag();
      resetViewHolder(convertView, holderView);
    }

    holderView.record.setText(record.getName());
    // DownloadManager.STATUS_SUCCESSFUL marks a completed download, so the button shows the
    // downloaded text and is disabled.
    if (record.getState() == DownloadManager.STATUS_SUCCESSFUL) {
      holderView.download.setText("已下载");
      holderView.download.setClickable(false);
      holderView.download.setEnabled(false);
    } else if (record.getState() == 2) {
      holderView.download.setText(R.string.resource_down);
      holderView.download.setClickable(true);
      holderView.download.setEnabled(true);
      holderView.download.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Login is checked when the button is clicked, not when the row is drawn.
          if (PlayerApp.getInstance().getLogin()) {
            User user = PlayerApp.getInstance().getUserInfo();
            WebMsgHandler handler = new WebMsgHandler() {

              // Receives the server reply. NETWORK_ERROR shows the network toast; otherwise
              // msg.obj is read as a Result, and a null Result does nothing.
              @Override
              public void handleMessage(Message msg) {
                if (msg.what == Constants.NETWORK_ERROR) {
                  showToast(context.getString(R.string.network_not_available));
                } else {
                  Result result = (Result) msg.obj;
                  if (result != null) {
                    if (result.isSuccess()) {// 请求成功,进行下载操作
                      NetworkUtil networkUtil = new NetworkUtil(
                              context);
                      networkUtil.downLoad(record, true);
                    } else {
                      // On failure, the message text from the Result is shown as a toast.
                      showToast(result.getMsg());
                    }
                  }
                }
              }
            };
            UserWebRequest request = new UserWebRequest(PlayerApp.getInstance(), handler);
            // Sends the request with the logged-in user's code; the handler above runs when the
            // reply arrives.
            request.getUserDown(user.getCode());
          } else {
            Toast.makeText(context, "请登录后下载!", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
          }
        }
      });
    }
    return convertView;
  }

  /**
   * Removing the listener matters: without it, a reused row whose new item is not in state 2 would
   * keep a listener bound to the old item.
   */
  protected void resetViewHolder(View convertView, ViewHolder holderView) {
    holderView.record.setText(null);
    holderView.download.setText(null);
    holderView.download.setOnClickListener(null);
  }

  private class ViewHolder {
    public TextView record;
    public Button download;
  }
}
