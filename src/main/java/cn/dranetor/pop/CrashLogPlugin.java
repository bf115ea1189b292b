/*
 * Records the last uncaught exception of the process in a private file and hands it to the web
 * layer once. The handler set by install writes the thread name, the exception, its stack and each
 * cause's stack to crash-last.log, then passes the exception on to the handler that was the
 * default before. last reads at most MAX_LEN bytes of that file, deletes it and resolves the call
 * with the text under "content". The two methods share only the file name, so last sees a crash
 * only after the handler has written one.
 */
package cn.dranetor.pop;

import android.content.Context;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 崩溃日志：在进程里安装一个全局异常处理器（{@link #install(Context)}），
 * 未捕获异常发生时把堆栈写到应用私有目录下的文件；
 * 前端通过此插件的 {@link #last(PluginCall)} 把它读出来，之后删除。
 */
@CapacitorPlugin(name = "CrashLog")
public class CrashLogPlugin extends Plugin {

    static final String FILE = "crash-last.log";
    /** 读取时保留的最大字节数（从头部截取）。 */
    private static final int MAX_LEN = 20_000;
    /**
     * The handler this class most recently set; install compares it with the current default to
     * tell whether it would wrap itself.
     */
    private static Thread.UncaughtExceptionHandler installed;

    /** 在 MainActivity.onCreate 最早期安装，确保能捕获启动期的崩溃。 */
    static void install(Context context) {
        Context app = context.getApplicationContext();
        Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        // A recreated activity doesn't wrap the handler again.
        if (prev != null && prev == installed) return;
        Thread.setDefaultUncaughtExceptionHandler(installed = (thread, throwable) -> {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("线程 ").append(thread.getName()).append(": ").append(throwable.toString()).append('\n');
                for (StackTraceElement el : throwable.getStackTrace()) {
                    sb.append("  at ").append(el).append('\n');
                }
                // Every cause is written in turn, down to the root cause.
                for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
                    sb.append("Caused by: ").append(cause).append('\n');
                    for (StackTraceElement el : cause.getStackTrace()) {
                        sb.append("  at ").append(el).append('\n');
                    }
                }
                // MODE_PRIVATE overwrites any earlier file, so only the newest crash is kept.
                FileOutputStream os = app.openFileOutput(FILE, Context.MODE_PRIVATE);
                os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                os.close();
            } catch (Throwable ignore) {
                // 写文件自己都失败就算了，不能在这里再抛
            }
            // Passing the exception on keeps the default behaviour for crashes; if there was no
            // earlier handler, this one just returns after writing.
            if (prev != null) prev.uncaughtException(thread, throwable);
        });
    }

    /** 返回上一次崩溃记录并删除文件；没有则返回空串。 */
    @PluginMethod
    public void last(PluginCall call) {
        String content = "";
        try {
            File f = new File(getContext().getFilesDir(), FILE);
            if (f.exists()) {
                FileInputStream is = new FileInputStream(f);
                // The buffer keeps only the head of the file: a 50,000-byte file gives a
                // 20,000-byte buffer, and a 300-byte file gives 300.
                byte[] buf = new byte[(int) Math.min(f.length(), MAX_LEN)];
                // read returns -1 when it reads nothing, so the count is clamped to 0 and the text
                // becomes empty.
                int n = Math.max(is.read(buf), 0);
                is.close();
                content = new String(buf, 0, n, StandardCharsets.UTF_8);
                // 读完立刻删，避免重复读到同一份
                try {
                    f.delete();
                } catch (Throwable ignore) {
                }
            }
        } catch (Throwable ignore) {
        }
        // Any read failure leaves content as "", so the call always resolves and never rejects.
        JSObject result = new JSObject();
        result.put("content", content);
        call.resolve(result);
    }
}
