package Util;

/**
 * Receives the reply to a posted request: setData is called with the reply text (null when the
 * connection failed), then run.
 */
public interface PostCallback extends Runnable {
	void setData(String data);
}
