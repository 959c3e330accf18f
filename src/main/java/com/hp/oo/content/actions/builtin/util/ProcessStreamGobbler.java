package com.hp.oo.content.actions.builtin.util;

import com.hp.oo.content.actions.builtin.BaseAction;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class ProcessStreamGobbler implements Runnable {

	private BaseAction caller;

	// The bytes read so far; decoded as a whole, so a character split between reads stays whole.
	private ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();

	private InputStream is;

	private Process process;

	private boolean interruptOnClose = true;

	public ProcessStreamGobbler(BaseAction caller, Process p, InputStream is, boolean interruptOnClose) {
		this.caller = caller;

		this.is = is;
		this.process = p;
		this.interruptOnClose = interruptOnClose;
	}

	public String getOutput() {
		return this.outputBytes.toString();
	}

	/**
	 * Implementation of the Runnable interface: reads the stream until the
	 * monitored process has terminated or the end of the stream is reached.
	 */
	public void run() {
		BufferedInputStream bis = new BufferedInputStream(this.is);
		try {
			/*
			 * Polls available() instead of blocking on read(); when nothing is
			 * available, Process.exitValue() tells whether the process has
			 * terminated (it throws IllegalThreadStateException while the
			 * process is still running).
			 */
			boolean done = false;

			// Each read pulls up to 4096 bytes; the output is decoded with the platform default
			// charset.
			byte[] buf = new byte[4 * 1024];
			while (!done) {
				while (0 == bis.available()) {
					try {
						// Once the process has exited, whatever is still buffered is drained and
						// the loop ends even if end of stream was never seen.
						this.process.exitValue();
						readAvailable(bis, buf, this.outputBytes);
						done = true;
						break;
					} catch (IllegalThreadStateException itse) {
						// The process is still running with nothing to read, so this waits 300 ms
						// before checking again.
						Thread.sleep(300);
					}
				}

				if (!done) {
					// Returns true only when read reports end of stream; otherwise polling
					// resumes.
					done = readAvailable(bis, buf, this.outputBytes);
				}
			}

			if (this.caller.logger.isDebugEnabled()) {
				this.caller.logger.debug("reader has finished: " + this.outputBytes);
			}
		} catch (InterruptedException e) {
			this.caller.logger.error("operation timed out, reader has been interrupted: ", e);
		} catch (InterruptedIOException e) {
			this.caller.logger.error("socket timed out: ", e);
		} catch (IOException e) {
			this.caller.logger.error("error reading response: ", e);
		} finally {
			try {
				if (null != bis)
					bis.close();
			} catch (IOException e) {
				this.caller.logger.error("bis.close() failed", e);
			} // eof try-catch
			// Only the reader built with interruptOnClose set wakes the caller, so the caller's
			// wait ends when that stream finishes.
			if (this.interruptOnClose) {
				this.caller.wakeUp();
			}
		} // eof try-catch-finally
	}

	private boolean readAvailable(BufferedInputStream src, byte[] buf, ByteArrayOutputStream dest) throws IOException {
		int bytesRead;
		String s;
		// Reads only what available() reports, so this never blocks; it returns false when the
		// buffer is emptied without reaching end of stream.
		while (0 != src.available()) {
			bytesRead = src.read(buf, 0, buf.length);
			if (bytesRead < 0)
				return true;

			s = new String(buf, 0, bytesRead);
			dest.write(buf, 0, bytesRead);

			if (this.caller.logger.isDebugEnabled())
				this.caller.logger.debug("read << " + s);
		}
		return false;
	}

}
