// Stand-in for the JPush SDK (cn.jpush.android.api.CustomMessage), which no registry serves: a custom
// (pass-through) push message. No push server runs here, so none arrive.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String message;
    public String extra;
}
