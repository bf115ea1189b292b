// Stand-in for Capacitor's annotation of the same name: marks the methods the web side may call.
package com.getcapacitor;

public @interface PluginMethod {
}
