/*
 * Serializable counter that pairs a key with a long running total. inc and dec either take an
 * optional Number, ignoring null, or step by one. clone keeps the key and copy swaps in a new one;
 * both carry the current value.
 */
package net.torberen.mus.agg;

import java.io.Serializable;

public class AggregationCounter<K extends Serializable, V extends Number>
		implements Serializable, Cloneable {
	private static final long serialVersionUID = 4748950225600023570L;
	K key;
	long value;

	public AggregationCounter() {
		super();
	}

	public AggregationCounter(K key, long value) {
		this.key = key;
		this.value = value;
	}

	public void inc(V v) {
		if (v != null) {
			// intValue narrows the argument first, so inc(2.9) adds 2, not 2.9.
			this.value += v.intValue();
		}
	}

	public void inc() {
		this.value++;
	}

	public void dec(V v) {
		if (v != null) {
			this.value -= v.intValue();
		}
	}

	public void dec() {
		this.value--;
	}

	/**
	 * Returns this so calls can be chained, though the return type is raw.
	 */
	public AggregationCounter setKey(K key) {
		this.key = key;
		return this;
	}

	public K key() {
		return this.key;
	}

	public long value() {
		return this.value;
	}

	@Override
	public AggregationCounter<K, V> clone() {
		return new AggregationCounter<K, V>(this.key, this.value);
	}

	public AggregationCounter<K, V> copy(K key) {
		return new AggregationCounter<K, V>(key, this.value);
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	@Override
	public String toString() {
		return "Counter [key=" + key + ", value=" + value + "]";
	}

}
