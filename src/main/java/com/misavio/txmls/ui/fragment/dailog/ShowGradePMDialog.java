/*
 * Shows ranking lines from two JSON strings passed through newInstance: data, whose retObj holds
 * the ranks, and an optional xsPaiming object. updateUI fills three groups of TextViews found
 * through the root view kept in vParent: the linQuanguo group only when certifie equals a1, the
 * txt_sh group always, and the linXuanshou group only when xsPaiming is non-empty. Each line is
 * built by getTextSpan as rank/total with a trailing tip, the rank part colored.
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.util.DataFormatUtil;
import com.neusoft.app.util.ScreenUtil;

import java.util.List;

import org.json.JSONObject;

public class ShowGradePMDialog extends DialogFragment {
	private LinearLayout linQuanguo;
	private LinearLayout linSaihui;
	private LinearLayout linXuanshou;
	private String data;
    private String xsPaiming;
	
	/**
	 * Root of the inflated layout, kept so getTextViewById can look up views; it is null until
	 * onCreateView runs.
	 */
	View vParent ;

	public static ShowGradePMDialog newInstance(String data,String xsPaiming) {
		Bundle args = new Bundle();
		args.putString("data", data);
        args.putString("xsPaiming", xsPaiming);
		ShowGradePMDialog f = new ShowGradePMDialog();
		f.setArguments(args);
		return f;
	}
	
	public void showDialog(FragmentManager fm) {
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
		this.show(fm, "ShowGradePMDialog");
		setCancelable(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
			p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.80);
			getDialog().getWindow().setAttributes(p);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_grade_paiming, container, false);

		vParent = view;
		linXuanshou = (LinearLayout) view.findViewById(R.id.lin_xuanshou);
		linQuanguo = (LinearLayout) view.findViewById(R.id.lin_quanguo);
		linSaihui = (LinearLayout) view.findViewById(R.id.lin_saihui);

		
		data = getArguments().getString("data");
        xsPaiming = getArguments().getString("xsPaiming");
		
		updateUI();
		
		return view;
	}
	
	/**
	 * Casts the child at index directly, so the child there must be a TextView or a
	 * ClassCastException follows.
	 */
	private TextView getChildText(LinearLayout parent,int index){
		return (TextView) parent.getChildAt(index);
	}
	
	private TextView getTextViewById(int resId){
		return (TextView) vParent.findViewById(resId);
	}
	
	
	/**
	 * Applied to each rank value before getTextSpan, so a rank of 12 becomes 12名.
	 */
	String format = "%s名";
	
	/**
	 * Builds replace/total人tip and colors only the first replace.length() characters with
	 * title_color. For replace 12名, total 300 and an empty tip the text is 12名/300人 and the first
	 * three characters are colored. Needs the fragment attached, since it reads resources.
	 */
	private SpannableStringBuilder getTextSpan(String replace,String total,String tip){
		String totalP = String.format("%s/%s人%s", replace,total,tip);
		SpannableStringBuilder tpS = new SpannableStringBuilder(totalP);
		tpS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_color)), 0, replace.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return tpS;
	}

	public void updateUI() {
		try {
			JSONObject parent = new JSONObject(data);
			JSONObject json = parent.getJSONObject("retObj");
            
            String type = json.getString("certifie");
            String s = "";
            String nianlingstr = "";
            // Any sex value other than "1" selects the second suffix; a missing certifie or sex
            // key throws before any line is set.
            if (json.getString("sex").equals("1")) {
                s = "(男性)";
            }else{
                s = "(女性)";
            }
            // For minage 30 and maxage 39 the suffix is (30-39岁); every age line uses this same
            // suffix.
            nianlingstr = "("+json.getString("minage")+"-"+json.getString("maxage")+"岁)";
            // A missing key in this group throws before the txt_sh lines are set, so the catch
            // leaves them unfilled.
            if (("a1").equals(type)) {
                linQuanguo.setVisibility(View.VISIBLE);
                getTextViewById(R.id.txt_qg_1).setText(getTextSpan(String.format(format, json.getString("all_rank")), json.getString("all_rank_num"), ""));
                getTextViewById(R.id.txt_qg_2).setText(getTextSpan(String.format(format, json.getString("all_sex_rank")), json.getString("all_sex"), s));
                getTextViewById(R.id.txt_qg_3).setText(getTextSpan(String.format(format, json.getString("all_age_rank")), json.getString("all_age"), nianlingstr));
            }
            
            // These lines reuse all_rank_num, all_sex and all_age as totals, the same totals as
            // the linQuanguo group.
            getTextViewById(R.id.txt_sh_1).setText(getTextSpan(String.format(format, json.getString("sh_rank")), json.getString("all_rank_num"), ""));
            getTextViewById(R.id.txt_sh_2).setText(getTextSpan(String.format(format, json.getString("rank")), json.getString("all_sex"), s));
            getTextViewById(R.id.txt_sh_3).setText(getTextSpan(String.format(format, json.getString("sh_age_rank")), json.getString("all_age"), nianlingstr));
           
            if (!TextUtils.isEmpty(xsPaiming)) {
                linXuanshou.setVisibility(View.VISIBLE);
                // xsPaiming is parsed as its own flat object, without a retObj wrapper; a parse
                // failure leaves this group visible with its lines unset.
                JSONObject xsJson = new JSONObject(xsPaiming);
                getTextViewById(R.id.txt_xs_1).setText(getTextSpan(String.format(format, xsJson.getString("coun_rank_n")), xsJson.getString("coun_rank_num"), ""));
                getTextViewById(R.id.txt_xs_2).setText(getTextSpan(String.format(format, xsJson.getString("coun_sex_n")), xsJson.getString("coun_sex"), s));
                getTextViewById(R.id.txt_xs_3).setText(getTextSpan(String.format(format, xsJson.getString("coun_age_n")), xsJson.getString("coun_age"), nianlingstr));
            }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Same rule as in ShowGradeFDDialog: 0 gives "--", else the difference to the nearest earlier
	 * positive entry. For [900, 0, 2000] it formats 1100 at position 2 and 900 at position 0.
	 */
	public String getTimeSpan(int postion, List<Integer> list) {
		int time = list.get(postion);
		if (time == 0) {
			return "--";
		}
		
		for (int i = postion - 1; i >= 0; i--) {
			if (list.get(i) > 0) {
				return DataFormatUtil.getTimeFormat(time - list.get(i));
			}
		}
		return DataFormatUtil.getTimeFormat(time);
	}

}
