/*
 * One country, province or city entry, as a code and a display name, filled by a parser.
 */
package com.misavio.txmls.entity.user;

/**
 * 国家、省或城市：code为编码（中国为CHN），name为名称
 */
public class CountryEntity {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
