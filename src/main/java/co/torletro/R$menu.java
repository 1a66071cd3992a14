/*
 * Holds ten menu resource ids, 0x7f130000 to 0x7f130009, rising in name order and inlined into
 * callers at compile time.
 */
package co.torletro;

public final class R$menu {
     public static final int bundle_detail = 0x7f130000;
     public static final int bundles = 0x7f130001;
     public static final int contacts = 0x7f130002;
     public static final int country_prefixes = 0x7f130003;
     /**
      * Same name as R$id.friend_options but a different value, 0x7f130004.
      */
     public static final int friend_options = 0x7f130004;
     public static final int invite_external = 0x7f130005;
     public static final int photo_detail = 0x7f130006;
     public static final int photo_picker = 0x7f130007;
     public static final int pick_photos = 0x7f130008;
     public static final int profile = 0x7f130009;

    public R$menu() {
    }
}
