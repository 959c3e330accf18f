package com.hp.oo.content.actions.builtin.util;

/**
 * The outcome of a process run by <code>ProcessExecutor</code>: its exit code, output and error
 * text, and whether it was killed at the timeout.
 */
public class ProcessResponseEntity {
	private int exitCode;
	private String output;
	private String error;
	private boolean timeout;

	/**
	 * Values are stored as given. A run killed at the timeout is marked by timeout, and
	 * getExitCode describes -1 for a process not yet exited.
	 */
	public ProcessResponseEntity(int exitCode, String output, String error, boolean timeout) {
		this.exitCode = exitCode;
		this.output = output;
		this.error = error;
		this.timeout = timeout;
	}

	/**
	 * The process's exit value, or -1 when it had not exited when the result was collected.
	 */
	public int getExitCode() {
		return this.exitCode;
	}

	public String getOutput() {
		return this.output;
	}

	public String getError() {
		return this.error;
	}

	public boolean isTimeout() {
		return this.timeout;
	}
}
