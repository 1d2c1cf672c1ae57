/*
 * Holds three fixed HTML pages as static strings, each a whole html document with a heading and
 * two paragraphs, so each can be loaded as a page by itself.
 */
package com.elvefen.counsel.utility;

/**
 * HTML bodies of the About us, Disclaimer and Privacy policy pages, shown in a WebView.
 */
public class AboutUsText {

    /**
     * Public and not final, so any class can assign new text here; readers see whatever was last
     * assigned.
     */
    public static String about_us = "<html><body>"
            + "<h3>About Counsel</h3>"
            + "<p>Counsel brings healthcare professionals news and articles, videos and audio, "
            + "frequently asked questions, dos and don'ts, important terminology, the case of the week, "
            + "newsletters and downloadable documents in one place.</p>"
            + "<p>Questions can be put to the experts, and topics discussed with colleagues in the forum.</p>"
            + "</body></html>";

    public static String disclaimer = "<html><body>"
            + "<h3>Disclaimer</h3>"
            + "<p>The content of Counsel is meant for registered healthcare professionals and is given "
            + "for information only. It does not replace the professional judgement of the treating "
            + "doctor, nor the prescribing information of any product.</p>"
            + "<p>Views expressed in articles, videos and forum posts are those of their authors.</p>"
            + "</body></html>";

    /**
     * Like the two pages above, plain markup with no scripts or links, so it renders the same
     * whatever the WebView allows.
     */
    public static String privacy_policy = "<html><body>"
            + "<h3>Privacy policy</h3>"
            + "<p>Counsel stores the profile details given at registration and uses them to run the "
            + "account, to answer queries and to send notifications that the user has allowed.</p>"
            + "<p>Details are not shared with third parties, except the sign-in service chosen by the user.</p>"
            + "</body></html>";
}
