/*
 * Shows an event's age, score and sex breakdowns as two groups of three pie fragments, one group
 * for each course type found in the event's PROJECT field, together with best finishing times.
 * initData reads eventId and the serialized event detail from the arguments and splits PROJECT on
 * '/' to set hasQc and hasBc. For each flag that is set, it fills the matching fragment list,
 * writes the group's header count, reveals the group's layout and embeds that list's first
 * fragment. Tab clicks wired in initView then swap the embedded fragment through pickPieTable.
 * initData relies on the layouts and tab lists that initView fills.
 */
package com.misavio.txmls.ui.fragment.event;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventDetailEntity;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.misavio.txmls.ui.fragment.event.pie.EventAgeFrame;
import com.misavio.txmls.ui.fragment.event.pie.EventGradeFrame;
import com.misavio.txmls.ui.fragment.event.pie.EventHalfAgeFrame;
import com.misavio.txmls.ui.fragment.event.pie.EventHalfGradeFrame;
import com.misavio.txmls.ui.fragment.event.pie.EventHalfSexFrame;
import com.misavio.txmls.ui.fragment.event.pie.EventPieBaseFragment;
import com.misavio.txmls.ui.fragment.event.pie.EventSexFrame;
import com.misavio.txmls.util.TimeUtil;
import com.neusoft.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class EventGradeFragment extends BaseFragment {

	LinearLayout linQG;

	LinearLayout linBG;

	EventDetailEntity eventDetail;

	String project;

	/**
	 * Full-course pies in tab order age, score, sex. It is filled only when hasQc is set, so it
	 * holds either zero or three entries, and pickPieTable indexes it by tab position.
	 */
	List<EventPieBaseFragment> listFrag = new ArrayList<EventPieBaseFragment>();

	/**
	 * Half-course counterpart of listFrag, in the same order, filled only when hasBc is set.
	 */
	List<EventPieBaseFragment> listHalfFrag = new ArrayList<EventPieBaseFragment>();

	/**
	 * Half-course tabs (suffix _2) in the same order as listHalfFrag, so index i of one matches
	 * index i of the other.
	 */
	List<TextView> txtListBc = new ArrayList<TextView>();

	List<TextView> txtListQc = new ArrayList<TextView>();

	String eventId;

	/**
	 * Set from the PROJECT split in initData; it stays false when PROJECT is empty or "--", or
	 * when no part matches its marker.
	 */
	boolean hasQc;

	boolean hasBc;

	public static EventGradeFragment newInstance(Bundle bundle) {

		EventGradeFragment frag = new EventGradeFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	protected void prepareCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.frag_event_person_score);
	}

	@Override
	protected void initView() {
		linQG = (LinearLayout) findViewById(R.id.lin_qc);
		linBG = (LinearLayout) findViewById(R.id.lin_bc);

		// Order matters here: initData selects element 0 of this list together with element 0 of
		// listHalfFrag, so the age tab must come first.
		txtListBc.add(getTextView(R.id.txt_age_2));
		txtListBc.add(getTextView(R.id.txt_scroe_2));
		txtListBc.add(getTextView(R.id.txt_sex_2));

		txtListQc.add(getTextView(R.id.txt_age_1));
		txtListQc.add(getTextView(R.id.txt_scroe_1));
		txtListQc.add(getTextView(R.id.txt_sex_1));

		for (TextView txtv : txtListBc) {
			txtv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing every tab in this group first leaves exactly one tab selected; the
					// other group's tabs are not touched.
					for (TextView temp : txtListBc) {
						temp.setSelected(false);
					}
					v.setSelected(true);
					pickPieTable(v.getId());
				}
			});
		}
		
		for (TextView txtv : txtListQc) {
			txtv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (TextView temp : txtListQc) {
						temp.setSelected(false);
					}
					v.setSelected(true);
					pickPieTable(v.getId());
				}
			});
		}
	}

	/**
	 * Maps a tab id to the fragment at the same position in its group's list and embeds it in that
	 * group's container. The size check skips tabs whose group was never filled, and a filled list
	 * always holds three entries, so indexes 1 and 2 then exist. Unknown ids do nothing.
	 */
	public void pickPieTable(int id) {
		switch (id) {
		case R.id.txt_age_1:
			if (listFrag.size() > 0) {
				instantiateFrament(R.id.frag_event_grade_qc, listFrag.get(0));
			}
			break;
		case R.id.txt_scroe_1:
			if (listFrag.size() > 0) {
				instantiateFrament(R.id.frag_event_grade_qc, listFrag.get(1));
			}
			break;
		case R.id.txt_sex_1:
			if (listFrag.size() > 0) {
				instantiateFrament(R.id.frag_event_grade_qc, listFrag.get(2));
			}
			break;
		case R.id.txt_age_2:
			if (listHalfFrag.size() > 0) {
				instantiateFrament(R.id.frag_event_grade_bc, listHalfFrag.get(0));
			}
			break;
		case R.id.txt_scroe_2:
			if (listHalfFrag.size() > 0) {
				instantiateFrament(R.id.frag_event_grade_bc, listHalfFrag.get(1));
			}
			break;
		case R.id.txt_sex_2:
			if (listHalfFrag.size() > 0) {
				instantiateFrament(R.id.frag_event_grade_bc, listHalfFrag.get(2));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		eventId = getArguments().getString("eventId");
		eventDetail = (EventDetailEntity) getArguments().getSerializable("eventDetail");
		if (eventDetail != null) {
			project = eventDetail.getPROJECT();
			// A PROJECT of "--", or an empty one, skips the split and leaves both flags false, so
			// neither group is shown. Parts that match neither marker are ignored.
			if (!TextUtils.equals("--", project) && !TextUtils.isEmpty(project)) {
				String[] xmu = project.split("/");
				for (int i = 0; i < xmu.length; i++) {
					if ("全程".equals(xmu[i])) {
						hasQc = true;
					} else if ("半程".equals(xmu[i])) {
						hasBc = true;
					}
				}
			}

			if (hasBc) {

				// The span runs from index 1 to length-1, covering only the inserted count. For a
				// COUNT1 of 120 the text has length 5, and characters 1 to 4 hold "120", which get
				// the title color and a 20dp text size.
				String bcT = String.format("共%s人", eventDetail.getCOUNT1());
				SpannableStringBuilder style = new SpannableStringBuilder(bcT);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_color)), 1, bcT.length()
						- 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(getActivity(), 20)), 1, bcT.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				getTextView(R.id.txt_bc).setText(style);
				listHalfFrag.add(EventHalfAgeFrame.newInstance(eventId));
				listHalfFrag.add(EventHalfGradeFrame.newInstance(eventId));
				listHalfFrag.add(EventHalfSexFrame.newInstance(eventId));

				linBG.setVisibility(View.VISIBLE);
			}

			if (hasQc) {
				// Same header layout as the half-course block, but it takes its count from COUNT2
				// and writes it to txt_qc.
				String bcT = String.format("共%s人", eventDetail.getCOUNT2());
				SpannableStringBuilder style = new SpannableStringBuilder(bcT);
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_color)), 1, bcT.length()
						- 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				style.setSpan(new AbsoluteSizeSpan(ScreenUtil.dp2px(getActivity(), 20)), 1, bcT.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				getTextView(R.id.txt_qc).setText(style);
				listFrag.add(EventAgeFrame.newInstance(eventId));
				listFrag.add(EventGradeFrame.newInstance(eventId));
				listFrag.add(EventSexFrame.newInstance(eventId));

				linQG.setVisibility(View.VISIBLE);
			}
			// Runs whether or not any group was found, so the detail must always carry a
			// best-score object with all four entries.
			updateUI(eventDetail);

			// Default selection is the first (age) tab of each group that was filled, matching
			// index 0 of its fragment list.
			if (listFrag.size() > 0) {
				txtListQc.get(0).setSelected(true);
				instantiateFrament(R.id.frag_event_grade_qc, listFrag.get(0));
			}
			if (listHalfFrag.size() > 0) {
				txtListBc.get(0).setSelected(true);
				instantiateFrament(R.id.frag_event_grade_bc, listHalfFrag.get(0));
			}
		}
	}

	/**
	 * Hides each best-score row when its male time is zero, judging the whole row by the male
	 * entry alone. It still writes all four times, male and female for both courses, through
	 * TimeUtil.getTimeFormatFromSecond.
	 */
	public void updateUI(EventDetailEntity detail) {

		EventDetailEntity.BestScore best = detail.getBestScore();

		if (best.getALL_MALE().getFINISHED_TIME() == 0) {
			findViewById(R.id.lin_all_score).setVisibility(View.GONE);
		}

		if (best.getHALF_MALE().getFINISHED_TIME() == 0) {
			findViewById(R.id.lin_half_score).setVisibility(View.GONE);
		}

		getTextView(R.id.txt_qc_score_nv).setText(TimeUtil.getTimeFormatFromSecond(best.getALL_FEMALE().getFINISHED_TIME()));
		getTextView(R.id.txt_qc_score_nan).setText(TimeUtil.getTimeFormatFromSecond(best.getALL_MALE().getFINISHED_TIME()));
		getTextView(R.id.txt_bc_score_nv).setText(TimeUtil.getTimeFormatFromSecond(best.getHALF_FEMALE().getFINISHED_TIME()));
		getTextView(R.id.txt_bc_score_nan).setText(TimeUtil.getTimeFormatFromSecond(best.getHALF_MALE().getFINISHED_TIME()));

	}

}
