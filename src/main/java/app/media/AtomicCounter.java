package app.media;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * getAndIncrement and getAndDecrement change the shared value, and each returns the value from before its step.
 */
public class AtomicCounter implements Counter {
	private AtomicInteger value;

	public AtomicCounter(int initialValue) {
		this.value = new AtomicInteger(initialValue);
	}

	public AtomicCounter() {
		this(0);
	}

	@Override
	public int getAndIncrement() {
		return this.value.getAndIncrement();
	}

	@Override
	public int getAndDecrement() {
		return this.value.getAndDecrement();
	}

	@Override
	public int get() {
		return this.value.intValue();
	}
}
