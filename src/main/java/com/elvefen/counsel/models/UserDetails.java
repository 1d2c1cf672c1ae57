/*
 * Public-field record of one user's profile and session data. Every field is a string and there
 * are no accessors, so callers read and write the fields directly. All fields start null.
 * Yes-or-no values such as agree_privacy and receive_sms are strings too, not booleans.
 */
package com.elvefen.counsel.models;

public class UserDetails {
	public String access;
	public String agree_privacy;
    public String area_street;
    public String city;
    public String country;
    public String created;
    public String declaration;
    public String degree;
    public String employee_id;
    public String event;
    public String init;
    public String language;
    public String last_name;
    public String login;
    public String mail;
    public String name;
    public String phone;
    public String picture;
    public String pin_code;
    public String profession;
    public String receive_sms;
    public String remember_me;
    /**
     * Session id, session name and token sit as plain strings alongside the profile fields.
     */
    public String sessid;
    public String session_name;
    public String signature;
    public String signature_format;
    public String spec;
    public String state;
    public String status;
    public String theme;
    public String timezone;
    public String title;
    public String token;
    public String uid;
    public String yes_i_agree_to_receive_per;

}
