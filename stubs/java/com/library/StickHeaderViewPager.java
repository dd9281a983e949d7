package com.library;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.library.scroll.ScrollFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for StickHeaderViewPager (com.library): a header over a ViewPager of ScrollFragments.
 * Its two XML children (the header that scrolls away, then the sticky view, e.g. a tab strip) are
 * put in a vertical LinearLayout at child 1, above the ViewPager at child 0. Each page's list is
 * padded by the header's height; as the current page's list scrolls, the header is moved up with a
 * negative translationY, at most by the height of its first part, so the sticky view stays on top.
 */
public class StickHeaderViewPager extends FrameLayout {

    private final ViewPager viewPager;
    private final LinearLayout header;
    private List<ScrollFragment<?>> fragments = new ArrayList<>();

    public StickHeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(ViewCompat.generateViewId());
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            header.addView(child);
        }
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof RecyclerView) {
                    follow((RecyclerView) child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                View page = fragments.get(position).getScrollView();
                if (page instanceof RecyclerView) {
                    // The new page catches up with the header where it can, so the header stays put.
                    RecyclerView list = (RecyclerView) page;
                    int hidden = (int) -header.getTranslationY();
                    int offset = scrolled(list);
                    if (offset < hidden) {
                        list.scrollBy(0, hidden - offset);
                    }
                    moveHeader(list);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private void follow(RecyclerView list) {
        list.setClipToPadding(false);
        padTop(list, header.getMeasuredHeight());
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!fragments.isEmpty()
                        && fragments.get(viewPager.getCurrentItem()).getScrollView() == recyclerView) {
                    moveHeader(recyclerView);
                }
            }
        });
    }

    private void moveHeader(RecyclerView list) {
        int scrollAway = header.getHeight() - header.getChildAt(header.getChildCount() - 1).getHeight();
        header.setTranslationY(-Math.min(scrolled(list), scrollAway));
    }

    /** How far the list has scrolled from its top, as long as its first row is still laid out. */
    private static int scrolled(RecyclerView list) {
        View first = list.getChildAt(0);
        if (first == null) {
            return 0;
        }
        return list.getChildAdapterPosition(first) > 0 ? Integer.MAX_VALUE : list.getPaddingTop() - first.getTop();
    }

    private static void padTop(View page, int top) {
        if (page.getPaddingTop() != top) {
            page.setPadding(page.getPaddingLeft(), top, page.getPaddingRight(), page.getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(header, widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            padTop(viewPager.getChildAt(i), header.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setFragments(FragmentManager fm, final List<ScrollFragment<?>> pages) {
        fragments = pages;
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).getTitle();
            }
        });
    }

    public static class StickHeaderViewPagerBuilder {

        private final StickHeaderViewPager target;
        private FragmentManager fragmentManager;
        private final List<ScrollFragment<?>> fragments = new ArrayList<>();

        private StickHeaderViewPagerBuilder(StickHeaderViewPager target) {
            this.target = target;
        }

        public static StickHeaderViewPagerBuilder stickTo(StickHeaderViewPager target) {
            return new StickHeaderViewPagerBuilder(target);
        }

        public StickHeaderViewPagerBuilder setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public StickHeaderViewPagerBuilder addScrollFragments(ScrollFragment<?>... fragments) {
            this.fragments.addAll(Arrays.asList(fragments));
            return this;
        }

        public void notifyData() {
            target.setFragments(fragmentManager, fragments);
        }
    }
}
