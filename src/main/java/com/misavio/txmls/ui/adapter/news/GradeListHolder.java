/*
 * Binds one grade item to a list row and loads two detail dialogs on demand. setData fills the
 * date, the name, the two times from getGOOD_SCORE and getFINISHED_TIME, an alternating dot, the
 * img_pb marker and the flag icons, then wires two click listeners. A txtFd click calls getFd,
 * which fetches the item's result content (msgId 10010) once, caches it with setCjContent and
 * opens ShowGradeFDDialog. A txtPm click opens ShowGradePMDialog from a cached getPaiming, or else
 * goes through getFd, which makes sure the content is loaded and then calls getPM. getPM builds a
 * msgId 10038 request from the content's retObj and caches the reply with setPaiming. Both caches
 * live on the item, so repeat clicks skip the network.
 */
package com.misavio.txmls.ui.adapter.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.grade.GradeEntity;
import com.misavio.txmls.http.ex.HttpGradeApi;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.fragment.dailog.ShowGradeFDDialog;
import com.misavio.txmls.ui.fragment.dailog.ShowGradePMDialog;
import com.misavio.txmls.util.DataFormatUtil;
import com.misavio.txmls.util.SettingUtil;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.ui.recycler.BaseViewHolder;
import com.neusoft.app.util.LogUtil;
import com.neusoft.app.util.ObjectUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GradeListHolder extends BaseViewHolder<GradeEntity.GradeItem> {
    String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

    private TextView date = (TextView) findViewById(R.id.txt_date);
    private TextView txtName = (TextView) findViewById(R.id.txt_name);
    private LinearLayout gv = (LinearLayout) findViewById(R.id.gv);
    private TextView txtJGrade = (TextView) findViewById(R.id.txt_score);
    private TextView txtQGrade = (TextView) findViewById(R.id.txt_qiang);
    private TextView txtPm = (TextView) findViewById(R.id.txt_mypaiming);
    private TextView txtFd = (TextView) findViewById(R.id.txt_fenduancj);
    private ImageView imgPb = (ImageView) findViewById(R.id.img_pb);
    private View vPoint = findViewById(R.id.v_point);

    public GradeListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(final GradeEntity.GradeItem item) {
        String timeDate = item.getProtocol_date();
        // Even and odd layout positions alternate between two dot drawables.
        if (getLayoutPosition() % 2 == 0) {
            vPoint.setBackgroundResource(R.drawable.ic_grade_round_1);
        } else {
            vPoint.setBackgroundResource(R.drawable.ic_grade_round_2);
        }
        // timeDate is parsed as yyyyMMdd, the weekday name is stored on the item with setWeek, and
        // the month and day are shown without leading zeros. DAY_OF_WEEK runs from 1 (Sunday) to
        // 7, so subtracting one indexes weekDays from 周日; for example, Wednesday (4) picks
        // weekDays[3]. A value that cannot be parsed gets the same placeholder as an empty one.
        if (!TextUtils.isEmpty(timeDate)) {
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(sdf.parse(timeDate));
                item.setWeek(weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1]);
                date.setText(String.format("%d月%d日", (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DATE)));
            } catch (ParseException e) {
                e.printStackTrace();
                date.setText("待定");
            }
        } else {
            date.setText("待定");
        }
        // img_pb shows only when getRow() is "1", the same test getPM uses to decide whether to
        // send the ranking request.
        if ("1".equals(item.getRow())) {
            imgPb.setVisibility(View.VISIBLE);
        } else {
            imgPb.setVisibility(View.GONE);
        }
        txtName.setText(item.getNAME());
        // A null or non-numeric score throws NumberFormatException, and the view shows the
        // "--:--:--" placeholder.
        try {
            txtJGrade.setText(String.format("净成绩：%s", DataFormatUtil.getTimeFormat(Integer.parseInt(item.getGOOD_SCORE()))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            txtJGrade.setText("净成绩：--:--:--");
        }
        // Same fallback as the score above, applied to getFINISHED_TIME.
        try {
            txtQGrade.setText(String.format("枪声成绩：%s", DataFormatUtil.getTimeFormat(Integer.parseInt(item.getFINISHED_TIME()))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            txtQGrade.setText("枪声成绩：--:--:--");
        }
        initRimg(item);
        // Both listeners are replaced on every bind and capture this item, so a click on a
        // recycled row acts on the item bound now.
        txtPm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached ranking reply opens the dialog at once. Without one, getFd(item, true)
                // loads the result content first if needed and then the ranking.
                if (!ObjectUtil.isNullOrEmpty(item.getPaiming())) {
                    try {
                        // The cast needs mContext to be a BaseActivity. Any exception, a
                        // ClassCastException included, is logged, and no dialog opens.
                        ShowGradePMDialog.newInstance(item.getCjContent(), item.getPaiming()).showDialog(((BaseActivity) mContext).getSupportFragmentManager());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    getFd(item, true);
                }
            }
        });
        txtFd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFd(item, false);
            }
        });

    }

    /**
     * Only for rows whose getRow() is "1" does this send a request, built from the cached result
     * content. isShow decides whether a loading dialog is opened here; both callbacks close one
     * either way. Other rows skip the network and show the ranking dialog with a null ranking.
     */
    public void getPM(final GradeEntity.GradeItem item, boolean isShow) {
        if ("1".equals(item.getRow())) {
            // 请求
            JsonObject json = new JsonObject();
            json.addProperty("msgId", 10038);
            json.addProperty("compId", item.getID());
            // The sex value "0" in retObj becomes "2" and any other value becomes "1". Properties
            // added before a parse error or a missing key stay in the request. The JSONException
            // is logged and the request is still sent, in the worst case with only msgId and
            // compId.
            try {
                JSONObject job = new JSONObject(item.getCjContent()).getJSONObject("retObj");
                if ("0".equals(job.getString("sex"))) {
                    json.addProperty("sex", "2");
                } else {
                    json.addProperty("sex", "1");
                }
                json.addProperty("minage", job.getString("minage"));
                json.addProperty("maxage", job.getString("maxage"));
                json.addProperty("good", job.getString("imte"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // getFd's success path passes false because its own loading dialog is still open, so
            // no second one stacks on top.
            if (isShow) {
                AppContext.getInstance().showLoadingAlertD(mContext, "正在加载数据...", true);
            }

            new HttpGradeApi(mContext).getMyGradeOfEvent(json.toString(), new SimpleLoadDatahandler() {

                @Override
                public void onSuccess(String content) {
                    LogUtil.e("--->" + content);
                    // Caching the reply on the item lets the next txtPm click open the dialog
                    // without a request.
                    item.setPaiming(content);
                    AppContext.getInstance().dismissLoadingAlertD();
                    try {
                        ShowGradePMDialog.newInstance(item.getCjContent(), item.getPaiming()).showDialog(((BaseActivity) mContext).getSupportFragmentManager());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    AppContext.getInstance().dismissLoadingAlertD();
                    AppContext.showToast("获取排名成绩失败", -1);
                }
            });
        } else {
            // Closes any loading dialog getFd may have left open before the dialog is shown
            // without ranking data.
            AppContext.getInstance().dismissLoadingAlertD();
            try {
                ShowGradePMDialog.newInstance(item.getCjContent(), null).showDialog(((BaseActivity) mContext).getSupportFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With content already cached, isRequetXs true hands off to getPM with its own loading dialog,
     * and false opens ShowGradeFDDialog directly. Otherwise msgId 10010 is requested for this
     * item's ID. On failure, the loading dialog closes and the toast text is chosen by isRequetXs.
     */
    public void getFd(final GradeEntity.GradeItem item, final boolean isRequetXs) {
        if (!ObjectUtil.isNullOrEmpty(item.getCjContent())) {
            if (isRequetXs) {
                getPM(item, true);
            } else {
                try {
                    ShowGradeFDDialog.newInstance(item.getCjContent()).showDialog(((BaseActivity) mContext).getSupportFragmentManager());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            JsonObject json = new JsonObject();
            json.addProperty("msgId", 10010);
            json.addProperty("compId", item.getID());
            AppContext.getInstance().showLoadingAlertD(mContext, "正在加载数据...", true);
            new HttpGradeApi(mContext).getMyGradeOfEvent(json.toString(), new SimpleLoadDatahandler() {
                @Override
                public void onSuccess(String content) {
                    LogUtil.e("--->" + content);
                    // Stored before branching so getPM can read retObj from it and later clicks
                    // reuse it.
                    item.setCjContent(content);
                    if (isRequetXs) {
                        // The loading dialog opened above stays up, and getPM's callbacks close
                        // it.
                        getPM(item, false);
                    } else {
                        AppContext.getInstance().dismissLoadingAlertD();
                        try {
                            ShowGradeFDDialog.newInstance(content).showDialog(((BaseActivity) mContext).getSupportFragmentManager());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    AppContext.getInstance().dismissLoadingAlertD();
                    if (isRequetXs) {
                        AppContext.showToast("获取排名成绩失败", -1);
                    } else {
                        AppContext.showToast("获取分段成绩失败", -1);
                    }
                }
            });
        }
    }

    /**
     * At most four icons are set, one per child of gv, and the children left over are hidden. A
     * failing child is skipped so the remaining icons are still set.
     */
    public void initRimg(GradeEntity.GradeItem item) {
        List<Integer> name = SettingUtil.getEventFlagName(item.getProtocol_date(), item.getCAA_FLAG(), item.getCAA_TYPE(), item.getIAAF_FLAG(), item.getAIMS_FLAG());
        int size = name.size() <= 4 ? name.size() : 4;
        for (int i = 0; i < size; i++) {
            try {
                ImageView img = (ImageView) gv.getChildAt(i);
                img.setImageResource(name.get(i));
                img.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hiding the leftover children resets icons left visible from an item this recycled row
        // held before.
        for (int i = size; i < gv.getChildCount(); i++) {
            gv.getChildAt(i).setVisibility(View.GONE);
        }
    }

}
