/*
 * Bounded blocking first-in-first-out queue of strings for passing data between threads. initQueue
 * must run before any other method, since the queue field is null until then. put waits while the
 * queue is full and get waits while it is empty.
 */
package com.yx.corelib.remote;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 传递数据的缓冲队列
 * 
 */
public class RemoteControlDataQueue {

	private BlockingQueue<String> queue;

	public void clear() {
		queue.clear();
	}

	/**
	 * If interrupted while waiting, the interrupt flag is set again and null is returned instead
	 * of data.
	 */
	public String get() {
		try {
			String data = queue.take();
			return data;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}
		return null;
	}

	public int getSize() {
		return queue.size();
	}

	/**
	 * Calling again replaces the queue and drops anything still in it; a capacity of zero or less
	 * makes LinkedBlockingQueue throw IllegalArgumentException.
	 */
	public void initQueue(int initialCapacity) {
		queue = new LinkedBlockingQueue<String>(initialCapacity);
	}

	public void put(String data) {
		try {
			queue.put(data);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			e.printStackTrace();
		}
	}

}
