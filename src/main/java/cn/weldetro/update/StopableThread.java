/*
 * Thread whose stop request both interrupts it and raises a volatile flag that subclass code can
 * poll.
 */
package cn.weldetro.update;

/**
 * 可停止的线程
 * 
 */
public class StopableThread extends Thread {

	/** 停止标志位 */
	protected volatile boolean stopFlag;

	public StopableThread() {
		stopFlag = false;
	}

	/** 停止线程 */
	public void requestStop() {
		// Interrupting ends a sleep, wait or join in this thread with an InterruptedException.
		interrupt();
		stopFlag = true;
	}

	public static class StopException extends Exception {
		private static final long serialVersionUID = -2788176828189262724L;

		public StopException() {
		}

		public StopException(String msg) {
			super(msg);
		}
	}
}
