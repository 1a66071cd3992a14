/*
 * Empty holder class with no permission constants declared.
 */
package co.torletro;

public final class Manifest$permission
{
}
