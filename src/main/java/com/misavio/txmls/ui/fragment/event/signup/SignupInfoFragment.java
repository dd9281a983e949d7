/*
 * Collects a participant's details for an event sign-up into a shared SignUpRequest and hands it
 * to a confirmation screen. The request comes in through the constructor with card type and number
 * already set. initData copies a prefilled profile into both the views and the request, and each
 * picker dialog writes its choice into its view and the request together. Entry projects are
 * fetched from the server the first time the project picker is opened, then cached. submit copies
 * the free-text fields into the request, flags empty required fields, checks phone and email
 * format, and starts the confirmation activity, finishing the host when that returns RESULT_OK.
 */
package com.misavio.txmls.ui.fragment.event.signup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.misavio.txmls.R;
import com.misavio.txmls.entity.home.EventSignUpEntity;
import com.misavio.txmls.entity.request.SignUpRequest;
import com.misavio.txmls.entity.user.CountryEntity;
import com.misavio.txmls.entity.user.EventProjectResponse;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.activity.signup.SignUpEventActivity;
import com.misavio.txmls.ui.activity.signup.SignUpSureActivity;
import com.misavio.txmls.ui.fragment.BaseFragment;
import com.misavio.txmls.ui.fragment.dailog.PickCityDialog;
import com.misavio.txmls.ui.fragment.dailog.PickSignItemDialog;
import com.misavio.txmls.ui.fragment.dailog.PickYearDateDialog;
import com.misavio.txmls.ui.view.item.signup.SignUpBaseItemView;
import com.misavio.txmls.ui.view.item.signup.SignUpItemView;
import com.misavio.txmls.ui.view.item.signup.SignUpTipItemView;
import com.google.gson.JsonObject;
import com.neusoft.app.util.ObjectUtil;
import com.neusoft.app.util.VerifyUtil;

import java.util.List;

/**
 * The lint suppression is needed because of the two-argument constructor; if the system recreates
 * the fragment it uses the empty constructor, so info and request stay null.
 */
@SuppressLint("ValidFragment")
public class SignupInfoFragment extends BaseFragment implements SignUpBaseItemView.OnSignClickListener {
    SignUpItemView vCName, vCrelation, vCAddr, vCmobile, vName, vJob, vPhone, vEmail,
            vAddr;
    SignUpTipItemView vType, vArea, vRunType, vPrice, vBirth, vBlood,
            vEdu, vClothes, vCardNo;
    CheckBox cbNan, cbNv;
    /**
     * Display labels for the fetched projects, index-aligned with data, so one position picks the
     * same project in both.
     */
    String[] projectType;
    /**
     * Indexed by the request's card type minus one, so card types 1 to 4 map to these four labels
     * and any other value throws in initData.
     */
    String[] passType = new String[]{"身份证", "护照", "军官证", "台胞证"};
    /**
     * Each int index field keeps the last pick for the array declared next to it and is passed
     * back to the picker as its initial selection.
     */
    int bType = 0;
    String[] bloodType = new String[]{"A", "B", "AB", "O"};
    int clotheT = 0;
    String[] clotheSize = new String[]{"S", "M", "L", "XL", "XXL", "XXXL",};
    int eduT = 0;
    String[] eduArr = new String[]{"小学", "中学", "大学", "硕士", "博士"};
    int pt = 0;
    List<EventProjectResponse.ProjectEntity> data;
    EventSignUpEntity info;
    SignUpRequest request;
    /**
     * Set by any failed required-field check in submit and reset there after the toast, so one
     * failed attempt does not block the next.
     */
    private boolean hasEmpty = false;

    public SignupInfoFragment() {
    }

    /**
     * Both objects are held, not copied: every setter call on request here changes the object the
     * caller passed in.
     */
    public SignupInfoFragment(EventSignUpEntity info, SignUpRequest request) {
        this.info = info;
        this.request = request;
    }

