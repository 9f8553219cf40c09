package com.lenovo.FileBrowser.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.FileBrowser.SortMode.Util.FileSortUtil;
import com.lenovo.FileBrowser.SortMode.Util.FileSortingWorker;
import com.lenovo.FileBrowser.SortMode.View.PinnedHeaderListView;
import com.lenovo.common.util.FileBrowserIcon;
import com.lenovo.common.util.FileCompare;
import com.lenovo.common.util.FileGlobal;
import com.lenovo.common.util.FileStr;
import com.lenovo.common.util.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lenovo.app.BaseActionModeListAdapter;

/**
 * The file rows of a ListView or GridView: grid cells, simple rows or detail rows (size and time),
 * type icons replaced by thumbnails once FileBrowserIcon has loaded them, the selection of
 * multi-select mode, the search word highlighted and group headers for the sort order.
 */
public class FBListAdapter extends BaseActionModeListAdapter implements PinnedHeaderListView.PinnedHeaderAdapter
{
    /** The type icons, copied from FileBrowserIcon so items can be compared with them. */
    public static Drawable dDirectory, dImage, dAudio, dVideo, dWebtext, dPackage, dPdf, dPpt, dRar,
            dText, dXls, dZip, dDoc, dVcf, dApk, dUnknowFile, dListSel;
    private static Context sContext;

    static {
        copyIcons();
    }

    /** Told when the user ticks or clears a row's check box (rows built by FBListAdapter(Context)). */
    public interface OnUpdateCheckStateListener {
        void OnUpdateCheckState(boolean bCheck);
    }

    /** Told which row to delete in clean mode. */
    public interface OnCleanModeDelListener {
        void OnCleanModeDel(int pos);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ListItem> mItems = new ArrayList<ListItem>();
    private boolean bIsActionModeList;
    private boolean bIsSimpleList, bIsGridView, bIsMulSel, bIsCleanMode, bIsHideFileExtensions,
            bIsScrolling, bIsDetailFragment;
    private FileGlobal.fTypeMode mTypeMode = FileGlobal.fTypeMode.FB_CARD;
    private FileCompare.sortOrder mSortOrder;
    private Map<String, Integer> mMap;
    private SectionIndexer mFileSectionIndexer;
    /** The search word, quoted; null when there is none. */
    private Pattern mKeyWord;
    private int mCount = -1;
    private OnUpdateCheckStateListener mOnUpdateCheckStateListener;
    private OnCleanModeDelListener mOnCleanModeDelListener;
    /** FileBrowserIcon posts here once it has cached a new icon; the rows are bound again. */
    private Handler mCallback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    /** Rows with a check box in multi-select mode. */
    public FBListAdapter(Context context) {
        super(context, 0);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        initFileBitmap(context);
    }

    /** Rows whose icon turns into the check mark (itemIconSelectStateCancelId) when selected. */
    public FBListAdapter(Context context, int itemLayoutId, BaseActionModeListAdapter.ItemMode itemMode,
            int itemIconSelectStateId, int itemIconSelectStateCancelId, int[] itemIconResIdToMoveLeftWhenActionMode) {
        super(context, itemLayoutId, itemMode, itemIconSelectStateId, itemIconSelectStateCancelId,
                itemIconResIdToMoveLeftWhenActionMode);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        bIsActionModeList = true;
        initFileBitmap(context);
    }

    public static void initFileBitmap(Context context) {
        sContext = context.getApplicationContext();
        FileBrowserIcon.getInstance(context);
        copyIcons();
        dListSel = context.getResources().getDrawable(R.drawable.leac_action_mode_item_selector_bg);
    }

    private static void copyIcons() {
        dDirectory = FileBrowserIcon.dDirectory;
        dImage = FileBrowserIcon.dImage;
        dAudio = FileBrowserIcon.dAudio;
        dVideo = FileBrowserIcon.dVideo;
        dWebtext = FileBrowserIcon.dWebtext;
        dPackage = FileBrowserIcon.dJar; // package files: jar, gz
        dPdf = FileBrowserIcon.dPdf;
        dPpt = FileBrowserIcon.dPpt;
        dRar = FileBrowserIcon.dRar;
        dText = FileBrowserIcon.dText;
        dXls = FileBrowserIcon.dXls;
        dZip = FileBrowserIcon.dZip;
        dDoc = FileBrowserIcon.dDoc;
        dVcf = FileBrowserIcon.dVcf;
        dApk = FileBrowserIcon.dApk;
        dUnknowFile = FileBrowserIcon.dUnknowFile;
    }

