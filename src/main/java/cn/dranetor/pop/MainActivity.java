/*
 * Starts the Capacitor bridge activity after registering the crash-log plugin and installing its
 * handler, so crashes during bridge setup are recorded.
 */
package cn.dranetor.pop;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 必须在 super.onCreate 之前注册插件，Bridge 初始化时才会注册进去。
        registerPlugin(CrashLogPlugin.class);
        CrashLogPlugin.install(getApplicationContext());
        super.onCreate(savedInstanceState);
    }
}
