package com.lenovo.component.slidemenu;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Custom simple list adapter for sliding menu.
 */
public class LeMenuListAdapter extends BaseAdapter {

    private static final int NO_ITEM_FOCUSED = -1;
    private LeMenuItem[] mDataset;
    private int mFocusedItem = NO_ITEM_FOCUSED;
    private ArrayList<Integer> mDisabledItems;

    /**
     * Specify dataset to use.
     * 
     * @param myDataset sliding menu dataset.
     */
    public LeMenuListAdapter(LeMenuItem[] myDataset) {
        mDataset = myDataset;
    }

    /**
     * Mark list item as focused (selected).
     * 
     * @param index list item index in dataset.
     */
    public void setListMenuItemFocused(int index) {
        mFocusedItem = index;
        notifyDataSetChanged();
    }

    /**
     * Mark list item as non focused (non selected).
     */
    public void setListMenuItemUnfocused() {
        mFocusedItem = NO_ITEM_FOCUSED;
        notifyDataSetChanged();
    }

    /**
     * Disable list item.
     * 
     * @param index list item index in dataset.
     */
    public void setListMenuItemDisabled(int index) {
        if (null == mDisabledItems) {
            mDisabledItems = new ArrayList<Integer>();
        }
        removeListMenuItemDisabledState(index);
        mDisabledItems.add(index);
        notifyDataSetChanged();
    }

    /**
     * Disable list of items.
     * 
     * @param indexes list list of items index in dataset.
     */
    public void setListMenuItemDisabled(int[] indexes) {
        if (null == mDisabledItems) {
            mDisabledItems = new ArrayList<Integer>();
        }
        removeListMenuItemDisabledState(indexes);
        for (int index : indexes) {
            mDisabledItems.add(index);
        }
        notifyDataSetChanged();
    }

