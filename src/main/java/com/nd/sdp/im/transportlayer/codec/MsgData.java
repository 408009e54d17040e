/*
 * Holds the fields of one packet as plain settable state for the transport layer to pass between
 * its stages. The op code drives both the readable name from getOperationDesc and the two
 * HeartbeatPacket checks. Those checks treat op 3 as a heartbeat request and op 4 as its
 * acknowledgement.
 */
package com.nd.sdp.im.transportlayer.codec;

import com.google.protobuf.ByteString;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.net.buffer.Channel;
import com.nd.sdp.net.buffer.HeartbeatPacket;
import com.nd.sdp.net.session.Connectable;

public class MsgData implements HeartbeatPacket {
	private int op;
	private int contentLength;
	/**
	 * Defaults to 200 until a caller sets another status.
	 */
	private int statusCode = 200;
	private byte[] body;
	private int methodId;
    private int seq;
	private String errMsg;
	private ByteString data;
	private long sessionId = 0;
	private Uri fromUri;
	private Channel header = null;
	private Connectable session = null;

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] messageBody) {
		// Stores a copy, so later changes to the caller's array do not reach body, and a null
		// argument throws NullPointerException. getBody hands back the stored array itself, not a
		// copy.
		byte[] temp = new byte[messageBody.length];
		System.arraycopy(messageBody, 0, temp, 0, messageBody.length);
		body = temp;
	}

	public int getOp() {
		return op;
	}
	public String getOperationDesc(){
		// Ops 1 to 4 map to names; any other value, including the 0 of a fresh instance, gives
		// UNKNOWNOPERATION.
		switch(op){
		case 1:
			return "REQUEST";
		case 2:
			return "RESPONSE";
		case 3:
			return "HEARTBEAT";
		case 4:
			return "HEARTBEAT_ACK";
		default:
			return "UNKNOWNOPERATION";
		}
	}

	public Uri getFromUri() {
		return fromUri;
	}

	public void setFromUri(Uri fromUri) {
		this.fromUri = fromUri;
	}

	public void setOp(int op) {
		this.op = op;
	}

	public int getContentLength() {
		return contentLength;
	}
	
	public void setContentLength(int bodyLength){
		contentLength = bodyLength;
	}
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	public int getMethodId(){
		return methodId;
	}
	
	public void setMethodId(int methodId){
		this.methodId = methodId;
	}
	
	public int getSeq(){
		return seq;
	}
	
	public void setSeq(int seq){
		this.seq = seq;
	}
	public String getConversationId() {
		return PacketHelper.getConversationID(fromUri);
	}

	public String getErrMsg(){
		return errMsg;
	}
	
	public void setErrMsg(String errMsg){
		this.errMsg = errMsg;
	}

	public ByteString getData() {
		return data;
	}

	public void setData(ByteString data) {
		this.data = data;
	}
	
	public long getSessionID(){
		return sessionId;
		
	}
	public void setSessionID(long sid){
		sessionId = sid;
	}
	@Override
	public boolean isHeartBeatRequest() {
		return op == 3;
	}
	@Override
	public boolean isHeartBeatResponse() {
		return op == 4;
	}

	public Channel getHeader() {
		return header;
	}

	public void setHeader(Channel header) {
		this.header = header;
	}

	public Connectable getSession() {
		return session;
	}

	public void setSession(Connectable session) {
		this.session = session;
	}
}
