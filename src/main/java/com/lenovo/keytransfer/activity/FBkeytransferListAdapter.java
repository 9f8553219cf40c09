/*
 * Adapts a list of ListItem file entries for a key-transfer screen, showing them either as a grid
 * of square image thumbnails or as a simple or detailed file list, depending on the transfer mode.
 * getView inflates or recycles a row, caches its child views in a KeyTransferViewHolder, then
 * fills it through disposeIcon and, in list modes, disposeListView. Image mode loads pictures with
 * Glide, while list modes use FileBrowserIcon's drawable cache and ask it to update missing
 * thumbnails, passing mCallback, whose messages trigger a redraw. Callers must supply items with
 * setListItems and set the mode and list style before the views are built.
 */
package com.lenovo.keytransfer.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.CircleImageView;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.Util;
import com.lenovo.keytransfer.KeyTransferUtil.fbKerTransferState;
import com.lenovo.keytransfer.KeyTransferUtil.fbKeyTransferMode;

import java.util.ArrayList;
import java.util.List;

import lenovo.app.BaseActionModeListAdapter;

public class FBkeytransferListAdapter extends BaseActionModeListAdapter
{
	private static final String HANDLER_SET_IMAGE_POS = "set_icon_pos";
	/**
	 * Static, so every adapter instance shares this one lock around getView's item lookup and view
	 * binding, which is a different monitor from the mItems lock taken by getCount and getItem.
	 */
	private static Object mSyncObject = new Object();
	private Context mContext = null;
	private List<ListItem> mItems = new ArrayList<ListItem>();
	private LayoutInflater  mInflater;
	private Resources mResources;
	private List<View> mViewList = new ArrayList<View>();
	private OnUpdateCheckStateListener mOnUpdateCheckStateListener = null;
	private fbKeyTransferMode mKeyTransferMode = fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE;
	private fbKerTransferState mKeyTransferState = fbKerTransferState.KEYTRANSFER_STATE_IDLE;
	private boolean bIsScrolling = false;
	private boolean bIsSimpleList = false;
	private boolean bIsHideFileExtensions = false;
	private boolean bIsUpdateThreadQuit = false;
	/**
	 * Side length in pixels of each square grid cell, computed once in init from the screen width.
	 */
	private int mImgWidth;
	
