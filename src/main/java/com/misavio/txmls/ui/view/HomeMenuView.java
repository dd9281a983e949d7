/*
 * A home menu entry made of an icon and a label. It reports taps on its inner layout to one
 * registered listener and shows a selected state on both children. initView inflates the layout,
 * reads the label and the icon from the MenuHome attributes and wires the click. setSelected keeps
 * its own flag and passes it to the label and the icon, so their state-based resources switch.
 */
package com.misavio.txmls.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;

/**
 *
 * 主页菜单的样式
 *
 */
@SuppressLint("NewApi")
public class HomeMenuView extends LinearLayout implements View.OnClickListener {
    /**
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public HomeMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public HomeMenuView(Context context) {
        this(context, null);
    }

    public HomeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * view
     */

    private LinearLayout linLayout;
    private TextView txtName;
    private ImageView imgValue;

    public void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_home_menu, this);
        linLayout = (LinearLayout) findViewById(R.id.lin_menu);
        txtName = (TextView) findViewById(R.id.txt_name);
        imgValue = (ImageView) findViewById(R.id.img_icon);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MenuHome);
        linLayout.setOnClickListener(this);
        // Index 0 of the MenuHome styleable is the label and index 1 is the icon. A missing label
        // keeps the layout's own text, and a missing icon gives -1.
        String default_name = typedArray.getString(0);
        if (default_name != null) {
            txtName.setText(default_name);
        }
        int imgResid = typedArray.getResourceId(1, -1);
        imgValue.setImageResource(imgResid);
        // The TypedArray is recycled only after both values are read, because it must not be used
        // once recycled.
        typedArray.recycle();

    }

    /**
     * 事件监听接口
     */
    OnMenuClickLisenter menuClickListener;

    /**
     * 设置监听事件
     *
     * @param menuClickListener
     */
    public void setOnMenuClickLisenter(OnMenuClickLisenter menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_menu:
                // A tap with no listener set is ignored; with one, the view passes itself, so a
                // shared listener can tell entries apart.
                if (menuClickListener != null)
                    menuClickListener.onMenuClick(this);
                break;
        }
    }

    /** 设置label */
    public void setName(String name) {
        txtName.setText(name);
    }

    /** 设置Icon */
    public void setImgIcon(int resId) {
        imgValue.setImageResource(resId);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // super.setSelected is not called, so only this field, which isSelected returns, and the
        // two children change.
        this.isSelected = isSelected;
        this.txtName.setSelected(this.isSelected);
        this.imgValue.setSelected(this.isSelected);
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    private boolean isSelected;

    // 点击事件接口
    public interface OnMenuClickLisenter {
        public void onMenuClick(HomeMenuView view);
    }

}
