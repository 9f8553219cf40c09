/*
 * Supplies HomeListItem rows to an adapter view as cards inflated from local_card_item, showing
 * each item's text and icon. A ViewHolder kept in each view's tag lets a recycled view skip the
 * findViewById lookups.
 */
package com.lenovo.FileBrowser.Local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.categorybrowser.HomeListItem;

import java.util.List;

public class LocalItemAdapter extends BaseAdapter {

    private List<HomeListItem> mList;
    private Context mContext;

    public LocalItemAdapter(List<HomeListItem> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so getView, which reads mList without a null check, is not
        // called for it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the ids cannot tell rows apart.
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.local_card_item, null);
            vh.layout = (RelativeLayout)convertView.findViewById(R.id.local_card);
            vh.icon = (ImageView)convertView.findViewById(R.id.local_card_icon);
            vh.textView = (TextView)convertView.findViewById(R.id.local_card_tv_title);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The list must still hold this position. If it is changed without notifyDataSetChanged,
        // this get can throw IndexOutOfBoundsException.
        HomeListItem item  = mList.get(position);
        vh.textView.setText(item.getText());
        // An icon of 0 clears the background, so a recycled view does not keep the previous
        // row's icon.
        if (item.getIconable() != 0) {
            vh.icon.setBackgroundResource(item.getIconable());
        } else {
            vh.icon.setBackgroundResource(0);
        }

        return convertView;
    }

    private class ViewHolder{
        private RelativeLayout layout;
        private ImageView icon;
        private TextView textView;
    }
}
