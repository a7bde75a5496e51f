// Stand-in for the Easemob chat SDK 2.x (com.easemob.EMEventListener), which no registry serves: hears
// chat events (no chat server runs here, so none come).
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
