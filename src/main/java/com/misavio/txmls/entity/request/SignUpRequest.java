/*
 * Request body for signing up for an event. The caller fills it through setters, and the whole
 * object is turned into JSON, so each field name becomes a key the server reads, whether or not
 * the field has a getter. Renaming a field therefore changes the request. msgId is preset and has
 * no setter, so every request carries the same value. Because it is Serializable, a filled request
 * can be passed between pages in an Intent or Bundle.
 */
package com.misavio.txmls.entity.request;

import java.io.Serializable;

/**
 * 赛事报名的请求体，整个对象转为json提交。cardType：1身份证，2护照，3军官证，4台胞证
 */
public class SignUpRequest implements Serializable {
    /**
     * Serialised along with the other fields; with no setter, only reflection can change it.
     */
    private int msgId = 10055;
    /**
     * The id of the event being signed up for.
     */
    private String compId;
    /**
     * An int, so it is 0 until set, and 0 is none of the four documented types.
     */
    private int cardType;
    private String cardNum;
    private String name;
    private String sex;
    private String bloodType;
    /**
     * A plain string; this class enforces no format.
     */
    private String birthday;
    private String mobile;
    private String email;
    private String address;
    private String job;
    private String country;
    private String province;
    private String city;
    private String contactName;
    private String contactPhone;
    /**
     * contactRelation, contactAddress, education and clothesSize have setters only; they still
     * reach the server because serialisation reads the fields directly.
     */
    private String contactRelation;
    private String contactAddress;
    private String education;
    private String clothesSize;
    /**
     * Takes the project code of the chosen EventProjectResponse.ProjectEntity.
     */
    private String compType;

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBloodType() {
        return bloodType;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContactRelation(String contactRelation) {
        this.contactRelation = contactRelation;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setClothesSize(String clothesSize) {
        this.clothesSize = clothesSize;
    }

    public String getCompType() {
        return compType;
    }

    public void setCompType(String compType) {
        this.compType = compType;
    }
}
