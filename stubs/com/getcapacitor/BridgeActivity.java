// Stand-in for Capacitor's BridgeActivity, with no WebView: call() does the bridge's part of the
// web page's Capacitor.Plugins.NAME.METHOD().
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
    private final Map<String, Plugin> plugins = new HashMap<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        pluginClasses.add(pluginClass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            for (Class<? extends Plugin> pluginClass : pluginClasses) {
                Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                // The stub sets the context field directly, while a real Capacitor plugin takes
                // its context from the bridge it is loaded into.
                plugin.context = this;
                plugins.put(pluginClass.getAnnotation(CapacitorPlugin.class).name(), plugin);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the plugin's method with a new call; returns what it resolved with. */
    public JSObject call(String pluginName, String methodName) throws ReflectiveOperationException {
        Plugin plugin = plugins.get(pluginName);
        if (plugin == null) throw new IllegalArgumentException("No plugin " + pluginName);
        Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
        PluginCall call = new PluginCall();
        method.invoke(plugin, call);
        return call.resolved;
    }
}
