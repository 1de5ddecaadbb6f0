/*
 * Joins several child timelines into one by shifting their window and period indices by per-child
 * start offsets. The overridden queries all cast this to c1_2 and share its fields: child
 * timelines i, window starts h, period starts g, child uids j, and a uid-to-index map k. Each
 * query locates the child, asks it with a local index, and then shifts the answer back into global
 * indices. Moving between children goes through r and s, which follow the shuffle order c when
 * shuffling is on. The atomic flag d turns shuffling off, and in e and l it also turns repeat mode
 * 1 into mode 2.
 */
package g1;

import android.util.Pair;

import java.util.Objects;

public abstract class a_2 extends Timeline {
    public final boolean d;
    public final i2.ShuffleOrder c;
    /**
     * Child count taken from the shuffle order; r, a and c use it as the bound on child indices.
     */
    public final int b;

    public a_2(boolean isAtomic, i2.ShuffleOrder shuffleOrder) {
        this.d = isAtomic;
        this.c = shuffleOrder;
        this.b = shuffleOrder.a();
    }

    /**
     * Without shuffling, the next child is simply childIndex + 1. For example, with b = 3, r(1)
     * gives 2 and r(2) gives -1.
     */
    public final int r(int childIndex, boolean shuffle) {
        if (shuffle) {
            return this.c.c(childIndex);
        }
        if (childIndex < this.b - 1) {
            return childIndex + 1;
        }
        return -1;
    }

    /**
     * Without shuffling, the previous child is childIndex - 1, and index 0 gives -1.
     */
    public final int s(int childIndex, boolean shuffle) {
        if (shuffle) {
            return this.c.f(childIndex);
        }
        if (childIndex > 0) {
            return childIndex - 1;
        }
        return -1;
    }

    @Override
    public final int b(Object uid) {
        int childIndex;
        int periodIndexInChild;
        if (!(uid instanceof Pair)) {
            return -1;
        }
        Pair<?, ?> pair = (Pair<?, ?>) uid;
        Object childUid = pair.first;
        Object periodUidInChild = pair.second;
        c1_2 timeline = (c1_2) this;
        Integer index = timeline.k.get(childUid);
        if (index == null) {
            childIndex = -1;
        } else {
            childIndex = index.intValue();
        }
        // The assignment inside the condition runs only when a child was found, because the ||
        // short-circuits on childIndex == -1.
        if (childIndex == -1 || (periodIndexInChild = timeline.i[childIndex].b(periodUidInChild)) == -1) {
            return -1;
        }
        // Example: with g = {0, 3}, period 2 of child 1 maps to global period 5.
        return timeline.g[childIndex] + periodIndexInChild;
    }

    @Override
    public int e(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        int effectiveRepeatMode = repeatMode;
        boolean effectiveShuffle = shuffleModeEnabled;
        // Atomic timelines ignore shuffling and treat mode 1 as mode 2
        if (this.d) {
            // Repeat mode 1 becomes mode 2 here, so an atomic timeline wraps as a whole at the end
            // of the last child.
            effectiveRepeatMode = effectiveRepeatMode == 1 ? 2 : effectiveRepeatMode;
            effectiveShuffle = false;
        }
        c1_2 timeline = (c1_2) this;
        // The index from a3.Util.e on h with windowIndex + 1 is used as the child holding the
        // window, so h[childIndex] is that child's first global window.
        int childIndex = a3.Util.e(timeline.h, windowIndex + 1, false, false);
        int firstWindowIndexInChild = timeline.h[childIndex];
        // When the effective mode is 2, the child receives mode 0 and so reports -1 at its end;
        // the wrap-around happens only at concatenation level below.
        int nextWindowIndexInChild = timeline.i[childIndex].e(windowIndex - firstWindowIndexInChild, effectiveRepeatMode == 2 ? 0 : effectiveRepeatMode, effectiveShuffle);
        if (nextWindowIndexInChild != -1) {
            return firstWindowIndexInChild + nextWindowIndexInChild;
        }
        int nextChildIndex = r(childIndex, effectiveShuffle);
        // Children for which isEmpty() is true hold nothing to play and are passed over.
        while (nextChildIndex != -1 && timeline.i[nextChildIndex].isEmpty()) {
            nextChildIndex = r(nextChildIndex, effectiveShuffle);
        }
        if (nextChildIndex != -1) {
            return timeline.h[nextChildIndex] + timeline.i[nextChildIndex].a(effectiveShuffle);
        }
        // No later child has content, so mode 2 restarts at the first window of the whole
        // timeline.
        if (effectiveRepeatMode == 2) {
            return a(effectiveShuffle);
        }
        return -1;
    }

    @Override
    public int l(int windowIndex, int repeatMode, boolean shuffleModeEnabled) {
        int effectiveRepeatMode = repeatMode;
        boolean effectiveShuffle = shuffleModeEnabled;
        if (this.d) {
            effectiveRepeatMode = effectiveRepeatMode == 1 ? 2 : effectiveRepeatMode;
            effectiveShuffle = false;
        }
        c1_2 timeline = (c1_2) this;
        int childIndex = a3.Util.e(timeline.h, windowIndex + 1, false, false);
        int firstWindowIndexInChild = timeline.h[childIndex];
        // This mirrors e: the child is asked for its previous window, and mode 2 is lowered to 0
        // for the same reason.
        int previousWindowIndexInChild = timeline.i[childIndex].l(windowIndex - firstWindowIndexInChild, effectiveRepeatMode == 2 ? 0 : effectiveRepeatMode, effectiveShuffle);
        if (previousWindowIndexInChild != -1) {
            return firstWindowIndexInChild + previousWindowIndexInChild;
        }
        int previousChildIndex = s(childIndex, effectiveShuffle);
        while (previousChildIndex != -1 && timeline.i[previousChildIndex].isEmpty()) {
            previousChildIndex = s(previousChildIndex, effectiveShuffle);
        }
        if (previousChildIndex != -1) {
            return timeline.h[previousChildIndex] + timeline.i[previousChildIndex].c(effectiveShuffle);
        }
        if (effectiveRepeatMode == 2) {
            // Going back past the start, mode 2 wraps to the last window of the whole timeline.
            return c(effectiveShuffle);
        }
        return -1;
    }

