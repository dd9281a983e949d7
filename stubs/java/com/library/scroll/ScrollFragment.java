package com.library.scroll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for ScrollFragment (com.library.scroll, of the StickHeaderViewPager library): one page of
 * a StickHeaderViewPager. Its view is the scrolling view that createView makes; bindData runs once
 * that view exists; the title is the page's tab label.
 */
public abstract class ScrollFragment<T extends View> extends Fragment {

    private T scrollView;
    private String title;

    public abstract T createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void bindData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = createView(inflater, container, savedInstanceState);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindData();
    }

    public T getScrollView() {
        return scrollView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
