package com.misavio.txmls.entity.verify;

import com.misavio.txmls.entity.user.UserInfoEntity;
import com.misavio.txmls.http.handler.CommonResponse;

/**
 * <p>登录的返回结果实体</p>
 */
public class LoginResponse extends CommonResponse<UserInfoEntity>{

}
