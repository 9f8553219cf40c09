// Stand-in for the device framework's TabLayout: a horizontal strip of tab titles that follows and selects the pages of a ViewPager.
package lenovo.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout mStrip;
    private ViewPager mViewPager;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final class Tab {
        final TextView mView = new TextView(getContext());

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        final int position = mStrip.getChildCount();
        tab.mView.setGravity(Gravity.CENTER);
        tab.mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) mViewPager.setCurrentItem(position);
                else select(position);
            }
        });
        mStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        select(mViewPager != null ? mViewPager.getCurrentItem() : 0);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        if (viewPager.getAdapter() != null) setTabsFromPagerAdapter(viewPager.getAdapter());
    }

    public void setTabsFromPagerAdapter(PagerAdapter adapter) {
        mStrip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) addTab(newTab().setText(adapter.getPageTitle(i)));
    }

    /** The selected title is opaque, the others faded. */
    private void select(int position) {
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            View tab = mStrip.getChildAt(i);
            tab.setSelected(i == position);
            // The selected tab shows only through its selected state and full alpha. The design
            // library's TabLayout also draws an indicator under the selected tab, which this stub
            // does not.
            tab.setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
