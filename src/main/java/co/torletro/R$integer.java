/*
 * Holds ids of integer resources; each field is the key for looking a number up, not the number
 * itself, and is inlined into callers at compile time.
 */
package co.torletro;

public final class R$integer {
     public static final int abc_config_activityDefaultDur = 0x7f100000;
     public static final int abc_config_activityShortDur = 0x7f100001;
     public static final int abc_max_action_buttons = 0x7f100002;
     public static final int google_play_services_version = 0x7f100003;
     public static final int like_animation_duration = 0x7f100004;

    public R$integer() {
    }
}
