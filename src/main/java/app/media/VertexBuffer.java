/*
 * Holds float vertex data in a direct, native-order buffer that GL pointer calls can read. setData
 * fills it, reusing the buffer when the length is unchanged.
 */
package app.media;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class VertexBuffer {
	public FloatBuffer buffer;
	private int count = 0;

	public VertexBuffer() {
	}
	public VertexBuffer(float... values) {
		setData(values);
	}

	public void setData(float... values) {
		if(values != null) {
			if(buffer == null || count != values.length) {
				// Four bytes per float, in native byte order, the layout a GL array pointer reads.
				final ByteBuffer temp = ByteBuffer.allocateDirect(4 * values.length);
				temp.order(ByteOrder.nativeOrder());
				buffer = temp.asFloatBuffer();
			}
			else ((Buffer) buffer).clear();
			// After flip, the data runs from position 0 to a limit equal to the number of values.
			buffer.put(values);
			((Buffer) buffer).flip();
			count = values.length;
		}
		else if(buffer != null) {
			((Buffer) buffer).clear();
			// Passing null drops the buffer and resets the count.
			buffer = null;
			count = 0;
		}
	}
}
