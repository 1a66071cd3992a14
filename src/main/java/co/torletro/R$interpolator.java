/*
 * Holds two interpolator resource ids, inlined as compile-time constants.
 */
package co.torletro;

public final class R$interpolator {
     public static final int sb__accelerate_cubic = 0x7f070000;
     public static final int sb__decelerate_cubic = 0x7f070001;

    public R$interpolator() {
    }
}
