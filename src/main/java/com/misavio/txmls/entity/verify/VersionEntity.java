package com.misavio.txmls.entity.verify;

/**
 * 版本检测的返回
 */
public class VersionEntity {

}