    @Override
    protected void prepareCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.frag_signup_info);
    }

    @Override
    protected void initView() {
        vType = (SignUpTipItemView) findViewById(R.id.v_passtype);
        vArea = (SignUpTipItemView) findViewById(R.id.v_city);
        vRunType = (SignUpTipItemView) findViewById(R.id.v_run_type);
        vPrice = (SignUpTipItemView) findViewById(R.id.v_run_price);

        vBirth = (SignUpTipItemView) findViewById(R.id.v_born);
        vBlood = (SignUpTipItemView) findViewById(R.id.v_blood);
        vEdu = (SignUpTipItemView) findViewById(R.id.v_edu);
        vClothes = (SignUpTipItemView) findViewById(R.id.v_clothe);
        vCardNo = (SignUpTipItemView) findViewById(R.id.v_passcode);

        vName = (SignUpItemView) findViewById(R.id.v_name);
        vJob = (SignUpItemView) findViewById(R.id.v_job);
        vPhone = (SignUpItemView) findViewById(R.id.v_phone);
        vEmail = (SignUpItemView) findViewById(R.id.v_email);
        vAddr = (SignUpItemView) findViewById(R.id.v_addr);
        vCName = (SignUpItemView) findViewById(R.id.v_second_connect);
        vCrelation = (SignUpItemView) findViewById(R.id.v_second_connect_type);
        vCAddr = (SignUpItemView) findViewById(R.id.v_second_connect_addr);
        vCmobile = (SignUpItemView) findViewById(R.id.v_second_connect_phone);

        cbNan = (CheckBox) findViewById(R.id.cb_nan);
        cbNv = (CheckBox) findViewById(R.id.cb_nv);

        // These three views are display-only; their values come from the request's card data and
        // from the chosen project, not from typing.
        vType.setEnabled(false);
        vCardNo.setEnabled(false);
        vPrice.setEnabled(false);

        // The fragment itself is both the click listener and the sign-item listener, so onClick
        // and onSignClick dispatch on view id.
        cbNan.setOnClickListener(this);
        cbNv.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        vArea.setOnSignClickListener(this);
        vRunType.setOnSignClickListener(this);
        vBirth.setOnSignClickListener(this);
        vBlood.setOnSignClickListener(this);
        vEdu.setOnSignClickListener(this);
        vClothes.setOnSignClickListener(this);

        // Each pattern is a negated character class: anything but digits for the phone fields, and
        // anything but letters, digits, dot and @ for email.
        vPhone.setEditMatch("[^0-9]");
        vCmobile.setEditMatch("[^0-9]");
        vEmail.setEditMatch("[^0-9a-zA-Z.@]");

        vType.hintRight();
        vCardNo.hintRight();

        vPrice.hintLine();
        vPrice.hintRight();
        vPrice.setValueColor(getResources().getColor(R.color.red));
        vClothes.hintLine();
        vAddr.hintLine();
        vCAddr.hintLine();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no profile the views and request stay empty apart from the card fields, and submit
        // later flags the gaps.
        if (info != null) {
            vName.setValue(info.getName());
            // Sex "1" checks the first box; any other value, null included, checks the second, the
            // same codes onClick writes.
            if ("1".equals(info.getSex())) {
                cbNan.setChecked(true);
                cbNv.setChecked(false);
            } else {
                cbNan.setChecked(false);
                cbNv.setChecked(true);
            }
            vType.setValue(passType[request.getCardType() - 1]);
            vCardNo.setValue(request.getCardNum());
            vBlood.setValue(info.getBloodType());
            vPhone.setValue(info.getMobile());
            // For country code CHN the area shows province and city separated by two spaces; any
            // other country shows only its country name.
            if ("CHN".equals(info.getCountry())) {
                vArea.setValue(String.format("%s  %s", info.getProvinceText(), info.getCityText()));
            } else {
                vArea.setValue(info.getCountryText());
            }
            setBirthDay(info.getBirthday());
            vCName.setValue(info.getContactName());
            vCmobile.setValue(info.getContactPhone());
            vEmail.setValue(info.getEmail());
            vJob.setValue(info.getJob());
            // 设置 requrest的参数
            request.setJob(info.getJob());
            request.setName(info.getName());
            request.setSex(info.getSex());
            request.setBloodType(info.getBloodType());
            request.setBirthday(info.getBirthday());
            request.setMobile(info.getMobile());
            request.setCity(info.getCity());
            request.setProvince(info.getProvince());
            request.setCountry(info.getCountry());
            request.setContactPhone(info.getContactPhone());
            request.setContactName(info.getContactName());
            request.setEmail(info.getEmail());
        }
    }

    /**
     * Expects a yyyyMMdd string, e.g. "19900307" shows as "1990-03-07". A null or shorter string
     * throws before setBirthday, so the exception is swallowed and both the request and the view
     * stay unchanged.
     */
    private void setBirthDay(String date) {
        try {
            String y = date.substring(0, 4);
            String m = date.substring(4, 6);
            String d = date.substring(6, 8);
            request.setBirthday(date);
            vBirth.setValue(String.format("%s-%s-%s", y, m, d));
        } catch (Exception e) {

        }
    }

    /**
     * Reads the birth date from fixed positions of the card number: indices 6–9 as year, 10–11 as
     * month, 12–13 as day. A number shorter than 14 characters throws, and the catch leaves the
     * birthday unchanged.
     */
    private void setBirthDayByCard() {
        try {
            String y = request.getCardNum().substring(6, 10);
            String m = request.getCardNum().substring(10, 12);
            String d = request.getCardNum().substring(12, 14);
            request.setBirthday(String.format("%s%s%s", y, m, d));
            vBirth.setValue(String.format("%s-%s-%s", y, m, d));
        } catch (Exception e) {

        }
    }

    /**
     * isFirst true only preloads the project list; false means the call came from checkProject, so
     * the picker opens once the list arrives.
     */
    public void requestProject(final boolean isFirst) {
        JsonObject json = new JsonObject();
        json.addProperty("msgId", 10054);
        json.addProperty("cardType", request.getCardType());
        json.addProperty("cardNum", request.getCardNum());
        json.addProperty("compId", request.getCompId());
        // The loading dialog is dismissed only on success; the failure path hands off to
        // showLoadDataErr.
        showLoadingDialog();
        new HttpUserApi(getActivity()).getEventProject(json.toString(), new HttpResponeListener<EventProjectResponse>() {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {
                showLoadDataErr(status, errMsg);
            }

            @Override
            public void responeData(EventProjectResponse body) {
                dismissLoadingDialog();
                data = body.getList();
                projectType = new String[data.size()];
                // Each label is the project name followed by its price with two decimals, e.g. a
                // price of 88.5 prints as 88.50.
                for (int i = 0; i < data.size(); i++) {
                    projectType[i] = String.format("%s (价格：%.2f元)",
                            data.get(i).getProjectName(), data.get(i).getPrice());
                }
                // This is the second half of checkProject's null branch: data is now set, so
                // checkProject opens the picker instead of requesting again.
                if (!isFirst) {
                    checkProject();
                }
            }
        });
    }

    @Override
    public void onSignClick(View v) {
        switch (v.getId()) {
            case R.id.v_born:
                writeBorn();
                break;
            case R.id.v_city:
                writeArea();
                break;
            case R.id.v_run_type:// 参赛项目
                checkProject();
                break;
            case R.id.v_blood:
                checkBlood();
                break;
            case R.id.v_edu:
                checkEdu();
                break;
            case R.id.v_clothe:
                checkClotheSize();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submit();
                break;
            // The two boxes are kept mutually exclusive by hand: a click checks its own box,
            // clears the other, and writes the matching sex code.
            case R.id.cb_nan:
                cbNan.setChecked(true);
                cbNv.setChecked(false);
                request.setSex("1");
                break;
            case R.id.cb_nv:
                cbNan.setChecked(false);
                cbNv.setChecked(true);
                request.setSex("0");
                break;
        }
    }

    public void checkProject() {
        // First use fetches the list, and requestProject calls back here with data set; after that
        // the cached list is reused without a network call.
        if (data == null) {
            requestProject(false);
        } else {
            PickSignItemDialog pickD = new PickSignItemDialog(projectType, pt);
            pickD.setTitle("选择参赛项目");
            pickD.showDialog(getChildFragmentManager());
            pickD.setOnPickSignListener(new PickSignItemDialog.OnPickSignListener() {
                @Override
                public void onPick(int position) {
                    EventProjectResponse.ProjectEntity pe = data.get(position);
                    // A rejected pick leaves pt, the shown project, the price and the request's
                    // comp type unchanged.
                    if (pe.getIsApply() == 0) {// 已经报名过的项目
                        showToast(String.format("您已经报名过此赛事的%s项目", pe.getProjectName()));
                    } else {
                        vRunType.setValue(pe.getProjectName());
                        // pt is updated only on an accepted pick, so it always indexes the project
                        // whose code sits in the request, which submit relies on for price and
                        // name.
                        pt = position;
                        vPrice.setValue(String.format("%.2f元", pe.getPrice()));
                        request.setCompType(pe.getProject());
                    }
                }
            });
        }
    }

    public void checkBlood() {
        PickSignItemDialog pickD = new PickSignItemDialog(bloodType, bType);
        pickD.setTitle("选择血型");
        pickD.showDialog(getChildFragmentManager());
        pickD.setOnPickSignListener(new PickSignItemDialog.OnPickSignListener() {
            @Override
            public void onPick(int position) {
                bType = position;
                vBlood.setValue(bloodType[bType]);
                request.setBloodType(bloodType[bType]);
            }
        });
    }

    public void checkEdu() {
        PickSignItemDialog pickD = new PickSignItemDialog(eduArr, eduT);
        pickD.setTitle("选择学历");
        pickD.showDialog(getChildFragmentManager());
        pickD.setOnPickSignListener(new PickSignItemDialog.OnPickSignListener() {
            @Override
            public void onPick(int position) {
                eduT = position;
                vEdu.setValue(eduArr[eduT]);
                request.setEducation(eduArr[eduT]);
            }
        });
    }

    public void checkClotheSize() {
        PickSignItemDialog pickD = new PickSignItemDialog(clotheSize, clotheT);
        pickD.setTitle("选择衣服尺码");
        pickD.showDialog(getChildFragmentManager());
        pickD.setOnPickSignListener(new PickSignItemDialog.OnPickSignListener() {
            @Override
            public void onPick(int position) {
                clotheT = position;
                vClothes.setValue(clotheSize[clotheT]);
                request.setClothesSize(clotheSize[clotheT]);
            }
        });
    }

    /**
     * The picker is seeded with the current display value, which is the dashed yyyy-MM-dd form set
     * by setBirthDay or by this method.
     */
    public void writeBorn() {
        PickYearDateDialog pickDialog = PickYearDateDialog.newInstance(vBirth.getValue());
        pickDialog.showDialog(getChildFragmentManager());
        pickDialog.setOnPickTimeListener(new PickYearDateDialog.OnPickTimeListener() {
            @Override
            public void onPick(int year, int month, int day) {
                String m, s;
                // Pads month and day to two digits, so year 1990, month 3, day 7 shows
                // "1990-03-07" and stores "19900307", the same format setBirthDay reads.
                if (month < 10) {
                    m = "0" + month;
                } else {
                    m = month + "";
                }
                if (day < 10) {
                    s = "0" + day;
                } else {
                    s = day + "";
                }
                vBirth.setValue(year + "-" + m + "-"
                        + s);
                request.setBirthday(year + m + s);
            }
        });
    }

    public void writeArea() {
        PickCityDialog pcD = new PickCityDialog();
        pcD.showDialog(getChildFragmentManager());
        pcD.setOnPickCityListener(new PickCityDialog.OnPickCityListener() {
            @Override
            public void onPick(CountryEntity country, CountryEntity province, CountryEntity city) {
                String area = "";
                // The country code is always stored; province and city codes are stored only for
                // CHN, and only when the dialog supplies them.
                request.setCountry(country.getCode());
                if ("CHN".equals(country.getCode())) {
                    if (province != null) {
                        request.setProvince(province.getCode());
                        area = province.getName();
                    }
                    if (city != null) {
                        request.setCity(city.getCode());
                        // With a province and city the label is "province city"; with a city but
                        // no province it starts with a space.
                        area += " " + city.getName();
                    }
                } else {
                    area = country.getName();
                }
                vArea.setValue(area);
            }
        });
    }

    /**
     * Free-text fields are read from the views here; birthday, project, country and blood type are
     * already in the request from their pickers.
     */
    public void submit() {
        request.setName(vName.getValue());
        request.setJob(vJob.getValue());
        request.setMobile(vPhone.getValue());
        request.setEmail(vEmail.getValue());
        request.setAddress(vAddr.getValue());
        request.setContactName(vCName.getValue());
        request.setContactPhone(vCmobile.getValue());
        request.setContactRelation(vCrelation.getValue());
        request.setContactAddress(vCAddr.getValue());

        // Each check runs even after an earlier one fails, so every empty required field is marked
        // in one pass, and a filled field has its old mark cleared.
        if (ObjectUtil.isNullOrEmpty(request.getName())) {
            hasEmpty = true;
            vName.showEmptyErr();
        } else {
            vName.hintEmptyErr();
        }
        if (ObjectUtil.isNullOrEmpty(request.getBirthday())) {
            hasEmpty = true;
            vBirth.showEmptyErr();
        } else {
            vBirth.hintEmptyErr();
        }
        if (ObjectUtil.isNullOrEmpty(request.getMobile())) {
            hasEmpty = true;
            vPhone.showEmptyErr();
        } else {
            vPhone.hintEmptyErr();
        }
        if (ObjectUtil.isNullOrEmpty(request.getEmail())) {
            hasEmpty = true;
            vEmail.showEmptyErr();
        } else {
            vEmail.hintEmptyErr();
        }
        if (ObjectUtil.isNullOrEmpty(request.getCompType())) {
            hasEmpty = true;
            vRunType.showEmptyErr();
        } else {
            vRunType.hintEmptyErr();
        }
        if (ObjectUtil.isNullOrEmpty(request.getCountry())) {
            hasEmpty = true;
            vArea.showEmptyErr();
        } else {
            vArea.hintEmptyErr();
        }
        if (ObjectUtil.isNullOrEmpty(request.getBloodType())) {
            hasEmpty = true;
            vBlood.showEmptyErr();
        } else {
            vBlood.hintEmptyErr();
        }
        if (ObjectUtil.isNullOrEmpty(request.getContactName())) {
            hasEmpty = true;
            vCName.showEmptyErr();
        } else {
            vCName.hintEmptyErr();
        }
        if (ObjectUtil.isNullOrEmpty(request.getContactPhone())) {
            hasEmpty = true;
            vCmobile.showEmptyErr();
        } else {
            vCmobile.hintEmptyErr();
        }
        if (hasEmpty) {
            showToast("请填写完整带红色*的内容");
            hasEmpty = false;
        } else {
            // Format checks run only once nothing is empty, and stop at the first failure in the
            // order mobile, contact phone, email.
            if (!VerifyUtil.isMobileNO(request.getMobile())) {
                showToast("请填写正确的手机号");
                return;
            }
            if (!VerifyUtil.isMobileNO(request.getContactPhone())) {
                showToast("请填写正确的紧急联系人手机号");
                return;
            }
            if (!VerifyUtil.isEmailFormatte(request.getEmail())) {
                showToast("请填写正确的邮件地址");
                return;
            }
            Intent intent = new Intent(getActivity(), SignUpSureActivity.class);
            // The whole request goes as the "data" extra, together with the chosen project's price
            // and name and the event's name and time.
            intent.putExtra("data", request);
            try {
                intent.putExtra("price", data.get(pt).getPrice());
                intent.putExtra("project_name", data.get(pt).getProjectName());
                // The event name and time come from the host activity cast to SignUpEventActivity;
                // if the cast or these reads fail, the exception is printed and the extras it had
                // not yet added stay out of the intent.
                SignUpEventActivity mActivity = (SignUpEventActivity) getActivity();
                intent.putExtra("event_name", mActivity.getComName());
                intent.putExtra("event_time", mActivity.getComTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("price", data.get(pt).getPrice());
            intent.putExtra("project_name", data.get(pt).getProjectName());
            // Request code 101 is the one onActivityResult checks.
            startActivityForResult(intent, 101);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only a confirmed sign-up (code 101 returning RESULT_OK) closes the host activity;
        // cancelling the confirmation returns the user to this form.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

}
