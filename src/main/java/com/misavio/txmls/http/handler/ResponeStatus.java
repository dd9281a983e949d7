package com.misavio.txmls.http.handler;

/**
 * showLoadDataErr has no case for NO_DATA_ENCORD_ERROR, so that status shows no toast.
 */
public enum ResponeStatus {
    // 请求数据失败
    NO_DATA_BACK,
    // 无网络连接
    NO_NETWORK_STAUS,
    // 服务器无响应
    NO_SERVER_RESPONE,
    // 数据解析异常
    NO_DATA_DECORD_ERROR,
    // 构造请求数据失败
    NO_DATA_ENCORD_ERROR,
}
