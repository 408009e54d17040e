/*
 * Runs one IM connection over a Trantor session. startIM queues a retry loop on a named executor;
 * the loop connects through RollRetryConnector, sends an auth request and waits on mLoginLock
 * until a login callback arrives or the login timeout passes. The SessionObserver callbacks move
 * the connection status and report to mPacketObserver, and closeConnection is the shared teardown
 * that closes and drops the session and sets Disconnected. mNormalDown separates a deliberate
 * shutdown from an unexpected loss, and it, the session field and the heartbeat counter are
 * touched from caller threads, the executor and library callbacks.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import android.content.Context;
import android.text.TextUtils;

import com.nd.sdp.net.buffer.HeartbeatPacket2;
import com.nd.sdp.trantor.session.RollRetryConnector;
import com.nd.sdp.net.session.SessionObserver;
import com.nd.sdp.net.session.Connectable;
import com.nd.sdp.net.session.ConnectStrategy;
import com.nd.sdp.transport.state.ConnectionState;
import com.nd.sdp.transport.thread.TransportExecutors;
import com.nd.sdp.im.transportlayer.BaseTransportLayerManager;
import com.nd.sdp.im.transportlayer.IMessageTransportOperator;
import com.nd.sdp.im.transportlayer.LayerStrategy.ITransportOperator;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.Utils.TransportNetWorkUtils;
import com.nd.sdp.im.transportlayer.enumConst.IMConnectionLayerStatus;
import com.nd.sdp.im.transportlayer.innnerManager.TransportLayerInnerFactory;
import com.nd.sdp.im.transportlayer.packet.send.AuthRequestPacket;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;

import java.util.concurrent.ExecutorService;

public class TrantorTransportLayerManager extends BaseTransportLayerManager
		implements SessionObserver, ITransportOperator {

	/**
	 * Given this manager so that received packets are processed inline until isConnected reports
	 * true, and on the processor's executor afterwards.
	 */
	private SDPPacketProcessor packetProcessor = new SDPPacketProcessor(this);
	private Connectable session;
	private ConnectStrategy connector = new RollRetryConnector();
	/**
	 * Runs both the connect-and-login retry loop and the deferred close from sequenceStopIM, off
	 * the caller's thread.
	 */
	private ExecutorService executor = TransportExecutors.getInstance().createNamedExecutor("transport");
	private Context context;

	@Override
	public boolean startIM(Context context, String userID) {
		this.context = context;
		if (TextUtils.isEmpty(userID)) {
			throw new IllegalArgumentException(
					"Can not startIM for inValid userID:" + userID);
		}
		TransportLogUtils.UploadLogI("TrantorTransportLayerManager",
				"startIM From Up layer, userid:" + userID + ",current:"
						+ mCurrentUid);

		// 非正常状态
		mNormalDown = false;

		// The same user restarts only when neither connected nor connecting, while a different
		// user replaces mCurrentUid and always starts a sequence. Every path that does not throw
		// returns true.
		if (userID.equals(mCurrentUid)) {
			if (!isConnected()
					&& getConnectionStatus() != IMConnectionLayerStatus.Connecting) {
				startSequence(context);
				return true;
			} else {
				TransportLogUtils.UploadLogI("TrantorTransportLayerManager",
						"already connected:" + userID);
			}
		} else {
			mCurrentUid = userID;
			startSequence(context);
			return true;
		}

		return true;
	}

	@Override
	public boolean stopIM() {
		// A connection still being set up is closed at once and marked normal, without logging
		// out. An already disconnected link needs nothing.
		if (getConnectionStatus() == IMConnectionLayerStatus.Connecting) {
			TransportLogUtils.UploadLogE("TrantorTransportLayerManager",
					"stopIM returns because connecting");
			mNormalDown = true;
			closeConnection();

			return true;
		} else if (getConnectionStatus() == IMConnectionLayerStatus.Disconnected) {
			TransportLogUtils.UploadLogE("TrantorTransportLayerManager",
					"stopIM returns because Disconnected");
			return true;
		}

		// Otherwise a logout is sent through the message operator, the packet overtime checker is
		// shut down and the user is cleared, and only then is the close queued.
		IMessageTransportOperator operator = TransportLayerFactory
				.getInstance().getMessageTransportOperator();
		if (operator != null) {
			operator.sendLogoutMessage();
		}

		// 停止包超时检查线程
		TransportLayerInnerFactory
				.getInstance().getCheckPacketOvertTimeExecutor().shutdown();

		mCurrentUid = "";

		// 设置时候 接入层 正常down 的标志变量 mNormalDown = true
		sequenceStopIM();
		return true;
	}

	/**
	 * mNormalDown is set before closing so the resulting onSessionClosed reports a normal shutdown
	 * instead of an unexpected one, and so a running retry loop stops at its next check.
	 */
	public void sequenceStopIM() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				mNormalDown = true;
				closeConnection();
			}
		});
	}

	private void startSequence(final Context context) {
		final long threadid = Thread.currentThread().getId();
		TransportLogUtils.UploadLogI("TrantorTransportLayerManager",
			"sequenceStart threadid:" + threadid);

		// A sequence that is already connecting is left alone unless it has been connecting for
		// over 60000 ms. In that case it is treated as a login timeout: it is closed and a restart
		// is requested.
		if (getConnectionStatus() == IMConnectionLayerStatus.Connecting) {
			long connectingTime = getConnectingTime();
			TransportLogUtils
					.UploadLogI("TrantorTransportLayerManager",
							"sequenceStart still connecting connectingTime="
									+ connectingTime + " threadid:" + threadid);
            if(connectingTime>60*1000) {
                TransportLogUtils
                    .UploadLogI("TrantorTransportLayerManager",
                        "sequenceStart still connecting connectingTime>60*1000,"
                            + " threadid:" + threadid);
                handleLoginTimeout();
            }
			return;
		} else if (isConnected()) {
			TransportLogUtils.UploadLogI("TrantorTransportLayerManager",
					"sequenceStart already connected");
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Attempts run for k from 0 up to the configured maximum, and each failure waits
				// span times the new k. With a maximum of 2 and a span of 1000 ms, there are up to
				// three attempts, waiting 1000, 2000 and 3000 ms, and the loop ends after the last
				// wait. A success or mNormalDown ends it early.
				int k = 0;
				while (k <= mTransportConfig.getMaxReconnectTimes()) {
					if(mNormalDown) {
						break;
					}
					boolean result = connectAndLogin(context);
					TransportLogUtils.UploadLogI("TrantorTransportLayerManager",
							"retry times:" + k + " Result:" + result
									+ " NormalShutDown:" + mNormalDown);
					if (result) {
						break;
					} else {
						waitMillisec(mTransportConfig.getWaitConnectSpan() * (++k));
					}
				}
			}
		});
	}

	private boolean connectAndLogin(Context context) {
		// Another attempt in progress counts as a failure, and an existing connection counts as a
		// success.
		if (getConnectionStatus() == IMConnectionLayerStatus.Connecting) {
			TransportLogUtils.UploadLogI("TrantorTransportLayerManager",
					"startIM still connecting");
			return false;
		}

		if (isConnected()) {
			TransportLogUtils.UploadLogI("TrantorTransportLayerManager",
					"startIM already connected");
			return true;
		}

		// A null network type means no network. The link is closed unless it is already
		// Disconnected, and the attempt fails.
		if (TransportNetWorkUtils.getCurrentNetworkType(TransportLayerFactory.getInstance().getAppContext()) == null) {
			TransportLogUtils.UploadLogW("TrantorTransportLayerManager",
					"Network not Open");
			if (getConnectionStatus() != IMConnectionLayerStatus.Disconnected) {
				closeConnection();
			}
			return false;
		}

		try {
			// Each attempt builds a new session and stores it in the field that every other method
			// uses.
			session = SessionFactory.getInstance().newSession(this,
					packetProcessor);

		} catch (Exception e) {
			e.printStackTrace();
			TransportLogUtils.UploadLogE("TrantorTransportLayerManager",
					"startIM get session failed:" + e.getMessage());
			return false;
		}

		// Connecting is set before the connect so that concurrent starts back off, and the later
		// wait and timeout check depend on it.
		setConnectionStatusAndNotifyChanged(IMConnectionLayerStatus.Connecting);

		if (!connectToServer(context)) {
			TransportLogUtils.UploadLogW("TrantorTransportLayerManager",
					"startIM ConnectToServer Failed");
			closeConnection();
			return false;
		} else {
			TransportLogUtils.UploadLogW("TrantorTransportLayerManager",
					"ConnectToServer Success");

			try {
				if (!sendLoginRequest()) {
					TransportLogUtils.UploadLogW(
							"TrantorTransportLayerManager",
							"VerifyLoginReq Failed");
					closeConnection();
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				TransportLogUtils.UploadLogE("TrantorTransportLayerManager",
						"VerifyLoginReq Failed:" + e.getMessage());
				closeConnection();
				return false;
			}
			try {
				// Woken by notify from the login callbacks, or by the timeout. A reply handled
				// before the wait began has already left Connecting, so there is nothing to wait for.
				synchronized (mLoginLock) {
					if (getConnectionStatus() == IMConnectionLayerStatus.Connecting) {
						mLoginLock.wait(mTransportConfig.getLoginReqTimeOut());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TransportLogUtils.UploadLogW("TrantorTransportLayerManager",
						"startIM mLoginLock.wait() Failed error=" + e.getMessage());
			}

			// Still Connecting means no login callback changed the status within the timeout. Any
			// other status, including Disconnected after onLoginFailed, falls through to return
			// true, which also ends the retry loop.
			if (getConnectionStatus() == IMConnectionLayerStatus.Connecting) {
				TransportLogUtils.UploadLogW("TrantorTransportLayerManager",
						"startIM mLoginLock.wait() LoginReqTimeOut");

				handleLoginTimeout();

				return false;
			}
		}
		return true;
	}

	/**
	 * Fails without writing when no auth packet can be generated or no session exists.
	 */
	private boolean sendLoginRequest() {
		AuthRequestPacket packet = genLoginReqPacket();
		if (packet == null) {
			return false;
		} else if (session == null) {
			return false;
		} else {
			return writePacket(packet);
		}
	}


	private boolean connectToServer(Context context) {
		final String destAdd = mTransportConfig.getServerAddr();
		final int destPort = mTransportConfig.getServerPort();
		long timeout = mTransportConfig.getConnectTimout();
		TransportLogUtils.UploadLogW("TrantorTransportLayerManager",
				"connectToServer Addr:" + destAdd + " Port:" + destPort
						+ " TimeOut:" + timeout);
		return connector.connectToServer(context, session, destAdd, destPort, (int) timeout);

	}

	/**
	 * A null session throws inside the try and yields 0, which callers treat as having no current
	 * session.
	 */
	@Override
	public long getSessionID() {
		try {
			return session.getSessionId();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public boolean isNormalDown() {
		return mNormalDown;
	}

	/**
	 * Null packets are dropped silently. While disconnected, the packet is reported as failed and
	 * not retried, and a reconnect sequence is started instead.
	 */
	@Override
	public void sendPacket(SDPBaseSendPacket packet) {
		if (packet == null) {
			return;
		} else if (!isConnected()) {
			mPacketObserver.onPacketSendFailed(packet);
			startSequence(context);
			return;
		} else {
			writePacket(packet);
		}

	}

	/**
	 * The write time is stamped and onPacketSendFinish is reported before enqueueing. A packet
	 * that the session rejects, or that fails with an exception (including on a null session),
	 * therefore also receives onPacketSendFailed.
	 */
	private boolean writePacket(SDPBaseSendPacket packet) {
		packet.setWriteTime(System.currentTimeMillis());
		mPacketObserver.onPacketSendFinish(packet);
		try {
			if (!session.enqueuePacket(packet)) {
				mPacketObserver.onPacketSendFailed(packet);
				return false;
			}
		} catch (Exception e) {
			TransportLogUtils.UploadLogE("TrantorTransportLayerManager",
					"writePacketToSession:" + e.getMessage());
			e.printStackTrace();
			mPacketObserver.onPacketSendFailed(packet);
			return false;
		}
		return true;
	}

	@Override
	public void onSendPacketSuccess(Connectable session,
			HeartbeatPacket2 packet) {
	}

	/**
	 * Failures are forwarded only while a current session with a nonzero ID exists. The cast
	 * assumes the library hands back the SDPBaseSendPacket that was enqueued.
	 */
	@Override
	public void onSendPacketFailed(Connectable session,
			HeartbeatPacket2 packet) {
		if (session != null && getSessionID() != 0) {
			mPacketObserver.onPacketSendFailed((SDPBaseSendPacket) packet);
		}

	}

	@Override
	public void onLoginSuccess() {
		TransportLogUtils.UploadLogE("TrantorTransportLayerManager",
				"onLoginSuccess");
		// Runs under mLoginLock so the status change and notify cannot interleave with the
		// waiter's own locked status check. A login reply that arrives after the link was closed,
		// for instance by a timeout, is ignored.
		synchronized (mLoginLock) {
			if (getConnectionStatus() == IMConnectionLayerStatus.Disconnected) {
				return;
			}
			setConnectionStatusAndNotifyChanged(IMConnectionLayerStatus.Connected);

			resetConnectionState();

			mPacketObserver.onTransportEstablished();

			mLoginLock.notify();
		}
	}

	/**
	 * Clears the shutdown flag and the missed-heartbeat count so a fresh connection carries no
	 * state over.
	 */
	private void resetConnectionState() {
		// 非正常状态
		mNormalDown = false;
		mHeartBeatTimerOverCounter = 0;
	}

	@Override
	public void onLoginFailed() {
		TransportLogUtils.UploadLogE("TrantorTransportLayerManager",
				"onLoginFailed");
		// Ignored once connected. Otherwise the close sets Disconnected before the waiter wakes,
		// so connectAndLogin returns true and no retry follows.
		synchronized (mLoginLock) {
			if (isConnected()) {
				return;
			}

			closeConnection();

			mLoginLock.notify();
		}
	}

	@Override
	public void onLoginException() {
		synchronized (mLoginLock) {
			if (isConnected()) {
				return;
			}

			// Clearing mCurrentUid makes the next startIM treat its user as new, so it starts a
			// sequence even for the same ID.
			mCurrentUid = "";

			mPacketObserver.onLoginException();

			closeConnection();

			mLoginLock.notify();
		}
	}


	/**
	 * Does nothing once connected. Otherwise it reports the overtime, closes the link and asks the
	 * notification operator to restart IM.
	 */
	private void handleLoginTimeout() {
		if (isConnected()) {
			return;
		}
		TransportLogUtils.UploadLogE("TrantorTransportLayerManager",
				"onLoginOvertime threadid:" + Thread.currentThread().getId());
		mPacketObserver.onLoginOvertime();
		closeConnection();

		TransportLayerFactory.getInstance().getNotificationOperator()
				.onNeedRestartIM();

	}

	@Override
	public void onKickOffByServer() {
		// Only marks the shutdown as deliberate: the retry loop stops at its next check, and the
		// later session close is reported as normal.
		mNormalDown = true;
	}

	@Override
	public void onSessionClosed(long sessionID) {
		TransportLogUtils.UploadLogW("TrantorTransportLayerManager",
				"onSessionClosed threadid:" + Thread.currentThread().getId());
		// A close with a zero ID, or one that arrives when no session is held, is ignored, as is a
		// close of any session other than the current one.
		if (sessionID == 0 || getSessionID() == 0) {
			return;
		}
		TransportLogUtils.UploadLogE(
				"TrantorTransportLayerManager",
				"onSessionClosed cur:" + getSessionID() + ", session:"
						+ sessionID + ", status:"
						+ getConnectionStatus().getDesc() + ", threadid:"
						+ Thread.currentThread().getId());
		if (sessionID == getSessionID()) {
			if (getConnectionStatus() == IMConnectionLayerStatus.Disconnected) {
				return;
			} else {
				// An unexpected loss is reported and sets Disconnected here. A normal shutdown is
				// only reported, and the status is left to closeConnection.
				if (!mNormalDown) {
					mPacketObserver.onTransportClosedUnexpectly();
					setConnectionStatusAndNotifyChanged(IMConnectionLayerStatus.Disconnected);
				} else {
					TransportLogUtils.UploadLogI("TrantorTransportLayerManager",
							"normal shut down");
					mPacketObserver.onTransportNormalShutdown();
				}
			}
		}
	}

	@Override
	public void onHeartBeatTimeOut(Connectable session) {
		TransportLogUtils.UploadLogE("TrantorTransportLayerManager",
				"onHeartBeatTimeOut session:" + session.getSessionId());
		// Only the current session's misses are counted, and a timeout from any other session just
		// closes that session.
		if (getSessionID() == session.getSessionId()) {
			mHeartBeatTimerOverCounter++;
		} else {
			session.close2();
		}

		// two missed heartbeats in a row: drop the connection and ask for a restart
		if (mHeartBeatTimerOverCounter == 2) {
			mHeartBeatTimerOverCounter = 0;
			closeConnection();

			TransportLayerFactory.getInstance().getNotificationOperator()
					.onNeedRestartIM();
		}
	}

	@Override
	public void onHeartBeatRequest(Connectable session) {
		resetHeartBeatCounterIfValid(session);
	}

	@Override
	public void onHeartBeatResponse(Connectable session) {
		resetHeartBeatCounterIfValid(session);
	}

	/**
	 * Any heartbeat traffic on the current session clears the miss count, so traffic from stale
	 * sessions cannot hide misses.
	 */
	private void resetHeartBeatCounterIfValid(Connectable session) {
		if (isCurrentSession(session)) {
			mHeartBeatTimerOverCounter = 0;
		}
	}

	private void closeConnection() {
		TransportLogUtils.UploadLogI("TrantorTransportLayerManager",
				"closeConnectionAndSetDisconnectStatus threadid:" + Thread.currentThread().getId());
		// The session is closed only if it is not already Disconnected, and is then dropped. The
		// status is set to Disconnected afterwards even if closing throws, in which case the field
		// keeps the old session.
		try {
			if (session != null) {
				if(session.getState() != ConnectionState.Disconnected){
					session.close2();
					TransportLogUtils.UploadLogI("TrantorTransportLayerManager",
							"close Session:" + session.getSessionId()+",threadid:"+Thread.currentThread().getId());
				}

			}
			session = null;
		} catch (Throwable e) {
			e.printStackTrace();
			TransportLogUtils.UploadLogE("TrantorTransportLayerManager",
					"close Session:[" + session + "], exception:"
							+ e.getMessage());
		}

		setConnectionStatusAndNotifyChanged(IMConnectionLayerStatus.Disconnected);
	}

	private boolean isCurrentSession(Connectable session) {
		// A null session or a zero current ID never matches.
		if (session != null && getSessionID() != 0
				&& session.getSessionId() == getSessionID()) {
			return true;
		}
		return false;
	}

}
