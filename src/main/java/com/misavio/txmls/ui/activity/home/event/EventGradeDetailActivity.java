/*
 * Shows one event result passed in through the intent, then loads the event's detail from the
 * server to set the follow state and embed the grade fragment. initData fills the header from the
 * item through updateUI and initRimg, then calls requestData. Taps on the split and ranking texts
 * both go through getFd, which fetches split content (msgId 10010) unless the item already holds
 * it, then either shows the split dialog or chains into getPM for the ranking (msgId 10038). The
 * follow icon switches between praiseOrNotify and unPraiseOrNotify based on praiseType, and addId
 * carries the follow record id that unfollowing needs.
 */
package com.misavio.txmls.ui.activity.home.event;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.grade.GradeEntity;
import com.misavio.txmls.entity.home.EventDetailEntity;
import com.misavio.txmls.http.ex.HttpGradeApi;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.BaseActivity;
import com.misavio.txmls.ui.activity.RequestPermissionActivity;
import com.misavio.txmls.ui.base.PermissionCode;
import com.misavio.txmls.ui.fragment.dailog.ShowGradeFDDialog;
import com.misavio.txmls.ui.fragment.dailog.ShowGradePMDialog;
import com.misavio.txmls.ui.fragment.event.EventGradeFragment;
import com.misavio.txmls.util.DataFormatUtil;
import com.misavio.txmls.util.SettingUtil;
import com.google.gson.JsonObject;
import com.neusoft.app.http.util.SimpleLoadDatahandler;
import com.neusoft.app.ui.widget.NeuImageView;
import com.neusoft.app.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EventGradeDetailActivity extends RequestPermissionActivity {
	String	format	= "%s名 / %s人";
	ImageView imgPb;
	TextView txtDate;
	LinearLayout linImg;
	NeuImageView imgPraise;
	/**
	 * Stays 0 until the event detail arrives and then takes the server's CONCERN value; 1 means
	 * followed and 2 means not followed. A tap on the icon does nothing unless the value is 1 or
	 * 2.
	 */
	private int praiseType=0;
	GradeEntity.GradeItem detail;
	EventGradeFragment fragGrade;
	/**
	 * addId starts empty and is filled from the detail's CONCERNID or from the follow response's
	 * "addid"; unPraiseOrNotify sends it as attentionId.
	 */
	private String eventId, addId = "", saiId, row;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

	@Override
	protected void preparedCreate(Bundle savedInstance) {
		this.setContentView(R.layout.activity_event_grade_detail);
	}

	@Override
	protected void initView() {
		txtDate = getTextView(R.id.txt_date);
		linImg = (LinearLayout) findViewById(R.id.gv);
		imgPraise = (NeuImageView) findViewById(R.id.img_action);
		imgPb = (ImageView) findViewById(R.id.img_pb);
		imgPraise.setImageResource(R.drawable.image_event_prasie);
		imgPraise.setVisibility(View.VISIBLE);
		imgPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A successful call flips praiseType, so the next tap calls the opposite request.
				if(praiseType==1){
					unPraiseOrNotify(1);
				}else if(praiseType==2){
					praiseOrNotify();
				}
			}
		});

		getTextView(R.id.txt_fenduancj).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getFd(detail, false);
			}
		});
		getTextView(R.id.txt_mypaiming).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Without a cached ranking, getFd first loads the split content if it is missing
				// and then requests the ranking; with a cached ranking, the dialog opens with no
				// request.
				if (detail == null || TextUtils.isEmpty(detail.getPaiming())) {
					getFd(detail, true);
				} else {
					try {
						ShowGradePMDialog.newInstance(detail.getCjContent(), detail.getPaiming()).showDialog(((BaseActivity) mContext).getSupportFragmentManager());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	/**
	 * Only items whose row is "1" request a ranking. Other rows open the ranking dialog with a
	 * null ranking.
	 */
	public void getPM(final GradeEntity.GradeItem item, final boolean isShow) {
		if ("1".equals(item.getRow())) {
			JsonObject json = new JsonObject();
			json.addProperty("msgId", 10038);
			json.addProperty("compId", item.getID());
			try {
				// The query fields come from "retObj" in the cached split content. If that JSON
				// fails to parse, the request is still sent with only msgId and compId plus
				// whatever fields were added before the failure.
				JSONObject job = new JSONObject(item.getCjContent()).getJSONObject("retObj");
				// 0：女;1：男
				if ("0".equals(job.getString("sex"))) {
					// 性别，1为男，2为女
					json.addProperty("sex", "2");
				} else {
					// The split content codes sex as 0 for female, but this request expects 2 for
					// female. Every value other than "0" is sent as male ("1").
					json.addProperty("sex", "1");
				}
				json.addProperty("minage", job.getString("minage"));
				json.addProperty("maxage", job.getString("maxage"));
				json.addProperty("good", job.getString("imte"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// When getPM is reached from getFd's success callback, isShow is false because getFd's
			// loading dialog is still open; the callbacks below close it.
			if (isShow) {
				AppContext.getInstance().showLoadingAlertD(mContext, "正在加载数据...", true);
			}

			new HttpGradeApi(mContext).getMyGradeOfEvent(json.toString(), new SimpleLoadDatahandler() {
				@Override
				public void onSuccess(String content) {
					LogUtil.e("--->" + content);
					// Storing the ranking on the item lets a later tap on the ranking text show it
					// at once.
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
			// Closes a loading dialog that may have been left open by the getFd chain.
			AppContext.getInstance().dismissLoadingAlertD();
			try {
				ShowGradePMDialog.newInstance(item.getCjContent(), null).showDialog(((BaseActivity) mContext).getSupportFragmentManager());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The item must be non-null, because its content is read before anything else. Split content
	 * cached on the item skips the network call.
	 */
	public void getFd(final GradeEntity.GradeItem item, final boolean isRequetXs) {
		if (!TextUtils.isEmpty(item.getCjContent())) {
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
			final JsonObject json = new JsonObject();
			json.addProperty("msgId", 10010);
			json.addProperty("compId", item.getID());
			AppContext.getInstance().showLoadingAlertD(mContext, "正在加载数据...", true);
			new HttpGradeApi(mContext).getMyGradeOfEvent(json.toString(), new SimpleLoadDatahandler() {

				@Override
				public void onSuccess(String content) {
					LogUtil.e("--->" + content);
					// The split content is cached on the item before the branch, so getPM can read
					// "retObj" from it.
					item.setCjContent(content);
					if (isRequetXs) {
						// The loading dialog is left open here; getPM's callbacks or its
						// non-ranked branch close it.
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
					// The toast names the ranking or the split result, depending on which tap
					// started the request.
					if (isRequetXs) {
						AppContext.showToast("获取排名成绩失败", -1);
					} else {
						AppContext.showToast("获取分段成绩失败", -1);
					}
				}
			});
		}

	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("成绩详情");
		// The "event_data" extra must be present, because its fields are read straight away and
		// reused by requestData.
		detail = (GradeEntity.GradeItem) getIntent().getSerializableExtra("event_data");
		eventId = detail.getID();
		saiId = detail.getSaiId();
		row = detail.getRow();
		updateUI(detail);
		requestData();
	}

	public void requestData() {
		JsonObject json = new JsonObject();
		json.addProperty("msgId", 10006);
		json.addProperty("id", eventId);
		json.addProperty("saiId", saiId);
		showLoadingDialog();
		new HttpHomeApi(mContext).getEventDetail(json.toString(), new HttpResponeListener<EventDetailEntity>() {

			@Override
			public void responeDataFail(ResponeStatus status, String errMsg) {
				// The failure path hands off to showLoadDataErr and never creates the grade
				// fragment.
				showLoadDataErr(status, errMsg);
			}

			@Override
			public void responeData(EventDetailEntity body) {
				dismissLoadingDialog();
				if (body != null) {
					praiseType=body.getCONCERN();
					// CONCERNID is read only when the event is already followed. Any other CONCERN
					// value leaves addId empty.
					if (praiseType ==1) {
						imgPraise.setSelected(true);
						addId = body.getCONCERNID();
					}
					Bundle args = new Bundle();
					args.putString("eventId", eventId);
					args.putSerializable("eventDetail", body);
					// The fragment is built only after the detail has arrived, and it receives
					// both the event id and the detail entity.
					fragGrade = EventGradeFragment.newInstance(args);
					instantiateFrament(R.id.frag_event_grade, fragGrade);
				}
			}
		});
	}

	public void updateUI(GradeEntity.GradeItem detail) {
		String pDate = detail.getProtocol_date();
		if (!TextUtils.isEmpty(pDate)) {
			String day = "待定";
			String month = "待定";
			// The date is read as year, month and day digits. For example, "12345678" shows
			// "56/78", "123456" shows "56/待定", and any other length (such as 7) shows "待定/待定".
			if (pDate.length() == 6) {
				month = pDate.substring(4, 6);
			} else if (pDate.length() >= 8) {
				month = pDate.substring(4, 6);
				day = pDate.substring(6, 8);
			}
			getTextView(R.id.txt_date).setText(String.format("%s/%s", month, day));
		} else {
			getTextView(R.id.txt_date).setText("待定");
		}
		getTextView(R.id.txt_event_name).setText(detail.getNAME());
		getTextView(R.id.txt_event_project).setText(String.format("项目:%s", detail.getScoreproject()));
		// The extra image appears only for row "1", the same rows that can have a ranking.
		imgPb.setVisibility(TextUtils.equals("1", row)?View.VISIBLE:View.GONE);
		String score = "--:--:--";
		// A GOOD_SCORE or FINISHED_TIME that is not an integer leaves the "--:--:--" placeholder.
		try {
			// A GOOD_SCORE that is null or not an integer keeps the placeholder.
			score = DataFormatUtil.getTimeFormat(Integer.parseInt(detail.getGOOD_SCORE()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		getTextView(R.id.txt_score).setText(String.format("净成绩：%s", score));
		score = "--:--:--";
		try {
			score = DataFormatUtil.getTimeFormat(Integer.parseInt(detail.getFINISHED_TIME()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		getTextView(R.id.txt_qiang).setText(String.format("枪声成绩：%s", score));
		initRimg(detail);
	}

	public void initRimg(GradeEntity.GradeItem item) {
		List<Integer> name = SettingUtil.getEventFlagName(item.getProtocol_date(), item.getCAA_FLAG(), item.getCAA_TYPE(), item.getIAAF_FLAG(), item.getAIMS_FLAG());
		// At most four flag images are shown; for example, six flags give images 0 to 3.
		int size = name.size() <= 4 ? name.size() : 4;
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(mContext);
			img.setImageResource(name.get(i));
			linImg.addView(img);
			// The layout params are read after addView because LinearLayout gives a new child its
			// default params when it is added. Before that call, they would be null.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
			params.rightMargin = 12;
			img.setLayoutParams(params);
		}
		// With no flags, the row is hidden rather than left empty.
		if (size == 0) {
			linImg.setVisibility(View.GONE);
		}
	}
	public void unPraiseOrNotify(int type) {
		JsonObject json = new JsonObject();
		json.addProperty("msgId", 10028);
		json.addProperty("attentionId", addId);
		showLoadingDialog();
		// Unfollowing uses the same endpoint as following, and the two are told apart by msgId
		// 10028.
		new HttpHomeApi(mContext).praiseEvent(json.toString(), new SimpleLoadDatahandler() {
			@Override
			public void onSuccess(String content) {
				dismissLoadingDialog();
				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("retCode");
					// Only retCode 1 clears the follow state. Any other code closes the loader
					// without a message and leaves the icon unchanged.
					if (code == 1) {
						showSuccessToast("取消关注成功");
						praiseType = 2;
						imgPraise.setSelected(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				dismissLoadingDialog();
				showErrorToast("取消关注失败");
			}
		});
	}
	public void praiseOrNotify() {
		JsonObject json = new JsonObject();
		json.addProperty("msgId", 10026);
		json.addProperty("compId", eventId);
		// userId is a field declared outside this class.
		json.addProperty("userId", userId);
		json.addProperty("type", 1);
		json.addProperty("dateFlag", "2");
		showLoadingDialog();
		new HttpHomeApi(mContext).praiseEvent(json.toString(), new SimpleLoadDatahandler() {

			@Override
			public void onSuccess(String content) {
				dismissLoadingDialog();
				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("retCode");
					// A retCode of -2 is also treated as followed, and "addid" is read in that
					// case too; a missing "addid" throws, so the state does not change.
					if (code == 1||code == -2) {
						showSuccessToast("关注成功");
						addId = json.getString("addid");
						imgPraise.setSelected(true);
						praiseType = 1;
					} else {
						// On any other code, the server's retDesc is shown and the follow state is
						// left as it was.
						showErrorToast(json.getString("retDesc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				dismissLoadingDialog();
				showErrorToast("关注失败");
			}
		});
	}

	@Override
	public void onRequestResult(PermissionCode code) {

	}
}
