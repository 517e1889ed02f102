/*
 * Stand-in for the P2P SDK's EyeBuffer (not served by any registry): a byte buffer written by the
 * socket reader and read by the parser. posWrite() waits briefly for new data, so the parser
 * does not spin while the link is idle.
 */
package ezeye.util;

import java.util.concurrent.locks.ReentrantLock;

public class EyeBuffer {

	/** Longest wait, in ms, of posWrite() for new data. */
	private static final long IDLE_WAIT = 100;

	private final ReentrantLock mLock = new ReentrantLock();
	private byte[] mBuffer;
	private int mPosRead;
	private int mPosWrite;
	private int mLastSeenWrite;
	private boolean mNeedCompact;

	public EyeBuffer(int size) {
		mBuffer = new byte[size];
	}

	public byte[] array() {
		return mBuffer;
	}

	public synchronized int posRead() {
		return mPosRead;
	}

	public synchronized void setPosRead(int posRead) {
		mPosRead = posRead;
	}

	/** The write position; waits up to IDLE_WAIT ms while nothing was written since the last call. */
	public synchronized int posWrite() {
		if (mPosWrite == mLastSeenWrite && !mNeedCompact) {
			try {
				wait(IDLE_WAIT);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		mLastSeenWrite = mPosWrite;
		return mPosWrite;
	}

	/** Appends len bytes; false, with nothing written, when they do not fit behind the write position. */
	public synchronized boolean write(byte[] data, int offset, int len) {
		if (mPosWrite + len > mBuffer.length) {
			return false;
		}
		System.arraycopy(data, offset, mBuffer, mPosWrite, len);
		mPosWrite += len;
		notifyAll();
		return true;
	}

	public synchronized boolean needCompact() {
		return mNeedCompact;
	}

	public synchronized void setNeedCompact(boolean needCompact) {
		mNeedCompact = needCompact;
		notifyAll();
	}

	/** Moves the unread bytes to the front. */
	public synchronized void compact() {
		int unread = mPosWrite - mPosRead;
		System.arraycopy(mBuffer, mPosRead, mBuffer, 0, unread);
		mPosRead = 0;
		mPosWrite = unread;
		mLastSeenWrite = -1;
		mNeedCompact = false;
	}

	public synchronized void clear() {
		mPosRead = 0;
		mPosWrite = 0;
		mLastSeenWrite = 0;
		mNeedCompact = false;
		notifyAll();
	}

	public void lock() {
		mLock.lock();
	}

	public void unlock() {
		mLock.unlock();
	}
}
