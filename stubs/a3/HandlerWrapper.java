// Stand-in for ExoPlayer's HandlerWrapper (a type only here; a3.SystemHandlerWrapper makes the messages).
package a3;

public interface HandlerWrapper {
}
