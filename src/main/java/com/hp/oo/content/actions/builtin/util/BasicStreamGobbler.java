package com.hp.oo.content.actions.builtin.util;

import com.hp.oo.content.actions.builtin.BaseAction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BasicStreamGobbler implements Runnable {
	private StringBuffer sbuf = new StringBuffer();
	private BaseAction caller;

	private InputStream is;

	public BasicStreamGobbler(BaseAction caller, InputStream is) {
		this.caller = caller;
		this.is = is;
	}

	public String getOutput() {
		return sbuf.toString();
	}

	public void run() {
		BufferedInputStream bis;
		try {
			bis = new BufferedInputStream(is);
			// Sleeps once while nothing is buffered; the read loop below then blocks until data or
			// end of stream, so an empty stream ends the reader too.
			if (0 == bis.available()) {
				Thread.sleep(300);
			}

			int c = 0;
			// Reads one byte at a time until read() returns -1 at end of stream; each byte is cast
			// straight to a char, so multi-byte text is not decoded.
			while (0 <= c) {
				c = bis.read();

				if (0 <= c)
					sbuf.append((char) c);
			}

		} catch (IOException e) {
			caller.logger.error("read failed", e);
		} catch (InterruptedException e) {
			caller.logger.error("reader timed out", e);
		} finally {
			// Runs on every exit path so the waiting caller is woken even when the read fails or
			// is interrupted.
			caller.wakeUp();
		}
	}
}
