/*
 * Reply that wraps the sign-up records in list, which is null when absent.
 */
package com.misavio.txmls.entity.user;

import java.util.List;

public class SignupResponse {
    private List<SignListEntity> list;

    public List<SignListEntity> getList() {
        return list;
    }
}
