/*
 * One pie-chart slice; it has no setters, so only a parser fills it.
 */
package com.misavio.txmls.entity.home;

/**
 * 饼状图的一块：NAME为分段名称，COUNT为人数
 */
public class EventPie {
    private String NAME;
    private int COUNT;

    public String getNAME() {
        return NAME;
    }

    public int getCOUNT() {
        return COUNT;
    }
}
