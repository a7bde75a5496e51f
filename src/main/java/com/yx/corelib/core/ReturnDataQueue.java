package com.yx.corelib.core;

import com.yx.corelib.model.UIReturnData;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 界面返回数据队列: carries the user's answers (UIReturnData) from the screens back to the function
 * step that is waiting for them. Screens hand answers in with put (or its other names); the running
 * step takes them with getReturnData (waits for the user's answer) or poll (waits a short while).
 */
public class ReturnDataQueue
{
	private static final long POLL_WAIT_MS = 500;

	private LinkedBlockingDeque<UIReturnData> queue = new LinkedBlockingDeque<UIReturnData>();

	private int maxSize = Integer.MAX_VALUE;

	/**
	 * Caps the queue; put waits while this many answers are waiting. Answers already queued are kept.
	 */
	public void setMaxSize(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException();
		}
		synchronized (this) {
			this.maxSize = maxSize;
			notifyAll();
		}
	}

	/**
	 * Adds an answer at the tail; waits while the queue is full. On interrupt the answer is dropped.
	 */
	public void put(UIReturnData data) {
		if (data == null) {
			return;
		}
		try {
			synchronized (this) {
				while (queue.size() >= maxSize) {
					wait();
				}
				queue.putLast(data);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			notifyAll();
		}
	}

	public void add(UIReturnData data) {
		put(data);
	}

	public void addReturnData(UIReturnData data) {
		put(data);
	}

	public void enqueue(UIReturnData data) {
		put(data);
	}

	public void putData(UIReturnData data) {
		put(data);
	}

	public void putReturnData(UIReturnData data) {
		put(data);
	}

	/**
	 * Puts an answer that was taken but not used back at the head, so it is the next one taken.
	 */
	public void putBack(UIReturnData data) {
		if (data == null) {
			return;
		}
		queue.offerFirst(data);
		synchronized (this) {
			notifyAll();
		}
	}

	/**
	 * Takes the oldest answer. When there is none yet, waits up to POLL_WAIT_MS for the answer that
	 * a screen gives to a request just sent, then returns null (so a step that drains the queue ends).
	 */
	public UIReturnData poll() {
		UIReturnData data = null;
		try {
			data = queue.pollFirst(POLL_WAIT_MS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			notifyAll();
		}
		return data;
	}

	/**
	 * Waits until an answer arrives and takes it; returns null if interrupted.
	 */
	public UIReturnData getReturnData() {
		UIReturnData data = null;
		try {
			data = queue.takeFirst();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			notifyAll();
		}
		return data;
	}

	/**
	 * Waits until every answer handed in so far has been taken (returns at once on an empty queue).
	 */
	public synchronized void waitReturn() {
		while (!queue.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	public int size() {
		return queue.size();
	}

	public void clear() {
		queue.clear();
		synchronized (this) {
			notifyAll();
		}
	}
}
