/*
 * Lets a fragment report a string resource id for its title.
 */
package co.torletro;

public interface FragmentTitleProvider
{
  int getTitleResId();
}
