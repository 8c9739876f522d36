// Stands in for the app-log SDK's anti-fraud token answer: the token and when to ask again (s).
package com.ss.android.common.applog;

public class EstrBean {
    private String estr;
    private int nextHeartbeat;

    public void setEstr(String estr) {
        this.estr = estr;
    }

    public String getEstr() {
        return estr;
    }

    public void setNext_heartbeat(int seconds) {
        nextHeartbeat = seconds;
    }

    public int getNext_heartbeat() {
        return nextHeartbeat;
    }
}
