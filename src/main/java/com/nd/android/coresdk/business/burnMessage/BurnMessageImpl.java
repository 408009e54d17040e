/*
 * Keeps the burn-after-reading messages of one conversation in a concurrent map keyed by local
 * message id. Each entry is a BurningMessage that owns its own countdown. findBurningMessage loads
 * an eligible message from the local database on a cache miss and caches it, while isBurning and
 * getMessage only read the map. startTiming starts the countdown and deletes the message locally,
 * then removes the map entry once the time runs out.
 */
package com.nd.android.coresdk.business.burnMessage;

import com.nd.android.coresdk.business.AbstractConversationBusiness;
import com.nd.android.coresdk.conversation.interfaces.IIMConversation;
import com.nd.android.coresdk.message.db.MessageDbOperator;
import com.nd.android.coresdk.message.impl.IMMessage;
import com.nd.android.coresdk.message.interfaces.IMessage;
import com.nd.sdp.im.imcore.IMCore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;

public class BurnMessageImpl extends AbstractConversationBusiness implements BurnMessage {
	/**
	 * Callers asking about the same id share one entry and so one countdown; putIfAbsent in
	 * findBurningMessage keeps this true when two threads race.
	 */
	private final ConcurrentHashMap<String, BurningMessage> burningMessages = new ConcurrentHashMap<>();

	public BurnMessageImpl(IIMConversation conversation) {
		super(conversation);
	}

	public List<IMMessage> getBurningMessage() {
		// The values are copied first, so the loop works on a snapshot while timers may remove
		// entries. Only entries whose countdown has started are returned.
		List<BurningMessage> models = new ArrayList<>(burningMessages.values());
		ArrayList<IMMessage> result = new ArrayList<>();
		for (BurningMessage burningMessage : models) {
			if (burningMessage.isRead()) {
				result.add(burningMessage.getMessage());
			}
		}
		return result;
	}

	public void remove(String localMsgId) {
		// A null id is ignored because ConcurrentHashMap rejects null keys.
		if (localMsgId == null) {
			return;
		}
		burningMessages.remove(localMsgId);
	}

	public void clear() {
        burningMessages.clear();
	}

	@Override
	public int getRemainTime(String localMsgId) {
		// This lookup may load the message from the database and cache it; 0 means the id is not
		// an eligible burn message.
		BurningMessage burningMessage = findBurningMessage(localMsgId);
		if (burningMessage == null) {
			return 0;
		}
		return burningMessage.getRemainTime();
	}

    @Override
    public Observable<Integer> getRemainTimeObservable(String localMsgId) {
        BurningMessage burningMessage = findBurningMessage(localMsgId);
        // Returns null rather than an empty observable, so callers must check the result.
        if (burningMessage == null) {return null;}
        return burningMessage.getRemainTimeObservable();
    }


    private BurningMessage findBurningMessage(String localMsgId) {
	    if (localMsgId == null) {return null;}
        BurningMessage burningMessage = burningMessages.get(localMsgId);
        if (burningMessage == null) {
            IMMessage message = MessageDbOperator.getMessageByLocalMsgId(getConversationId(), localMsgId);
            // Only burn messages received from others are wrapped, and only when their recall flag
            // is neither 2 nor 5.
            if (message != null && message.isBurn()  && !message.isFromSelf()
                    && message.getRecallFlag() != 2
                    && message.getRecallFlag() != 5 ) {
                BurningMessage tempBurning = new BurningMessage(message);
                // If another thread cached a wrapper first, that one wins and the new one is
                // dropped, so both callers share one timer.
                burningMessage = burningMessages.putIfAbsent(localMsgId, tempBurning);
                if (burningMessage == null) {
                    burningMessage = tempBurning;
                }
            }
        }
        return burningMessage;
    }

    @Override
	public boolean stopTiming(String localMsgId) {
		BurningMessage burningMessage = findBurningMessage(localMsgId);
		if (burningMessage != null) {
			burningMessage.stopCountdown();
			return true;
		}
		return false;
	}

	@Override
	public void startTiming(final String localMsgId) {
		BurningMessage burningMessage = findBurningMessage(localMsgId);
		if (burningMessage != null) {
			burningMessage.startCountdown();
            // The message is deleted from the database as soon as its countdown starts, so a later
            // cache miss for this id no longer finds it.
            MessageDbOperator.deleteMessage(burningMessage.getMessage());
            IMCore.instance.getMessageService().burnMessage(burningMessage.getMessage());
			burningMessage.getRemainTimeObservable().subscribe(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Integer integer) {
                    // The observable first emits the current value and then each tick. At zero or
                    // below the entry leaves the map, and isBurning and getMessage then report it
                    // as gone.
                    if (integer <= 0) {
                        burningMessages.remove(localMsgId);
                    }
                }
            });
		}
	}

	@Override
	public boolean isBurning(String localMsgId) {
        if (localMsgId == null) {return false;}
        BurningMessage burningMessage = burningMessages.get(localMsgId);
		return burningMessage != null && burningMessage.isRead();
	}

	@Override
    public IMessage getMessage(String localMsgId) {
		BurningMessage burningMessage = burningMessages.get(localMsgId);
		if (burningMessage != null) {
			return burningMessage.getMessage();
		}
		return null;
	}

}
