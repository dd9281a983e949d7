/*
 * Base class for the event-detail fragments. It holds the event id that subclasses fill in, offers
 * helpers that find or create EventDetailItemView rows, and converts compact yyyyMMddHHmm
 * timestamps to yyyy-MM-dd HH:mm display text. Subclasses render an EventDetailEntity through
 * updateUI.
 */
package com.misavio.txmls.ui.fragment.event;

import com.misavio.txmls.entity.home.EventDetailEntity;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.misavio.txmls.ui.view.EventDetailItemView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public abstract class EventDetailBaseFragment extends BaseFragment {
    /**
     * Package-visible so that subclasses can set it from their own arguments.
     */
    String eventId;

    protected SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
    protected SimpleDateFormat sdfRes = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    protected EventDetailItemView getItemView(int resId) {
        return (EventDetailItemView) findViewById(resId);
    }

    /**
     * Creates a new row that is not attached to any layout; the caller must add it to a parent.
     */
    protected EventDetailItemView getItemView() {
        return new EventDetailItemView(getActivity());
    }

    /**
     * If parsing fails, the input string is returned unchanged, so a malformed value still
     * displays as it is.
     */
    protected String getTimeFormat(String time) {

        try {
            time = sdfRes.format(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public abstract void updateUI(EventDetailEntity result);
}
