/*
 * Stand-in for the host messaging app's Application, the application that loads the plug-in.
 * The real host app is not rebuilt here; this keeps its one call that the plug-in makes.
 */
package mqq.app;

import android.os.Process;

import com.tencent.qphone.base.util.BaseApplication;

public class MobileQQ extends BaseApplication {

    /** Ends this process, as the host does when a plug-in process asks to quit. */
    public void otherProcessExit(boolean restart) {
        Process.killProcess(Process.myPid());
    }
}
