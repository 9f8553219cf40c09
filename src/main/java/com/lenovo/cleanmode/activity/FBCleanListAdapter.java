/*
 * Backs a list of clean-mode scan results. Each row shows an icon, one or two text lines, an
 * optional install-state badge and a checkbox, chosen by the current clean mode, scanned file type
 * and clean state. getView fills rows from the item list and from an LRU cache of icons and labels
 * keyed by each item's complete text. Rows with no cached or built-in icon get a default icon and
 * have their position queued. One low-priority background thread, started on first need, loads
 * each queued entry into the cache and posts the position to a handler, which repaints whichever
 * inflated row is bound to it.
 */
package com.lenovo.cleanmode.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.cleanmode.CleanListItem;
import com.lenovo.cleanmode.CleanUtil;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

public class FBCleanListAdapter extends BaseAdapter
{
    /**
     * Fired only when the user's checkbox toggle actually changes an item's selectable flag; it
     * receives the new checked state.
     */
    public interface OnUpdateCheckStateListener
    {
        void	OnUpdateCheckState(boolean bCheck);
    }
	
	/**
	 * Keyed by CleanListItem.getCompleteText(); its capacity is in bytes because sizeOf returns
	 * bitmap byte counts.
	 */
	private LruCache<String, FileGlobal.cacheHolder> mCache;
	private Context mContext = null;
	private List<CleanListItem> mItems = new ArrayList<CleanListItem>();
	/**
	 * FIFO of row positions waiting for the background loader, guarded by its own monitor. A
	 * position can be queued twice if its row is redrawn before loading ends; doUpdate then
	 * returns early on the cache hit.
	 */
	private List<Integer> mPriUpdateItem = new ArrayList<>();
	/**
	 * Starts with zero permits. disposeNoScroll releases one permit per queued position, and
	 * freeRes releases one more so a blocked loader wakes and sees the quit flag.
	 */
	private Semaphore mSemaphore = new Semaphore(0, true);
	/**
	 * Every row view this adapter has inflated, only ever appended to; the handler scans it to
	 * find the row currently bound to a position.
	 */
	private List<View>	mViewList = new ArrayList<>();
	private Thread mUpdateThread = null;
	private OnUpdateCheckStateListener mOnUpdateCheckStateListener = null;
	private CleanUtil.fbCleanMode	mCleanMode = CleanUtil.fbCleanMode.CLEAN_MODE_CRASH;
	private int mFileTypeOrdinal = 0;
	private CleanUtil.fbCleanState	mCleanState = CleanUtil.fbCleanState.CLEAN_STATE_IDLE;
    /**
     * True for TW or CN locales unless Util.isRowProject() is set; it enables the install-state
     * badge.
     */
    private boolean bIsDisposeControy = false;
    private boolean bIsScrolling = false;
    private LayoutInflater mInflater = null;
    private boolean bIsUpdateThreadQuit = false;
    private int mUpdatePos;
    private static final String HANDLER_SET_IMAGE_POS = "set_icon_pos";

    public FBCleanListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        Resources mResources = mContext.getResources();
		mUpdatePos = 0;

