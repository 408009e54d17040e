/*
 * Pairs each transferable file kind with a numeric code and a short string name: file 0, image 1,
 * audio 2, video 3.
 */
package com.nd.android.coresdk.common.transmit.enumConst;

public enum  TransmitFileType  {	
	FILE (0, "file"), 
	IMAGE (1, "img"),
	AUDIO (2, "audio"),
	VIDEO (3,"video");
	
	private String name;
	private int type;
	
	private TransmitFileType(int type, String name) {
		this.type = type;
		this.name = name;
	}
	
	public int getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
}
