package com.misavio.txmls.http.handler;

/**
 * The envelope of every mlsapp reply: retCode 1 is success, retDesc the message and retObj the
 * payload.
 */
public class CommonResponse<T> {

    private int retCode;
    private String retDesc;
    private T retObj;

    public int getRetCode() {
        return retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public T getRetObj() {
        return retObj;
    }
}
