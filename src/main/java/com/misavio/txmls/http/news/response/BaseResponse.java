/*
 * Requires each subclass to expose its results as a typed list.
 */
package com.misavio.txmls.http.news.response;

import java.util.List;

public abstract class BaseResponse<T> {

    public abstract List<T> getResList();
}
