/*
 * A plain holder filled through its setters. Every field stays null or 0 until set, and the
 * getters return the stored values as they are.
 */
package com.elvefen.counsel.AudioNotification;

/**
 * One playable audio item: its title and the local path or URL it plays from.
 */
public class MediaItem
{
    private String title;
    private String path;
    private String album;
    private long albumId;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getAlbum()
    {
        return album;
    }

    public long getAlbumId()
    {
        return albumId;
    }
}
