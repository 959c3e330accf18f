/*
 * Runs an external command, through the Windows shell when on Windows, and collects its standard
 * output, error output and exit code within a time limit. execute starts the process, gives each
 * stream to a ProcessStreamGobbler thread, then waits through the action; the output reader calls
 * wakeUp on the action when it finishes. If the action is not notified once waitForTimeout
 * returns, the run counts as a timeout and the process is destroyed. setAction must be called
 * before execute, or it fails with a NullPointerException when it first uses the action.
 */
package com.hp.oo.content.actions.builtin.util;

import com.hp.oo.content.actions.builtin.AbstractScriptAction;
import com.iconclude.dharma.commons.util.CollectionUtils;
import com.iconclude.dharma.commons.util.ProcessUtils;
import com.iconclude.dharma.commons.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessExecutor {
	private List<String> arguments = new ArrayList<String>();
	private AbstractScriptAction action;

	public ProcessExecutor() {
		if (ProcessUtils.isConsumerWindows()) {
			arguments.add("command.exe");
			arguments.add("/C");
		} else if (ProcessUtils.isWindows()) {
			arguments.add("cmd.exe");
			arguments.add("/C");
		}
	}
	
	public ProcessResponseEntity execute(String args, int timeout) throws IOException {
		if (!StringUtils.isEmpty(args)) {
			ProcessUtils.processCommandArguments(this.arguments, args);
		}
		Process proc = Runtime.getRuntime().exec(CollectionUtils.toArray(arguments, String.class));

		// Clears any pending interrupt on this thread and resets the notified flag, so the wait
		// below starts from a clean state.
		Thread.interrupted();
		this.action.setNotified(false);

		ProcessStreamGobbler errorGobbler = new ProcessStreamGobbler(this.action, proc, proc.getErrorStream(), false);
		Thread errorThread = new Thread(errorGobbler, "CmdErrRdr");
		errorThread.start();
		ProcessStreamGobbler outputGobbler = new ProcessStreamGobbler(this.action, proc, proc.getInputStream(), true);
		Thread outputThread = new Thread(outputGobbler, "CmdOutRdr");
		outputThread.start();

		boolean isTimeout = false;

		// Only the output gobbler was built with interruptOnClose true, so only its end calls
		// wakeUp; the error reader never does.
		this.action.waitForTimeout(timeout);

		if (!this.action.isNotified()) {
			isTimeout = true;
			proc.destroy();
		}

		try {
			errorThread.join(3000);
			outputThread.join(3000);
		} catch (InterruptedException e) {
			errorThread.interrupt();
			outputThread.interrupt();
		}

		// Stays -1 when the process has not exited yet, because exitValue then throws
		// IllegalThreadStateException.
		int exitCode = -1;
		try {
			exitCode = proc.exitValue();
		} catch (IllegalThreadStateException itse) {
			// ignore
		}

		String output = (outputGobbler.getOutput() == null) ? "" : outputGobbler.getOutput();
		return new ProcessResponseEntity(exitCode,output, errorGobbler.getOutput(), isTimeout);
	}

	public AbstractScriptAction getAction() {
		return this.action;
	}

	public void setAction(AbstractScriptAction action) {
		this.action = action;
	}

	public List<String> getArguments() {
		return this.arguments;
	}

	public void setArguments(List<String> arguments) {
		this.arguments = arguments;
	}
	
}
