package com.lenovo.imageview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.ListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One full-screen page per picture of the list, an ImageViewEx (id myImageView) loaded by Glide
 * in a frame whose tag is a ViewHolder. The listener hears whether the selected picture failed to
 * decode.
 */
public class GalleryAdapter extends BaseAdapter {
    public interface OnUpdateImageInfoListener {
        void OnDecodeError(boolean error);
    }

    public static class ViewHolder {
        public int pos;
    }

    private Activity mActivity;
    private List<ListItem> mList = new ArrayList<ListItem>();
    private OnUpdateImageInfoListener mListener;
    private int mSelPos = 0;
    /** Paths of the pictures that failed to decode. */
    private Set<String> mBadImages = new HashSet<String>();

    public GalleryAdapter(Activity activity) {
        mActivity = activity;
    }

    /** Keeps a copy: the viewer removes a deleted item from its list before it rebuilds the gallery. */
    public void setData(List<ListItem> list) {
        mList = new ArrayList<ListItem>(list);
        notifyDataSetChanged();
    }

    public void setOnUpdateImageInfoListener(OnUpdateImageInfoListener listener) {
        mListener = listener;
    }

    public void setOnItemSelected(int pos) {
        mSelPos = pos;
        updateImageInfo();
    }

    /** The page the gallery now shows; its tag tells the selected position. */
    public void setCurrentView(View view) {
        setOnItemSelected(((ViewHolder) view.getTag()).pos);
    }

    public void freeBitMapCache() {
        Glide.get(mActivity).clearMemory();
    }

    public void freeRes() {
        mList = new ArrayList<ListItem>();
        mListener = null;
        mBadImages.clear();
    }

    private void updateImageInfo() {
        if (mListener != null && mSelPos >= 0 && mSelPos < mList.size()) {
            mListener.OnDecodeError(mBadImages.contains(mList.get(mSelPos).getCompleteText()));
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout page = new FrameLayout(mActivity);
        page.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewHolder holder = new ViewHolder();
        holder.pos = position;
        page.setTag(holder);
        ImageViewEx image = new ImageViewEx(mActivity);
        image.setId(R.id.myImageView);
        page.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final String path = mList.get(position).getCompleteText();
        Glide.with(mActivity).load(new File(path)).dontAnimate()
                .listener(new RequestListener<File, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, File model, Target<GlideDrawable> target,
                            boolean isFirstResource) {
                        mBadImages.add(path);
                        updateImageInfo();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, File model,
                            Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        mBadImages.remove(path);
                        updateImageInfo();
                        return false;
                    }
                }).into(image);
        return page;
    }

    /**
     * Decodes the picture at up to sLargeImageMaxWidth on a side. Call it off the main thread; a
     * picture that cannot be decoded gives a holder marked bad with no drawable.
     */
    public static FileGlobal.largePicCacheHolder getIconDrawbel(ListItem item, Activity activity) {
        FileGlobal.largePicCacheHolder holder = new FileGlobal.largePicCacheHolder();
        holder.imagePath = item.getCompleteText();
        try {
            Bitmap bitmap = Glide.with(activity).load(new File(holder.imagePath)).asBitmap()
                    .into(ImageUtil.sLargeImageMaxWidth, ImageUtil.sLargeImageMaxWidth).get();
            holder.drawable = new BitmapDrawable(activity.getResources(), bitmap);
        } catch (Exception e) {
            holder.bBadImage = true;
        }
        return holder;
    }
}
