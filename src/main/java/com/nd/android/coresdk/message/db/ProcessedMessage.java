package com.nd.android.coresdk.message.db;

/**
 * A message recently indexed by MessageSearchDb. Two entries are equal for the same local id,
 * whatever their time.
 */
class ProcessedMessage {

    String localMsgId;
    long time;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProcessedMessage)) {
            return false;
        }
        String other = ((ProcessedMessage) o).localMsgId;
        return localMsgId == null ? other == null : localMsgId.equals(other);
    }

    @Override
    public int hashCode() {
        return localMsgId == null ? 0 : localMsgId.hashCode();
    }
}
