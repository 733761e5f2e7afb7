/*
 * Turns a list of word maps with "english", "chinese" and "noiceImg" entries into ListView rows
 * drawn in white text. The caller picks the highlighted row with setPosition and the lengths of
 * the colored prefixes with setLen or setEnend and setCnend. getView gives that row the
 * speaker_yellow icon and colors those leading characters, while setDraw(false) shows every row
 * plain. When the list holds exactly one entry, its row is hidden. These fields take effect only
 * when getView runs again, which this class never requests itself.
 */
package com.beldania.repeater.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldania.repeater.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ListView列表
 */
public class ListWordAdapter extends BaseAdapter {

  /**
   * Held by reference, not copied, so the caller's later edits change the rows.
   */
  private ArrayList<HashMap<String, Object>> list;
  private LayoutInflater inflater;

  /**
   * Defaults to 0, so the first row is highlighted while isDraw is true and nothing else has been
   * set.
   */
  private int position;// 标记当前需要显示的项

  public ListWordAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
    this.list = list;

    inflater = LayoutInflater.from(context);
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public Object getItem(int position) {
    return list.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Holder holder;
    // A Holder tag caches the three child views, so recycled rows skip findViewById.
    if (convertView == null) {
      holder = new Holder();
      convertView = inflater.inflate(R.layout.listitem_word, null);
      holder.img = (ImageView) convertView.findViewById(R.id.noice);
      holder.chineseTextView = (TextView) convertView.findViewById(R.id.chinese_list);
      holder.englishTextView = (TextView) convertView.findViewById(R.id.english_list);
      convertView.setTag(holder);
    } else {
      holder = (Holder) convertView.getTag();
    }

    // With exactly one item, its row is set to GONE. The else branch restores VISIBLE because a
    // recycled view may still carry GONE from an earlier call.
    if (getCount() == 1) {
      convertView.setVisibility(View.GONE);
    } else {
      convertView.setVisibility(View.VISIBLE);
    }
    // The color is set on every call, not only when the row is inflated, so reused rows always get
    // white text.
    holder.chineseTextView.setTextColor(Color.WHITE);
    holder.englishTextView.setTextColor(Color.WHITE);

    // Only the marked row gets the highlight while drawing is on. The else branch restores the
    // icon and plain text, which matters when a view recycled from the highlighted row is shown at
    // another position.
    if (getPosition() == position && isDraw) {
      holder.img.setImageResource(R.drawable.speaker_yellow);

      // Both values must be non-null, because toString is called on them.
      String enStr = list.get(position).get("english").toString();
      String cnStr = list.get(position).get("chinese").toString();
      SpannableStringBuilder spannableStringBuilderEN = new SpannableStringBuilder(enStr);
      SpannableStringBuilder spannableStringBuilderCN = new SpannableStringBuilder(cnStr);

      // The end is the smaller of enend and the text length: enend 3 on "apple" colors "app",
      // while enend 9 colors all five letters. The Chinese line below is clamped the same way.
      spannableStringBuilderEN.setSpan(new ForegroundColorSpan(0xFFA55921), 0, enend
              > enStr.length() ? enStr.length() : enend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      spannableStringBuilderCN.setSpan(new ForegroundColorSpan(0xFFA55921), 0, cnend
              > cnStr.length() ? cnStr.length() : cnend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

      holder.chineseTextView.setText(spannableStringBuilderCN);
      holder.englishTextView.setText(spannableStringBuilderEN);
    } else {
      // Expects "noiceImg" to hold an Integer resource id; the cast fails on any other type.
      holder.img.setImageResource((Integer) list.get(position).get("noiceImg"));
      holder.chineseTextView.setText(list.get(position).get("chinese").toString());
      holder.englishTextView.setText(list.get(position).get("english").toString());
    }

    return convertView;
  }

  /**
   * 标记当前播放的字出现的位置
   * 
   * @param enend
   * @param cnend
   */
  private int enend;
  private int cnend;

  /**
   * Stores both prefix lengths as counts of leading characters; they may exceed the text, since
   * getView clamps them.
   */
  public void setLen(int enend, int cnend) {
    this.enend = enend;
    this.cnend = cnend;
  }

  /**
   * Starts true, so highlighting is on until setDraw(false) is called.
   */
  private boolean isDraw = true;

  /**
   * 是否画出黄色的字。点击暂停时不划黄色的字
   * 
   * @param isDraw
   */
  public void setDraw(boolean isDraw) {
    this.isDraw = isDraw;
  }

  public int getEnend() {
    return enend;
  }

  public void setEnend(int enend) {
    this.enend = enend;
  }

  public int getCnend() {
    return cnend;
  }

  public void setCnend(int cnend) {
    this.cnend = cnend;
  }

  class Holder {
    public TextView chineseTextView;
    public TextView englishTextView;
    public ImageView img;
  }
}
