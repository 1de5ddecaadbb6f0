/*
 * Calls a Continuation where checked exceptions can't be declared; the cast in sneaky is erased,
 * so the original exception is thrown unchanged.
 */
package tasks;

public final class TaskRunner {
	/** Applies f to x, rethrowing any checked exception undeclared. */
	public static Object runContinuation(Continuation f, Object x) {
		try {
			return f.apply(x);
		} catch (Exception e) {
			throw TaskRunner.<RuntimeException>sneaky(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <E extends Exception> E sneaky(Exception e) throws E {
		throw (E) e;
	}
}
