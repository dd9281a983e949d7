/*
 * Sends one event-list request when created and logs the record count of the reply. onCreate
 * builds the request JSON into data and then calls Test1, which passes that string to
 * HttpHomeApi.getEventList; the failure callback is empty.
 */
package com.misavio.txmls.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.misavio.txmls.entity.home.EventEntity;
import com.misavio.txmls.http.ex.HttpHomeApi;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.neusoft.app.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity {

    /**
     * Request body sent by Test1; onCreate replaces it with a built JSON string, so this literal
     * is used only if building that JSON throws.
     */
    String data = "{msgId:10005,type:1,pageSize:2,page:1}";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            JSONObject json = new JSONObject();
            json.put("msgId", 10005);
            json.put("type", 1);
            json.put("pageSize", 1);
            json.put("page", 1);
            data = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Test1();



    }


    public void Test1(){
        HttpHomeApi api = new HttpHomeApi(this);


        api.getEventList(data, new HttpResponeListener<EventEntity>() {
            @Override
            public void responeDataFail(ResponeStatus status, String errMsg) {

            }

            @Override
            public void responeData(EventEntity entity) {

                LogUtil.e("-->" + entity.getRsCount());
            }
        });
    }


}
