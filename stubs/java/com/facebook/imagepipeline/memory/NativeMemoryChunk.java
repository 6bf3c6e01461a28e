// Stand-in for Fresco 0.2.0's NativeMemoryChunk, whose memory lives in its native library (not loadable in this JVM):
// the same chunk of bytes, held in a Java array, so the image pipeline can fetch and decode pictures.
package com.facebook.imagepipeline.memory;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicLong;

public class NativeMemoryChunk implements Closeable {
	private static final AtomicLong NEXT_PTR = new AtomicLong(1);
	private final long mNativePtr;
	private final int mSize;
	private byte[] mBytes;

	public NativeMemoryChunk(int size) {
		if (size <= 0) {
			throw new IllegalArgumentException("size " + size);
		}
		mSize = size;
		mBytes = new byte[size];
		mNativePtr = NEXT_PTR.getAndIncrement();
	}

	public NativeMemoryChunk() {
		mSize = 0;
		mNativePtr = 0;
		mBytes = new byte[0];
	}

	@Override
	public synchronized void close() {
		mBytes = null;
	}

	public synchronized boolean isClosed() {
		return mBytes == null;
	}

	public int getSize() {
		return mSize;
	}

	/** Copies up to count bytes from src into the chunk at offset; returns how many fitted. */
	public synchronized int write(int offset, byte[] src, int srcOffset, int count) {
		int actual = adjustByteCount(offset, count);
		checkBounds(offset, src.length, srcOffset, actual);
		System.arraycopy(src, srcOffset, bytes(), offset, actual);
		return actual;
	}

	/** Copies up to count bytes of the chunk at offset into dst; returns how many there were. */
	public synchronized int read(int offset, byte[] dst, int dstOffset, int count) {
		int actual = adjustByteCount(offset, count);
		checkBounds(offset, dst.length, dstOffset, actual);
		System.arraycopy(bytes(), offset, dst, dstOffset, actual);
		return actual;
	}

	public synchronized byte read(int offset) {
		if (offset < 0 || offset >= mSize) {
			throw new ArrayIndexOutOfBoundsException(offset);
		}
		return bytes()[offset];
	}

	public void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
		// lock both chunks in the order of their pointers, as the original does
		NativeMemoryChunk first = mNativePtr < other.mNativePtr ? this : other;
		NativeMemoryChunk second = first == this ? other : this;
		synchronized (first) {
			synchronized (second) {
				int actual = adjustByteCount(offset, count);
				checkBounds(offset, other.mSize, otherOffset, actual);
				System.arraycopy(bytes(), offset, other.bytes(), otherOffset, actual);
			}
		}
	}

	public long getNativePtr() {
		return mNativePtr;
	}

	private byte[] bytes() {
		if (mBytes == null) {
			throw new IllegalStateException("closed");
		}
		return mBytes;
	}

	private int adjustByteCount(int offset, int count) {
		return Math.min(Math.max(0, mSize - offset), count);
	}

	private void checkBounds(int offset, int otherLength, int otherOffset, int count) {
		if (count < 0 || offset < 0 || otherOffset < 0 || offset + count > mSize || otherOffset + count > otherLength) {
			throw new ArrayIndexOutOfBoundsException("offset " + offset + ", count " + count);
		}
	}
}
