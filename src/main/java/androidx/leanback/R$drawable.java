/*
 * Maps names of drawable resources to int identifiers held as compile-time constants. The compiler
 * copies these values into classes that use them, so a changed value reaches those classes only
 * when they are recompiled. The fields are in name order, and their values rise by one across all
 * 50 fields, from 2131165363 to 2131165412. None of these values equals any value in the dimension
 * or fraction classes.
 */
package androidx.leanback;

public final class R$drawable {
    /**
     * Each field's value is one more than the field above it, so lb_text_dot_two_small, the 50th
     * field, is 2131165363 plus 49.
     */
    public static final int lb_action_bg = 2131165363;
    public static final int lb_action_bg_focused = 2131165364;
    public static final int lb_background = 2131165365;
    public static final int lb_card_foreground = 2131165366;
    public static final int lb_card_shadow_focused = 2131165367;
    public static final int lb_card_shadow_normal = 2131165368;
    public static final int lb_control_button_primary = 2131165369;
    public static final int lb_control_button_secondary = 2131165370;
    public static final int lb_headers_right_fading = 2131165371;
    public static final int lb_ic_actions_right_arrow = 2131165372;
    /**
     * The lb_ic_ icon names follow string order, so lb_ic_loop_one comes right after lb_ic_loop
     * and lb_ic_thumb_down_outline right after lb_ic_thumb_down, each taking the next id.
     */
    public static final int lb_ic_cc = 2131165373;
    public static final int lb_ic_fast_forward = 2131165374;
    public static final int lb_ic_fast_rewind = 2131165375;
    public static final int lb_ic_guidedactions_item_chevron = 2131165376;
    public static final int lb_ic_hq = 2131165377;
    public static final int lb_ic_in_app_search = 2131165378;
    public static final int lb_ic_loop = 2131165379;
    public static final int lb_ic_loop_one = 2131165380;
    public static final int lb_ic_more = 2131165381;
    public static final int lb_ic_nav_arrow = 2131165382;
    public static final int lb_ic_pause = 2131165383;
    public static final int lb_ic_pip = 2131165384;
    public static final int lb_ic_play = 2131165385;
    public static final int lb_ic_play_fit = 2131165386;
    public static final int lb_ic_playback_loop = 2131165387;
    public static final int lb_ic_replay = 2131165388;
    public static final int lb_ic_sad_cloud = 2131165389;
    public static final int lb_ic_search_mic = 2131165390;
    public static final int lb_ic_search_mic_out = 2131165391;
    public static final int lb_ic_shuffle = 2131165392;
    public static final int lb_ic_skip_next = 2131165393;
    public static final int lb_ic_skip_previous = 2131165394;
    public static final int lb_ic_stop = 2131165395;
    public static final int lb_ic_thumb_down = 2131165396;
    public static final int lb_ic_thumb_down_outline = 2131165397;
    public static final int lb_ic_thumb_up = 2131165398;
    public static final int lb_ic_thumb_up_outline = 2131165399;
    public static final int lb_in_app_search_bg = 2131165400;
    public static final int lb_in_app_search_shadow_focused = 2131165401;
    public static final int lb_in_app_search_shadow_normal = 2131165402;
    public static final int lb_onboarding_start_button_background = 2131165403;
    public static final int lb_playback_now_playing_bar = 2131165404;
    public static final int lb_playback_progress_bar = 2131165405;
    public static final int lb_search_orb = 2131165406;
    public static final int lb_selectable_item_rounded_rect = 2131165407;
    public static final int lb_speech_orb = 2131165408;
    public static final int lb_text_dot_one = 2131165409;
    public static final int lb_text_dot_one_small = 2131165410;
    public static final int lb_text_dot_two = 2131165411;
    public static final int lb_text_dot_two_small = 2131165412;

    /**
     * Blocks instantiation, so only the static fields can be used.
     */
    private R$drawable() {
    }
}
