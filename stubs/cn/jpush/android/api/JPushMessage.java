// Stand-in for the JPush SDK (cn.jpush.android.api.JPushMessage), which no registry serves: the answer
// to an alias call, as JPushMessageReceiver gets it.
package cn.jpush.android.api;

public class JPushMessage {

    private final String alias;
    private final int sequence;
    private final int errorCode;

    public JPushMessage(String alias, int sequence, int errorCode) {
        this.alias = alias;
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public int getSequence() {
        return sequence;
    }

    /** 0 for success */
    public int getErrorCode() {
        return errorCode;
    }
}