    /** The type icon of path (no thumbnail); initFileBitmap must have run. */
    public static Drawable getSimpleIconDrawbel(String path) {
        return FileBrowserIcon.getInstance(sContext).getDefaultDrawable(path);
    }

    public void setListItems(List<ListItem> li) {
        mItems = li;
    }

    public void setIsSimpleList(boolean bIsSimple) {
        bIsSimpleList = bIsSimple;
    }

    public void setGridView(boolean gridView) {
        bIsGridView = gridView;
    }

    public void setIsMulSelect(boolean bIsMulSelect) {
        bIsMulSel = bIsMulSelect;
    }

    /** In clean mode directories show their size too. */
    public void setIsCleanMode(boolean bIsClean) {
        bIsCleanMode = bIsClean;
    }

    public void setIsHideFileExtensions(boolean bIsHide) {
        bIsHideFileExtensions = bIsHide;
    }

    /** While scrolling rows show only the item's own icon; nothing is looked up or loaded. */
    public void setIsScrolling(boolean bScrolling) {
        bIsScrolling = bScrolling;
    }

    /** Only a detail fragment shows group headers. */
    public void setIsDetailFragment(boolean bIsDetail) {
        bIsDetailFragment = bIsDetail;
    }

    public void setTypeMode(FileGlobal.fTypeMode typeMode) {
        mTypeMode = typeMode;
    }

    public void setSortOrder(FileCompare.sortOrder order) {
        mSortOrder = order;
    }

    /** Item counts per group key (year-month or extension). */
    public void setMap(Map<String, Integer> map) {
        mMap = map;
    }

    public void setFileSectionIndexer(SectionIndexer indexer) {
        mFileSectionIndexer = indexer;
    }

    public void setSearchWord(String keyword) {
        mKeyWord = TextUtils.isEmpty(keyword) ? null : Pattern.compile(Pattern.quote(keyword.toLowerCase()));
    }

    /** A positive count shows only that many rows. */
    public void setCount(int count) {
        mCount = count;
    }

    public void setOnUpdateCheckStateListener(OnUpdateCheckStateListener listener) {
        mOnUpdateCheckStateListener = listener;
    }

    public void setOnCleanModeDelListener(OnCleanModeDelListener listener) {
        mOnCleanModeDelListener = listener;
    }

    /** Drops the icon loads still queued. */
    public void freeRes() {
        FileBrowserIcon.getInstance(mContext).fluchCache();
    }

    /** Drops the loaded icons as well. */
    public void freeBitMapCache() {
        FileBrowserIcon.getInstance(mContext).clearCache();
    }

    @Override
    public int getCount() {
        return mCount > 0 ? Math.min(mCount, mItems.size()) : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static final int KEYWORD_COLOR = Color.parseColor("#0288d1");

    private static final class ViewHolder {
        ImageView img, chkImg, gridShadow, gridCheck;
        TextView title, fileSize, fileTime, groupTitle;
        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (bIsGridView) {
                convertView = mInflater.inflate(R.layout.gridview, null);
                holder.gridShadow = (ImageView) convertView.findViewById(R.id.viewImageShadow);
                holder.gridCheck = (ImageView) convertView.findViewById(R.id.viewImageCheck);
            } else {
                convertView = mInflater.inflate(bIsSimpleList ? R.layout.simplelistview : R.layout.detaillistview, null);
                holder.fileSize = (TextView) convertView.findViewById(R.id.viewSize);
                holder.fileTime = (TextView) convertView.findViewById(R.id.viewTime);
                holder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
                holder.chkImg = (ImageView) convertView.findViewById(R.id.checkImage);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ListItem item = mItems.get((Integer) buttonView.getTag());
                        // getView restoring the item's own state is no change
                        if (item.isSelectable() != isChecked) {
                            item.setSelectable(isChecked);
                            if (mOnUpdateCheckStateListener != null) {
                                mOnUpdateCheckStateListener.OnUpdateCheckState(isChecked);
                            }
                        }
                    }
                });
            }
            holder.img = (ImageView) convertView.findViewById(R.id.viewImage);
            holder.title = (TextView) convertView.findViewById(R.id.viewTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ListItem myItem = mItems.get(position);
        boolean bSel = bIsMulSel && myItem.isSelectable();
        holder.img.setImageDrawable(myItem.getIcon());
        if (!bIsScrolling) {
            disposeIcon(holder, myItem);
        }
        if (bIsGridView) {
            holder.gridShadow.setVisibility(bSel ? View.VISIBLE : View.GONE);
            holder.gridCheck.setVisibility(bSel ? View.VISIBLE : View.GONE);
            return convertView;
        }

        holder.title.setText(getTitle(myItem));
        if (!bIsSimpleList) {
            holder.fileSize.setText(!bIsCleanMode && myItem.getIsDir() ? ""
                    : FileStr.getFileSizeStr(mContext, myItem.getSize()) + "\t\t\t");
            holder.fileTime.setText(FileStr.timeToString(myItem.getTime()));
        }

        String group = bIsDetailFragment ? getGroupKey(position) : null;
        boolean bNewGroup = group != null && !(position > 0 && group.equals(getGroupKey(position - 1)));
        holder.groupTitle.setVisibility(bNewGroup ? View.VISIBLE : View.GONE);
        holder.groupTitle.setText(bNewGroup ? getGroupTitle(position) : null);

        if (bIsActionModeList) {
            holder.chkImg.setVisibility(bSel ? View.VISIBLE : View.GONE);
        } else {
            holder.checkBox.setVisibility(bIsMulSel ? View.VISIBLE : View.GONE);
            // the tag is set first: setChecked calls the listener, which reads it
            holder.checkBox.setTag(position);
            holder.checkBox.setChecked(myItem.isSelectable());
        }
        convertView.setBackgroundColor(bSel ? mContext.getResources().getColor(R.color.list_item_selected_bg) : 0);
        holder.title.setActivated(bSel);
        return convertView;
    }

