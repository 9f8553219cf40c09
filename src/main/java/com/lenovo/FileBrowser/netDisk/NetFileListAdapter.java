/*
 * Binds NetFileListItem entries to rows of the detaillistview layout for a network-drive file
 * list. getCount, getItem and getView each lock on the current item list, so another thread that
 * changes the list under the same lock does not race a redraw. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, and disposeListView fills the holder from the item.
 * In multi-select mode a checkbox reflects each item's isSelectable flag. Text views are marked
 * activated from that same flag in either mode.
 */
package com.lenovo.FileBrowser.netDisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.FileBrowser.R;
import com.lenovo.common.ui.ImageViewEx2;
import com.lenovo.common.util.FileStr;

import java.util.ArrayList;
import java.util.List;

public class NetFileListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be swapped by setListItems; the synchronized blocks lock whichever list is current at
     * the time.
     */
    private List<NetFileListItem> mItems;
    private boolean bIsHideFileExtensions = false;
    private boolean bIsMulSel = false; // 是否是复选模式
    /**
     * Every newly inflated row is appended here, so it holds one entry per row view created, not
     * per item.
     */
    private List<View> mViewList = new ArrayList<View>();
    private OnUpdateCheckStateListener mOnUpdateCheckStateListener = null;
    private LayoutInflater mInflater;

    public NetFileListAdapter(Context ctx, List<NetFileListItem> data) {
        mContext = ctx;
        mItems = data;
        mInflater = LayoutInflater.from(ctx);
    }

    public void setIsHideFileExtensions(boolean hideFileExtensions) {
        bIsHideFileExtensions = hideFileExtensions;
    }

    public void setIsMulSelect(boolean bisSel) {
        bIsMulSel = bisSel;
    }

    public void setListItems(List<NetFileListItem> li) {

        // A null list is ignored and the old data is kept, but observers are still notified.
        if (li != null)
            mItems = li;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (mItems != null) {
            // Locks the list, matching the lock getView takes.
            synchronized (mItems) {
                return mItems.size();
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mItems != null) {
            synchronized (mItems) {
                return mItems.get(position);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Checks run in order and the first match wins. Image, audio and video are decided from the
     * MIME type that FileStr derives from the name; the remaining types are decided from the file
     * name. A name that matches none keeps file_unknow.
     */
    private int getFileSimpleIcon(String fileName) {
        int currentIcon = R.drawable.file_unknow;
        String mimeType = FileStr.getMimeType(mContext, fileName);

        if (FileStr.isImageFile(mimeType))
            currentIcon = R.drawable.file_image;
        else if (FileStr.isAudioFile(mimeType))
            currentIcon = R.drawable.file_audio;
        else if (FileStr.isVideoFile(mimeType))
            currentIcon = R.drawable.file_video;
        else if (FileStr.isZipFile(fileName))
            currentIcon = R.drawable.file_zip;
        else if (FileStr.isRarFile(fileName))
            currentIcon = R.drawable.file_rar;
        else if (FileStr.is7zFile(fileName))
            currentIcon = R.drawable.file_7z;
        else if (FileStr.isTarFile(fileName))
            currentIcon = R.drawable.file_tar;
        else if (FileStr.isJarFile(fileName))
            currentIcon = R.drawable.file_jar;
        else if (FileStr.isVcfFile(fileName))
            currentIcon = R.drawable.file_vcf;
        else if (FileStr.isTxtFile(mContext, fileName))
            currentIcon = R.drawable.file_text;
        else if (FileStr.isPdfFile(fileName))
            currentIcon = R.drawable.file_pdf;
        else if (FileStr.isPptFile(fileName))
            currentIcon = R.drawable.file_ppt;
        else if (FileStr.isXlsFile(fileName))
            currentIcon = R.drawable.file_xls;
        else if (FileStr.isDocFile(fileName))
            currentIcon = R.drawable.file_doc;
        else if (FileStr.isApkPackage(fileName))
            currentIcon = R.drawable.file_apk;
        else if (FileStr.isWebFile(fileName))
            currentIcon = R.drawable.file_webtext;
        return currentIcon;
    }

    private void disposeListView(View convertView, ViewHolder holder, NetFileListItem myItem,
            int i) {
        holder.groupTitle.setVisibility(View.GONE);
        // Directories always get the folder icon; only files go through the name-based icon
        // lookup.
        holder.img.setBackgroundResource(myItem.getIsDir() ? R.drawable.file_folder
                : getFileSimpleIcon(myItem.getText()));

        holder.title.setText(myItem.getText());
        // The label line shows the item's network file id.
        holder.label.setText(myItem.getNetFileId());
        holder.fileTime.setText(myItem.getModifyTime());

        // Files show their size followed by " | " as a separator before the time; directories show
        // an empty size, so the time stands alone.
        if (!myItem.getIsDir()) {
            holder.fileSize.setText(FileStr.getFileSizeStr(mContext,
                    myItem.getSize())
                    + " | ");
        } else {
            holder.fileSize.setText("");
        }

        boolean bSel = myItem.isSelectable();
        if (bIsMulSel) {

            // The row position and holder are stored on the checkbox, so code holding only the
            // checkbox can find which item it belongs to.
            holder.pos = i;
            holder.checkBox.setTag(holder);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(bSel);
            holder.title.setSelected(bSel);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Outside multi-select the checkbox is hidden and the title is deselected, so a
            // recycled row that was checked does not keep its selected look.
            holder.title.setSelected(false);
        }
        // Activated state follows the item's flag in both modes.
        holder.title.setActivated(bSel);
        holder.label.setActivated(bSel);
        holder.fileSize.setActivated(bSel);
        holder.fileTime.setActivated(bSel);
    }

    public View getView(int i, View convertView, ViewGroup viewgroup) {
        // No null check here, unlike getCount; the list view only calls getView while getCount is
        // above zero, which requires a non-null list.
        synchronized (mItems) {
            final NetFileListItem myItem = mItems.get(i);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = initConvertView(holder);
                // The holder goes into the tag of a new row; when that row is recycled later, it
                // comes back as convertView and the holder is read from the tag instead of
                // repeating the findViewById calls.
                convertView.setTag(holder);
                mViewList.add(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            disposeListView(convertView, holder, myItem, i);
        }

        return convertView;
    }

    private View initConvertView(ViewHolder holder) {
        View convertView = mInflater.inflate(R.layout.detaillistview, null);

        holder.fileSize = (TextView) convertView.findViewById(R.id.viewSize);
        holder.fileTime = (TextView) convertView.findViewById(R.id.viewTime);
        holder.label = (TextView) convertView.findViewById(R.id.viewLabel);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
        // The checkbox does not take taps itself; it only shows state, and selection is driven
        // from elsewhere.
        holder.checkBox.setClickable(false);

        holder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
        holder.img = (ImageViewEx2) convertView.findViewById(R.id.viewImage);
        holder.imgBookmark = (ImageView) convertView.findViewById(R.id.viewImageBookmark);
        holder.title = (TextView) convertView.findViewById(R.id.viewTitle);

        return convertView;
    }

    public void setOnUpdateCheckStateListener(OnUpdateCheckStateListener listener) {
        mOnUpdateCheckStateListener = listener;
    }

    public interface OnUpdateCheckStateListener {
        public void OnUpdateCheckState(boolean bCheck);
    }

    /**
     * Caches one row's child views, plus pos, the position last bound to the row.
     */
    private final class ViewHolder {
        private int pos;

        private TextView label;
        private ImageViewEx2 img;
        private ImageView imgBookmark;
        private TextView title;
        private CheckBox checkBox;
        private TextView fileSize;
        private TextView fileTime;
        private TextView appStateText;

        private TextView groupTitle;

        private ImageView imgGridShadow;
        private ImageView imgGridChcek;
    }
}
