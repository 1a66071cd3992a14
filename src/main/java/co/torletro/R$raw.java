/*
 * Holds ids of two raw resources, inlined into callers when compiled.
 */
package co.torletro;

public final class R$raw {
     public static final int bundle = 0x7f090000;
     public static final int phones = 0x7f090001;

    public R$raw() {
    }
}
