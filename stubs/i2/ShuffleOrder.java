// Stand-in for ExoPlayer's shuffle order: a permutation of child indices.
package i2;

import java.util.Random;

public final class ShuffleOrder {
    private final Random random;
    private final int[] shuffled;
    private final int[] positions; // position of each index in shuffled

    public ShuffleOrder(int[] shuffled, Random random) {
        this.random = random;
        this.shuffled = shuffled;
        positions = new int[shuffled.length];
        for (int i = 0; i < shuffled.length; i++) {
            positions[shuffled[i]] = i;
        }
    }

    public int a() {
        return shuffled.length;
    }

    public int e() {
        return shuffled.length > 0 ? shuffled[0] : -1;
    }

    public int g() {
        return shuffled.length > 0 ? shuffled[shuffled.length - 1] : -1;
    }

    public int c(int index) {
        int position = positions[index] + 1;
        return position < shuffled.length ? shuffled[position] : -1;
    }

    public int f(int index) {
        int position = positions[index] - 1;
        return position >= 0 ? shuffled[position] : -1;
    }

    /** Inserts count new indices starting at index, each at a random place in the order. */
    public ShuffleOrder d(int index, int count) {
        int[] result = new int[shuffled.length + count];
        int size = 0;
        for (int old : shuffled) {
            result[size++] = old >= index ? old + count : old;
        }
        for (int added = index; added < index + count; added++) {
            int at = random.nextInt(size + 1);
            System.arraycopy(result, at, result, at + 1, size - at);
            result[at] = added;
            size++;
        }
        return new ShuffleOrder(result, random);
    }
}