    /** Shows the loaded thumbnail of a picture, audio, video or APK file, or has it loaded. */
    private void disposeIcon(ViewHolder holder, ListItem myItem) {
        String path = myItem.getCompleteText();
        if (myItem.getIsDir()) {
            return;
        }
        String mimeType = FileStr.getMimeType(mContext, path);
        if (!(FileStr.isImageFile(mimeType) || FileStr.isAudioFile(mimeType)
                || FileStr.isVideoFile(mimeType) || FileStr.isApkPackage(path))) {
            return;
        }
        Drawable drawable = FileBrowserIcon.getInstance(mContext).getCache(path);
        if (drawable != null) {
            holder.img.setImageDrawable(drawable);
        } else {
            FileBrowserIcon.getInstance(mContext).doUpdate(myItem, mCallback);
        }
    }

    /** The row title: app label with version, or the name (without extension when hidden), search word highlighted. */
    private CharSequence getTitle(ListItem myItem) {
        String str = myItem.getText();
        if (mTypeMode == FileGlobal.fTypeMode.FB_APP && !TextUtils.isEmpty(myItem.getLabelName())) {
            str = myItem.getLabelName();
            if (!TextUtils.isEmpty(myItem.getVersionName())) {
                str += "(" + myItem.getVersionName() + ")";
            }
        } else if (bIsHideFileExtensions && !myItem.getIsDir()) {
            str = FileStr.getFileNameNoExt(str);
        }
        if (mKeyWord == null) {
            return str;
        }
        SpannableString s = new SpannableString(str);
        Matcher m = mKeyWord.matcher(str.toLowerCase());
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(KEYWORD_COLOR), m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /** The key of the group position is in for the sort order: letter, year-month or type; null when unsorted. */
    private String getGroupKey(int position) {
        ListItem item = mItems.get(position);
        if (mSortOrder == FileCompare.sortOrder.fileCom_name) {
            return item.getSortLetters();
        } else if (mSortOrder == FileCompare.sortOrder.fileCom_time) {
            return FileSortUtil.paserTimeToYM(mContext, item.getTime());
        } else if (mSortOrder == FileCompare.sortOrder.fileCom_type) {
            return FileSortingWorker.getTypeKey(item);
        }
        return null;
    }

    /** The header of the group position is in: the letter, or the year-month or type with its count; null when unsorted. */
    private String getGroupTitle(int position) {
        String key = getGroupKey(position);
        if (key == null || mSortOrder == FileCompare.sortOrder.fileCom_name) {
            return key;
        }
        Integer count = mMap == null ? null : mMap.get(key);
        return key + "\t\t\t" + (count == null ? 0 : count) + mContext.getString(R.string.File_item);
    }

    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0 || position >= mItems.size()) {
            return PINNED_HEADER_GONE;
        }
        if (mFileSectionIndexer == null) {
            return PINNED_HEADER_VISIBLE;
        }
        // the last row of a section lets the next header push the pinned one up
        int next = mFileSectionIndexer.getPositionForSection(mFileSectionIndexer.getSectionForPosition(position) + 1);
        return next != -1 && position == next - 1 ? PINNED_HEADER_PUSHED_UP : PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        ((TextView) header.findViewById(R.id.group_title)).setText(getGroupTitle(position));
    }
}
