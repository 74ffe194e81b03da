/*
 * Static helpers for byte arrays: comparing two ranges, checking an offset and count against a
 * length, rethrowing any throwable without declaring it, and swapping the byte order of ints and
 * shorts.
 */
package bytes;

import java.nio.charset.Charset;

final class Bytes {
  public static final Charset UTF8 = Charset.forName("UTF-8");

  public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }

  public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
    // OR-ing offset and count is negative if either one is, and comparing against arrayLength -
    // offset avoids overflow in offset + count.
    if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
      throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
          arrayLength, offset, count));
    }
  }

  @SuppressWarnings("unchecked")
  public static void sneakyThrow(Throwable t) {
    Bytes.<RuntimeException>throwUnchecked(t);
    // This line is never reached; it only lets the method end without a return.
    throw null;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
    throw (T) t;
  }

  public static int reverseBytesInt(int i) {
    // Example: 0x11223344 becomes 0x44332211.
    return i << 24
         |(i & 0xff00) << 8
         |(i & 0xff0000) >>> 8
         | i >>> 24;
  }

  public static short reverseBytesShort(short s) {
    int i = s & 0xffff;
    return (short) ((i << 8) | (i >>> 8));
  }
}
