/*
 * Empty class with no fields or methods.
 */
package com.elvefen.counsel.AsyncTask;

public class AsyncEditProfile {

}
