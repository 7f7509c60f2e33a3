/*
 * Callbacks that an import task uses to report its start, per-item progress, completion, or a
 * failure with the count of items that succeeded.
 */
package com.telsarel.babyting.offline;

public interface ImportListener {

	void start(String name, int size);
	void progress(String name, int count, int size);
	void complete(int sucessCount);
	void failed(String name, int sucessCount, ImportError error);	
	
}
