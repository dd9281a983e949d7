/*
 * Holds the detail record of one event as plain fields with getter and setter pairs, and turns the
 * untyped best-score value into typed objects on demand. getBestScore serializes BEST_SCORE back
 * to JSON text with Gson and parses that text with org.json. It then calls getItemByJson once for
 * each of four keys to fill a BestScore with ScoreItem values. Parse failures do not escape: a
 * null best score, or one that is not a JSON object, gives an empty BestScore, and a missing key
 * gives an empty or partly filled ScoreItem. BestScore and ScoreItem are inner classes, so each
 * instance keeps a reference to the EventDetailEntity that created it.
 */
package com.misavio.txmls.entity.home;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java serialization of this object also writes BEST_SCORE and GRADE_SCORE_DETAIL, so it succeeds
 * only while their runtime values are null or Serializable.
 */
public class EventDetailEntity implements Serializable {

	private String ID;
	private String AID;// 主键、关联id
	/**
	 * Primitive int, so it reads 0 rather than null when never set; the same holds for CONCERN,
	 * coerns, tixing and tixingid.
	 */
	private int FALG; // 是否在图标上显示
	private String NAME; // 赛事名称
	private String BEGIN_TIME; // 比赛开始时间
	private String END_TIME; // 比赛结束时间
	private String BEGIN_REG_TIME; // 游客报名开始时间
	private String END_REG_TIME; // 游客报名结束时间
	private String CAA_FLAG; // 是否列入中国田径协会竞赛计划
	private String CAA_TYPE; // 所属田径协会等级
	private String IAAF_FLAG; // 是否列入国际田径协会竞赛计划
	private String AIMS_FLAG; // 代表证点位赛
	private String TRACK_FALG; // 个人点位赛
	private String COMMON_FLAG; // 是否为业余赛事
	private String HOSTUNIT;//承办单位
	private String UNDERTAKE;//协助单位
	private String PROMOTIONUNIT;//推广单位
	private String HOSTUNIT_LINKMAN;//联系人
	private String HOSTUNIT_FAX;//传真
	private String HOSTUNIT_EMAIL;//邮箱
	private String WECAHT;//微信
	private String WEIBO;//微博
	private String PROJECT;
	private String ATHLETE_COUNT;//赛事运动员总数
	private String GRADE_ATHLETE_COUNT;//达标运动员数
	private String FINISHADDR;
	private String BEGINADDRESS;
	private String elevation;
	/**
	 * Held untyped; getBestScore turns it back into JSON and expects an object with the keys
	 * ALL_MALE, HALF_MALE, ALL_FEMALE and HALF_FEMALE, each an object carrying COUNTY,
	 * FINISHED_TIME, NAME and PROJECT.
	 */
	private Object BEST_SCORE;
	private String GRADE_SCORE;
	/**
	 * Stored and returned as given; unlike BEST_SCORE, nothing in this class converts it.
	 */
	private Object GRADE_SCORE_DETAIL;
	private int CONCERN;
	private String CONCERNID;
	private String COUNT;
	private String COUNT1;
	private String COUNT2;
	private String Type;
	private String addRess;
	private String inSurance;
	private String hostunit_tel;
	private String bonus;
	private String cost;
	private String num;
	private String chip;
	private String scale;
	private int coerns;
	private String coernsids;
	private String temperature;
	private String humidness;
	private String hostunitt;
	private int tixing;
	private int tixingid;
	private String comppathcount;
	private String comppcount;
	private String protocol_date;//赛月

