package tasks;

/** Marker shared by every callback role a task step can take. */
public interface Callback {
}
