/*
 * Followed or booked events, with list at the top level of the reply instead of inside a
 * CommonResponse envelope.
 */
package com.misavio.txmls.entity.user;

import com.misavio.txmls.entity.home.EventEntity;

import java.util.List;

/**
 * 关注或预定的赛事，列表在返回体的顶层
 */
public class FoucsEventEntity {
    private List<EventEntity.EventItem> list;

    public List<EventEntity.EventItem> getList() {
        return list;
    }
}
