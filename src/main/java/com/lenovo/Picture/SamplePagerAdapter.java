package com.lenovo.Picture;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lenovo.common.util.ListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen page per image of the list, loaded by Glide; a tap on a page goes to the
 * OnPhotoViewItemClickListener.
 */
public class SamplePagerAdapter extends PagerAdapter {
	public interface OnPhotoViewItemClickListener {
		void onItemClick(View view, int position);
	}

	private List<ListItem> mList = new ArrayList<ListItem>();
	private List<ImageView> mPages = new ArrayList<ImageView>();
	private OnPhotoViewItemClickListener mListener;

	public SamplePagerAdapter() {
	}

	/** Pages take their context from the pager, so the given one is not kept. */
	public SamplePagerAdapter(Context context) {
	}

	/** Keeps a copy: the viewer removes a deleted item from its list before it rebuilds the pager. */
	public void setData(List<ListItem> list) {
		mList = list != null ? new ArrayList<ListItem>(list) : new ArrayList<ListItem>();
		notifyDataSetChanged();
	}

	public void setOnPhotoViewItemClickListener(OnPhotoViewItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView page = new ImageView(container.getContext());
		page.setBackgroundColor(0xFF000000);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(v, position);
				}
			}
		});
		container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Glide.with(container.getContext()).load(new File(mList.get(position).getCompleteText())).into(page);
		mPages.add(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Glide.clear((View) object);
		mPages.remove(object);
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** Deleting shifts the pages, so none is kept on a list change. */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/** Releases the images of the pages still shown. */
	public void freeCache() {
		for (ImageView page : mPages) {
			Glide.clear(page);
		}
		mPages.clear();
	}
}