	private String weburl;//官网
	private String weburlt;
	private String joinurl;//参赛通道
	private String httpjoinurl;//参赛通道
	private String projects;
	public String getProtocol_date() {
		return protocol_date;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getAID() {
		return AID;
	}

	public void setAID(String AID) {
		this.AID = AID;
	}

	public int getFALG() {
		return FALG;
	}

	public void setFALG(int FALG) {
		this.FALG = FALG;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getBEGIN_TIME() {
		return BEGIN_TIME;
	}

	public void setBEGIN_TIME(String BEGIN_TIME) {
		this.BEGIN_TIME = BEGIN_TIME;
	}

	public String getEND_TIME() {
		return END_TIME;
	}

	public void setEND_TIME(String END_TIME) {
		this.END_TIME = END_TIME;
	}

	public String getBEGIN_REG_TIME() {
		return BEGIN_REG_TIME;
	}

	public void setBEGIN_REG_TIME(String BEGIN_REG_TIME) {
		this.BEGIN_REG_TIME = BEGIN_REG_TIME;
	}

	public String getEND_REG_TIME() {
		return END_REG_TIME;
	}

	public void setEND_REG_TIME(String END_REG_TIME) {
		this.END_REG_TIME = END_REG_TIME;
	}

	public String getCAA_FLAG() {
		return CAA_FLAG;
	}

	public void setCAA_FLAG(String CAA_FLAG) {
		this.CAA_FLAG = CAA_FLAG;
	}

	public String getCAA_TYPE() {
		return CAA_TYPE;
	}

	public void setCAA_TYPE(String CAA_TYPE) {
		this.CAA_TYPE = CAA_TYPE;
	}

	public String getIAAF_FLAG() {
		return IAAF_FLAG;
	}

	public void setIAAF_FLAG(String IAAF_FLAG) {
		this.IAAF_FLAG = IAAF_FLAG;
	}

	public String getAIMS_FLAG() {
		return AIMS_FLAG;
	}

	public void setAIMS_FLAG(String AIMS_FLAG) {
		this.AIMS_FLAG = AIMS_FLAG;
	}

	public String getTRACK_FALG() {
		return TRACK_FALG;
	}

	public void setTRACK_FALG(String TRACK_FALG) {
		this.TRACK_FALG = TRACK_FALG;
	}

	public String getCOMMON_FLAG() {
		return COMMON_FLAG;
	}

	public void setCOMMON_FLAG(String COMMON_FLAG) {
		this.COMMON_FLAG = COMMON_FLAG;
	}

	public String getGRADE_SCORE() {
		return GRADE_SCORE;
	}

	public void setGRADE_SCORE(String GRADE_SCORE) {
		this.GRADE_SCORE = GRADE_SCORE;
	}

	public String getHostunitt() {
		return hostunitt;
	}

	public void setHostunitt(String hostunitt) {
		this.hostunitt = hostunitt;
	}
	public String getHumidness() {
		return humidness;
	}

	public void setHumidness(String humidness) {
		this.humidness = humidness;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public Object getGRADE_SCORE_DETAIL() {
		return GRADE_SCORE_DETAIL;
	}

	public void setGRADE_SCORE_DETAIL(Object GRADE_SCORE_DETAIL) {
		this.GRADE_SCORE_DETAIL = GRADE_SCORE_DETAIL;
	}

	public String getHOSTUNIT() {
		return HOSTUNIT;
	}

	public void setHOSTUNIT(String HOSTUNIT) {
		this.HOSTUNIT = HOSTUNIT;
	}

	public String getUNDERTAKE() {
		return UNDERTAKE;
	}

	public void setUNDERTAKE(String UNDERTAKE) {
		this.UNDERTAKE = UNDERTAKE;
	}

	public String getPROMOTIONUNIT() {
		return PROMOTIONUNIT;
	}

	public void setPROMOTIONUNIT(String PROMOTIONUNIT) {
		this.PROMOTIONUNIT = PROMOTIONUNIT;
	}

	public String getHOSTUNIT_LINKMAN() {
		return HOSTUNIT_LINKMAN;
	}

	public void setHOSTUNIT_LINKMAN(String HOSTUNIT_LINKMAN) {
		this.HOSTUNIT_LINKMAN = HOSTUNIT_LINKMAN;
	}

	public String getHOSTUNIT_FAX() {
		return HOSTUNIT_FAX;
	}

	public void setHOSTUNIT_FAX(String HOSTUNIT_FAX) {
		this.HOSTUNIT_FAX = HOSTUNIT_FAX;
	}

	public String getHOSTUNIT_EMAIL() {
		return HOSTUNIT_EMAIL;
	}

	public void setHOSTUNIT_EMAIL(String HOSTUNIT_EMAIL) {
		this.HOSTUNIT_EMAIL = HOSTUNIT_EMAIL;
	}

	public String getWECAHT() {
		return WECAHT;
	}

	public void setWECAHT(String WECAHT) {
		this.WECAHT = WECAHT;
	}

	public String getWEIBO() {
		return WEIBO;
	}

	public void setWEIBO(String WEIBO) {
		this.WEIBO = WEIBO;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	public String getWeburlt() {
		return weburlt;
	}

	public void setWeburlt(String weburlt) {
		this.weburlt = weburlt;
	}

	public String getPROJECT() {
		return PROJECT;
	}

	public void setPROJECT(String PROJECT) {
		this.PROJECT = PROJECT;
	}

	public String getATHLETE_COUNT() {
		return ATHLETE_COUNT;
	}

	public void setATHLETE_COUNT(String ATHLETE_COUNT) {
		this.ATHLETE_COUNT = ATHLETE_COUNT;
	}

	public String getGRADE_ATHLETE_COUNT() {
		return GRADE_ATHLETE_COUNT;
	}

	public void setGRADE_ATHLETE_COUNT(String GRADE_ATHLETE_COUNT) {
		this.GRADE_ATHLETE_COUNT = GRADE_ATHLETE_COUNT;
	}

	public String getFINISHADDR() {
		return FINISHADDR;
	}

	public void setFINISHADDR(String FINISHADDR) {
		this.FINISHADDR = FINISHADDR;
	}

	public String getBEGINADDRESS() {
		return BEGINADDRESS;
	}

	public void setBEGINADDRESS(String BEGINADDRESS) {
		this.BEGINADDRESS = BEGINADDRESS;
	}

	public String getElevation() {
		return elevation;
	}

	public void setElevation(String elevation) {
		this.elevation = elevation;
	}

	public Object getBEST_SCORE() {
		return BEST_SCORE;
	}

	public void setBEST_SCORE(Object BEST_SCORE) {
		this.BEST_SCORE = BEST_SCORE;
	}

	public int getCONCERN() {
		return CONCERN;
	}

	public void setCONCERN(int CONCERN) {
		this.CONCERN = CONCERN;
	}

	public String getCONCERNID() {
		return CONCERNID;
	}

	public void setCONCERNID(String CONCERNID) {
		this.CONCERNID = CONCERNID;
	}

	public String getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(String COUNT) {
		this.COUNT = COUNT;
	}

	public String getCOUNT1() {
		return COUNT1;
	}

	public void setCOUNT1(String COUNT1) {
		this.COUNT1 = COUNT1;
	}

	public String getCOUNT2() {
		return COUNT2;
	}

	public void setCOUNT2(String COUNT2) {
		this.COUNT2 = COUNT2;
	}

	public String getType() {
		return Type;
	}

	/**
	 * The field is named Type with a capital T, so it differs from the parameter and the plain
	 * assignment writes the field.
	 */
	public void setType(String type) {
		Type = type;
	}

	public String getAddRess() {
		return addRess;
	}

	public void setAddRess(String addRess) {
		this.addRess = addRess;
	}

	public String getInSurance() {
		return inSurance;
	}

	public void setInSurance(String inSurance) {
		this.inSurance = inSurance;
	}

	public String getHostunit_tel() {
		return hostunit_tel;
	}

	public void setHostunit_tel(String hostunit_tel) {
		this.hostunit_tel = hostunit_tel;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getChip() {
		return chip;
	}

	public void setChip(String chip) {
		this.chip = chip;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public int getCoerns() {
		return coerns;
	}

	public void setCoerns(int coerns) {
		this.coerns = coerns;
	}

	public String getCoernsids() {
		return coernsids;
	}

	public void setCoernsids(String coernsids) {
		this.coernsids = coernsids;
	}

	public int getTixing() {
		return tixing;
	}

	public void setTixing(int tixing) {
		this.tixing = tixing;
	}

	public int getTixingid() {
		return tixingid;
	}

	public void setTixingid(int tixingid) {
		this.tixingid = tixingid;
	}

	public String getComppathcount() {
		return comppathcount;
	}

	public void setComppathcount(String comppathcount) {
		this.comppathcount = comppathcount;
	}

	public String getComppcount() {
		return comppcount;
	}

	public void setComppcount(String comppcount) {
		this.comppcount = comppcount;
	}
	public String getJoinurl() {
		return joinurl;
	}

	public void setJoinurl(String joinurl) {
		this.joinurl = joinurl;
	}
	public String getHttpjoinurl() {
		return httpjoinurl;
	}

	public void setHttpjoinurl(String httpjoinurl) {
		this.httpjoinurl = httpjoinurl;
	}
	public String getProjects() {
		return projects;
	}

	public void setProjects(String projects) {
		this.projects = projects;
	}

    /**
     * Builds new objects from the current BEST_SCORE on each call, so nothing is cached and
     * changes to a returned BestScore never reach this entity. A missing key is handled inside
     * getItemByJson, so this catch is reached when BEST_SCORE is not a JSON object. Any items
     * already set are then dropped and an empty BestScore is returned, whose getters still give
     * empty items.
     */
    public BestScore getBestScore() {
		BestScore scores;
		try {
			// For a null BEST_SCORE, Gson writes the text null, which the JSONObject constructor
			// rejects, so the result is an empty BestScore rather than an exception.
			String score = new Gson().toJson(getBEST_SCORE());
			scores = new BestScore();
			JSONObject job = new JSONObject(score);
			// Each key is looked up on its own, so one absent key leaves only that slot empty
			// while the other three are still filled.
			scores.setALL_FEMALE(getItemByJson(job, "ALL_FEMALE"));
			scores.setALL_MALE(getItemByJson(job, "ALL_MALE"));
			scores.setHALF_FEMALE(getItemByJson(job, "HALF_FEMALE"));
			scores.setHALF_MALE(getItemByJson(job, "HALF_MALE"));
		} catch (Exception e) {
			scores = new BestScore();
		}
		return scores;
	}
	/**
	 * Fields are filled in the order COUNTY, FINISHED_TIME, NAME, PROJECT, and a JSONException
	 * stops at the first failure while keeping what was set before it. For example, an entry with
	 * COUNTY and FINISHED_TIME but no NAME yields an item with those two set and NAME and PROJECT
	 * null. A key absent from jobj yields all nulls and FINISHED_TIME 0.
	 */
	public ScoreItem getItemByJson(JSONObject jobj, String key) {
		ScoreItem item = new ScoreItem();
		try {
			JSONObject jo = jobj.getJSONObject(key);
			item.setCOUNTY(jo.getString("COUNTY"));
			// getInt converts a numeric value with intValue, so 7800.0 becomes 7800 and 7800.9
			// also becomes 7800; text that does not parse as a number throws and ends the filling
			// here.
			item.setFINISHED_TIME(jo.getInt("FINISHED_TIME"));
			item.setNAME(jo.getString("NAME"));
			item.setPROJECT(jo.getString("PROJECT"));
		} catch (JSONException e) {
		}
		return item;
	}
	/**
	 * Getters never return null: an unset slot yields a new empty ScoreItem that is not stored, so
	 * edits to it are lost and two calls give two different objects. Being an inner class, it can
	 * only be created through an EventDetailEntity instance, as getBestScore does.
	 */
	public class BestScore {
		private ScoreItem ALL_MALE;
		private ScoreItem HALF_MALE;
		private ScoreItem ALL_FEMALE;
		private ScoreItem HALF_FEMALE;
		public ScoreItem getALL_MALE() {
			return ALL_MALE==null?new ScoreItem():ALL_MALE;
		}
		public void setALL_MALE(ScoreItem aLL_MALE) {
			// Null is stored as given, and the matching getter then hides it behind a new empty
			// item.
			ALL_MALE = aLL_MALE;
		}

		public ScoreItem getHALF_MALE() {
			return HALF_MALE==null?new ScoreItem():HALF_MALE;
		}

		public void setHALF_MALE(ScoreItem hALF_MALE) {
			HALF_MALE = hALF_MALE;
		}

		public ScoreItem getALL_FEMALE() {
			return ALL_FEMALE==null?new ScoreItem():ALL_FEMALE;
		}

		public void setALL_FEMALE(ScoreItem aLL_FEMALE) {
			ALL_FEMALE = aLL_FEMALE;
		}

		public ScoreItem getHALF_FEMALE() {
			return HALF_FEMALE==null?new ScoreItem():HALF_FEMALE;
		}

		public void setHALF_FEMALE(ScoreItem hALF_FEMALE) {
			HALF_FEMALE = hALF_FEMALE;
		}

	}

	/**
	 * FINISHED_TIME is an int, so an item that was never filled reports 0 while its three String
	 * fields read null; a missing time and a time of 0 look the same through this field alone.
	 */
	public class ScoreItem {

		private String NAME;
		private int FINISHED_TIME;
		private String COUNTY;
		private String PROJECT;
		public String getNAME() {
			return NAME;
		}
		public void setNAME(String nAME) {
			NAME = nAME;
		}
		public int getFINISHED_TIME() {
			return FINISHED_TIME;
		}
		/**
		 * The parameter has the field's exact name, so this is required here; without it the
		 * assignment would only change the parameter, as also holds for setPROJECT below.
		 */
		public void setFINISHED_TIME(int FINISHED_TIME) {
			this.FINISHED_TIME = FINISHED_TIME;
		}
		public String getCOUNTY() {
			return COUNTY;
		}
		public void setCOUNTY(String cOUNTY) {
			COUNTY = cOUNTY;
		}
		public String getPROJECT() {
			return PROJECT;
		}
		public void setPROJECT(String PROJECT) {
			this.PROJECT = PROJECT;
		}

	}

}
