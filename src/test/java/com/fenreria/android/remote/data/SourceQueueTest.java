/*
 * Checks that clear() drops everything queued, including 2, 3, 4 left from the partly read chunks,
 * so the next read sees only data put after it.
 */
package com.fenreria.android.remote.data;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourceQueueTest {
	@Test
	public void clearThenPutReadsTheNewData() {
		SourceQueue queue = new SourceQueue();
		queue.put(new byte[] { 1, 2 });
		queue.put(new byte[] { 3, 4 });
		queue.read(new byte[1]);
		queue.clear();
		queue.put(new byte[] { 5, 6 });
		byte[] got = new byte[2];
		queue.read(got);
		assertArrayEquals(new byte[] { 5, 6 }, got);
	}
}
