// Stand-in for the absent native library imagepipeline behind Fresco 1.5's NativeMemoryChunk (Robolectric shadow),
// the memory that the image pipeline holds encoded images in. The library is not loaded (the static initializer is
// replaced); each chunk is a Java byte array, and its "address" is the array's number in the high 32 bits with the
// offset into it in the low 32 bits, so the pipeline's address arithmetic (address + offset) finds the right byte.
package stubshadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk")
public class ShadowNativeMemoryChunk {
    private static final Map<Long, byte[]> CHUNKS = new ConcurrentHashMap<>();
    private static final AtomicLong LAST = new AtomicLong();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        long chunk = LAST.incrementAndGet();
        CHUNKS.put(chunk, new byte[size]);
        return chunk << 32;
    }

    @Implementation
    protected static void nativeFree(long address) {
        CHUNKS.remove(address >>> 32);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] bytes, int offset, int count) {
        System.arraycopy(CHUNKS.get(address >>> 32), (int) address, bytes, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] bytes, int offset, int count) {
        System.arraycopy(bytes, offset, CHUNKS.get(address >>> 32), (int) address, count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        System.arraycopy(CHUNKS.get(from >>> 32), (int) from, CHUNKS.get(to >>> 32), (int) to, count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        return CHUNKS.get(address >>> 32)[(int) address];
    }
}
