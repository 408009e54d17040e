/*
 * Row entity for the CACHED_PACKET table. id is the primary key and stays null until an insert
 * writes back the row id; packetSeq is unique per row, and packetType selects which send packet
 * CachedPacketOperator rebuilds from packetContent.
 */
package com.nd.sdp.im.transportlayer.cache;

public class CachedPacket {
	private Long id;
	private int packetType; // 0：阅后即焚，1：已读回执，2：送达回执
	private String packetContent;
	private int packetSeq;
	
	public CachedPacket(Long id, String packetContent, int seq, int cachePacketType) {
		this.id = id;
		this.packetContent = packetContent;
		this.packetSeq = seq;
		this.packetType = cachePacketType;
	}
	
	/**
	 * Leaves id null and both ints zero.
	 */
	public CachedPacket() {
	}

	public int getPacketType() {
		return packetType;
	}

	public void setPacketType(int cachePacketType) {
		this.packetType = cachePacketType;
	}

	public String getPacketContent() {
		return packetContent;
	}

	public void setPacketContent(String packetContent) {
		this.packetContent = packetContent;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getPacketSeq() {
		return packetSeq;
	}

	public void setPacketSeq(int packetSeq) {
		this.packetSeq = packetSeq;
	}
}
