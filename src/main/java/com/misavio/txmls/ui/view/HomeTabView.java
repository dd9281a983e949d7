/*
 * A home tab made of a label and a status indicator that reports taps on the label to one
 * listener. Every constructor reaches initView, which inflates the layout and registers this view
 * as the label's click listener. setSelected marks the label as selected and shows the indicator
 * only on the selected tab.
 */
package com.misavio.txmls.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;

/**
 * 主页签的样式
 */
@SuppressLint("NewApi")
public class HomeTabView extends LinearLayout implements View.OnClickListener {
    /**
     * @param context
     * @param attrs
     * @param defStyle
     */
    public HomeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public HomeTabView(Context context) {
        this(context, null);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * view
     */

    private TextView txtName;
    private View vStatus;

    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_home_tab, this);

        txtName = (TextView) findViewById(R.id.txt_name);
        vStatus = findViewById(R.id.v_status);

        // Only the label is clickable, so taps elsewhere in the tab are not reported.
        txtName.setOnClickListener(this);

    }

    /**
     * 事件监听接口
     */
    OnTabClickLisenter tabClickListener;

    /**
     * 设置监听事件
     *
     * @param tabClickListener
     */
    public void setOnTabClickLisenter(OnTabClickLisenter tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_name:
                // Without a listener a tap does nothing; with one, the tab passes itself, so a
                // shared listener can tell the tabs apart.
                if (tabClickListener != null)
                    tabClickListener.onTabClick(this);
                break;
        }
    }

    /**
     * 设置label
     */
    public void setName(String name) {
        txtName.setText(name);
    }


    /**
     * 接口
     */
    public interface OnTabClickLisenter {
        public void onTabClick(HomeTabView view);
    }

    /**
     * 判断是否选中
     *
     * @return
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * 设置是否选中
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
        this.txtName.setSelected(isSelected);
        // INVISIBLE rather than GONE keeps the indicator's space, so the tab's size does not
        // change when the selection moves.
        this.vStatus.setVisibility(selected?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * 是否选中
     */
    private boolean isSelected;
}
