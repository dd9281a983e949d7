package com.misavio.txmls.entity.user;

import com.misavio.txmls.entity.home.EventEntity;
import com.misavio.txmls.http.handler.CommonResponse;

import java.util.List;

/**
 * 我点评过的赛事
 */
public class CommentEventEntity extends CommonResponse<List<EventEntity.EventItem>> {

}
