/*
 * Binds a list of ListItem entries to a RecyclerView as detailed rows, simple rows, app rows or
 * square grid cells, with the layout chosen from flags when each holder is created. Each bind
 * wires click callbacks to the registered listener, sets the icon, fills title, size, time, label
 * and install state, highlights the search keyword, and shows a group header whenever the sort key
 * changes from the previous item. List icons come from a shared cache, and a cache miss asks for a
 * background load whose message to mCallback triggers a full rebind. Grid cells load images
 * through Glide. The pinned-header methods reuse the same group labels and counts as the row
 * headers, and holders already created keep the layout and views they were built with when flags
 * change later.
 */
package com.lenovo.FileBrowser.Local;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.SortMode.Util.FileSortUtil;
import com.lenovo.FileBrowser.SortMode.View.PinnedHeaderRecyclerView;
import com.lenovo.common.ui.CircleImageView;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileCompare;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileOperation;
import com.lenovo.common.util.FilePathManager;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;
import com.lenovo.common.util.LogUtils;
import com.lenovo.common.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lenovo.app.ActionModeListItemAnimationHelper;
import lenovo.app.BaseActionModeListAdapter;
import lenovo.support.v7.widget.RecyclerView;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements PinnedHeaderRecyclerView.PinnedHeaderAdapter
{
    private LayoutInflater mInflater;
    private Resources mResources;
    private ForegroundColorSpan mColorSpan;
    private boolean bIsSimpleList = false;
    private boolean bIsZiplisting = false;
    private boolean bIsMulSel = false;
    private boolean bIsCleanMode = false;
    private boolean bIsHideFileExtensions = false;
    private boolean bIsScrolling = false;
    private boolean bIsGridView = false;
    private boolean bIsLocal = false;
    private Context mContext;
    private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD;
    private List<ListItem> mItems = new ArrayList<ListItem>();
    private ActionModeListItemAnimationHelper mAnimationHelper;
    private SectionIndexer mFileSectionIndexer;
    private String strItem = "";
    private FileCompare.sortOrder order;
    /**
     * Maps a group key to its item count for the header text: a year-month string under time
     * order, or an extension, "dir" or "unknow" under type order.
     */
    private Map<String, Integer> map;
    /**
     * Keyed by complete path; disposeIcon uses it to pick cached folder icons and disposeLabel
     * casts its values to FilePathManager.installPathItem.
     */
    private HashMap mInstallPathMap = null;
    private OnRecyclerViewItemClickListener mOnRecyclerViewItemClickListener;
    /**
     * True only when the locale country is TW or CN and Util.isRowProject() is false; it enables
     * the extra name that disposeLabel appends to a folder's label.
     */
    private boolean bIsDisposeControy = false;
    private String mLocaleControy;
    /**
     * A value of zero or less means no cap on the list size; see getItemCount.
     */
    private int mCount = -1;
    private String mKeyWord;
    /**
     * Side length in pixels given to each grid cell's image, shadow, text and check views.
     */
    private int mImgWidth;
    /**
     * Any value other than -1 makes getPinnedHeaderState return 0 for exactly that position, once.
     */
    private int mLocationPosition = -1;
    /**
     * Last position that startItemAnimator painted with the highlight colour; stays 0 until one is
     * painted.
     */
    private int mHighLightPostion;
    private int mHighLightColorId;
    /**
     * A no-argument Handler is tied to the Looper of the thread building the adapter, so the
     * rebind it triggers runs on that thread, not on the thread that posted the message.
     */
    private Handler mCallback = new Handler(){
    	

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Any message rebinds all rows, so icons that have since reached the FileBrowserIcon
			// cache are picked up in disposeIcon.
			notifyDataSetChanged();
			
		}
    	
    };

    public RecyclerViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResources = context.getResources();
        int color = context.getResources().getColor(
                R.color.list_item_time);
        mColorSpan = new ForegroundColorSpan(color);
        mInstallPathMap = FilePathManager.getPathListMap(context);
        mLocaleControy = mResources.getConfiguration().locale.getCountry();
        // Compares only the country code, so any language used with those countries enables the
        // extra labels.
        bIsDisposeControy = mLocaleControy.equals("TW") || mLocaleControy.equals("CN");
        if (bIsDisposeControy && Util.isRowProject()) {
            bIsDisposeControy = false;
        }
        // Writes a process-wide date format string as a side effect, so creating an adapter also
        // changes what other FileGlobal users read.
        FileGlobal.sDATEFORMATSTRING = FileStr.initDataFormatString(context);
        strItem = context.getResources().getString(R.string.File_item);

        mAnimationHelper = new ActionModeListItemAnimationHelper(context);

        mHighLightColorId = mResources.getColor(R.color.file_high_light_color);
        
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWindow = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        mWindow.getDefaultDisplay().getMetrics(dm);

        // The cast applies to the whole difference before integer division by 3; with a width of
        // 1080 and a padding dimension of 24.0 this gives (1080 - 36 - 48) / 3 = 332.
        mImgWidth = (int)(dm.widthPixels - 36 - 2 * context.getResources().getDimension(R.dimen.gridview_pading_left)) / 3;
    }

    // 定义接口
    public static interface OnRecyclerViewItemClickListener {
        /**
         * Both methods receive the position captured when the row was last bound, not a live
         * adapter position.
         */
        void onItemClick(View view,int posion);
        void onItemLongClick(View view,int posion);
    }
    
    public void setRecyclerViewOnIteClickListener(OnRecyclerViewItemClickListener listener) {
    	this.mOnRecyclerViewItemClickListener = listener;
    }
    
    /**
     * Only rows shown with bIsLocal true can get the highlight background in startItemAnimator.
     */
    public void setIsLocal(boolean isLocal) {
    	
    	this.bIsLocal = isLocal;
    }

    public void setIsZipListing(boolean bIsZip) {
        bIsZiplisting = bIsZip;
    }

    public void setIsSimpleList(boolean bIsSimple) {
        bIsSimpleList = bIsSimple;
    }
    
    /**
     * Read when holders are created and when they are bound, so it has to match the holders
     * already on screen.
     */
    public void setGridView(boolean gridView) {
    	bIsGridView = gridView;
    }

    public void setIsHideFileExtensions(boolean bIsHide) {
        bIsHideFileExtensions = bIsHide;
    }

    public void setIsMulSelect(boolean bIsMulSelect) {
        bIsMulSel = bIsMulSelect;
    }

    public void setTypeMode(FileGlobal.fTypeMode typeMode) {
        mTypeMode = typeMode;
    }

    public void setSortOrder(FileCompare.sortOrder order) {
        this.order = order;
    }

    public void setMap(Map<String, Integer> map) {
        this.map = map;
    }

    public void setIsCleanMode(boolean bIsClean) {
        bIsCleanMode = bIsClean;
    }

    public void setFileSectionIndexer(SectionIndexer indexer) {
        mFileSectionIndexer = indexer;
    }

    /**
     * Keeps the caller's list object itself, so later changes the caller makes to it show up in
     * binding and in getItemCount.
     */
    public void setListItems(List<ListItem> li) {
    	mItems = li;
    }

    /**
     * While true, binding sets only each item's stored icon and skips cache lookups, Glide loads,
     * labels and app state.
     */
    public void setIsScrolling(boolean bIsScrolling) {
    	this.bIsScrolling = bIsScrolling;
    }

    public void setCount(int count) {
        mCount = count;
    }

    /**
     * Lets the caller find the row that matched FileGlobal.sFileHighLightPath during the last
     * binds, for example to scroll to it.
     */
    public int getHighLightPosition() {
    	return mHighLightPostion;
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        private boolean bIsSimpleList = false;
        private boolean bIsGridView = false;
        private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD;
        public final View mView;
        public int pos;
        public CircleImageView img;
        public ImageView imgBookmark;
        public TextView title;
        public TextView fileSize;
        public TextView fileTime;
        public ImageView chkImg;
        public TextView appStateText;
        public TextView group_title;
        public TextView label;
        public RelativeLayout imgGridCheckRl;
        
        public TextView imgGridText;
        public ImageView imgGridCheck;
        public ImageView imgGridShadow;

        /**
         * Grid holders get square image views and no checkbox; list holders leave fileSize and
         * fileTime null for simple lists and appStateText null outside FB_APP, which is why later
         * code checks those cases before using them.
         */
        public ViewHolder(View view, boolean bIsSimpleList, boolean bIsGridView, FileGlobal.fTypeMode typeMode) {
            super(view);
            mView = view;
            this.bIsSimpleList = bIsSimpleList;
            this.mTypeMode = typeMode;

            if (bIsGridView) {
                img = (CircleImageView)mView.findViewById(R.id.viewImage);
                imgGridShadow = (ImageView)mView.findViewById(R.id.viewImageShadow);
                imgGridText = (TextView)mView.findViewById(R.id.item_image_grid_text);
                imgGridCheckRl = (RelativeLayout)mView.findViewById(R.id.viewImageCheckRl);
                imgGridCheck = (ImageView)mView.findViewById(R.id.viewImageCheck);

                this.setImgViewWH(img); this.setImgViewWH(imgGridShadow);
                this.setImgViewWH(imgGridText); this.setImgViewWH(imgGridCheckRl);
                this.setImgViewWH(imgGridCheck);
            } else {
                if (!bIsSimpleList) {
                    fileSize = (TextView)mView.findViewById(R.id.viewSize);
                    fileTime = (TextView)mView.findViewById(R.id.viewTime);
                }
                if (typeMode == FileGlobal.fTypeMode.FB_APP) {
                    appStateText = (TextView)mView.findViewById(R.id.appState_text);
                }
                group_title = (TextView)mView.findViewById(R.id.group_title);
                label = (TextView)mView.findViewById(R.id.viewLabel);
                chkImg = (ImageView)mView.findViewById(R.id.checkImage);
                // The check image is set up once here; its visibility is toggled per bind in
                // disposeListView and startItemAnimator.
                chkImg.setImageResource(R.drawable.leac_action_mode_list_item_icon_selected_bg);
            }

            // Resolved after both branches, so img, imgBookmark and title exist for every layout.
            img = (CircleImageView)mView.findViewById(R.id.viewImage);
            imgBookmark = (ImageView)mView.findViewById(R.id.viewImageBookmark);
            title = (TextView)mView.findViewById(R.id.viewTitle);
        }

        /**
         * Overwrites width and height with mImgWidth so every grid cell part is square; views
         * missing from the layout are skipped.
         */
        private void setImgViewWH(View view) {
        	if (view != null) {
        		android.view.ViewGroup.LayoutParams lp;
        		
        		lp = view.getLayoutParams();
        		lp.width = mImgWidth; lp.height = mImgWidth;
        		
        		view.setLayoutParams(lp);
        	}
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;

        if (bIsGridView) {
            itemView = mInflater.inflate(R.layout.gridview, null);
        } else {
            if (bIsSimpleList) {
                if (mTypeMode == FileGlobal.fTypeMode.FB_APP) {
                    itemView = mInflater.inflate(R.layout.simplelistview_app, null);
                } else {
                    itemView = mInflater.inflate(R.layout.simplelistview, null);
                }
            } else {
                if (mTypeMode == FileGlobal.fTypeMode.FB_APP) {
                    itemView = mInflater.inflate(R.layout.detaillistview_app, null);
                } else {
                    itemView = mInflater.inflate(R.layout.detaillistview, null);
                }
            }
        }
        ViewHolder viewHolder = new ViewHolder(itemView, bIsSimpleList, bIsGridView, mTypeMode);
        return viewHolder;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
    	View view = viewHolder.mView;
        // Positions at or past the current list size are left as they were, so a holder bound
        // after the list shrinks keeps its old content.
        if (position < mItems.size()) {
        	view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (mOnRecyclerViewItemClickListener != null) {
						mOnRecyclerViewItemClickListener.onItemClick(arg0, position);
					}
				}
			});
        	
        	view.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					boolean bRes = false;
					
					if (mOnRecyclerViewItemClickListener != null) {
						bRes = true;
						mOnRecyclerViewItemClickListener.onItemLongClick(v, position);
					}
					
					return bRes;
				}
			});
        	
            ListItem myItem = mItems.get(position);

            // During a scroll only the item's stored icon is set, which avoids cache lookups and
            // Glide requests for rows that pass by quickly.
            if (!bIsScrolling)
                disposeIcon(viewHolder, myItem);  
            else
                disposeScrolling(viewHolder, myItem);

            // Passed as null, so disposeListView's branch that reads title and version from a
            // cache holder does not run here.
            FileGlobal.cacheHolder cache = null;

            
            if(!bIsGridView){
                //setListView 的每一个item
                disposeListView(view, viewHolder, cache, myItem, position);
                // Pattern.quote makes characters such as "." or "(" in the keyword match
                // literally, and matching the lowercased text against the lowercased keyword makes
                // it case-insensitive; for keyword "rep" and title "Report.txt", "Rep" at 0..3 is
                // coloured. The title is replaced by the item's full text with spans, whatever
                // disposeListView set before.
                if (!TextUtils.isEmpty(mKeyWord)) {// 设置关键词高亮显示
                    try {
                        SpannableString s = new SpannableString(myItem.getText());
                        Pattern p = Pattern.compile(Pattern.quote(mKeyWord));
                        Matcher m = p.matcher(myItem.getText().toLowerCase());
                        while (m.find()) {
                            int start = m.start();
                            int end = m.end();
                            int keywordColor= Color.parseColor("#0288d1");
                            s.setSpan(new ForegroundColorSpan(keywordColor), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        viewHolder.title.setText(s);
                    } catch (Exception e) {
                        //java.util.regex.PatternSyntaxException
                    }
                } 
                // The first row compares against "", so it gets a header unless its sort letters
                // are empty; a run of items with equal letters shows the header only on its first
                // row.
                if(order == FileCompare.sortOrder.fileCom_name){
                    //按名字排序
                    String currentStr = myItem.getSortLetters();
                    String previewStr = ((position - 1) >= 0) ? mItems.get(position - 1)
                            .getSortLetters() : "";
                    if (!previewStr.equals(currentStr)) {
                        viewHolder.group_title.setVisibility(View.VISIBLE);
                        viewHolder.group_title.setText(myItem.getSortLetters());
                    } else {
                        viewHolder.group_title.setVisibility(View.GONE);
                    }
                }else if(order == FileCompare.sortOrder.fileCom_time){
                    //按时间排序
                    long currentTime = myItem.getTime();
                    long previewTime = ((position - 1) >= 0) ? mItems.get(position - 1)
                            .getTime() : 0;
                    // A new header starts whenever the year-month differs from the previous item,
                    // and the label and the count come from the year-month key in map. The first
                    // item always starts a header.
                    String time = FileSortUtil.paserTimeToYM(mContext, currentTime);
                    if (position == 0 || !time.equals(FileSortUtil.paserTimeToYM(mContext, previewTime))) {
                        viewHolder.group_title.setVisibility(View.VISIBLE);
                        int count = 0;
                        if(map != null && map.get(time) != null){
                            count = map.get(time);
                        }
                        viewHolder.group_title.setText(time+"\t\t\t"+count+strItem);
                    } else {
                        viewHolder.group_title.setVisibility(View.GONE);
                    }
                }else if(order == FileCompare.sortOrder.fileCom_type){
                    //按类型排序
                    String currentExt;
                    // The first row compares against "", so it always gets a header because the
                    // current key is never empty here.
                    if(mItems.get(position).getIsDir()){
                        currentExt = "dir";
                    }else{
                        currentExt = FileStr.getFileNameExt(mItems.get(position).getText());
                        if(null == currentExt){
                            currentExt = "unknow";
                        }
                    }
                    ListItem previewItem = (position - 1) >= 0 ? mItems.get(position - 1) : null;
                    String previewExt = "";
                    if (previewItem!=null) {
                        if (previewItem.getIsDir()) {
                            previewExt = "dir";
                        }else{
                            previewExt = FileStr.getFileNameExt(previewItem.getText());
                            if (null == previewExt) {
                                previewExt = "unknow";
                            }
                        }
                    } 
                    LogUtils.d("FileBrowser", mItems.get(position).getCompleteText()+"");
                    if (!previewExt.equals(currentExt)) {
                        viewHolder.group_title.setVisibility(View.VISIBLE);
                        String ext = currentExt;
                        if(null == ext){
                            if(mItems.get(position).getIsDir()){
                                ext = "dir";
                            }else{
                                ext = "unknow";
                            }
                        }
                        // A key missing from map, or a null map, shows a count of 0 instead of
                        // failing.
                        viewHolder.group_title.setText(ext+"\t\t\t"+((map != null && map.get(ext) != null) ? map.get(ext) : 0)+strItem);
                    } else {
                        viewHolder.group_title.setVisibility(View.GONE);
                    }
                }else{
                    // Any other order, or a null one, hides the header on every row.
                    viewHolder.group_title.setVisibility(View.GONE);
                }
            } else {
            	// Grid cells show the shadow and check overlay only for selectable items while
            	// multi-select is on.
            	if (myItem.isSelectable() && bIsMulSel) {
                    viewHolder.imgGridShadow.setVisibility(View.VISIBLE);
                    viewHolder.imgGridCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgGridShadow.setVisibility(View.GONE);
                    viewHolder.imgGridCheck.setVisibility(View.GONE);
                }
            	
        		viewHolder.pos = position;
            }
            
            // Runs last so the selection and highlight background it sets takes precedence over
            // the background colour disposeListView set.
            startItemAnimator(myItem, view, viewHolder.img, viewHolder.chkImg, position);
        }
    }

    /**
     * In multi-select the selector background is added once per view, and the select or deselect
     * animation plays only while isAnimable is set, then the flag is cleared so later rebinds do
     * not replay it. Outside multi-select the background is dropped, the item is unchecked and the
     * check image hidden. Grid holders are left unchanged.
     */
    private void startItemAnimator(ListItem myItem, View convertView, View imgIcon, View imgChecked, int position){
        if (!bIsGridView) {
           boolean bIsChecked = myItem.isChecked();
            if (bIsMulSel) {

                if (convertView.getBackground() == null) {
                    convertView.setBackgroundResource(R.drawable.leac_action_mode_item_selector_bg);
                }

                if (myItem.isAnimable()) {
                    if (bIsChecked) {
                        mAnimationHelper.itemSelectedAnimation(BaseActionModeListAdapter.ItemMode.NormalIcon, imgChecked, imgIcon);
                    } else {
                        mAnimationHelper.itemDeselectedAnimation(BaseActionModeListAdapter.ItemMode.NormalIcon, imgChecked, imgIcon);
                    }
                    myItem.setAnimable(false);
                }

                if (bIsChecked) {
                    imgChecked.setVisibility(View.VISIBLE);
                } else {
                    imgChecked.setVisibility(View.GONE);
                }
            } else {
                // disposeListView has already called setBackgroundColor(0), which gives the view a
                // ColorDrawable, so for list rows this branch runs on each bind.
                if (convertView.getBackground() != null) {
                    convertView.setBackground(null);

                    // Only a local listing whose item path equals FileGlobal.sFileHighLightPath
                    // gets the highlight colour, and its position is saved for
                    // getHighLightPosition.
                    if (bIsLocal && !TextUtils.isEmpty(FileGlobal.sFileHighLightPath) 
                    		&& FileGlobal.sFileHighLightPath.equals(myItem.getCompleteText())) {
                    	convertView.setBackgroundColor(mHighLightColorId);
                    	mHighLightPostion = position;
                    }
                }
                myItem.setChecked(false);
                imgChecked.setVisibility(View.GONE);
            }
        }
    }

    private void disposeScrolling(ViewHolder viewHolder, ListItem myItem) {
    	if (!bIsGridView) {
            viewHolder.img.setImageDrawable(myItem.getIcon());
    	}
    }

    /**
     * Grid cells load the file through Glide; GIFs play as animations and cache their source bytes
     * on disk, other images are fitted to the view. List rows first show the item's stored icon,
     * then swap in a cached drawable for install-path folders other than quick dirs and for image,
     * audio, video and APK files; on a cache miss doUpdate is asked to load it and later signal
     * mCallback. Labels and app state are refreshed only here, not during scrolling.
     */
    private void disposeIcon(ViewHolder viewHolder, ListItem myItem) {
        boolean bIsNeedUpdateIcon = false;
        if(bIsGridView){
            String url = Util.getUrl(myItem.getCompleteText());
            if(url.endsWith(".gif")){
                Glide.with(mContext)
                        .load(url)
						.asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(viewHolder.img);
            }else{
                Glide.with(mContext)
                        .load(url)
						.fitCenter()
                        .into(viewHolder.img);
            }
        } else {
            viewHolder.img.setImageDrawable(myItem.getIcon());
            String filePath = myItem.getCompleteText();
            String fileName = FileOperation.getName(filePath);
            if (myItem.getIsDir()) {
                if (mInstallPathMap != null && !myItem.isQuickDir()
                        && mInstallPathMap.containsKey(myItem.getCompleteText())) {
                    Drawable drawable = FileBrowserIcon.getInstance(mContext).getCache(filePath);
                    if (drawable == null) {
                        bIsNeedUpdateIcon = true;
                    } else
                        viewHolder.img.setImageDrawable(drawable);
                }
            } else {
                String mimeType = FileStr.getMimeType(mContext, filePath);
                // The item's own MIME type is checked besides the one derived from the path, so an
                // item can count as an image even when its path suffix does not say so.
                if (
                    FileStr.isImageFile(mimeType) ||
                    FileStr.isImageFile(myItem == null? "" : myItem.getMimeType()) ||
                    FileStr.isAudioFile(mimeType) ||
                    FileStr.isVideoFile(mimeType) ||
                    FileStr.isApkPackage(fileName)
                   ) {

                    Drawable drawable = FileBrowserIcon.getInstance(mContext).getCache(filePath);
                    if (drawable == null) {
                        bIsNeedUpdateIcon = true;
                    } else {
                        viewHolder.img.setImageDrawable(drawable);
                    }
                }
            }
            if (bIsNeedUpdateIcon) {
                FileBrowserIcon.getInstance(mContext).doUpdate(myItem, mCallback);
            }

            disposeLabel(viewHolder, myItem);
            if (viewHolder.appStateText != null) {
                disposeAppState(viewHolder, myItem);
            }
        }
    }

    /**
     * In FB_APP mode the title is the app label plus its version, e.g. "Maps" and "2.1" become
     * "Maps(2.1)"; otherwise it is the file name, without extension for files when extensions are
     * hidden. Size is blank for folders unless clean mode is on, and the trailing tabs space it
     * from the time. Selectable items in multi-select get the selected colour and the check image;
     * every row's text views get activated set from isSelectable.
     */
    private void disposeListView(View convertView, ViewHolder viewHolder, FileGlobal.cacheHolder cache, ListItem myItem, int position) {
        boolean bSetText = false;
        if (mTypeMode == FileGlobal.fTypeMode.FB_APP) {
            String textVer = myItem.getLabelName();
            if (!TextUtils.isEmpty(textVer)) {
                String versionName = myItem.getVersionName();
                if (!TextUtils.isEmpty(versionName)) {
                    textVer = textVer + "(" + versionName + ")";
                }

                viewHolder.title.setText(textVer);
                bSetText = true;
            }

            if (!bSetText && cache != null && !TextUtils.isEmpty(cache.text)) {
                textVer = cache.text;
                if (!TextUtils.isEmpty(cache.versionName)) {
                    textVer = cache.text + "(" + cache.versionName + ")";
                }

                viewHolder.title.setText(textVer);
                bSetText = true;
            }
        }
        
        if (!bSetText) {
            String str = myItem.getText();
            if (bIsHideFileExtensions && !myItem.getIsDir()) {
                str = FileStr.getFileNameNoExt(myItem.getText());
            }

            viewHolder.title.setText(str);
        }

        if (!bIsSimpleList) {
            if (!bIsCleanMode && myItem.getIsDir()) {
                viewHolder.fileSize.setText("");
            } else {
                viewHolder.fileSize.setText(FileStr.getFileSizeStr(mContext, myItem.getSize())
                        + "\t\t\t");
            }

            viewHolder.fileTime.setText(FileStr.timeToString(myItem.getTime()));
        }

        boolean bSel = myItem.isSelectable();
        if (bIsMulSel) {
            viewHolder.pos = position;
            viewHolder.title.setSelected(bSel);
            if (bSel) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.list_item_selected_bg));
                viewHolder.chkImg.setVisibility(View.VISIBLE);
                viewHolder.img.setVisibility(View.VISIBLE);
            } else {
                convertView.setBackgroundColor(0);
                viewHolder.chkImg.setVisibility(View.GONE);
                viewHolder.img.setVisibility(View.VISIBLE);
            }
        } else {
            convertView.setBackgroundColor(0);
            viewHolder.title.setSelected(false);
            viewHolder.chkImg.setVisibility(View.GONE);
            viewHolder.img.setVisibility(View.VISIBLE);
        }

        viewHolder.title.setActivated(bSel);
        viewHolder.label.setActivated(bSel);
        // fileSize and fileTime are null in simple-list holders, so they are only touched when
        // bIsSimpleList is false.
        if (!bIsSimpleList) {
            viewHolder.fileSize.setActivated(bSel);
            viewHolder.fileTime.setActivated(bSel);
        }
    }

    public void setSearchWord(String keyword) {
        // Stored lowercase because onBindViewHolder matches it against the lowercased title.
        mKeyWord = keyword.toLowerCase();
    }

    /**
     * A folder outside a zip listing gets its child count, e.g. 5 children gives " (5)"; in the
     * enabled locales an install-path folder with a non-empty name gets that name appended after
     * two spaces. An empty result hides the label view.
     */
    private void disposeLabel(ViewHolder viewHolder, ListItem myItem) {
        if (!bIsGridView) {
            String str = null;

            if (myItem.getIsDir() && !bIsZiplisting) {
                str = String.format(Locale.getDefault(), " (%d)", myItem.getCount());
            }

            if (bIsDisposeControy && mInstallPathMap != null) {
                String filePathLow = myItem.getCompleteText();
                if (mInstallPathMap.containsKey(filePathLow)) {
                    FilePathManager.installPathItem item = ((FilePathManager.installPathItem) mInstallPathMap
                            .get(filePathLow));
                    String label = item.chineseName;
                    if (!TextUtils.isEmpty(label)) {
                        str += "  " + label;
                    }
                }
            }

            if (TextUtils.isEmpty(str)) {
                if (viewHolder.label != null) {
                    viewHolder.label.setText("");
                    viewHolder.label.setVisibility(View.GONE);
                }
            } else {
                if (viewHolder.label != null) {
                    viewHolder.label.setText(str);
                    viewHolder.label.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Compares the APK's versionCode with the installed one read from the global install map,
     * parsed from its string value. For example 12 against 10 shows can-update, 10 against 10
     * installed, 8 against 10 old version, and a missing or non-positive code on either side
     * not-installed. In FB_APP mode the view stays visible even when no state info is found.
     */
    private void disposeAppState(ViewHolder viewHolder, ListItem myItem) {
        if (!bIsGridView) {
            boolean bShow = false;
            String path = myItem.getCompleteText();
            if (mTypeMode == FileGlobal.fTypeMode.FB_APP) {
                FileBrowserIcon.AppStateInfo appStateInfo = FileBrowserIcon.getInstance(mContext).getAppState(path);
                if (appStateInfo != null) {
                    String packageName = appStateInfo.packageName;
                    int versionCode = appStateInfo.versionCode;
                    int versionCodeInstall = 0;

                    if (FileGlobal.mFBINSTALLAPPINFO != null) {
                        HashMap<String, String> installMap = FileGlobal.mFBINSTALLAPPINFO.getInstallAppMap();
                        LogUtils.d("FileBrowser", "FBListAdapter" + " packageName = " + packageName);
                        String str = installMap.get(packageName);
                        if (!TextUtils.isEmpty(str)) {
                            versionCodeInstall = Integer.valueOf(str);
                        }
                        LogUtils.d("FileBrowser", "FBListAdapter" + " versionCodeInstall = " + versionCodeInstall);
                    }

                    int textColor = R.color.appstate_color_noinstall;
                    int textRes = R.string.File_AppNoInstall;

                    if (versionCodeInstall <= 0 || versionCode <= 0) {
                        textColor = R.color.appstate_color_noinstall;
                        textRes = R.string.File_AppNoInstall;
                    } else {
                        if (versionCode > versionCodeInstall) {
                            textColor = R.color.appstate_color_canupdate;
                            textRes = R.string.File_AppCanUpdate;
                        } else if (versionCode == versionCodeInstall) {
                            textColor = R.color.appstate_color_hasinstall;
                            textRes = R.string.File_AppInstalled;
                        } else {
                            textColor = R.color.appstate_color_oldversion;
                            textRes = R.string.File_AppOldVersion;
                        }
                    }

                    viewHolder.appStateText.setText(textRes);
                    viewHolder.appStateText.setTextColor(mContext.getResources().getColor(textColor));
                }
                bShow = true;
            }

            if (!bShow) {
                viewHolder.appStateText.setVisibility(View.GONE);
            } else {
                viewHolder.appStateText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        int nRtn;
        // A positive count from setCount caps the list size. Zero or -1 falls back to
        // mItems.size(), read under a lock on the current list object.
        if (mCount > 0) {
            // For example a cap of 20 with 50 items shows 20 rows, and with 10 items shows 10.
            nRtn = Math.min(mCount, mItems.size());
        } else {
            synchronized (mItems) {
                nRtn = mItems.size();
            }
        }
        return nRtn;
    }

    

	@Override
    public int getPinnedHeaderState(int position) {
        // 0: gone, 1: visible, 2: pushed up
        if (position < 0 || (mLocationPosition != -1 && mLocationPosition == position)) {
            return 0;
        }
        // Clears the one-shot override so the next call for the same position is computed
        // normally.
        mLocationPosition = -1;

        // Without an indexer the header is always shown and never pushed.
        if (mFileSectionIndexer == null)
            return 1;

        // Returns 2 on the last row of a section; e.g. if section 0 covers positions 0 to 4 and
        // section 1 starts at 5, position 4 returns 2. A next-section result of -1 skips this.
        int section = mFileSectionIndexer.getSectionForPosition(position);
        int nextSectionPosition = mFileSectionIndexer.getPositionForSection(section + 1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        if (position < mItems.size()) {
            if(order == FileCompare.sortOrder.fileCom_name){
                ((TextView)header.findViewById(R.id.group_title)).setText(mItems.get(position).getSortLetters());
            }else if(order == FileCompare.sortOrder.fileCom_time){
                String time = FileSortUtil.paserTimeToYM(mContext,mItems.get(position).getTime());
                int count = 0;
                if(map != null && map.get(time) != null){
                    count = map.get(time);
                }
                ((TextView)header.findViewById(R.id.group_title)).setText(time +"\t\t\t"+count+strItem);
            }else if(order == FileCompare.sortOrder.fileCom_type){
                String ext;
                if(mItems.get(position).getIsDir()){
                    ext = "dir";
                }else{
                    ext = FileStr.getFileNameExt(mItems.get(position).getText());
                    if(null == ext){
                        ext = "unknow";
                    }
                }

                int count = 0;
                if(map != null && map.get(ext) != null){
                    count = map.get(ext);
                }
                ((TextView)header.findViewById(R.id.group_title)).setText(ext+"\t\t\t"+count+strItem);
            }
        }
    }

    /**
     * Glide requires clearMemory on the main thread and clearDiskCache off it, so the disk clear
     * runs on its own new thread.
     */
    public void freeRes() {
        Glide.get(mContext).clearMemory();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(mContext).clearDiskCache();
            }
        }).start();
    }
}
