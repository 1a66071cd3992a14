package co.torletro.bundles;

/**
 * Implemented by the host activity, which receives the dialog type once the prompt is confirmed.
 */
public interface PromptDialogFragment$PromptDialogFragmentContract {
  /**
   * Called only from the positive button; dialogType is 0 unless the builder set one.
   */
  void onPromptAction(int dialogType);
}
