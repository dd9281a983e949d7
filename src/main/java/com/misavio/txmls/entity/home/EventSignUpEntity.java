/*
 * Read-only record of an entrant's saved details, looked up by ID number. It has only the default
 * constructor and no setters, so its fields are set through reflection, such as JSON parsing.
 * Because of this, each field name has to match a key in the reply.
 */
package com.misavio.txmls.entity.home;

/**
 * 按证件号查到的报名者信息。sex为"1"表示男，birthday为yyyyMMdd
 */
public class EventSignUpEntity {
    private String name;
    /**
     * sex is a string code; only "1" is documented, and it means male.
     */
    private String sex;
    private String bloodType;
    private String mobile;
    private String country;
    private String province;
    private String city;
    private String countryText;
    private String provinceText;
    private String cityText;
    /**
     * Kept as a string; parse it with the yyyyMMdd pattern before doing any date arithmetic.
     */
    private String birthday;
    private String contactName;
    private String contactPhone;
    private String email;
    private String job;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBloodType() {
        return bloodType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountryText() {
        return countryText;
    }

    public String getProvinceText() {
        return provinceText;
    }

    public String getCityText() {
        return cityText;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getEmail() {
        return email;
    }

    public String getJob() {
        return job;
    }
}
