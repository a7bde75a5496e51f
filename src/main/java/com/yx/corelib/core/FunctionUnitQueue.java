/*
 * Wraps a bounded blocking queue of function units; createQueue must run before any other method
 * because the queue field starts null. enqueue blocks while the queue is full and takeUnit blocks
 * while it is empty.
 */
package com.yx.corelib.core;

import com.yx.corelib.xml.function.FunctionStep;
import com.yx.corelib.xml.function.FunctionUnit;
import com.yx.corelib.xml.function.StepInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class FunctionUnitQueue
{
	private BlockingQueue<FunctionUnit> queue;

	public void clearQueue() {
		queue.clear();
	}
	
	public FunctionUnit takeUnit() {
		FunctionUnit fe = null;
		try {
			fe = queue.take();
		} catch (InterruptedException e) {
			// On interruption the caller gets null instead of a unit.
			e.printStackTrace();
		}
		return fe;
	}
	
	public int size() {
		return queue.size();
	}
	
	public void createQueue(int maxSize) {
		queue = new LinkedBlockingQueue<FunctionUnit>(maxSize);
	}
	public void enqueue(FunctionUnit fe) {
		try {
			queue.put(fe);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// The unit is dropped, and the interrupt flag is set again for the caller.
			Thread.currentThread().interrupt();
		}
	}

	public int peekStepType() {
		// Stays 0 when the queue is empty or the head unit has no first step; the head is only
		// peeked, never removed.
		int n = 0;
		FunctionUnit fe = queue.peek();
		if (fe != null) {
			FunctionStep step = fe.getFirstStep();
			if (step != null) {
				n = ((StepInfo) step).getStepType();
			}
		}
		return n;
	}
}
