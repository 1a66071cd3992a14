/*
 * Non-instantiable holder with no members; the private constructor blocks creation.
 */
package co.torletro;

final class BaseActivityState {
    private BaseActivityState() {}
}
