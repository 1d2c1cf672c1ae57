/*
 * Names the intent-extra and result-bundle keys that DownloadService reads and writes, plus
 * FOLDERNAME and HOTSPOTID. Senders must use these exact strings, including AUTHOR's value as
 * written.
 */
package com.elvefen.counsel.download;

public class KeyConstant
{
	public static final String RECEIVER = "receiver";
	public static final String LINK = "Link";
	public static final String FILENAME = "fileName";
	public static final String FILEPATH = "filepath";
	public static final String URL = "url";
	public static final String FOLDERNAME = "Elvefen";
	public static final String SHOULDCONTINUE="shouldContinue";
	public static final String ID="id";
	public static final String HOTSPOTID="hotspotID";
	public static final String TYPE = "type";
	public static final String TITLE = "title";
	public static final String DURATION = "duration";
	public static final String AUTHOR = "auther";

}