	/**
	 * Any message it receives, whatever its contents, just calls notifyDataSetChanged so the list
	 * rebinds; it is handed to FileBrowserIcon.doUpdate in disposeIcon. The no-argument Handler
	 * binds to the looper of the thread that builds the adapter.
	 */
	private Handler mCallback = new Handler()
	{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			notifyDataSetChanged();			
		}
	};


	
	public FBkeytransferListAdapter(Context context,
			int itemLayoutId)
	{
		super(context, itemLayoutId);
		init(context);
	}
	
	public FBkeytransferListAdapter(Context context, int itemLayoutId,
			ItemMode itemMode, int itemIconSelectStateId,
			int itemIconSelectStateCancelId,
			int[] itemIconResIdToMoveLeftWhenActionMode) {
		super(
				context,
				itemLayoutId,
				itemMode,
				itemIconSelectStateId,
				itemIconSelectStateCancelId,
				itemIconResIdToMoveLeftWhenActionMode);
		init(context);
	}
	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mResources = this.mContext.getResources();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);

		// Takes the screen width, subtracts 36 px and twice the left grid padding, then divides by
		// 3 columns; the int cast applies before the division, so it truncates. For example, 1080
		// px wide with 12 px padding gives (1080 - 36 - 24) / 3 = 340.
		mImgWidth = (int) (metrics.widthPixels - 36 - 2 * mContext
				.getResources()
				.getDimension(R.dimen.gridview_pading_left)) / 3; // 屏幕适配,组件宽度
	}


	/**
	 * Replaces the list reference outright without notifying observers, so the caller must call
	 * notifyDataSetChanged afterwards; later synchronized blocks lock on the new list object.
	 */
	public void setListItems(List<ListItem> li)
	{
		mItems = li;
	}


	@Override
	public int getCount()
	{
		synchronized (mItems)
		{
			return mItems.size();
		}
	}


	@Override
	public ListItem getItem(int position)
	{
		synchronized (mItems)
		{
			return mItems.get(position);
		}
	}

	public boolean areAllItemsSelectable()
	{
		return true;
	}

	public boolean isSelectable(int position)
	{
		synchronized (mItems)
		{
			return mItems.get(position).isSelectable();
		}
	}
	
	/**
	 * Only affects views inflated from now on and how existing holders are filled; a recycled view
	 * keeps the layout it was first inflated with.
	 */
	public void setKeyTransferMode(fbKeyTransferMode mode)
	{
		synchronized (mItems)
		{
			mKeyTransferMode = mode;
		}
	}
	
	public void setKeyTransferState(fbKerTransferState state)
	{
		mKeyTransferState = state;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setIsScrolling(boolean b){
		bIsScrolling = b;
	}
	
	public void setIsSimpleList(boolean simpleList){
		bIsSimpleList = simpleList;
	}
	
	public void setIsHideFileExtensions(boolean hideFileExtensions){
		bIsHideFileExtensions = hideFileExtensions;
	}
	public static interface OnUpdateCheckStateListener
	{
		public void OnUpdateCheckState(boolean isChecked, int pos);
	}

	public void setOnUpdateCheckStateListener(
			OnUpdateCheckStateListener onUpdateCheckStateListener)
	{
		mOnUpdateCheckStateListener = onUpdateCheckStateListener;
	}


	public void freeRes()
	{
		// Glide's memory cache is cleared on the calling thread, while clearing the disk cache is
		// blocking I/O, so it runs on a new background thread.
		Glide.get(mContext).clearMemory();
		
		new Thread(new Runnable()
		{	
			@Override
			public void run()
			{
				Glide.get(mContext).clearDiskCache();				
			}
		}).start();	
	}
	
	private void disposeIcon(KeyTransferViewHolder holder, ListItem myItem, int position){
		boolean bIsNeedUpdateIcon = false;
		String filePath = myItem.getCompleteText();
		String fileName = FileOperation.getName(filePath);
		String mimeType = FileStr.getMimeType(mContext, filePath);
		// Ordinal equality here is the same as comparing the enum constants directly.
		if(mKeyTransferMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE.ordinal()){
			{
				String tmpurl = Util.getUrl(myItem.getCompleteText());
				// The check uses the URL suffix and is case-sensitive, so a name ending in ".GIF"
				// takes the static-image branch; GIFs are decoded as animations and their source
				// bytes are kept in the disk cache.
				if(tmpurl.endsWith(".gif")){
					Glide.with(mContext)
					.load(tmpurl)
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.into(holder.img);
				}else{
					Glide.with(mContext)
					.load(tmpurl).fitCenter().into(holder.img);
				}
			}

		}else{
			// The item's generic icon is set first so a recycled row never keeps a previous file's
			// thumbnail while the real one is missing.
			holder.img.setImageDrawable(myItem.getIcon());
			// Only media files and APKs have thumbnails in FileBrowserIcon; other types keep the
			// generic icon.
			if(FileStr.isImageFile(mimeType) || 
					FileStr.isAudioFile(mimeType) || 
					FileStr.isVideoFile(mimeType) || 
					FileStr.isApkPackage(fileName)){
				Drawable drawable = FileBrowserIcon.getInstance(mContext).getCache(filePath);
				// On a cache miss the update is requested with mCallback, so a later message
				// refreshes the list and the next getView can find the drawable in the cache.
				if(drawable == null){
					bIsNeedUpdateIcon = true;
				}else{
					holder.img.setImageDrawable(drawable);
				}
			}
			if(bIsNeedUpdateIcon){
				FileBrowserIcon.getInstance(mContext).doUpdate(myItem, mCallback);
			}
		}	
	}
	
	private void disposeListView(View convertView, KeyTransferViewHolder holder, FileGlobal.cacheHolder cache, ListItem myItem, int position){	
		String str = null;
		if(bIsHideFileExtensions){
			str = FileStr.getFileNameNoExt(myItem.getText());
		}else{
			str = myItem.getText();
		}
		holder.title.setText(str);			
		if(!bIsSimpleList){
			// The tabs pad the size text so it sits apart from the time shown next to it.
			holder.fileSize.setText(FileStr.getFileSizeStr(mContext, myItem.getSize()) + "\t\t\t");
			holder.fileTime.setText(FileStr.timeToString(myItem.getTime()));
		}
		boolean bSel = myItem.isSelectable();
		holder.pos = position;	
		holder.title.setSelected(bSel);
		// Selection is drawn with a highlight background and a visible check mark; an unselected
		// row gets a color of 0 (fully transparent) and hides the check.
		if(bSel)
		{
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_selected_bg));
			holder.chkImg.setVisibility(View.VISIBLE);
			holder.img.setVisibility(View.VISIBLE);
		}
		else
		{
			convertView.setBackgroundColor(0);
			holder.chkImg.setVisibility(View.GONE);
			holder.img.setVisibility(View.VISIBLE);
		}
		holder.title.setActivated(bSel);
		
		if(!bIsSimpleList){
			holder.fileSize.setActivated(bSel);
			holder.fileTime.setActivated(bSel);
		}
	}


	@Override
	public View getView(int position, View convertView,
			ViewGroup parent)
	{
		// Out-of-range positions and a null list return no view instead of throwing.
		if(position < 0 || mItems == null || position >= mItems.size()){
			return null;
		}
		
		synchronized (mSyncObject)
		{
			final ListItem myItem = mItems.get(position);
			KeyTransferViewHolder holder;
			// New views are inflated by mode: the grid layout sizes all five of its cells to
			// mImgWidth, while the list layouts only find the size and time fields in the detailed
			// variant. Grid rows never set chkImg, fileSize or fileTime, so those stay null for
			// them.
			if (convertView == null)
			{
				holder = new KeyTransferViewHolder();
					
				if(mKeyTransferMode.ordinal() == fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE.ordinal()){
					convertView = mInflater.inflate(R.layout.gridview, null);
					holder.img = (CircleImageView) convertView.findViewById(R.id.viewImage);
					holder.imgGridShadow = (ImageView)convertView.findViewById(R.id.viewImageShadow);
					holder.imgGridText = (TextView) convertView.findViewById(R.id.item_image_grid_text);
					holder.imgGridCheckRl = (RelativeLayout)convertView.findViewById(R.id.viewImageCheckRl);
					holder.imgGridCheck = (ImageView)convertView.findViewById(R.id.viewImageCheck);
					setImgViewWH(holder.img);
					setImgViewWH(holder.imgGridShadow);
					setImgViewWH(holder.imgGridText);
					setImgViewWH(holder.imgGridCheckRl);
					setImgViewWH(holder.imgGridCheck);
				}else{
					if(bIsSimpleList){
						convertView = mInflater.inflate(R.layout.simplelistview, null); 						
					}else{
						convertView = mInflater.inflate(R.layout.detaillistview, null);
						holder.fileSize = (TextView) convertView.findViewById(R.id.viewSize);
						holder.fileTime = (TextView) convertView.findViewById(R.id.viewTime);
					}
					holder.chkImg = (ImageView) convertView.findViewById(R.id.checkImage);
					holder.chkImg.setImageResource(R.drawable.leac_action_mode_list_item_icon_selected_bg);
				}
				//与gridview共用
				holder.img = (ImageView) convertView.findViewById(R.id.viewImage);
				// The icon and title IDs are shared by the grid and list layouts, so they are
				// looked up once for both.
				holder.title = (TextView) convertView.findViewById(R.id.viewTitle);				
				convertView.setTag(holder);
				// Every newly inflated view is kept in mViewList, which grows with each inflation.
				mViewList.add(convertView);
			}
			else
			{
				// A recycled view reuses the holder stored in its tag, so its fields match the
				// layout it was first inflated with.
				holder = (KeyTransferViewHolder) convertView
						.getTag();
			}
			disposeIcon(holder, myItem, position);
			if(mKeyTransferMode.ordinal() != fbKeyTransferMode.KEYTRANSFER_MODE_IMAGE.ordinal()){
				disposeListView(convertView, holder, null, myItem, position);
			}else{
				// In grid mode a selected item shows the shadow overlay and check image, and an
				// unselected one hides both.
				if(myItem.isSelectable()){					
					holder.imgGridShadow.setVisibility(View.VISIBLE);
					holder.imgGridCheck.setVisibility(View.VISIBLE);
				}else{					
					holder.imgGridShadow.setVisibility(View.GONE);
					holder.imgGridCheck.setVisibility(View.GONE);
				}
			}
			holder.pos = position;
		}
		// The base adapter's getView runs on the same, already filled view outside the lock; its
		// return value is ignored and convertView is returned.
		super.getView(position, convertView, parent);
		return convertView;
	}
	/**
	 * Forces the view into a square of mImgWidth by mImgWidth; null views, such as cells missing
	 * from a layout, are skipped.
	 */
	private void setImgViewWH(View view){
		if(view != null){
			ViewGroup.LayoutParams lp = (ViewGroup.LayoutParams) view.getLayoutParams();  
			lp.width = mImgWidth;
			lp.height = mImgWidth;
			view.setLayoutParams(lp);
		}		
	}

	/**
	 * Caches the child views of one row so recycled rows skip findViewById; pos records the
	 * position it was last bound to.
	 */
	public static final class KeyTransferViewHolder
	{
		public ImageView img;
		public TextView title;
		public TextView fileSize;
		public TextView fileTime;
		public ImageView chkImg;
		public int pos;
		public ImageView imgGridShadow;
		public TextView imgGridText;
		public RelativeLayout imgGridCheckRl;
		public ImageView imgGridCheck;
	}
}
