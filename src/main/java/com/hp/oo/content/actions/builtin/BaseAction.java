package com.hp.oo.content.actions.builtin;

import com.iconclude.dharma.commons.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * BaseAction contains the basic communication and output processing logic shared by the builtin actions,
 * including the default result map and the waiting for notification or timeout.
 */
public abstract class BaseAction {

	/**
	 * Output entry for the response.
	 */
	public static final String RESPONSE = "response";

	/**
	 * Output string representing response 'success'.
	 */
	public static final String SUCCESS = "success";

	/**
	 * Output string representing response 'failure'.
	 */
	public static final String FAILURE = "failure";

	/**
	 * Output string representing response 'op_timeout'.
	 */
	public static final String OP_TIMEOUT = "op_timeout";

	/**
	 * Entry name for filtered result map
	 */
	public static final String FILTERED_RESULT = "Result";

	public static final String RETURN_RESULT = "returnResult";

	/**
	 * Entry name for failure message map
	 */
	public static final String FAILURE_MESSAGE = "FailureMessage";

	/**
	 * Entry for result when the execution is timed out.
	 */
	public static final String TIMEDOUT = "TimedOut";

	/**
	 * A flag indicating that whether the notification (either time out or execution completion) is received.
	 */
	private boolean _notified = false;

	/**
	 * The logger of the action.
	 */
	public transient Logger logger = Logger.getLogger(getClass());

	/**
	 * Get the result value of <code>_notified</code>.
	 *
	 * @return the result value of <code>_notified</code>
	 */
	public synchronized boolean isNotified() {
		// Synchronized so a waiting thread sees a flag set from another thread.
		return _notified;
	}

	/**
	 * Set value to <code>_notified</code>.
	 *
	 * @param notified
	 *            the value to set
	 */
	public synchronized void setNotified(boolean notified) {
		this._notified = notified;
	}

	/**
	 * Set <code>_notified</code> to true and call <code>notify</code> method.
	 */
	public synchronized void wakeUp() {
		_notified = true;
		// notify wakes one waiter; _notified is set first so a waiter rechecks the flag and leaves
		// its loop.
		this.notify();
	}

	/**
	 * This class is used to indicate exception occurred during the execution of builtin action.
	 */
	public static class BuildinActionException extends Exception {

		public BuildinActionException(String message) {
			super(message);
		}

		public BuildinActionException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Blocking the calling thread until this action is 'notified' or timed out.
	 *
	 * @param timeout
	 * @return true if the action is timeout.
	 */
	public synchronized boolean waitForTimeout(long timeout) {
		boolean isTimedOut = false;
		try {
			long startTime = System.currentTimeMillis();
			// The loop guards against spurious wake-ups by rechecking the flag.
			while (!this.isNotified() && !isTimedOut) {
				if (timeout <= 0) {
					// no timeout given: wait until notified
					this.wait();
				} else {
					// Remaining time is recomputed from the start, so repeated wake-ups do not
					// stretch the total wait.
					long remaining = startTime + timeout - System.currentTimeMillis();
					if (remaining < 1) {
						// wait(0) would block with no limit, so at least 1 ms is used.
						remaining = 1;
					}

					// wake up when remaining time has passed or when notified
					this.wait(remaining);

					// signal timeout
					isTimedOut = (startTime + timeout) <= System.currentTimeMillis();
				}
			}
		} catch (InterruptedException ie) {
			// Interruption ends the wait and reports no timeout; the interrupt status is not
			// restored.
			logger.warn("WaitForTimeout was interrupted");
		}

		return isTimedOut;
	}

	/**
	 * Initialize a map to be used to store result with default values. Subclasses can override this method.
	 *
	 * @return a map of string key and value.
	 */
	public Map<String, String> initializeResultMap() {
		Map<String, String> resultMap = new HashMap<String, String>();
		resultMap.put(FILTERED_RESULT, "");
		resultMap.put(FAILURE_MESSAGE, "");
		resultMap.put(TIMEDOUT, "false");
		// Responses default to failure until a subclass sets success.
		resultMap.put(RESPONSE, FAILURE);
		return resultMap;
	}

	/**
	 * Check if timeout value is an int and not negative, return this timeout value if true, or
	 * <code>defaultValue</code> otherwise.
	 *
	 * @param timeoutStr IN - timeout value from the input
	 * @param defaultValue default timeout value
	 * @return the real timeout value will be used
	 */
	public int getOpTimeout(String timeoutStr, int defaultValue) {
		// Unparsable, empty or negative input all fall back to defaultValue; zero is kept.
		int opTimeout = -1;
		try {
			if (!StringUtils.isEmpty(timeoutStr)) {
				opTimeout = Integer.parseInt(timeoutStr);
			}
		} catch (Exception e) {
		}

		if (opTimeout < 0) {
			opTimeout = defaultValue;
		}
		return opTimeout;
	}

}
