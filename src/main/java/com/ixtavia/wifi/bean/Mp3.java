/*
 * Plain holder for one song, filled field by field from a MediaStore cursor row. It defines no
 * equals, so lists of songs match entries by identity.
 */
package com.ixtavia.wifi.bean;

/**
 * One song of the device's audio; duration is in milliseconds.
 */
public class Mp3 {
	private String title;
	private String artist;
	private String album;
	/**
	 * Gets the MediaStore DATA column, the file's path.
	 */
	private String url;
	private int duration;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
