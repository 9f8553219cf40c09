/*
 * Provides an expandable list in two styles, each driven through a private wrapper adapter that
 * adds an expand button to every group row. In the one-line style, a LeExpandableListAdapter
 * supplies the group views and child data, and all children of a group are packed into one child
 * row. In the multi-lines style, a regular ExpandableListAdapter is wrapped and its rows are
 * passed through. Expansion state lives in a set that listeners registered on the superclass keep
 * current, and getGroupPosition uses it to turn a flat click position into a group index. setStyle
 * must come before setAdapter, because the style decides which adapter overload is accepted.
 */
package com.lenovo.component.expandlistview;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class LeExpandableListView extends ExpandableListView {
	/**
	 * Values stored under R.id.item_type on each row view, so performItemClick can tell group rows
	 * from child rows.
	 */
	private static final int ITEM_GROUP = 1;
	private static final int ITEM_CHILD = 2;

	public static final int STYLE_CHILD_ONE_LINE = 0;
	public static final int STYLE_CHILD_MULTI_LINES = 1;

	/**
	 * In single expand mode, mOldExpandGroupIndex holds the group last expanded by a row click or
	 * an expand button, and is -1 until then. Both paths read and update it.
	 */
	private boolean isSingleExpandMode = true;
	private int mOldExpandGroupIndex = -1;

	/**
	 * Positions of the currently expanded groups. Only the listeners registered with the
	 * superclass in init add to it or remove from it.
	 */
	private HashSet<Integer> expandSet;

	/**
	 * mExpandListAdapter is set only in multi-lines style and mListAdapter only in one-line style.
	 * mInternalExpandListAdapter is whichever wrapper was last installed.
	 */
	private ExpandableListAdapter mExpandListAdapter;
	private LeExpandableListAdapter mListAdapter;
	private BaseExpandableListAdapter mInternalExpandListAdapter;

	/**
	 * User listeners are held here instead of being handed to the superclass. This keeps the
	 * internal expand and collapse listeners in place, and they forward to these fields.
	 */
	private OnChildClickListener mOnChildClickListener;
	private OnChildLongClickListener mOnChildLongClickListener;
	private OnGroupClickListener mOnGroupClickListener;
	private OnGroupCollapseListener mOnGroupCollapseListener;
	private OnGroupExpandListener mOnGroupExpandListener;

	private Context mContext;

	private int mStyle = STYLE_CHILD_ONE_LINE;

	public LeExpandableListView(Context context) {
		super(context);
		init(context);
	}

	public LeExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LeExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Clears the default indicators because each group row gets its own expand button from the
	 * wrapper adapters.
	 */
	private void init(Context context) {
		mContext = context;
		setGroupIndicator(null);
		setChildIndicator(null);

		expandSet = new HashSet<Integer>();

		// These listeners are registered directly on super because the public setters below are
		// overridden to only store the user listener. Without that, expandSet would stop tracking
		// expansion.
		super.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				expandSet.add(groupPosition);
				if (mOnGroupExpandListener != null)
					mOnGroupExpandListener.onGroupExpand(groupPosition);
			}
		});

		super.setOnGroupCollapseListener(new OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				expandSet.remove(groupPosition);
				if (mOnGroupCollapseListener != null)
					mOnGroupCollapseListener.onGroupCollapse(groupPosition);
			}
		});
	}

	/**
	 * Any value other than the two style constants is ignored and the current style is kept.
	 */
	public void setStyle(int style) {
		if (style == STYLE_CHILD_ONE_LINE || style == STYLE_CHILD_MULTI_LINES) {
			mStyle = style;
		}
	}

	private int getRealListItemIndex(int groupIndex) {
		int realIndex = groupIndex + getHeaderViewsCount();

		for (Integer i : expandSet) {
			if (i <= groupIndex) {
				if (mStyle == STYLE_CHILD_ONE_LINE) {
					realIndex--;
				} else if (mExpandListAdapter != null) {
					realIndex += mExpandListAdapter.getChildrenCount(groupIndex);
				}
			}
		}

		return realIndex;
	}

	// Maps a flat list position back to a group index by skipping the rows of expanded groups before it.
	private int getGroupPosition(int realIndex) {
		int groupIndex = realIndex - getHeaderViewsCount();
		Object[] array = expandSet.toArray();
		// Sorting matters because each expanded group is compared against an index that shrinks as
		// earlier groups are skipped. Example, one-line style, no headers, groups 0 and 2
		// expanded: position 5 starts at 5, group 0 takes it to 4, and group 2 is below 4 and
		// takes it to 3.
		Arrays.sort(array);
		for (Object i : array) {
			if ((Integer) i < groupIndex) {
				if (mStyle == STYLE_CHILD_ONE_LINE) {
					groupIndex--;
				} else if (mExpandListAdapter != null) {
					// In multi-lines style every child has its own row, so the group's full child
					// count is skipped.
					groupIndex -= mExpandListAdapter.getChildrenCount((Integer) i);
				}
			}
		}

		return groupIndex;
	}

	/**
	 * In one-line style the listener is dropped, because child clicks there go through
	 * setOnChildClick, which is attached to each packed child view.
	 */
	@Override
	public void setOnChildClickListener(ExpandableListView.OnChildClickListener onChildClickListener) {
		if (mStyle == STYLE_CHILD_MULTI_LINES) {
			super.setOnChildClickListener(onChildClickListener);
		}
	}

	public void setOnChildClick(OnChildClickListener onChildClickListener) {
		mOnChildClickListener = onChildClickListener;
	}

	public void setOnChildLongClick(OnChildLongClickListener onChildLongClickListener) {
		mOnChildLongClickListener = onChildLongClickListener;
	}

	@Override
	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
		// The listener is also kept locally because performItemClick calls it directly for group
		// rows whenever it is set.
		mOnGroupClickListener = onGroupClickListener;
		super.setOnGroupClickListener(onGroupClickListener);
	}

	@Override
	public void setOnGroupExpandListener(OnGroupExpandListener onGroupExpandListener) {
		mOnGroupExpandListener = onGroupExpandListener;
	}

	@Override
	public void setOnGroupCollapseListener(OnGroupCollapseListener onGroupCollapseListener) {
		mOnGroupCollapseListener = onGroupCollapseListener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Every row must carry an R.id.item_type tag, which the wrapper adapters set when they
		// create a row.
		int itemTyle = (Integer) view.getTag(R.id.item_type);
		// With a group click listener set, a group click goes only to that listener and returns
		// true, so the superclass never expands or collapses the group.
		if (mOnGroupClickListener != null) {
			if (itemTyle == ITEM_GROUP) {
				mOnGroupClickListener.onGroupClick(this, view, getGroupPosition(position), id);
				return true;
			}

			return super.performItemClick(view, position, id);
		} else if (itemTyle == ITEM_GROUP && isSingleExpandMode) {
			// In single expand mode, opening another group collapses the previous one
			int groupPosition = getGroupPosition(position);
			// The superclass toggles the clicked group first, and only afterwards is the
			// previously tracked group collapsed.
			boolean bResult = super.performItemClick(view, position, id);

			if (mOldExpandGroupIndex != groupPosition) {
				collapseGroup(mOldExpandGroupIndex);
			}
			mOldExpandGroupIndex = groupPosition;

			return bResult;

		} else {
			return super.performItemClick(view, position, id);
		}

	}

	/**
	 * Entry point for the one-line style. The given adapter is read through
	 * InternalExpandListAdapter.
	 */
	public void setAdapter(LeExpandableListAdapter listAdapter) {
		mListAdapter = listAdapter;
		mInternalExpandListAdapter = new InternalExpandListAdapter();
		super.setAdapter(mInternalExpandListAdapter);
	}

	@Deprecated
	@Override
	public void setAdapter(ListAdapter adapter) {
		throw new RuntimeException(
				"For LenovoExpandableListView, use setAdapter(LenovoExpandableListAdapter) instead of setAdapter(ListAdapter)");
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if (mStyle == STYLE_CHILD_ONE_LINE) {
			throw new RuntimeException(
					"For LenovoExpandableListView, use setAdapter(LenovoExpandableListAdapter) instead of setAdapter(ExpandableListAdapter)");
		} else {
			mExpandListAdapter = adapter;
			mInternalExpandListAdapter = new InternalExpandListAdapter2();
			super.setAdapter(mInternalExpandListAdapter);
		}

	}

	public void setSingleExpandMode(boolean isSingleExpandMode) {
		this.isSingleExpandMode = isSingleExpandMode;
	}

	// Jumps the expand button straight to its expanded or collapsed pose without a visible animation
	private void animationAtOnce(View view, boolean isExpand) {
		AnimatorSet animatorCurrent;
		if (isExpand) {
			animatorCurrent = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.anim.item_go_bottom);
		} else {
			animatorCurrent = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.anim.item_go_up);
		}

		// A zero duration makes the animator jump to its end values, so a bound row shows the
		// right pose at once.
		animatorCurrent.setDuration(0);
		animatorCurrent.setTarget(view);
		animatorCurrent.start();
	}

	/**
	 * Refreshes whichever wrapper adapter is installed, and does nothing before an adapter has
	 * been set.
	 */
	public void notifyDataSetChanged() {
		if (mInternalExpandListAdapter != null) {
			mInternalExpandListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Wrapper for the one-line style. Group rows come from mListAdapter.getView, and each group's
	 * children are built into one container row from mListAdapter.getChild.
	 */
	private final class InternalExpandListAdapter extends BaseExpandableListAdapter {
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		class ViewHolder {
			View expandBtnLayout;
			View expandBtn;
			boolean isExpanded;

		}

		class ChildViewHolder {
			int childCount;
			ArrayList<View> childList;
			ArrayList<View> childIconList;
			ArrayList<View> childTitleList;
		}

		@Override
		public int getGroupCount() {
			return mListAdapter.getCount();
		}

		// All children of a group are shown together in a single row
		@Override
		public int getChildrenCount(int groupPosition) {
			// Example: a group with three children reports 1, and a group with none reports 0, so
			// it shows no expand button.
			return mListAdapter.getChildrenCount(groupPosition) > 0 ? 1 : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions double as ids, which matches hasStableIds returning true.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				// The user view is requested with no parent and must be a ViewGroup, because the
				// button container is inflated straight into it.
				convertView = mListAdapter.getView(groupPosition, null, null);
				inflater.inflate(R.layout.expand_button_container, (ViewGroup) convertView);

				holder = new ViewHolder();
				holder.expandBtnLayout = convertView.findViewById(R.id.expand_btn_container);
				holder.expandBtn = holder.expandBtnLayout.findViewById(R.id.expand_btn);

				holder.isExpanded = isExpanded;
				// A row that is created already expanded snaps its button to the expanded pose.
				if (isExpanded) {
					animationAtOnce(holder.expandBtn, true);
				}
				convertView.setTag(R.id.holder, holder);
				convertView.setTag(R.id.item_type, ITEM_GROUP);

			} else {
				// For a recycled row, the user adapter rebinds into the same view, and the button
				// is snapped only when the stored state differs.
				mListAdapter.getView(groupPosition, convertView, null);
				holder = (ViewHolder) convertView.getTag(R.id.holder);

				if (isExpanded != holder.isExpanded) {
					animationAtOnce(holder.expandBtn, isExpanded);
					holder.isExpanded = isExpanded;
				}

			}

			if (getChildrenCount(groupPosition) == 0) {

				holder.expandBtnLayout.setVisibility(View.GONE);

			} else {

				holder.expandBtnLayout.setVisibility(View.VISIBLE);

				// isExpanded is the value captured when the row was bound. Expanding or collapsing
				// rebinds the row, which replaces this listener with one holding the new state.
				holder.expandBtnLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (isExpanded) {

							collapseGroup(groupPosition);
						} else {
							if (LeExpandableListView.this.isSingleExpandMode) {
								// Collapses the previously tracked group before expanding this
								// one. A value of -1 means no group has been tracked yet.
								if (mOldExpandGroupIndex != -1 && mOldExpandGroupIndex != groupPosition) {
									collapseGroup(mOldExpandGroupIndex);
								}
								mOldExpandGroupIndex = groupPosition;
							}						

							expandGroup(groupPosition);
						}
					}
				});
			}

			return convertView;

		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ChildViewHolder holder;
			int childCount;

			if (convertView == null) {

				// Each inflate appends one expand_child_item to the container, so the code relies
				// on child i of the container being the i-th item.
				convertView = inflater.inflate(R.layout.expand_child_container, null);
				childCount = mListAdapter.getChildrenCount(groupPosition);
				holder = new ChildViewHolder();
				holder.childCount = childCount;
				holder.childList = new ArrayList<View>();
				holder.childIconList = new ArrayList<View>();
				holder.childTitleList = new ArrayList<View>();

				convertView.setTag(holder);
				convertView.setTag(R.id.item_type, ITEM_CHILD);

				for (int i = 0; i < childCount; i++) {
					inflater.inflate(R.layout.expand_child_item, (ViewGroup) convertView);

					View childVg = ((ViewGroup) convertView).getChildAt(i);
					holder.childList.add(childVg);

					ImageView iv = (ImageView) childVg.findViewById(R.id.child_icon);
					holder.childIconList.add(iv);

					TextView tv = (TextView) childVg.findViewById(R.id.child_title);
					holder.childTitleList.add(tv);

				}
			} else {

				holder = (ChildViewHolder) convertView.getTag();

				childCount = mListAdapter.getChildrenCount(groupPosition);

				// 判断添加child子项
				if (holder.childCount != childCount) {
					convertView = inflater.inflate(R.layout.expand_child_container, null);
					holder = new ChildViewHolder();
					holder.childCount = childCount;
					holder.childList = new ArrayList<View>();
					holder.childIconList = new ArrayList<View>();
					holder.childTitleList = new ArrayList<View>();

					convertView.setTag(holder);
					convertView.setTag(R.id.item_type, ITEM_CHILD);

					for (int i = 0; i < childCount; i++) {
						inflater.inflate(R.layout.expand_child_item, (ViewGroup) convertView);

						View childVg = ((ViewGroup) convertView).getChildAt(i);
						holder.childList.add(childVg);

						ImageView iv = (ImageView) childVg.findViewById(R.id.child_icon);
						holder.childIconList.add(iv);

						TextView tv = (TextView) childVg.findViewById(R.id.child_title);
						holder.childTitleList.add(tv);

					}
				}

			}

			for (int i = 0; i < childCount; i++) {

				final LeExpandableChild child = mListAdapter.getChild(groupPosition, i);

				ImageView iv = (ImageView) holder.childIconList.get(i);
				// A zero resource id skips setting the icon, and the same holds for the title
				// below.
				if (child.getIconResId() != 0) {
					iv.setImageResource(child.getIconResId());
				}

				TextView tv = (TextView) holder.childTitleList.get(i);
				if (child.getTitleResId() != 0) {
					tv.setText(child.getTitleResId());
				}

				// OnChildClickListener and OnChildLongClickListener read these tags to report
				// positions. The listeners are attached to each child view, not through the
				// superclass.
				holder.childList.get(i).setTag(R.id.group_position, groupPosition);
				holder.childList.get(i).setTag(R.id.group_child_position, i);
				holder.childList.get(i).setOnClickListener(mOnChildClickListener);
				holder.childList.get(i).setOnLongClickListener(mOnChildLongClickListener);

			}

			return convertView;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

	/**
	 * Wrapper for the multi-lines style. It passes every call to mExpandListAdapter and adds only
	 * the expand button on group rows and the item-type tags.
	 */
	private final class InternalExpandListAdapter2 extends BaseExpandableListAdapter {
		private LayoutInflater inflater = LayoutInflater.from(mContext);

		class ViewHolder {
			View expandBtnLayout;
			View expandBtn;
			boolean isExpanded;

		}

		@Override
		public int getGroupCount() {
			return mExpandListAdapter.getGroupCount();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mExpandListAdapter.getChildrenCount(groupPosition);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mExpandListAdapter.getGroup(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mExpandListAdapter.getChild(groupPosition, childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return mExpandListAdapter.getGroupId(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return mExpandListAdapter.getChildId(groupPosition, childPosition);
		}

		@Override
		public boolean hasStableIds() {
			return mExpandListAdapter.hasStableIds();
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Unlike the one-line wrapper, this one hands isExpanded and parent straight to
				// the user adapter.
				convertView = mExpandListAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
				inflater.inflate(R.layout.expand_button_container, (ViewGroup) convertView);

				holder = new ViewHolder();
				holder.expandBtnLayout = convertView.findViewById(R.id.expand_btn_container);
				holder.expandBtn = holder.expandBtnLayout.findViewById(R.id.expand_btn);

				holder.isExpanded = isExpanded;
				convertView.setTag(R.id.holder, holder);
				convertView.setTag(R.id.item_type, ITEM_GROUP);

			} else {
				mExpandListAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
				holder = (ViewHolder) convertView.getTag(R.id.holder);

				if (isExpanded != holder.isExpanded) {
					animationAtOnce(holder.expandBtn, isExpanded);
					holder.isExpanded = isExpanded;
				}

			}

			if (getChildrenCount(groupPosition) == 0) {

				holder.expandBtnLayout.setVisibility(View.GONE);

			} else {

				holder.expandBtnLayout.setVisibility(View.VISIBLE);

				holder.expandBtnLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (isExpanded) {
							collapseGroup(groupPosition);
						} else {
							if (LeExpandableListView.this.isSingleExpandMode) {
								if (mOldExpandGroupIndex != -1 && mOldExpandGroupIndex != groupPosition) {
									collapseGroup(mOldExpandGroupIndex);
								}
								mOldExpandGroupIndex = groupPosition;
							}

							expandGroup(groupPosition);
						}
					}
				});
			}

			return convertView;

		}

		@Override
		public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View childView = mExpandListAdapter.getChildView(groupPosition, childPosition, isLastChild, convertView,
					parent);
			// Tagging happens only when there was no view to reuse, so a reused view relies on the
			// tag it got when first produced.
			if (convertView == null && childView != null) {
				childView.setTag(R.id.item_type, ITEM_CHILD);
			}
			return childView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return mExpandListAdapter.isChildSelectable(groupPosition, childPosition);
		}

	}

	/**
	 * Base class for per-child clicks in one-line style. onClick is final: it unpacks the group
	 * and child positions tagged in getChildView, then calls the three-argument form.
	 */
	public static abstract class OnChildClickListener implements android.view.View.OnClickListener {

		@Override
		public final void onClick(View v) {
			int groupPosition = (Integer) v.getTag(R.id.group_position);
			int childPosition = (Integer) v.getTag(R.id.group_child_position);
			this.onClick(v, groupPosition, childPosition);
		}

		public abstract void onClick(View v, int groupPosition, int childPosition);

	}

	/**
	 * Unpacks the positions the same way for long clicks. The abstract method's return value
	 * decides whether the long click is consumed.
	 */
	public static abstract class OnChildLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			int groupPosition = (Integer) v.getTag(R.id.group_position);
			int childPosition = (Integer) v.getTag(R.id.group_child_position);
			return this.onLongClick(v, groupPosition, childPosition);
		}

		public abstract boolean onLongClick(View v, int groupPosition, int childPosition);
	}

}
