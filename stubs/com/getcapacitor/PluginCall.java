// Stand-in for Capacitor's PluginCall: keeps what the call resolved with, for the bridge to hand back.
package com.getcapacitor;

public class PluginCall {
    JSObject resolved;

    public void resolve(JSObject data) {
        resolved = data;
    }
}
