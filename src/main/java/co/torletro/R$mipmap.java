/*
 * Holds the single mipmap resource id, inlined into callers at compile time.
 */
package co.torletro;

public final class R$mipmap {
     public static final int ic_launcher = 0x7f030000;

    public R$mipmap() {
    }
}