    @Override
    public final Timeline.Window o(int windowIndex, Timeline.Window window, long defaultPositionProjectionUs) {
        c1_2 timeline = (c1_2) this;
        // The child's o fills the shared window object, and the lines below then turn its local
        // fields into global ones.
        int childIndex = a3.Util.e(timeline.h, windowIndex + 1, false, false);
        int firstWindowIndexInChild = timeline.h[childIndex];
        int firstPeriodIndexInChild = timeline.g[childIndex];
        timeline.i[childIndex].o(windowIndex - firstWindowIndexInChild, window, defaultPositionProjectionUs);
        Object childUid = timeline.j[childIndex];
        // The child's window uid is wrapped with childUid unless it equals the SINGLE_WINDOW_UID sentinel, in
        // which case childUid alone is used. Period offsets are shifted into global indices.
        window.uid = !Timeline.Window.SINGLE_WINDOW_UID.equals(window.uid) ? Pair.create(childUid, window.uid) : childUid;
        // Both period bounds move by the child's period start, so a child window spanning local
        // periods 0 to 1 becomes 3 to 4 when g[childIndex] is 3.
        window.firstPeriodIndex += firstPeriodIndexInChild;
        window.lastPeriodIndex += firstPeriodIndexInChild;
        return window;
    }

    @Override
    public final Timeline.Period g(int periodIndex, Timeline.Period period, boolean setIds) {
        c1_2 timeline = (c1_2) this;
        // Period lookups search the period starts g, not h, but the window index is still shifted
        // by h.
        int childIndex = a3.Util.e(timeline.g, periodIndex + 1, false, false);
        int firstWindowIndexInChild = timeline.h[childIndex];
        int firstPeriodIndexInChild = timeline.g[childIndex];
        timeline.i[childIndex].g(periodIndex - firstPeriodIndexInChild, period, setIds);
        period.windowIndex += firstWindowIndexInChild;
        // Period uids are rewrapped only when setIds is true; otherwise the child's uid field is
        // left as the child wrote it.
        if (setIds) {
            Object childUid = timeline.j[childIndex];
            Object periodUidInChild = period.uid;
            Objects.requireNonNull(periodUidInChild);
            period.uid = Pair.create(childUid, periodUidInChild);
        }
        return period;
    }

    @Override
    public final Timeline.Period h(Object uid, Timeline.Period period) {
        // The uid must be a Pair whose first item is a key in k; otherwise the cast fails or the
        // index -1 reaches the array access.
        Pair<?, ?> pair = (Pair<?, ?>) uid;
        Object childUid = pair.first;
        Object periodUidInChild = pair.second;
        c1_2 timeline = (c1_2) this;
        Integer index = timeline.k.get(childUid);
        int childIndex = index == null ? -1 : index.intValue();
        int firstWindowIndexInChild = timeline.h[childIndex];
        timeline.i[childIndex].h(periodUidInChild, period);
        period.windowIndex += firstWindowIndexInChild;
        // The caller's composite uid is written back, replacing the child-local uid that the
        // child's h stored.
        period.uid = uid;
        return period;
    }

    @Override
    public final Object m(int periodIndex) {
        c1_2 timeline = (c1_2) this;
        int childIndex = a3.Util.e(timeline.g, periodIndex + 1, false, false);
        int childPeriodIndex = timeline.g[childIndex];
        // A period uid is the pair of the child uid and the child's own period uid, which is the
        // form b and h take apart again.
        return Pair.create(timeline.j[childIndex], timeline.i[childIndex].m(periodIndex - childPeriodIndex));
    }

    @Override
    public int a(boolean shuffleModeEnabled) {
        if (this.b == 0) {
            return -1;
        }
        if (this.d) {
            shuffleModeEnabled = false;
        }
        // With shuffling, the search starts at the child given by c.e(); without it, the search
        // starts at child 0.
        int firstChildIndex = shuffleModeEnabled ? this.c.e() : 0;
        c1_2 timeline = (c1_2) this;
        // Returns -1 if every child passed over here has isEmpty() true.
        while (timeline.i[firstChildIndex].isEmpty()) {
            firstChildIndex = r(firstChildIndex, shuffleModeEnabled);
            if (firstChildIndex == -1) {
                return -1;
            }
        }
        return timeline.h[firstChildIndex] + timeline.i[firstChildIndex].a(shuffleModeEnabled);
    }

    @Override
    public int c(boolean shuffleModeEnabled) {
        int lastChildIndex = this.b;
        if (lastChildIndex == 0) {
            return -1;
        }
        if (this.d) {
            shuffleModeEnabled = false;
        }
        // The last child is c.g() when shuffling, otherwise b - 1. Empty children are then skipped
        // backwards with s.
        lastChildIndex = shuffleModeEnabled ? this.c.g() : lastChildIndex - 1;
        c1_2 timeline = (c1_2) this;
        while (timeline.i[lastChildIndex].isEmpty()) {
            lastChildIndex = s(lastChildIndex, shuffleModeEnabled);
            if (lastChildIndex == -1) {
                return -1;
            }
        }
        return timeline.h[lastChildIndex] + timeline.i[lastChildIndex].c(shuffleModeEnabled);
    }
}
