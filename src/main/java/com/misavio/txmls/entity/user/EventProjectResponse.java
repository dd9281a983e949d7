/*
 * Reply that lists an event's projects; list is null if the reply lacks it.
 */
package com.misavio.txmls.entity.user;

import java.util.List;

/**
 * 赛事可报名的项目
 */
public class EventProjectResponse {
    private List<ProjectEntity> list;

    public List<ProjectEntity> getList() {
        return list;
    }

    /**
     * isApply为0表示已经报名过该项目，project为项目编码（报名时作为compType提交）
     */
    public static class ProjectEntity {
        private String projectName;
        /**
         * A double, so the display formatting decides how many decimals are shown.
         */
        private double price;
        private int isApply;
        /**
         * This is the value sent as SignUpRequest's compType, not projectName.
         */
        private String project;

        public String getProjectName() {
            return projectName;
        }

        public double getPrice() {
            return price;
        }

        public int getIsApply() {
            return isApply;
        }

        public String getProject() {
            return project;
        }
    }
}
