/*
 * Renders the general detail page of an event from an EventDetailEntity passed in the fragment
 * arguments. initData reads eventId and the entity, then calls updateUI. updateUI fills a top
 * container with schedule, size and weather rows, and a bottom container with website, contacts,
 * social accounts and organizing units, skipping values that are empty or a dash placeholder. The
 * route and altitude image labels become clickable when their paths are present and keep the path
 * in the view tag; onClick reads the tag back, and showImage opens it in a dialog. getBestScore
 * formats the four course records as separate lines.
 */
package com.misavio.txmls.ui.fragment.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventDetailEntity;
import com.misavio.txmls.ui.fragment.dailog.ImageShowDialog;
import com.misavio.txmls.ui.view.EventDetailItemView;
import com.misavio.txmls.util.TimeUtil;
import com.neusoft.app.util.ObjectUtil;

public class EventDetailNormalFragment extends EventDetailBaseFragment {

    TextView txtRoute; // 路线图
    TextView txtAutitude; // 海拔图

    EventDetailItemView txtWeb; // 网站
    EventDetailItemView txtEmail; // 邮箱
    EventDetailItemView txtMobile; // 电话
    LinearLayout linTop;
    LinearLayout linBottom;
    EventDetailItemView vAutitude;

    /**
     * The arguments must hold "eventId" and a serializable "eventDetail" entity; initData reads
     * both.
     */
    public static EventDetailNormalFragment newInstance(Bundle bundle) {
        EventDetailNormalFragment f = new EventDetailNormalFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void prepareCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.frag_event_detail);
    }

    @Override
    protected void initView() {
        txtRoute = getTextView(R.id.txt_img_route);
        txtAutitude = getTextView(R.id.txt_img_altitude);

        linTop = (LinearLayout) findViewById(R.id.lin_top);
        linBottom = (LinearLayout) findViewById(R.id.lin_bottom);
        vAutitude = getItemView(R.id.v_run_altitude);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // updateUI writes into the views bound in initView, so those views must exist before this
        // call.
        eventId = getArguments().getString("eventId");
        updateUI((EventDetailEntity) getArguments().getSerializable("eventDetail"));
    }

    public void addItemView(String key, String detail) {
        if (!TextUtils.isEmpty(detail)) {
            EventDetailItemView vEvent = new EventDetailItemView(getActivity());
            vEvent.setKeyValue(key, detail);
            linTop.addView(vEvent);
        }
    }

    /**
     * Same as addItemView, but the row is appended to the bottom container.
     */
    public void addItemViewBtm(String key, String detail) {
        if (!TextUtils.isEmpty(detail)) {
            EventDetailItemView vEvent = new EventDetailItemView(getActivity());
            vEvent.setKeyValue(key, detail);
            linBottom.addView(vEvent);
        }
    }

    @Override
    public void updateUI(EventDetailEntity result) {
        // Scale falls back to "0人" when it is empty or equal to "---", which differs from the "--"
        // placeholder checked for the other fields.
        String model = "0人";
        if (TextUtils.isEmpty(result.getScale()) || TextUtils.equals("---", result.getScale())) {
        } else {
            model = result.getScale() + "人";
        }

        // Top rows are added in this fixed order, and addItemView drops any with empty text; a
        // time that fails to parse still appears as its raw string.
        addItemView("起跑时间", getTimeFormat(result.getBEGIN_TIME()));
        addItemView("关门时间", getTimeFormat(result.getEND_TIME()));
        addItemView("项目规模", model
        );

        if (!TextUtils.isEmpty(result.getTemperature()) && !TextUtils.equals("--", result.getTemperature())) {
            addItemView("平均温度", result.getTemperature());
        }
        if (!TextUtils.isEmpty(result.getHumidness()) && !TextUtils.equals("--", result.getHumidness())) {
            addItemView("平均湿度", result.getHumidness());
        }
        // Elevation goes into the fixed altitude row instead of a new row. Only emptiness is
        // checked here; the "--" case is handled by the visibility check at the end.
        if (!TextUtils.isEmpty(result.getElevation())) {
            vAutitude.setKeyValue("累计海拔", result.getElevation());
        }

        if (!TextUtils.isEmpty(result.getWeburlt()) && !TextUtils.equals("--", result.getWeburlt())) {

            // Website, phone and email rows are built with getItemView so each can be switched to
            // link, call or email mode before it is added.
            txtWeb = getItemView();
            txtWeb.setWeb(true);
            txtWeb.setKeyValue("赛事网站", result.getWeburlt());
            linBottom.addView(txtWeb);
        }

        if (!TextUtils.isEmpty(result.getHOSTUNIT_LINKMAN()) && !TextUtils.equals("--", result.getHOSTUNIT_LINKMAN())) {
            addItemViewBtm("联系人", result.getHOSTUNIT_LINKMAN());
        }
        if (!TextUtils.isEmpty(result.getHostunitt()) && !TextUtils.equals("--", result.getHostunitt())) {
            txtMobile = getItemView();
            txtMobile.setCallEnable();
            txtMobile.setKeyValue("联系电话", result.getHostunitt());
            linBottom.addView(txtMobile);
        }
        if (!TextUtils.isEmpty(result.getHOSTUNIT_EMAIL()) && !TextUtils.equals("--", result.getHOSTUNIT_EMAIL())) {
            txtEmail = getItemView();
            txtEmail.setEmailEnable();
            txtEmail.setKeyValue("邮箱", result.getHOSTUNIT_EMAIL());
            linBottom.addView(txtEmail);
        }

        if (!TextUtils.isEmpty(result.getWECAHT()) && !TextUtils.equals("--", result.getWECAHT())) {
            addItemViewBtm("微信公众号", result.getWECAHT());
        }
        if (!TextUtils.isEmpty(result.getWEIBO()) && !TextUtils.equals("--", result.getWEIBO())) {
            addItemViewBtm("微博账号", result.getWEIBO());
        }

        // These three rows are always requested, but addItemViewBtm still skips empty values; a
        // "--" value is shown as it is.
        addItemViewBtm("主办单位", result.getHOSTUNIT());
        addItemViewBtm("承办单位", result.getUNDERTAKE());
        addItemViewBtm("推广单位", result.getPROMOTIONUNIT());

        // The altitude image path is stored in the label's tag for onClick. Without a path, the
        // label is hidden and the route label is reset to plain text.
        if (!ObjectUtil.isNullOrEmpty(result.getComppathcount())) {
            txtAutitude.setTextColor(0xff00ac97);
            txtAutitude.setOnClickListener(this);
            txtAutitude.setTag(result.getComppathcount());
        } else {
            txtAutitude.setVisibility(View.GONE);
            txtRoute.setText("路线图");
        }

        // The route label is clickable only when it has its own path; otherwise it is hidden too,
        // so both labels can disappear.
        if (!ObjectUtil.isNullOrEmpty(result.getComppcount())) {
            txtRoute.setTextColor(0xff00ac97);
            txtRoute.setOnClickListener(this);
            txtRoute.setTag(result.getComppcount());
        } else {
            txtRoute.setVisibility(View.GONE);
        }
        // The altitude row is hidden only when both image paths are empty and there is no usable
        // elevation. For example, an elevation of "--" with no paths hides the row even though it
        // was filled in above.
        if (TextUtils.isEmpty(result.getComppathcount()) && TextUtils.isEmpty(result.getComppcount())
                && (TextUtils.isEmpty(result.getElevation()) || TextUtils.equals("--", result.getElevation()))
                ) {
            vAutitude.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The URL comes from the tag that updateUI set on the tapped label.
        int id = view.getId();
        if (id == R.id.txt_img_altitude) {
            showImage((String) txtAutitude.getTag());

        } else if (id == R.id.txt_img_route) {
            showImage((String) txtRoute.getTag());
        }
    }

    public void showImage(String url) {
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        new ImageShowDialog(url).showDialog(getChildFragmentManager());
    }

    public String getBestScore(EventDetailEntity result) {
        StringBuilder sb = new StringBuilder();
        EventDetailEntity.BestScore best = result.getBestScore();
        // Each record is a finish time in seconds; zero or less shows the no-record text instead
        // of a formatted time. The four lines are joined with newlines, with none after the last.
        if (best.getALL_FEMALE().getFINISHED_TIME() > 0) {
            sb.append("女子全程记录  " + TimeUtil.getTimeFormatFromSecond(best.getALL_FEMALE().getFINISHED_TIME()));
        } else {
            sb.append("女子全程记录--暂无");
        }
        sb.append("\n");

        if (best.getALL_MALE().getFINISHED_TIME() > 0) {
            sb.append("男子全程记录" + TimeUtil.getTimeFormatFromSecond(best.getALL_MALE().getFINISHED_TIME()));
        } else {
            sb.append("男子全程记录--暂无");
        }
        sb.append("\n");

        if (best.getHALF_FEMALE().getFINISHED_TIME() > 0) {
            sb.append("女子半程记录" + TimeUtil.getTimeFormatFromSecond(best.getHALF_FEMALE().getFINISHED_TIME()));
        } else {
            sb.append("女子半程记录--暂无");
        }
        sb.append("\n");

        if (best.getHALF_MALE().getFINISHED_TIME() > 0) {
            sb.append("男子半程记录" + TimeUtil.getTimeFormatFromSecond(best.getHALF_MALE().getFINISHED_TIME()));
        } else {
            sb.append("男子半程记录--暂无");
        }

        return sb.toString();
    }

}
