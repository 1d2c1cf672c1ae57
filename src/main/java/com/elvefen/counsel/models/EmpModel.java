/*
 * Mutable holder for twelve profile fields, title, names, contact details, address parts,
 * education and interest, all strings without validation; with no equals or hashCode, two profiles
 * holding the same values are still different objects.
 */
package com.elvefen.counsel.models;

/**
 * An employee profile as the employee profile call answers it.
 */
public class EmpModel {

    private String title;
    private String fname;
    private String lname;
    private String email;
    /**
     * mobile is a String, so formatting characters such as '+' or spaces are kept exactly as
     * given.
     */
    private String mobile;
    private String address;
    private String city;
    private String state;
    private String country;
    /**
     * pincode is a String, which keeps leading zeros that a numeric type would drop.
     */
    private String pincode;
    private String education;
    /**
     * interest has a setter but no getter, so it can be stored but not read back through this
     * class.
     */
    private String interest;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }
}
