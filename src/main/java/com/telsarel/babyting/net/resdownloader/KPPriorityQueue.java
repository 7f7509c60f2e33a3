package com.telsarel.babyting.net.resdownloader;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Priority queue of download tasks on a binary heap: poll and peek give the smallest element by
 * compareTo (for the download tasks, the one queued first). Besides the Queue methods it can
 * take a batch without ordering each element: growToRealSize makes room, addWithoutSiftUp
 * appends, and the heap is rebuilt once, at the next call that needs the order. Membership
 * (contains, remove) goes by equals. Iteration order is unspecified. Not synchronized.
 */
public class KPPriorityQueue<E extends Comparable<? super E>> extends AbstractQueue<E> {

	private static final int DEFAULT_CAPACITY = 11;

	private Object[] mQueue = new Object[DEFAULT_CAPACITY];
	private int mSize = 0;
	/** false after addWithoutSiftUp until the heap is rebuilt */
	private boolean mOrdered = true;

	/**
	 * Makes room for count more elements.
	 */
	public void growToRealSize(int count) {
		ensureCapacity(mSize + count);
	}

	/**
	 * Appends without restoring the heap order; the next offer, poll or peek restores it.
	 */
	public boolean addWithoutSiftUp(E e) {
		if (e == null) {
			throw new NullPointerException();
		}
		ensureCapacity(mSize + 1);
		mQueue[mSize++] = e;
		mOrdered = false;
		return true;
	}

	@Override
	public boolean offer(E e) {
		if (e == null) {
			throw new NullPointerException();
		}
		heapifyIfNeeded();
		ensureCapacity(mSize + 1);
		mSize++;
		siftUp(mSize - 1, e);
		return true;
	}

	@Override
	public E poll() {
		if (mSize == 0) {
			return null;
		}
		heapifyIfNeeded();
		E result = elementAt(0);
		removeAt(0);
		return result;
	}

	@Override
	public E peek() {
		if (mSize == 0) {
			return null;
		}
		heapifyIfNeeded();
		return elementAt(0);
	}

	@Override
	public boolean remove(Object o) {
		if (o == null) {
			return false;
		}
		for (int i = 0; i < mSize; i++) {
			if (o.equals(mQueue[i])) {
				removeAt(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void clear() {
		Arrays.fill(mQueue, 0, mSize, null);
		mSize = 0;
		mOrdered = true;
	}

	@Override
	public int size() {
		return mSize;
	}

	@Override
	public Iterator<E> iterator() {
		return new Iterator<E>() {
			private int mIndex = 0;

			@Override
			public boolean hasNext() {
				return mIndex < mSize;
			}

			@Override
			public E next() {
				if (mIndex >= mSize) {
					throw new NoSuchElementException();
				}
				return elementAt(mIndex++);
			}
		};
	}

	@SuppressWarnings("unchecked")
	private E elementAt(int i) {
		return (E) mQueue[i];
	}

	private void ensureCapacity(int capacity) {
		if (capacity > mQueue.length) {
			mQueue = Arrays.copyOf(mQueue, Math.max(capacity, mQueue.length * 2));
		}
	}

	private void heapifyIfNeeded() {
		if (!mOrdered) {
			for (int i = (mSize >>> 1) - 1; i >= 0; i--) {
				siftDown(i, elementAt(i));
			}
			mOrdered = true;
		}
	}

	/**
	 * Moves the last element into slot i. An unordered queue stays unordered; an ordered one
	 * sifts the moved element down, or up when it is smaller than its new parent.
	 */
	private void removeAt(int i) {
		int last = --mSize;
		E moved = elementAt(last);
		mQueue[last] = null;
		if (i == last) {
			return;
		}
		if (!mOrdered) {
			mQueue[i] = moved;
			return;
		}
		siftDown(i, moved);
		if (mQueue[i] == moved) {
			siftUp(i, moved);
		}
	}

	private void siftUp(int k, E e) {
		while (k > 0) {
			int parent = (k - 1) >>> 1;
			E p = elementAt(parent);
			if (e.compareTo(p) >= 0) {
				break;
			}
			mQueue[k] = p;
			k = parent;
		}
		mQueue[k] = e;
	}

	private void siftDown(int k, E e) {
		int half = mSize >>> 1;
		while (k < half) {
			int child = 2 * k + 1;
			int right = child + 1;
			if (right < mSize && elementAt(right).compareTo(elementAt(child)) < 0) {
				child = right;
			}
			if (e.compareTo(elementAt(child)) <= 0) {
				break;
			}
			mQueue[k] = mQueue[child];
			k = child;
		}
		mQueue[k] = e;
	}
}
