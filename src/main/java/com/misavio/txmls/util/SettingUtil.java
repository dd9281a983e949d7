/*
 * Helpers for event screens. They decide from a date string whether an event is over, map flag
 * codes to drawable ids, and show the app-update dialog. The dialog method sets static button
 * listeners on CustomDialog before calling CustomDialog.show, so the listeners are in place when
 * the dialog appears.
 */
package com.misavio.txmls.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.misavio.txmls.R;
import com.misavio.txmls.ui.activity.ActivityManager;
import com.misavio.txmls.ui.fragment.dailog.CustomDialog;
import com.misavio.txmls.ui.service.update.DownloadService;
import com.neusoft.app.util.ObjectUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SettingUtil {

    /**
     * 比赛日期早于当前时间即已结束。日期为yyyyMM或yyyyMMdd开头的字符串，只有年月时按当月1日算
     */
    public static boolean isEventEnd(String protocolDate) {
        if (ObjectUtil.isNullOrEmpty(protocolDate)) {
            return false;
        }
        // A 6-character year-month value gets day 01 appended. Anything still shorter than 8
        // characters counts as not ended.
        String date = protocolDate.length() == 6 ? protocolDate + "01" : protocolDate;
        if (date.length() < 8) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setLenient(false);
        try {
            // Only the first 8 characters are parsed. The result is midnight at the start of that
            // day, so an event counts as ended from the start of its own date onward.
            return sdf.parse(date.substring(0, 8)).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 赛事认证标识的图标，顺序为：赛事类型、中国田协等级、国际田联等级、AIMS
     */
    public static List<Integer> getEventFlagName(String protocolDate, String caaFlag, String caaType, String iaafFlag, String aimsFlag) {
        // Each group adds at most one icon, in the fixed group order, so the list holds 0 to 4
        // ids. Null or unrecognised codes add nothing, because equals is called on the literal,
        // which handles null.
        List<Integer> flags = new ArrayList<Integer>();
        if ("a1".equals(caaType)) {
            flags.add(R.drawable.ic_flag_type_a1);
        } else if ("a2".equals(caaType)) {
            flags.add(R.drawable.ic_flag_type_a2);
        } else if ("b".equals(caaType)) {
            flags.add(R.drawable.ic_flag_type_b);
        }
        if ("a".equals(caaFlag)) {
            flags.add(R.drawable.ic_flag_caa_gold);
        } else if ("b".equals(caaFlag)) {
            flags.add(R.drawable.ic_flag_caa_silver);
        } else if ("c".equals(caaFlag)) {
            flags.add(R.drawable.ic_flag_caa_bronze);
        }
        if ("1".equals(iaafFlag)) {
            flags.add(R.drawable.ic_flag_iaaf_gold);
        } else if ("2".equals(iaafFlag)) {
            flags.add(R.drawable.ic_flag_iaaf_silver);
        } else if ("3".equals(iaafFlag)) {
            flags.add(R.drawable.ic_flag_iaaf_bronze);
        }
        if ("1".equals(aimsFlag)) {
            flags.add(R.drawable.ic_flag_aims);
        }
        return flags;
    }

    /**
     * 提示更新：立即更新开始下载安装包。强制更新(isMust为1)时对话框不关闭，另一个按钮退出应用
     */
    public static void showNeedUpdateDialog(final Context context, final String apkUrl, final int isMust, String desc, FragmentManager fm) {
        Bundle bundle = new Bundle();
        bundle.putString(CustomDialog.DIALOG_TITLE, "发现新版本");
        bundle.putString(CustomDialog.DIALOG_CONTENT, desc);
        // isMust is only compared with 1. Any other value gives the optional dialog.
        bundle.putString(CustomDialog.DIALOG_LEFTBTN, isMust == 1 ? "退出应用" : "以后再说");
        bundle.putString(CustomDialog.DIALOG_RIGHTBTN, "立即更新");
        if (isMust == 1) {
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    ActivityManager.getActivityManager().popAllActivity();
                }
            });
        }
        // For a forced update the dialog stays open while the download starts. Otherwise it is
        // dismissed first.
        CustomDialog.setRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMust != 1) {
                    CustomDialog.dismissDialog();
                }
                DownloadService.startDownload(context, apkUrl, "");
            }
        });
        CustomDialog.show(fm, bundle);
    }
}
