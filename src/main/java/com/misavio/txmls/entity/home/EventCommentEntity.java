/*
 * One rating item of an event, holding its id, its name and a grade from 0 to 10.
 */
package com.misavio.txmls.entity.home;

/**
 * 赛事评分项：grade为分数（0到10，星级的两倍）
 */
public class EventCommentEntity {
    private String ID;
    private String fName;
    private int grade;

    public EventCommentEntity() {
    }

    /**
     * grade stays 0 until setGrade is called.
     */
    public EventCommentEntity(String ID, String fName) {
        this.ID = ID;
        this.fName = fName;
    }

    public String getID() {
        return ID;
    }

    public String getfName() {
        return fName;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
