/*
 * Holds nothing; the private constructor means no instance can be made.
 */
package co.torletro.account;

final class EnterOtpFragmentState {
	private EnterOtpFragmentState() {}
}