		String mLocaleControy = mResources.getConfiguration().locale.getCountry();
		bIsDisposeControy = mLocaleControy.equals("TW") || mLocaleControy.equals("CN");
		if (Util.isRowProject()) {
			bIsDisposeControy = false;
		}
		int AppHeapMax = Util.getAppHeapMax(mContext);
		// Treats the heap figure as megabytes and gives the cache a quarter of it in bytes; for
		// example 256 becomes 64 * 1024 * 1024 = 67,108,864 bytes.
		int mBitmapCacheSize = (AppHeapMax / 4) * 1024 * 1024;
		if (mCache == null) {
			mCache = new LruCache<String, FileGlobal.cacheHolder>(mBitmapCacheSize) {
				// Charges an entry its bitmap's byte count. A drawable that is not a
				// BitmapDrawable throws on the cast, so it is counted as 0 and never pushes other
				// entries out.
				@Override
				protected int sizeOf(String key, FileGlobal.cacheHolder value) {
					int size = 0;
					try {
						if (value.drawable != null) {
							size += ((BitmapDrawable) value.drawable).getBitmap().getByteCount();
						}
					} catch (Exception e1) {
						size = 0;
					}
					return size;
				}
				@Override
				protected void entryRemoved(boolean bEvicted, String key, FileGlobal.cacheHolder oldValue, FileGlobal.cacheHolder newValue) {
					// Runs both on eviction and when a key is overwritten. The drawables come from
					// Util.getIconDrawbel, mostly the shared FileBrowserIcon icons still shown
					// elsewhere, so they are not released here.
				}
			};
		}
	}
	public void addItem(CleanListItem li) {
		synchronized (mItems) {
			mItems.add(li);
		}
	}
	/**
	 * Swaps in the caller's list without taking the old list's lock; from then on the adapter
	 * reads and writes that list directly.
	 */
	public void setListItems(List<CleanListItem> li) {
		mItems = li;
	}
	public int getCount() {
		synchronized (mItems) {
			return mItems.size();
		}
	}
	/**
	 * Throws on an out-of-range position, unlike getView, which returns null for one.
	 */
	public Object getItem(int position) {
		synchronized (mItems) {
			return mItems.get(position);
		}
	}
	public long getItemId(int position) {
		return position;
	}
	public boolean areAllItemsSelectable() {
		return true;
	}
	/**
	 * Here "selectable" is the item's checked flag, which the row checkbox listener writes through
	 * setSelectable.
	 */
	public boolean isSelectable(int position) {
		synchronized (mItems) {
			return mItems.get(position).isSelectable();
		}
	}
	public void setCleanMode(CleanUtil.fbCleanMode	mode) {
		mCleanMode = mode;
	}
	/**
	 * Set under the item lock so a getView pass, which holds the same lock, sees a single state
	 * from start to finish.
	 */
	public void setCleanState(CleanUtil.fbCleanState	state) {
		synchronized (mItems) {
			mCleanState = state;
		}
	}
	public void setFileTypeOrdinal(int iOrdinal) {
		mFileTypeOrdinal = iOrdinal;
	}
	/**
	 * While this is true, getView queues no background loads and hides the install badge.
	 */
	public void setIsScrolling(boolean bFlag) {
		bIsScrolling = bFlag;
	}
	public void setOnUpdateCheckStateListener(OnUpdateCheckStateListener ln) {
		mOnUpdateCheckStateListener = ln;
	}
	/**
	 * Sets the quit flag before releasing the permit, so the woken loader returns instead of
	 * processing. The handler also drops messages once the flag is set. The thread is not started
	 * again because mUpdateThread stays non-null.
	 */
	public void freeRes() {
		bIsUpdateThreadQuit = true;
		mSemaphore.release();
	}
	/**
	 * The field is cleared before eviction, and evictAll then passes every entry through
	 * entryRemoved.
	 */
	public void freeBitMapCache() {
		LruCache<String, FileGlobal.cacheHolder> cacheTmp = null;
		if (mCache != null) {
			cacheTmp = mCache;
			// evictAll passes every entry through entryRemoved.
			mCache = null;
			cacheTmp.evictAll();
		}
	}
	
	/**
	 * Called only for a fresh row. The checkbox listener is attached once per inflated view and
	 * finds its item through the holder that getView stores as the checkbox tag.
	 */
	private View initConvertView(final CleanViewHolder holder) {
		final View convertView = mInflater.inflate(R.layout.clean_listview, null);
        convertView.setBackgroundResource(R.drawable.category_item_bg);
		
        holder.img = (ImageView) convertView.findViewById(R.id.viewImage);
        holder.textLine1 = (TextView) convertView.findViewById(R.id.viewTextLine1);
		holder.textLabel = (TextView) convertView.findViewById(R.id.viewLabel);
        holder.textLine2 = (TextView) convertView.findViewById(R.id.viewTextLine2);
        holder.textCleanState = (TextView) convertView.findViewById(R.id.cleanStateText);
        holder.appStateMain = (FrameLayout) convertView.findViewById(R.id.appState_main);
        holder.appStateImage = (ImageView) convertView.findViewById(R.id.appState_image);
        holder.appStateText = (TextView) convertView.findViewById(R.id.appState_text);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CheckBox mCheckBox01 = (CheckBox)buttonView;
				CleanViewHolder cleanViewHolder = (CleanViewHolder)mCheckBox01.getTag();
				// bFlag is true when the item already holds the requested state, as happens when
				// getView calls setChecked while rebinding a recycled row. In that case the
				// listener is skipped, so only real user toggles reach it.
				boolean bFlag = mItems.get(cleanViewHolder.pos).isSelectable() == isChecked;
				mItems.get(cleanViewHolder.pos).setSelectable(isChecked);
				if (mOnUpdateCheckStateListener != null && !bFlag)
				{
					mOnUpdateCheckStateListener.OnUpdateCheckState(isChecked);
					cleanViewHolder.textLine1.setSelected(isChecked);
					cleanViewHolder.textLine1.setActivated(isChecked);
					cleanViewHolder.textLine2.setActivated(isChecked);
					cleanViewHolder.textLabel.setActivated(isChecked);
				}
			}            	
        });
		return convertView;
	}

	/**
	 * Picks the icon from the cached drawable first, then the item's own icon, and otherwise sets
	 * a default icon and queues the position for loading; it then adds the app install badge if
	 * that applies.
	 */
	private void	disposeNoScroll(final CleanViewHolder holder, FileGlobal.cacheHolder cache, final CleanListItem myItem, final int position) {
		Drawable currentIcon = null;

		if (cache != null) {
			currentIcon = cache.drawable;
		}
		if (currentIcon != null) {
			holder.img.setImageDrawable(currentIcon);
		} else {
			if (myItem.getIcon() != null) {
				holder.img.setImageDrawable(myItem.getIcon());
			} else {
				// queue the position for the background icon loader
				synchronized (mPriUpdateItem) {
					mPriUpdateItem.add(position);
					mSemaphore.release();
					if (myItem.getIcon() != null) {
						holder.img.setImageDrawable(myItem.getIcon());
					} else {
						setDefaultIcon(holder.img);
					}
					// Checked under the queue lock, so two callers cannot both start a loader.
					if (mUpdateThread == null) {
						mUpdateThread = new Thread(new UpdateThread());
						mUpdateThread.setPriority(Thread.MIN_PRIORITY);
						mUpdateThread.start();
					}
				}
			}
		}
		// The badge is shown only in detail mode for the app-file scan type with the locale flag
		// set.
		if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_DETAIL.ordinal() 
			&& mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal() && bIsDisposeControy) {
			int iVersion = myItem.getVersionCode();
			String	packageName = myItem.getPackageName();
			int	iInstallVersion = 0;
			int	stringResId;
			int	stringColor;
			
			if (FileGlobal.mFBINSTALLAPPINFO != null)
			{
				HashMap<String, String> map = FileGlobal.mFBINSTALLAPPINFO.getInstallAppMap();
				Log.v("FileBrowser", "FBListAdapter packageName = " + packageName);
				String	vercode = map.get(packageName);
				iInstallVersion = 0;
				// A package missing from the installed map, or with an empty version, stays at 0
				// and is reported as not installed.
				if (!TextUtils.isEmpty(vercode)) {
					iInstallVersion = Integer.valueOf(vercode).intValue();
				}
				Log.v("FileBrowser", "FBListAdapter versionCodeInstall = " + iInstallVersion);
			}
			// For example, package version 12 against installed 10 gives "can update", 10 against
			// 10 gives "installed", and 8 against 10 gives "old version". A non-positive value on
			// either side gives "not installed".
			if (iInstallVersion <=0 || iVersion <=0)	{
				stringColor = R.color.appstate_color_noinstall;
				stringResId = R.string.File_AppNoInstall;
			}else if (iVersion > iInstallVersion)	{
				stringColor = R.color.appstate_color_canupdate;
				stringResId = R.string.File_AppCanUpdate;
			}else if (iVersion == iInstallVersion)	{
				stringColor = R.color.appstate_color_hasinstall;
				stringResId = R.string.File_AppInstalled;
			}else	{
				stringColor = R.color.appstate_color_oldversion;
				stringResId = R.string.File_AppOldVersion;	
			}
			holder.appStateText.setText(stringResId);
			holder.appStateText.setTextColor(mContext.getResources().getColor(stringColor));
			holder.appStateMain.setVisibility(View.VISIBLE);
    	} 
	}

	/**
	 * Uses only data already at hand, queues no load, and hides the install badge.
	 */
	private void	disposeScrolling(final CleanViewHolder holder, FileGlobal.cacheHolder cache, final CleanListItem myItem, final int position) {
		Drawable currentIcon = null;
		if (cache != null) {
			currentIcon = cache.drawable;
		}
		if (currentIcon != null) {
			holder.img.setImageDrawable(currentIcon);
		} else {
			if (myItem.getIcon() != null) {
				holder.img.setImageDrawable(myItem.getIcon());
			} else {
				setDefaultIcon(holder.img);
			}
		}
    	holder.appStateMain.setVisibility(View.GONE);
	}

	/**
	 * In large-file mode the complete text is read as a path, and the name and size come from
	 * disk. Crash mode shows the complete text over getText(). Detail mode prefers the cached
	 * label and puts the item's file size on the second line.
	 */
	private void	disposeTextLabel(final CleanViewHolder holder, FileGlobal.cacheHolder cache, final CleanListItem myItem, final int position) {
		String displayText = myItem.getCompleteText();

    	if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_LARGEFILE.ordinal()) {
			File file = new File(displayText);
			if (file != null) {
				holder.textLine1.setText(file.getName());
				displayText = mContext.getResources().getString(R.string.File_AttrSize) + " " + FileStr.getFileSizeStr(mContext, file.length());
				holder.textLine2.setText(displayText);
			}
		} else if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_CRASH.ordinal()) {
			holder.textLine1.setText(displayText);
			displayText = myItem.getText();
			holder.textLine2.setText(displayText);
		} else if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_DETAIL.ordinal()) {
			if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal()) {
				if (cache != null && !TextUtils.isEmpty(cache.text)) {
					holder.textLine1.setText(cache.text);
				} else {
					holder.textLine1.setText(myItem.getPackageName());
				}
			} else if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal()) {
				if (cache != null && !TextUtils.isEmpty(cache.text)) {
					displayText = cache.text;
					if (!TextUtils.isEmpty(cache.versionName)) {
						// For example, label "Maps" with version "2.1" shows as "Maps(2.1)".
						displayText = cache.text + "(" + cache.versionName + ")";
					}
				}
				holder.textLine1.setText(displayText);
			} else	if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_Uninstall.ordinal()) {
				String label = myItem.getLabelName();

				if (!TextUtils.isEmpty(label)) {
					holder.textLabel.setText("  " + label);
					holder.textLabel.setVisibility(View.VISIBLE);
				} else {
					holder.textLabel.setVisibility(View.GONE);
				}
				holder.textLine1.setText(FileOperation.getName(displayText));
			}
			displayText = FileStr.getFileSizeStr(mContext, myItem.getFileSize());
			holder.textLine2.setText(displayText);
		}
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// This bounds check runs before the lock is taken; getItem has no such guard.
		if ( (position<0) || (mItems == null) || (position >= mItems.size())) {
			return null;
		}
		synchronized (mItems) {
			final CleanListItem myItem = mItems.get(position);
			CleanViewHolder holder = null;
			if (convertView == null) {
				holder = new CleanViewHolder();
				convertView = initConvertView(holder);
				convertView.setTag(holder);
				// Recorded so the handler can later find this view by its holder's pos.
				mViewList.add(convertView);
			} else {
				holder = (CleanViewHolder) convertView.getTag();
			}
		
			// Returns null until the loader has stored an entry for this item.
			FileGlobal.cacheHolder cache = mCache.get(myItem.getCompleteText());
			boolean bSetText = false;

			if (!bIsScrolling) {
				disposeNoScroll(holder, cache, myItem, position);
			} else {
				disposeScrolling(holder, cache, myItem, position);
			}
			if (!bSetText) {
				disposeTextLabel(holder, cache, myItem, position);
			}
		
			// No checkboxes are shown while idle or scanning; they appear only after the scan
			// ends.
			if (mCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_IDLE.ordinal() ||
				mCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCANING.ordinal()) {
				holder.checkBox.setVisibility(View.GONE);	

			} else if (mCleanState.ordinal() == CleanUtil.fbCleanState.CLEAN_STATE_SCAN_END.ordinal()) {
				// pos and the checkbox tag are set before setChecked, so the listener fired by
				// setChecked reads the item for this position and not the one the recycled view
				// last showed.
				holder.pos = position;
				holder.checkBox.setTag(holder);
				boolean bSel;
				
				// A crash entry with no files left shows a status text instead of a checkbox: "no
				// crash" if it started with none, otherwise "has cleaned".
				if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_CRASH.ordinal()
					&& myItem.getFileNum() <=0) {
					holder.checkBox.setVisibility(View.GONE);	
					holder.textCleanState.setVisibility(View.VISIBLE);	
					if (myItem.getFileNumBegin() <= 0) {
						holder.textCleanState.setText(R.string.File_Clean_no_crash);
					} else {
						holder.textCleanState.setText(R.string.File_Clean_has_cleaned);
					}
				} else {
					bSel = myItem.isSelectable();
					holder.checkBox.setVisibility(View.VISIBLE);	
					holder.textCleanState.setVisibility(View.GONE);	
					holder.checkBox.setChecked(bSel);	
					holder.textLine1.setActivated(bSel);
					holder.textLine2.setActivated(bSel);
					holder.textLabel.setActivated(bSel);
				}
				holder.textLine1.setSelected(myItem.isSelectable());	
			}
			// Updated in every state so the handler matches a recycled row to the position it now
			// shows.
			holder.pos = position;
		}
		return convertView;
	}

	// Applies a freshly loaded icon and label to the visible row at the given position
	private Handler handler = new Handler() {
		@Override  
        public void handleMessage(Message msg) {  
			int pos = msg.getData().getInt(HANDLER_SET_IMAGE_POS);

			// pos equal to getCount() passes this test but is rejected by the pos < size check
			// further down.
			if (pos <= getCount()) {
				if (bIsUpdateThreadQuit) {
					return;
				}
				CleanViewHolder holder;
				synchronized (mItems) {
					int count = mViewList.size();
					for (int i=0; i<count; ++i) {
						holder = (CleanViewHolder)mViewList.get(i).getTag();
						if (pos == Integer.valueOf(holder.pos).intValue()) {
							if (pos < mItems.size()) {
								CleanListItem myItem;
								FileGlobal.cacheHolder cache;
								Drawable currentIcon = null;
								String	text = null;
								myItem = mItems.get(pos);
								cache = mCache.get(myItem.getCompleteText());
								if (cache != null) {
									currentIcon =  cache.drawable;
									text = cache.text;
								}
								// Sets the drawable even when it is null, so a cache entry evicted
								// before this message arrives clears the row's image.
								holder.img.setImageDrawable(currentIcon);
								if (!TextUtils.isEmpty(text)) {
									String textVer = text;
									if (!TextUtils.isEmpty(cache.versionName)) {
										textVer = text + "(" + cache.versionName + ")";
									}
									holder.textLine1.setText(textVer);
								}
							}
						}
					}
				}
			}
        }
	}; 

	/**
	 * Large-file and crash modes get the unknown-file icon, and the app-cache and app-file types
	 * get the APK icon. Uninstall leftovers get the folder icon, and any other type leaves the
	 * image view unchanged.
	 */
	private void setDefaultIcon(final ImageView imageView) {
    	if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_LARGEFILE.ordinal()) {
			imageView.setImageDrawable(FileBrowserIcon.dUnknowFile);
		} else if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_CRASH.ordinal()) {
			imageView.setImageDrawable(FileBrowserIcon.dUnknowFile);
		} else if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_DETAIL.ordinal()) {
			if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal()) {
				imageView.setImageDrawable(FileBrowserIcon.dApk);
			} else if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_APP.ordinal()) {
				imageView.setImageDrawable(FileBrowserIcon.dApk);
			} else if (mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_FILE_Uninstall.ordinal()) {
				imageView.setImageDrawable(FileBrowserIcon.dDirectory);
			}
		}
	}

	public static final class CleanViewHolder {
        public ImageView img;
        public TextView textLine1;
		public TextView textLabel;
        public TextView textLine2;
        public TextView textCleanState;
		public FrameLayout appStateMain;
		public ImageView appStateImage;
		public TextView appStateText;
		public CheckBox checkBox;
		/**
		 * Position most recently bound to this row by getView; the checkbox listener and the
		 * handler both read it.
		 */
		public int pos;
	}
	/**
	 * Each loop consumes one permit and handles at most one queued position; a permit that finds
	 * the queue empty does nothing.
	 */
	class UpdateThread implements Runnable {
		public void run() {
			try{
				while (true){
					CleanListItem myItem = null;
					int pos = mUpdatePos;

					mSemaphore.acquire();
					if (bIsUpdateThreadQuit) {
						return;
					}
					synchronized (mPriUpdateItem) {
						if (mPriUpdateItem.size() > 0) {
							pos = mPriUpdateItem.get(0);
							Log.v("FileBrowser", "FBCleanListAdapter decodethread prepare decode pos = " + pos);
							// The position is checked against the list's current size, since the
							// list may have changed after queuing; a stale entry is still removed
							// from the queue.
							if ((pos >= 0) && (pos < mItems.size())) {
								myItem = mItems.get(pos);
							}
							mPriUpdateItem.remove(0);
						}
					}
					if (null != myItem) {
						doUpdate(myItem, pos);
					}
				}
			}catch(InterruptedException e){
			}
		}
		/**
		 * Returns early on a cache hit, which absorbs duplicate queue entries. For app cache the
		 * complete text is passed to Util.getAppDrawable to fill a new holder; for other types it
		 * goes to Util.getIconDrawbel. On an exception nothing is cached or posted, so the row
		 * keeps its default icon until redrawn.
		 */
		private void doUpdate(final CleanListItem fInfo, final int position) {
	    	FileGlobal.cacheHolder	cacheH = mCache.get(fInfo.getCompleteText());
			if (cacheH != null) {
				return;
			}
			try{
				Bundle localBundle;  
				Message localMessage;
				if (mCleanMode.ordinal() == CleanUtil.fbCleanMode.CLEAN_MODE_DETAIL.ordinal()
				  	&& mFileTypeOrdinal == CleanUtil.fbScanFileType.SCAN_APP_CACHE.ordinal()) {
					cacheH = new FileGlobal.cacheHolder();
					Util.getAppDrawable(mContext,fInfo.getCompleteText(),cacheH);
				} else {
					cacheH = Util.getIconDrawbel(null, mContext, fInfo.getCompleteText(), false);
				}
				Log.v("FileBrowser", "FBCleanListAdapter mCache.put key = " + fInfo.getCompleteText());
				// Storing the entry can evict older ones, weighed by sizeOf.
				mCache.put(fInfo.getCompleteText(), cacheH);
				
				localBundle = new Bundle();  
				localBundle.putInt(HANDLER_SET_IMAGE_POS, position);  
				
				// The message carries only the position; the handler reads the item and cache
				// entry again on its own thread.
				localMessage = handler.obtainMessage();  
				localMessage.setData(localBundle);  
				handler.sendMessage(localMessage); 
			}	catch (Exception e)	{
				e.printStackTrace();
			}
		}
	}
}
