/*
 * Each card is inflated from local_card_item and bound from mList by position. Its tap goes to the
 * listener last set by setOnLocalItemClickListener. The click reads the field when it fires, so a
 * listener set after binding still receives taps; with none set, taps are ignored.
 */
package com.lenovo.FileBrowser.Local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.categorybrowser.HomeListItem;

import java.util.List;

import lenovo.support.v7.widget.RecyclerView;

/**
 * Shows the storages of the Local tab (HomeListItem entries) as local_card_item cards and
 * reports a tapped card by its position. A null list gives zero rows.
 */
public class LocalItemRecyclerAdapter extends RecyclerView.Adapter<LocalItemRecyclerAdapter.ViewHolder> {

	public interface OnLocalItemClickListener {
		void onItemClick(View view, int position);
	}

	private List<HomeListItem> mList;
	private Context mContext;
	private OnLocalItemClickListener mOnLocalItemClickListener;

	public LocalItemRecyclerAdapter(List<HomeListItem> list, Context context) {
		mList = list;
		mContext = context;
	}

	public void setOnLocalItemClickListener(OnLocalItemClickListener listener) {
		mOnLocalItemClickListener = listener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView textView;

		public ViewHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.local_card_icon);
			textView = (TextView) view.findViewById(R.id.local_card_tv_title);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against parent with attachToRoot false gives the card the parent's layout
		// params, while the RecyclerView adds the view itself.
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.local_card_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		HomeListItem item = mList.get(position);
		holder.textView.setText(item.getText());
		// An icon id of 0 means no icon, so the card's background is left as it is.
		if (item.getIconable() != 0) {
			holder.icon.setBackgroundResource(item.getIconable());
		}
		// The click reports the position captured when the card was bound, not one looked up when
		// it is tapped.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnLocalItemClickListener != null) {
					mOnLocalItemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}
}
