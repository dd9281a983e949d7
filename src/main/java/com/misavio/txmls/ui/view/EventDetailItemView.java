/*
 * Shows one name–value row of a detail screen and can make the value open a web link, an email
 * draft or a phone call. Every constructor ends in initView, which inflates the row layout into
 * this view and finds the two text views. setWeb must be called before setKeyValue for the link
 * settings to be applied there. setEmailEnable and setCallEnable each attach a click handler that
 * reads the value text at the moment it is tapped.
 */
package com.misavio.txmls.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;

/**
 * 详情中名称与值的一行
 */
@SuppressLint("NewApi")
public class EventDetailItemView extends LinearLayout {


    /**
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public EventDetailItemView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public EventDetailItemView(Context context) {
        // Chains to the three-argument constructor, so initView runs once on every construction
        // path.
        this(context, null);
    }

    public EventDetailItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * view
     */

    private TextView txtName, txtValue;

    public void initView(Context context, AttributeSet attrs) {
        // Passing this as the root adds the inflated row as a child of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_event_detail_item,
                this);

        txtName = (TextView) findViewById(R.id.txt_name);
        txtValue = (TextView) findViewById(R.id.txt_value);

    }

    /**
     * 设置数据
     *
     * @param name
     * @param value
     */
    public void setKeyValue(String name, String value) {
        txtValue.setText(value);
        txtName.setText(name);
        if (isweb) {
            // Linkify.ALL covers web, email, phone and map addresses; LinkMovementMethod makes the
            // link spans respond to taps.
            txtValue.setAutoLinkMask(Linkify.ALL);
            txtValue.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 判断是否能跳转网页。
     */
    boolean isweb = false;

    public void setWeb(boolean b) {
        isweb = b;
    }

    /**
     * 设置可发邮件的
     */
    public void setEmailEnable() {
        txtValue.setTextColor(getResources().getColor(R.color.color_0875de));
        txtValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when tapped, so a later setKeyValue changes the recipient;
                // ACTION_SENDTO with a mailto URI offers only apps that handle email.
                Uri uri = Uri.parse("mailto:" + txtValue.getText());
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                getContext().startActivity(it);
            }
        });
    }

    /**
     * 设置可电话的事件
     */
    public void setCallEnable() {
        txtValue.setTextColor(getResources().getColor(R.color.color_0875de));
        txtValue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
                ab.setTitle("提示");
                ab.setMessage("是否拨打: " + txtValue.getText());
                // The button in the negative slot is the one that places the call; the button in
                // the positive slot only closes the dialog.
                ab.setNegativeButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials directly and needs the CALL_PHONE permission at
                        // runtime, so without the grant only a toast is shown and no call is
                        // started.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + txtValue.getText()));
                            getContext().startActivity(intent);
                        } else {
                            AppContext.getInstance().showToast("示例应用未获取到拨打电话的权限，请设置!");
                        }
                    }
                });
                ab.setPositiveButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ab.show();
            }
        });
    }

}
