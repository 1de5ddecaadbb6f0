// Stand-in for ExoPlayer's SystemHandlerWrapper: an android.os.Handler behind a3.l_2.
package a3;

import android.os.Handler;
import android.os.Message;

public final class y_2 implements l_2 {
    public final Handler a;

    public y_2(Handler handler) {
        this.a = handler;
    }

    public b_2 c(int what, Object obj) {
        return new b_2(a.obtainMessage(what, obj));
    }

    /** A message ready to send. */
    public static final class b_2 {
        public final Message a;

        public b_2(Message message) {
            this.a = message;
        }

        /** Sends it to the handler's looper. */
        public void b() {
            a.sendToTarget();
        }
    }
}
