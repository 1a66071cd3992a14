/*
 * Holds nine ids of plural string resources; each is a key for looking up count-dependent text,
 * not the text, and is inlined into callers.
 */
package co.torletro;

public final class R$plurals {
     public static final int comments = 0x7f110000;
     public static final int comments_header = 0x7f110001;
     public static final int likes = 0x7f110002;
     public static final int new_photos = 0x7f110003;
     public static final int new_suggestions = 0x7f110004;
     public static final int people = 0x7f110005;
     public static final int photos = 0x7f110006;
     public static final int time_elapsed_hours = 0x7f110007;
     public static final int time_elapsed_minutes = 0x7f110008;

    public R$plurals() {
    }
}
