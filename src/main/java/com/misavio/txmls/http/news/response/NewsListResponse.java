/*
 * Response holding a list of NewsBean items; there is no setter, so outside code can read newslist
 * but not assign it.
 */
package com.misavio.txmls.http.news.response;

import com.misavio.txmls.entity.news.NewsBean;

import java.util.List;

public class NewsListResponse extends CommonResponse<NewsBean> {

    private List<NewsBean> newslist;

    public List<NewsBean> getNewslist() {
        return newslist;
    }

}
