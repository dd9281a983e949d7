/*
 * Lets the user pick a country on one wheel and, for the first country only, a province and a city
 * on two more. The choice is reported through OnPickCityListener. onCreateView binds the wheels,
 * attaches scroll listeners and starts two requests, one for countries and one for provinces.
 * While the first country is selected, the province reply leads to a city request for its first
 * province. Finishing a scroll on the country or province wheel may request cities again; pCode
 * marks the latest request so that stale replies are dropped. Each reply replaces its list whole,
 * and the confirm button reads the lists.
 */
package com.misavio.txmls.ui.fragment.dailog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.misavio.txmls.R;
import com.misavio.txmls.application.AppContext;
import com.misavio.txmls.entity.user.CountryEntity;
import com.misavio.txmls.http.ex.HttpUserApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.ui.adapter.CityWheelAdapter;
import com.neusoft.app.ui.wheel.OnWheelScrollListener;
import com.neusoft.app.ui.wheel.WheelView;
import com.neusoft.app.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class PickCityDialog extends DialogFragment {
    /**
     * Cities of the province in the latest city request whose reply has arrived.
     */
    List<CountryEntity> cData = new ArrayList<CountryEntity>();
    /**
     * Country wheel position as of the last finished scroll; 0 is the only country with provinces
     * and cities.
     */
    int countryIndex = 0;
    List<CountryEntity> countryData = new ArrayList<CountryEntity>();
    OnPickCityListener l;
    /**
     * Provinces of the first country.
     */
    List<CountryEntity> pData = new ArrayList<CountryEntity>();
    /**
     * Province code of the most recent city request; replies for any other code are ignored.
     */
    String pCode;
    WheelView vCity;
    WheelView vCountry;
    WheelView vProvince;

    public interface OnPickCityListener {
        void onPick(CountryEntity country, CountryEntity province, CountryEntity city);
    }

    public void showDialog(FragmentManager fm) {
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog);
        show(fm, "PickCityDialog");
        // Only the cancel and confirm buttons close the dialog.
        setCancelable(false);
    }

    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
            // The width is 80% of the screen; for example, 1080 pixels gives 864.
            p.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8d);
            getDialog().getWindow().setAttributes(p);
        }
    }

    public void setOnPickCityListener(OnPickCityListener l) {
        this.l = l;
    }

    private void initView() {
        this.vCountry.setOnScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                // The position is recorded only when scrolling stops, not while the wheel moves.
                countryIndex = wheel.getCurrentItem();
                // Provinces and cities are only offered for the first country
                if (countryIndex == 0) {
                    vProvince.setViewAdapter(new CityWheelAdapter(getActivity(), pData));
                    vProvince.setCurrentItem(0);
                    // Cities are asked for only once the province list has arrived.
                    if (!pData.isEmpty()) {
                        requestCity(pData.get(0).getCode());
                    }
                    return;
                }
                // Any other country empties the province and city wheels; the confirm button then
                // reports the country alone.
                vProvince.setViewAdapter(null);
                vCity.setViewAdapter(null);
            }
        });
        this.vProvince.setOnScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
            }

            public void onScrollingFinished(WheelView wheel) {
                // Every province change sends a city request; only the reply for the last one is
                // applied.
                requestCity(pData.get(wheel.getCurrentItem()).getCode());
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pick_city, container, false);
        this.vCountry = (WheelView) view.findViewById(R.id.v_year);
        this.vProvince = (WheelView) view.findViewById(R.id.v_month);
        this.vCity = (WheelView) view.findViewById(R.id.v_day);
        // setOnPickCityListener must be called before this button is tapped. For country 0,
        // province and city are read from the wheel positions, so a tap before the lists are
        // loaded does nothing.
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // && binds tighter than ||. With countries loaded and countryIndex 2, an empty
                // pData does not block the tap, and the country is reported with null province and
                // city.
                if (countryData.isEmpty() || countryIndex == 0
                        && (pData.isEmpty() || cData.isEmpty())) {
                    return;
                }
                if (countryIndex == 0) {
                    l.onPick(countryData.get(countryIndex), pData.get(vProvince.getCurrentItem()), cData.get(vCity.getCurrentItem()));
                } else {
                    l.onPick(countryData.get(countryIndex), null, null);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // Listeners are attached after the wheels are found and before the requests, so every
        // reply finds its wheels set up.
        initView();
        requestCountry();
        return view;
    }

    private void requestCountry() {
        // Asks for the country list. The reply replaces countryData and restores the wheel to
        // countryIndex. Any failed request shows a toast and leaves the lists as they were.
        new HttpUserApi(getActivity()).getCountry("{\"msgId\":10013}", new HttpResponeListener<List<CountryEntity>>() {
            public void responeDataFail(ResponeStatus statusCode, String msg) {
                AppContext.showToast("获取数据地区数据失败", -1);
            }

            public void responeData(List<CountryEntity> body) {
                countryData = body;
                vCountry.setViewAdapter(new CityWheelAdapter(getActivity(), countryData));
                vCountry.setCurrentItem(countryIndex);
            }
        });
        // Asks for the province list. The reply is stored even when another country is selected,
        // so scrolling back to country 0 can show it without a new request.
        new HttpUserApi(getActivity()).getCountry("{\"msgId\":10014,\"type\":\"1\"}", new HttpResponeListener<List<CountryEntity>>() {
            public void responeDataFail(ResponeStatus statusCode, String msg) {
                AppContext.showToast("获取数据地区数据失败", -1);
            }

            public void responeData(List<CountryEntity> body) {
                pData = body;
                if (countryIndex == 0) {
                    vProvince.setViewAdapter(new CityWheelAdapter(getActivity(), pData));
                    vProvince.setCurrentItem(0);
                    requestCity(pData.get(0).getCode());
                }
            }
        });
    }

    private void requestCity(final String pCode) {
        // The code is recorded before the request goes out, so the reply check at the bottom
        // compares against the newest request.
        this.pCode = pCode;
        new HttpUserApi(getActivity()).getCountry("{\"msgId\":10014,\"type\":\"2\",\"province\":\"" + pCode + "\"}", new HttpResponeListener<List<CountryEntity>>() {
            public void responeDataFail(ResponeStatus statusCode, String msg) {
                AppContext.showToast("获取数据地区数据失败", -1);
            }

            public void responeData(List<CountryEntity> body) {
                // Example: province A is requested, then province B. When A's reply arrives, pCode
                // is already B, so A's list is thrown away.
                if (!pCode.equals(PickCityDialog.this.pCode)) {
                    return;
                }
                cData = body;
                // cData is replaced, but the city wheel is refreshed only while the first
                // country is still selected.
                if (countryIndex == 0) {
                    vCity.setViewAdapter(new CityWheelAdapter(getActivity(), cData));
                    vCity.setCurrentItem(0);
                }
            }
        });
    }
}
