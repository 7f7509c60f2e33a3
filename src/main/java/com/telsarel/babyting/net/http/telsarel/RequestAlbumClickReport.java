package com.telsarel.babyting.net.http.telsarel;

import org.json.JSONObject;

/**
 * Uploads the stored album visit paths: one member per album, holding that album's paths.
 */
public class RequestAlbumClickReport extends RequestClickReport {
	private static final String REQUEST_NAME = "album_click_report";

	public RequestAlbumClickReport(JSONObject albums) {
		super(REQUEST_NAME, albums);
	}
}
