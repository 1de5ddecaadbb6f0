/*
 * Holds one Task and serves in two roles. As a continuation it ignores its Void input and returns
 * that Task. As an observer it hands each result and error pair to TaskHandler.replace for the
 * same Task.
 */
package app.ui;

import com.welvinia.channelapp.VideoPlayerActivity;
import tasks.Continuation;
import tasks.Operation;
import tasks.Task;
import tasks.TaskHandler;
import tasks.Tasks;

import java.util.regex.Pattern;

public final class PlaybackErrorListener implements Continuation, Tasks.Observer {
    public final Task target;

    public PlaybackErrorListener(Task task, int ignored) {
        this.target = task;
    }

    @Override // tasks.Continuation
    public final Object apply(Object input) {
        Task task = this.target;
        Void ignored = (Void) input;
        Pattern pattern = VideoPlayerActivity.BRACKET_TOKEN_PATTERN;
        return task;
    }

    @Override // tasks.Tasks.Observer
    public final void onChanged(Operation result, Operation error) {
        TaskHandler.replace(this.target, result, error);
    }
}
