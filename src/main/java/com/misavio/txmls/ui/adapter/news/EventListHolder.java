/*
 * Binds one event item to a list row: a month/day date badge with its weekday, a red or grey
 * colour for upcoming or ended events, the isbaoming label, four text fields and up to four flag
 * icons in gv. The ended state comes from isEventEnd, which caches its answer on the item through
 * setEnd, so later binds of the same item skip the date check. Icon drawables come from
 * SettingUtil.getEventFlagName and are placed by initRimg.
 */
package com.misavio.txmls.ui.adapter.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventEntity;
import com.misavio.txmls.util.SettingUtil;
import com.neusoft.app.ui.recycler.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class EventListHolder extends BaseViewHolder<EventEntity.EventItem> {
    String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

    TextView day_d = (TextView) findViewById(R.id.txt_day_d);
    TextView week_w = (TextView) findViewById(R.id.week_w);
    TextView isbaoming = (TextView) findViewById(R.id.txt_bm_status);
    TextView projectname = (TextView) findViewById(R.id.txt_name);
    LinearLayout gv = (LinearLayout) findViewById(R.id.gv);
    TextView projectadd = (TextView) findViewById(R.id.txt_addr);
    TextView projectmill = (TextView) findViewById(R.id.txt_project);
    TextView projectleixing = (TextView) findViewById(R.id.txt_type);

    public EventListHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(EventEntity.EventItem item) {
        String pDate = item.getProtocol_date();
        if (!TextUtils.isEmpty(pDate)) {
            String day = "--";
            String month = "--";
            // Month and day are read by position from the protocol date. An eight-character value
            // whose characters 4 to 7 are 0315 shows "03/15". A six-character value shows the
            // month with "--" for the day. Lengths 1 to 5 and 7 keep both parts as "--".
            if (pDate.length() == 6) {
                month = pDate.substring(4, 6);
            } else if (pDate.length() >= 8) {
                month = pDate.substring(4, 6);
                day = pDate.substring(6, 8);
            }
            day_d.setText(String.format("%s/%s", month, day));
            week_w.setText(item.getWeek());
        } else {
            day_d.setText("待定");
            week_w.setText("待定");
        }
        // The ended state both colours the date grey and, below, keeps the isbaoming label hidden.
        boolean isEventEnd = isEventEnd(item);
        if (isEventEnd) {
            week_w.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            day_d.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        } else {
            week_w.setTextColor(mContext.getResources().getColor(R.color.color_f22020));
            day_d.setTextColor(mContext.getResources().getColor(R.color.color_f22020));
        }
        // The label shows only for events not yet ended whose getFALG() is 3 or 4. Any other case
        // sets GONE, which also clears a visible label left from the item this recycled row held
        // before.
        if (!isEventEnd && (item.getFALG() == 3 || item.getFALG() == 4)) {
            isbaoming.setVisibility(View.VISIBLE);
        } else {
            isbaoming.setVisibility(View.GONE);
        }
        projectadd.setText(item.getAddRess());
        projectname.setText(item.getNAME());
        projectmill.setText(item.getPROJECT());
        projectleixing.setText(item.getType());
        initRimg(item);
    }

    /**
     * When getEnd is set, only "1" counts as ended, and any other non-null value means not ended.
     * When it is null, SettingUtil.isEventEnd judges the protocol date and the result is written
     * back as "1" or "0", so the date is judged once per item.
     */
    public boolean isEventEnd(EventEntity.EventItem item) {
        boolean isEnd = false;
        if (item.getEnd() != null) {
            isEnd = "1".equals(item.getEnd()) ? true : false;
        } else {
            isEnd = SettingUtil.isEventEnd(item.getProtocol_date());
            item.setEnd(isEnd ? "1" : "0");
        }
        return isEnd;
    }

    public void initRimg(EventEntity.EventItem item) {
        // The item's protocol date and its CAA, IAAF and AIMS fields are mapped to a list of
        // drawable resource ids.
        List<Integer> name = SettingUtil.getEventFlagName(item.getProtocol_date(), item.getCAA_FLAG(), item.getCAA_TYPE(), item.getIAAF_FLAG(), item.getAIMS_FLAG());
        // At most four icons are set, one per child of gv, in list order; the other children are
        // hidden.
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
        // Hiding from size onward resets children left visible when this recycled row showed an
        // item with more icons.
        for (int i = size; i < gv.getChildCount(); i++) {
            gv.getChildAt(i).setVisibility(View.GONE);
        }
    }

}
