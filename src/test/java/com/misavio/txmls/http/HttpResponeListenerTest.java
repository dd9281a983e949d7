/*
 * Feeds reply bodies straight into an HttpResponeListener's onSuccess, with no network, and
 * records what the listener passes to its success and failure callbacks. Before each call, the
 * listener is given the full generic type CommonResponse<UserInfoEntity>, the envelope its retObj
 * is read from. A separate test checks the JSON bodies that RequestParams builds for the news API,
 * with and without paging.
 */
package com.misavio.txmls.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.handler.CommonResponse;
import com.misavio.txmls.http.handler.HttpResponeListener;
import com.misavio.txmls.http.handler.ResponeStatus;
import com.misavio.txmls.http.news.request.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The mlsapp envelope as the listeners read it, and the newsapp request bodies. */
@RunWith(RobolectricTestRunner.class)
public class HttpResponeListenerTest {

    private UserInfoEntity data;
    private ResponeStatus status;
    private String errMsg;

    /**
     * Each call builds a new listener but writes into the same fields. A later call therefore
     * leaves unchanged any field it does not set: after the HTML body, `status` changes while
     * `data` keeps what the earlier reply left, which is null in that test.
     */
    private void reply(String body) {
        HttpResponeListener<UserInfoEntity> listener = new HttpResponeListener<UserInfoEntity>() {
            @Override
            public void responeData(UserInfoEntity retData) {
                data = retData;
            }

            @Override
            public void responeDataFail(ResponeStatus s, String msg) {
                status = s;
                errMsg = msg;
            }
        };
        listener.setType(new TypeToken<CommonResponse<UserInfoEntity>>() {}.getType());
        // Status 200 with null headers; only the body varies. It is encoded as UTF-8 so non-ASCII
        // values arrive intact.
        listener.onSuccess(200, null, body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void retCodeOneHandsOnTheParsedRetObj() {
        reply("{\"retCode\":1,\"retDesc\":\"\",\"retObj\":{\"ID\":\"7\",\"REALNAME\":\"张三\"}}");
        assertEquals("7", data.getID());
        assertEquals("张三", data.getREALNAME());
        assertNull(status);
    }

    @Test
    public void otherRetCodesAndBadBodiesFail() {
        reply("{\"retCode\":2,\"retDesc\":\"密码错误\"}");
        // A retCode other than 1 gives NO_DATA_BACK, and retDesc is passed as the message.
        assertEquals(ResponeStatus.NO_DATA_BACK, status);
        assertEquals("密码错误", errMsg);

        // A body that is not JSON gives the decode-error status instead, and no data reaches the
        // success callback.
        reply("<html>502</html>");
        assertEquals(ResponeStatus.NO_DATA_DECORD_ERROR, status);
        assertNull(data);
    }

    @Test
    public void newsBodiesCarryParamsAndPagingAsStrings() {
        RequestParams params = new RequestParams();
        params.put("f_type", "1");
        assertEquals("{\"params\":{\"f_type\":\"1\"}}", params.getBody());
        // getBody(page) appends page and rows after params, with both numbers as strings: page 2
        // here with 10 rows.
        assertEquals("{\"params\":{\"f_type\":\"1\"},\"page\":\"2\",\"rows\":\"10\"}", params.getBody(2));
    }
}
