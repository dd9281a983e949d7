/*
 * The unread count arrives as a string and must be parsed before doing arithmetic.
 */
package com.misavio.txmls.entity.user;

/**
 * 未读消息数
 */
public class MsgCountEntity {
    private String count;

    public String getCount() {
        return count;
    }
}
