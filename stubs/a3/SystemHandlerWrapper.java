// Stand-in for ExoPlayer's SystemHandlerWrapper: an android.os.Handler behind a3.HandlerWrapper.
package a3;

import android.os.Handler;
import android.os.Message;

public final class SystemHandlerWrapper implements HandlerWrapper {
    public final Handler a;

    public SystemHandlerWrapper(Handler handler) {
        this.a = handler;
    }

    public SystemMessage c(int what, Object obj) {
        // Makes a new SystemMessage on every call, whereas ExoPlayer's SystemHandlerWrapper reuses
        // SystemMessage objects from a pool.
        return new SystemMessage(a.obtainMessage(what, obj));
    }

    /** A message ready to send. */
    public static final class SystemMessage {
        public final Message a;

        public SystemMessage(Message message) {
            this.a = message;
        }

        /** Sends it to the handler's looper. */
        public void b() {
            a.sendToTarget();
        }
    }
}