    /**
     * Enable list item.
     * 
     * @param index list item index in dataset.
     */
    public void setListMenuItemEnabled(int index) {
        if (null != mDisabledItems) {
            Iterator<Integer> disabledItems = mDisabledItems.iterator();
            while (disabledItems.hasNext()) {
                if (index == disabledItems.next()) {
                    disabledItems.remove();
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Enable list of items.
     * 
     * @param indexes list of items index in dataset.
     */
    public void setListMenuItemEnabled(int[] indexes) {
        if (null != mDisabledItems) {
            for (int index : indexes) {
                Iterator<Integer> disabledItems = mDisabledItems.iterator();
                while (disabledItems.hasNext()) {
                    if (index == disabledItems.next()) {
                        disabledItems.remove();
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Handy function to check if passed item index is disabled or not.
     * 
     * @param position list of items index in dataset.
     * @return boolean - true if disabled, false if not.
     */
    private boolean isItemDisabled(int position) {
        boolean result = false;
        if (null != mDisabledItems) {
            Iterator<Integer> disabledItems = mDisabledItems.iterator();
            while (disabledItems.hasNext()) {
                if (position == disabledItems.next()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Remove disabled state from passed index if one exist.
     * 
     * @param index list item index in dataset.
     */
    private void removeListMenuItemDisabledState(int index) {
        setListMenuItemEnabled(index);
    }

    /**
     * Remove disabled state from passed indexes items if they exist.
     * 
     * @param indexes list of items index in dataset.
     */
    private void removeListMenuItemDisabledState(int[] indexes) {
        setListMenuItemEnabled(indexes);
    }

    /*
     * Adapter implementation.
     */

    @Override
    public int getCount() {
        return mDataset != null ? mDataset.length : 0;
    }

    @Override
    public LeMenuItem getItem(int i) {
        return mDataset != null ? mDataset[i] : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == view) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_menu_item_verysimple,
                    null);
            holder = new ViewHolder((LinearLayout) view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        setMenuItem(holder, getItem(position), position);

        return view;
    }

    private void setMenuItem(ViewHolder holder, LeMenuItem itemData, int position) {
        if (itemData != null) {
            Integer itemId = itemData.getId();
            if (itemId != null) {
                holder.listItemLayout.setId(itemId);
            }
            if (itemData.isTitle()) {
                setTitleItem(holder, itemData);
            } else {
                setContentItem(holder, itemData, position);
            }
        }
    }

    private void setContentItem(ViewHolder holder, LeMenuItem itemData, int position) {
        holder.titleLayout.setVisibility(View.GONE);
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.titleLayout.setOnClickListener(null);
        holder.contentLayout.setClickable(isItemDisabled(position));

        setContentItemIcon(holder, itemData);
        setContnetItemText(holder, itemData);
        setContentItemTextColor(holder, position);
    }

    private void setContentItemTextColor(ViewHolder holder, int position) {
        if (isItemDisabled(position)) {
            // Item disabled.
            int textColor = holder.content.getContext().getResources().getColor(R.color.menu_item_text_color_disabled);
            holder.content.setTextColor(textColor);
            holder.remark.setTextColor(textColor);
        } else {
            // Item enabled. Check if it is focused (selected).
            int textColor = (position == mFocusedItem) ? holder.content.getContext().getResources().getColor(R.color.menu_item_text_color_focused) : holder.content
                    .getContext()
                    .getResources()
                    .getColor(R.color.menu_item_text_color_normal);
            holder.content.setTextColor(textColor);
            holder.remark.setTextColor(textColor);
        }
    }

    private void setContnetItemText(ViewHolder holder, LeMenuItem itemData) {
        if (null != itemData.getContent()) {
            // Set item content text as string.
            holder.content.setText(itemData.getContent());
        } else {
            // Set item content text as string resource.
            holder.content.setText(itemData.getContentId());
        }
        if (null != itemData.getRemark()) {
            // Set item remark text as string.
            holder.remark.setText(itemData.getRemark());
        } else if (LeMenuItem.NO_ICON != itemData.getRemarkId()) {
            // Set item remark text as string resource.
            holder.remark.setText(itemData.getRemarkId());
        } else {
            holder.remark.setText(null);
        }
    }

    private void setContentItemIcon(ViewHolder holder, LeMenuItem itemData) {
        if (null != itemData.getIcon()) {
            // Set item icon as drawable.
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(itemData.getIcon());
        } else if (LeMenuItem.NO_ICON != itemData.getIconId()) {
            // Set item icon as drawable resource.
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(itemData.getIconId());
        } else {
            // Set icon invisible.
            holder.icon.setVisibility(View.GONE);
        }
    }

    private void setTitleItem(ViewHolder holder, LeMenuItem itemData) {
        holder.titleLayout.setVisibility(View.VISIBLE);
        holder.contentLayout.setVisibility(View.GONE);
        holder.titleLayout.setOnClickListener(null);

        if (LeMenuItem.LIST_DEVIDER == itemData.getTitleId()) {
            // Set item as divider.
            setTitleItemAsDivider(holder);
        } else {
            // Set item as title.
            setTitleItemAsTitle(holder, itemData);
        }
    }

    private void setTitleItemAsTitle(ViewHolder holder, LeMenuItem itemData) {
        int padding = holder.titleLayout.getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.menu_list_left_and_right_margin);
        holder.title.setPadding(padding, 0, padding, 0);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.titleTextSize);
        holder.title.setBackground(null);
        if (null != itemData.getTitle()) {
            // Set item title text as string.
            holder.title.setText(itemData.getTitle());
        } else {
            // Set item title text as string resource.
            holder.title.setText(itemData.getTitleId());
        }
    }

    private void setTitleItemAsDivider(ViewHolder holder) {
        int padding = holder.titleLayout.getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.menu_list_divider_top_and_bottom_margin);
        holder.title.setText(null);
        holder.title.setTextSize(0);
        holder.title.setPadding(0, padding, 0, padding);
        holder.title.setBackgroundResource(R.drawable.divider_slide);
    }

    /**
     * Replace current dataset with passed one.
     * 
     * @param dataset sliding menu list items.
     */
    public void updateDataset(LeMenuItem[] dataset) {
        mDataset = dataset;
        notifyDataSetChanged();
    }

    /**
     * Partial dataset update with passed dataset. Replace list item(s) at specified position(s).
     * 
     * @param dataset sliding menu list partial items.
     * @param indexes positions in dataset where to replace existing dataset.
     */
    public void updateDataset(LeMenuItem[] dataset, int[] indexes) {
        for (int i = 0, indexesLenght = dataset.length; i < indexesLenght; i++) {
            int index = indexes[i];
            mDataset[index] = dataset[i];
        }
        notifyDataSetChanged();
    }

    /**
     * Partial dataset update with passed item. Replace list item at specified position.
     * 
     * @param itemData sliding menu new list item. If it is null, list item at specified position become
     *            non existent.
     * @param position position in dataset where to place new item.
     */
    public void updateDataset(LeMenuItem itemData, int position) {
        if ((null != mDataset) && (position < mDataset.length)) {
            mDataset[position] = itemData;
            notifyDataSetChanged();
        }
    }

    /**
     * LeMenuItem holds data for sliding menu single list item.
     */
    public static final class LeMenuItem {
        public static final int LIST_DEVIDER = -2;
        public static final int NO_ICON = -1;

        /*
         * List item data object, which hold everything needed for list item to be displayed in
         * list.
         */
        /**
         * List item id.
         */
        private Integer mId;
        /**
         * List item title string resource id.
         */
        private int mTitleId = NO_ICON;
        /**
         * List item title.
         */
        private String mTitle = null;
        /**
         * List item button icon drawable resource id.
         */
        private int mIconId = NO_ICON;
        /**
         * List item button icon.
         */
        private Drawable mIcon = null;
        /**
         * List item content string resource id.
         */
        private int mContentId = NO_ICON;
        /**
         * List item content.
         */
        private String mContent = null;
        /**
         * List item remark string resource id.
         */
        private int mRemarkId = NO_ICON;
        /**
         * List item remark.
         */
        private String mRemark = null;

        private final boolean isTitle;

        public boolean isTitle() {
            return isTitle;
        }

        public int getTitleId() {
            return mTitleId;
        }

        public int getIconId() {
            return mIconId;
        }

        public int getContentId() {
            return mContentId;
        }

        public int getRemarkId() {
            return mRemarkId;
        }

        public String getTitle() {
            return mTitle;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public String getContent() {
            return mContent;
        }

        public String getRemark() {
            return mRemark;
        }

        public Integer getId() {
            return mId;
        }

        public void setId(int id) {
            mId = id;
        }

        /**
         * Create title (List Devider) list item. If divider needed then use LIST_DEVIDER
         * constant for titleId field.
         * 
         * @param titleId Title string resource id for setText() function.
         */
        public LeMenuItem(int titleId) {
            isTitle = true;
            mTitleId = titleId;
        }

        /**
         * Create title list item.
         * 
         * @param title Title string for setText() function.
         */
        public LeMenuItem(String title) {
            isTitle = true;
            mTitle = title;
        }

        /**
         * Create new list item with icon provided via drawable resource.
         * 
         * @param contentId Content string resource id for setText() function.
         * @param iconId Button icon drawable resource id.
         * @param remarkId Remark string resource id for setText() function.
         */
        public LeMenuItem(int contentId, int iconId, int remarkId) {
            isTitle = false;
            mContentId = contentId;
            mIconId = iconId;
            mRemarkId = remarkId;
        }

        /**
         * Create new list item with icon provided via drawable.
         * 
         * @param contentId Content string resource id for setText() function.
         * @param icon Button icon drawable.
         * @param remarkId Remark string resource id for setText() function.
         */
        public LeMenuItem(int contentId, Drawable icon, int remarkId) {
            isTitle = false;
            mContentId = contentId;
            mIcon = icon;
            mRemarkId = remarkId;
        }

        /**
         * Create new list item with icon provided via drawable resource.
         * 
         * @param content Content string for setText() function.
         * @param iconId Button icon drawable resource id.
         * @param remark Remark string for setText() function.
         */
        public LeMenuItem(String content, int iconId, String remark) {
            isTitle = false;
            mContent = content;
            mIconId = iconId;
            mRemark = remark;
        }

        /**
         * Create new list item with icon provided via drawable.
         * 
         * @param content Content string for setText() function.
         * @param icon Button icon drawable.
         * @param remark Remark string for setText() function.
         */
        public LeMenuItem(String content, Drawable icon, String remark) {
            isTitle = false;
            mContent = content;
            mIcon = icon;
            mRemark = remark;
        }
    }

    /**
     * Sliding menu list item holder.
     */
    public static class ViewHolder {
        public final ViewGroup listItemLayout;
        public final TextView titleLayout;
        public final RelativeLayout contentLayout;
        public final TextView title;
        public final ImageView icon;
        public final TextView content;
        public final TextView remark;
        private final float titleTextSize;

        public ViewHolder(ViewGroup v) {
            listItemLayout = (ViewGroup) v;
            titleLayout = (TextView) v.findViewById(R.id.layout_title);
            contentLayout = (RelativeLayout) v.findViewById(R.id.layout_list_item);
            title = titleLayout;
            titleTextSize = titleLayout.getTextSize();
            icon = (ImageView) v.findViewById(R.id.button);
            content = (TextView) v.findViewById(R.id.content);
            remark = (TextView) v.findViewById(R.id.remark);
        }
    }
}
