/*
 * Shows the crash toast on a thread of its own, which has to get its own message loop first.
 */
package unnamed;

import android.os.Looper;
import android.widget.Toast;

import org.brataza.wx11507449.activity.CrashHandler;
import org.xutils.x;

/**
 * 程序崩溃时提示用户：在自己的 Looper 上显示错误提示，CrashHandler 随后结束进程
 */
public class ErrorToastThread extends Thread {
    public ErrorToastThread(CrashHandler handler) {
        super("ErrorToastThread");
    }

    @Override
    public void run() {
        // Toast needs a Looper on the calling thread; prepare creates one, and loop keeps the
        // thread alive so the toast can show.
        Looper.prepare();
        Toast.makeText(x.app(), "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
