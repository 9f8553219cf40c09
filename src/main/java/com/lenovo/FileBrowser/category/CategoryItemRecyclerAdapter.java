/*
 * Builds each row in code. onCreateViewHolder makes a horizontal LinearLayout with 16dp padding,
 * and the holder adds the icon, title and count views, with the title taking the spare width.
 * onBindViewHolder fills them by position from the parallel ICONS and TITLES arrays and from
 * FileCategoryDetailFragment's FileListName and FileListType. It sends clicks to the listener
 * given to setOnCategoryItemClickListener.
 */
package com.lenovo.FileBrowser.category;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.categorybrowser.CategoryWorkerFactory;

import lenovo.support.v7.widget.RecyclerView;

/**
 * The category list of the Category tab: one row per category in FileCategoryDetailFragment's
 * FileListName order, with its icon, name and file count. Each row is a LinearLayout tagged with
 * the category name, which the click listener reads to pick the category.
 */
public class CategoryItemRecyclerAdapter extends RecyclerView.Adapter<CategoryItemRecyclerAdapter.ViewHolder> {

	/**
	 * Called with the clicked row and the position it was bound to. No call is made while no
	 * listener is set.
	 */
	public interface OnCategoryItemClickListener {
		void onItemClick(View v, int position);
	}

	/**
	 * ICONS and TITLES are read by position, so their order has to follow
	 * FileCategoryDetailFragment.FileListName.
	 */
	private static final int[] ICONS = {R.drawable.category_bar_picture, R.drawable.category_bar_music,
			R.drawable.category_bar_video, R.drawable.category_bar_zip, R.drawable.category_bar_apk,
			R.drawable.category_bar_document};
	private static final int[] TITLES = {R.string.File_Pictures, R.string.File_Audios, R.string.File_Videos,
			R.string.File_Compression, R.string.File_App, R.string.File_Doc};

	private Context mContext;
	private OnCategoryItemClickListener mOnCategoryItemClickListener;

	public CategoryItemRecyclerAdapter(Context context) {
		mContext = context;
	}

	public void setOnCategoryItemClickListener(OnCategoryItemClickListener listener) {
		mOnCategoryItemClickListener = listener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private final ImageView icon;
		private final TextView title;
		private final TextView num;

		public ViewHolder(LinearLayout row) {
			super(row);
			icon = new ImageView(mContext);
			title = new TextView(mContext);
			num = new TextView(mContext);
			row.addView(icon);
			// Zero width with weight 1 makes the title fill the space between the icon and the
			// count, so the count sits at the row's right edge.
			row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(num);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		// 16dp turned into pixels; at a display density of 2.0 this gives 32 px on each side.
		int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ViewHolder(row);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.itemView.setTag(FileCategoryDetailFragment.FileListName[position]);
		holder.icon.setImageResource(ICONS[position]);
		holder.title.setText(TITLES[position]);
		// The count comes from CategoryWorkerFactory.getListNum, keyed by the ordinal of the
		// category's type, and shows in parentheses, for example "(12)".
		holder.num.setText("(" + CategoryWorkerFactory.getListNum(
				FileCategoryDetailFragment.FileListType[position].ordinal()) + ")");
		// A new listener is set on every bind, so a recycled row reports the position it shows
		// now.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnCategoryItemClickListener != null) {
					mOnCategoryItemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return FileCategoryDetailFragment.FileListName.length;
	}
}
