/*
 * Carries the profile from a social provider, email, names, identifier and provider, together with
 * the account fields name, pass, init, status, access and mail, which have setters only.
 */
package com.elvefen.counsel.models;

/**
 * A user from a social sign-in, and the account fields that the register call answers with.
 */
public class SocialUser {

    /**
     * email and mail are separate fields with separate setters; setting one leaves the other
     * unchanged.
     */
    private String email;
    private String firstname;
    private String lastname;
    private String identifier;
    private String provider;
    private String[] busnessId;
    private String name;
    private String pass;
    private String init;
    private String status;
    private String access;
    private String mail;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String[] getBusnessId() {
        return busnessId;
    }

    /**
     * Stores the caller's array itself, and getBusnessId returns that same array, so changes made
     * through either reference show in the model.
     */
    public void setBusnessId(String[] busnessId) {
        this.busnessId = busnessId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setInit(String init) {
        this.init = init;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
