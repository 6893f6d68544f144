/*
 * Maps names of dimension resources to int resource identifiers, one public static final field per
 * resource, so other code can refer to a dimension by field name rather than by raw number. Each
 * field has a constant initializer, which makes it a compile-time constant. The compiler copies
 * that value into any class that refers to it, so code compiled against these values keeps them
 * until it is recompiled. The class holds no state and has no behavior beyond these constants.
 */
package androidx.leanback;

/**
 * Final and holding only static members, so it cannot be subclassed and carries no per-instance
 * state; callers reach every field statically through R$dimen.
 */
public final class R$dimen {
    /**
     * Values rise by exactly one per field, in declaration order, from here down to
     * lb_vertical_grid_padding_bottom: 2131099864 here plus 237 steps gives 2131100101 on the
     * 238th field. No two fields in this class share a value, so each id identifies exactly one
     * name.
     */
    public static final int lb_action_1_line_height = 2131099864;
    public static final int lb_action_2_lines_height = 2131099865;
    public static final int lb_action_button_corner_radius = 2131099866;
    public static final int lb_action_icon_margin = 2131099867;
    public static final int lb_action_padding_horizontal = 2131099868;
    public static final int lb_action_text_size = 2131099869;
    public static final int lb_action_with_icon_padding_end = 2131099870;
    public static final int lb_action_with_icon_padding_start = 2131099871;
    /**
     * The lb_basic_card_ fields are twelve consecutive ids, 2131099872 to 2131099883. As
     * everywhere in this class, their order follows plain string order of the names.
     */
    public static final int lb_basic_card_content_text_size = 2131099872;
    public static final int lb_basic_card_info_badge_margin = 2131099873;
    public static final int lb_basic_card_info_badge_size = 2131099874;
    public static final int lb_basic_card_info_height = 2131099875;
    public static final int lb_basic_card_info_height_no_content = 2131099876;
    public static final int lb_basic_card_info_padding_bottom = 2131099877;
    public static final int lb_basic_card_info_padding_horizontal = 2131099878;
    public static final int lb_basic_card_info_padding_top = 2131099879;
    public static final int lb_basic_card_info_text_margin = 2131099880;
    public static final int lb_basic_card_main_height = 2131099881;
    public static final int lb_basic_card_main_width = 2131099882;
    public static final int lb_basic_card_title_text_size = 2131099883;
    /**
     * The lb_browse_ fields run from 2131099884 to 2131099913, thirty ids. Every lb_browse_header_
     * name comes before the lb_browse_headers_ names because an underscore sorts before a
     * lowercase letter.
     */
    public static final int lb_browse_expanded_row_no_hovercard_bottom_padding = 2131099884;
    public static final int lb_browse_expanded_selected_row_top_padding = 2131099885;
    public static final int lb_browse_header_description_text_size = 2131099886;
    public static final int lb_browse_header_fading_length = 2131099887;
    public static final int lb_browse_header_height = 2131099888;
    public static final int lb_browse_header_padding_end = 2131099889;
    public static final int lb_browse_header_select_duration = 2131099890;
    public static final int lb_browse_header_select_scale = 2131099891;
    public static final int lb_browse_header_text_size = 2131099892;
    public static final int lb_browse_headers_vertical_spacing = 2131099893;
    public static final int lb_browse_headers_width = 2131099894;
    public static final int lb_browse_headers_z = 2131099895;
    public static final int lb_browse_item_horizontal_spacing = 2131099896;
    public static final int lb_browse_item_vertical_spacing = 2131099897;
    public static final int lb_browse_padding_bottom = 2131099898;
    public static final int lb_browse_padding_end = 2131099899;
    public static final int lb_browse_padding_start = 2131099900;
    public static final int lb_browse_padding_top = 2131099901;
    public static final int lb_browse_row_hovercard_description_font_size = 2131099902;
    public static final int lb_browse_row_hovercard_max_width = 2131099903;
    public static final int lb_browse_row_hovercard_title_font_size = 2131099904;
    public static final int lb_browse_rows_fading_edge = 2131099905;
    public static final int lb_browse_rows_margin_start = 2131099906;
    public static final int lb_browse_rows_margin_top = 2131099907;
    public static final int lb_browse_section_header_text_size = 2131099908;
    public static final int lb_browse_selected_row_top_padding = 2131099909;
    public static final int lb_browse_title_height = 2131099910;
    public static final int lb_browse_title_icon_height = 2131099911;
    public static final int lb_browse_title_icon_max_width = 2131099912;
    public static final int lb_browse_title_text_size = 2131099913;
    /**
     * The lb_control_ fields take 2131099914 to 2131099920. The _secondary_ names follow
     * button_diameter and button_height because 's' sorts after 'd' and 'h'.
     */
    public static final int lb_control_button_diameter = 2131099914;
    public static final int lb_control_button_height = 2131099915;
    public static final int lb_control_button_secondary_diameter = 2131099916;
    public static final int lb_control_button_secondary_height = 2131099917;
    public static final int lb_control_button_text_size = 2131099918;
    public static final int lb_control_icon_height = 2131099919;
    public static final int lb_control_icon_width = 2131099920;
    /**
     * The lb_details_ fields occupy 2131099921 through 2131099963. A caller gets the same int
     * whether it reads the field or writes the literal, since the field is a constant variable.
     */
    public static final int lb_details_cover_drawable_parallax_movement = 2131099921;
    public static final int lb_details_description_body_line_spacing = 2131099922;
    public static final int lb_details_description_body_text_size = 2131099923;
    public static final int lb_details_description_subtitle_text_size = 2131099924;
    public static final int lb_details_description_title_baseline = 2131099925;
    public static final int lb_details_description_title_line_spacing = 2131099926;
    public static final int lb_details_description_title_padding_adjust_bottom = 2131099927;
    public static final int lb_details_description_title_padding_adjust_top = 2131099928;
    public static final int lb_details_description_title_resized_text_size = 2131099929;
    public static final int lb_details_description_title_text_size = 2131099930;
    public static final int lb_details_description_under_subtitle_baseline_margin = 2131099931;
    public static final int lb_details_description_under_title_baseline_margin = 2131099932;
    public static final int lb_details_overview_action_items_spacing = 2131099933;
    public static final int lb_details_overview_action_select_duration = 2131099934;
    public static final int lb_details_overview_actions_fade_size = 2131099935;
    public static final int lb_details_overview_actions_height = 2131099936;
    public static final int lb_details_overview_actions_padding_end = 2131099937;
    public static final int lb_details_overview_actions_padding_start = 2131099938;
    public static final int lb_details_overview_description_margin_bottom = 2131099939;
    public static final int lb_details_overview_description_margin_end = 2131099940;
    public static final int lb_details_overview_description_margin_start = 2131099941;
    public static final int lb_details_overview_description_margin_top = 2131099942;
    public static final int lb_details_overview_height_large = 2131099943;
    public static final int lb_details_overview_height_small = 2131099944;
    public static final int lb_details_overview_image_margin_horizontal = 2131099945;
    public static final int lb_details_overview_image_margin_vertical = 2131099946;
    public static final int lb_details_overview_margin_bottom = 2131099947;
    public static final int lb_details_overview_margin_end = 2131099948;
    public static final int lb_details_overview_margin_start = 2131099949;
    public static final int lb_details_overview_z = 2131099950;
    public static final int lb_details_rows_align_top = 2131099951;
    /**
     * The lb_details_v2_ names sort after lb_details_rows_align_top because 'v' follows 'r'. Their
     * ids, 2131099952 to 2131099963, continue the run with no gap.
     */
    public static final int lb_details_v2_actions_height = 2131099952;
    public static final int lb_details_v2_align_pos_for_actions = 2131099953;
    public static final int lb_details_v2_align_pos_for_description = 2131099954;
    public static final int lb_details_v2_blank_height = 2131099955;
    public static final int lb_details_v2_card_height = 2131099956;
    public static final int lb_details_v2_description_margin_end = 2131099957;
    public static final int lb_details_v2_description_margin_start = 2131099958;
    public static final int lb_details_v2_description_margin_top = 2131099959;
    public static final int lb_details_v2_left = 2131099960;
    public static final int lb_details_v2_logo_margin_start = 2131099961;
    public static final int lb_details_v2_logo_max_height = 2131099962;
    public static final int lb_details_v2_logo_max_width = 2131099963;
    /**
     * The lb_error_ fields are five consecutive ids, 2131099964 to 2131099968.
     */
    public static final int lb_error_image_max_height = 2131099964;
    public static final int lb_error_message_max_width = 2131099965;
    public static final int lb_error_message_text_size = 2131099966;
    public static final int lb_error_under_image_baseline_margin = 2131099967;
    public static final int lb_error_under_message_baseline_margin = 2131099968;
    /**
     * The lb_guidedactions_ block holds 30 fields, from 2131099969 to 2131099998. Some names end
     * in _alpha or _weight, but every field here is an int id; whatever value such a name
     * describes is held by the resource that id refers to, not by this class.
     */
    public static final int lb_guidedactions_elevation = 2131099969;
    public static final int lb_guidedactions_item_bottom_padding = 2131099970;
    public static final int lb_guidedactions_item_checkmark_diameter = 2131099971;
    public static final int lb_guidedactions_item_delimiter_padding = 2131099972;
    public static final int lb_guidedactions_item_description_font_size = 2131099973;
    public static final int lb_guidedactions_item_disabled_chevron_alpha = 2131099974;
    public static final int lb_guidedactions_item_disabled_description_text_alpha = 2131099975;
    public static final int lb_guidedactions_item_disabled_text_alpha = 2131099976;
    public static final int lb_guidedactions_item_enabled_chevron_alpha = 2131099977;
    public static final int lb_guidedactions_item_end_padding = 2131099978;
    public static final int lb_guidedactions_item_icon_height = 2131099979;
    public static final int lb_guidedactions_item_icon_width = 2131099980;
    public static final int lb_guidedactions_item_space_between_title_and_description = 2131099981;
    public static final int lb_guidedactions_item_start_padding = 2131099982;
    public static final int lb_guidedactions_item_text_width = 2131099983;
    public static final int lb_guidedactions_item_text_width_no_icon = 2131099984;
    public static final int lb_guidedactions_item_title_font_size = 2131099985;
    public static final int lb_guidedactions_item_top_padding = 2131099986;
    public static final int lb_guidedactions_item_unselected_description_text_alpha = 2131099987;
    public static final int lb_guidedactions_item_unselected_text_alpha = 2131099988;
    public static final int lb_guidedactions_list_padding_end = 2131099989;
    public static final int lb_guidedactions_list_padding_start = 2131099990;
    public static final int lb_guidedactions_list_vertical_spacing = 2131099991;
    public static final int lb_guidedactions_section_shadow_width = 2131099992;
    public static final int lb_guidedactions_sublist_bottom_margin = 2131099993;
    public static final int lb_guidedactions_sublist_padding_bottom = 2131099994;
    public static final int lb_guidedactions_sublist_padding_top = 2131099995;
    public static final int lb_guidedactions_vertical_padding = 2131099996;
    public static final int lb_guidedactions_width_weight = 2131099997;
    public static final int lb_guidedactions_width_weight_two_panels = 2131099998;
    /**
     * lb_guidedbuttonactions_ sorts after every lb_guidedactions_ name, since 'b' follows 'a', and
     * before lb_guidedstep_, since 'b' precedes 's'. It therefore sits alone between the two
     * blocks.
     */
    public static final int lb_guidedbuttonactions_width_weight = 2131099999;
    /**
     * lb_guidedstep_ has four ids, 2131100000 to 2131100003. The step from 2131099999 to
     * 2131100000 is just the next integer and does not mark a group boundary.
     */
    public static final int lb_guidedstep_height_weight = 2131100000;
    public static final int lb_guidedstep_height_weight_translucent = 2131100001;
    public static final int lb_guidedstep_keyline = 2131100002;
    public static final int lb_guidedstep_slide_ime_distance = 2131100003;
    public static final int lb_list_row_height = 2131100004;
    /**
     * The three lb_material_shadow_ ids, 2131100005 to 2131100007, run details, focused, normal,
     * following the letter after the shared prefix.
     */
    public static final int lb_material_shadow_details_z = 2131100005;
    public static final int lb_material_shadow_focused_z = 2131100006;
    public static final int lb_material_shadow_normal_z = 2131100007;
    /**
     * lb_onboarding_ takes nine consecutive ids, 2131100008 to 2131100016.
     */
    public static final int lb_onboarding_content_margin_bottom = 2131100008;
    public static final int lb_onboarding_content_margin_top = 2131100009;
    public static final int lb_onboarding_content_width = 2131100010;
    public static final int lb_onboarding_header_height = 2131100011;
    public static final int lb_onboarding_header_margin_top = 2131100012;
    public static final int lb_onboarding_navigation_height = 2131100013;
    public static final int lb_onboarding_start_button_height = 2131100014;
    public static final int lb_onboarding_start_button_margin_bottom = 2131100015;
    public static final int lb_onboarding_start_button_translation_offset = 2131100016;
    /**
     * The lb_page_indicator_ fields are six ids, 2131100017 to 2131100022. The arrow_ names come
     * before the dot_ names by string order.
     */
    public static final int lb_page_indicator_arrow_gap = 2131100017;
    public static final int lb_page_indicator_arrow_radius = 2131100018;
    public static final int lb_page_indicator_arrow_shadow_offset = 2131100019;
    public static final int lb_page_indicator_arrow_shadow_radius = 2131100020;
    public static final int lb_page_indicator_dot_gap = 2131100021;
    public static final int lb_page_indicator_dot_radius = 2131100022;
    /**
     * The lb_playback_ block is the largest run here, 50 fields from 2131100023 to 2131100072.
     * Within it, controls_, current_, description_ and the rest follow each other strictly by
     * name.
     */
    public static final int lb_playback_controls_card_height = 2131100023;
    public static final int lb_playback_controls_child_margin_bigger = 2131100024;
    public static final int lb_playback_controls_child_margin_biggest = 2131100025;
    public static final int lb_playback_controls_child_margin_default = 2131100026;
    public static final int lb_playback_controls_margin_bottom = 2131100027;
    public static final int lb_playback_controls_margin_end = 2131100028;
    public static final int lb_playback_controls_margin_start = 2131100029;
    public static final int lb_playback_controls_padding_bottom = 2131100030;
    public static final int lb_playback_controls_time_text_size = 2131100031;
    public static final int lb_playback_controls_z = 2131100032;
    public static final int lb_playback_current_time_margin_start = 2131100033;
    public static final int lb_playback_description_margin_end = 2131100034;
    public static final int lb_playback_description_margin_start = 2131100035;
    public static final int lb_playback_description_margin_top = 2131100036;
    public static final int lb_playback_major_fade_translate_y = 2131100037;
    public static final int lb_playback_media_item_radio_icon_size = 2131100038;
    public static final int lb_playback_media_radio_width_with_padding = 2131100039;
    public static final int lb_playback_media_row_details_selector_width = 2131100040;
    public static final int lb_playback_media_row_horizontal_padding = 2131100041;
    public static final int lb_playback_media_row_radio_selector_width = 2131100042;
    public static final int lb_playback_media_row_selector_round_rect_radius = 2131100043;
    public static final int lb_playback_media_row_separator_height = 2131100044;
    public static final int lb_playback_minor_fade_translate_y = 2131100045;
    public static final int lb_playback_now_playing_bar_height = 2131100046;
    public static final int lb_playback_now_playing_bar_left_margin = 2131100047;
    public static final int lb_playback_now_playing_bar_margin = 2131100048;
    public static final int lb_playback_now_playing_bar_top_margin = 2131100049;
    public static final int lb_playback_now_playing_bar_width = 2131100050;
    public static final int lb_playback_now_playing_view_size = 2131100051;
    public static final int lb_playback_other_rows_center_to_bottom = 2131100052;
    public static final int lb_playback_play_icon_size = 2131100053;
    public static final int lb_playback_time_padding_top = 2131100054;
    public static final int lb_playback_total_time_margin_end = 2131100055;
    public static final int lb_playback_transport_control_info_margin_bottom = 2131100056;
    public static final int lb_playback_transport_control_row_padding_bottom = 2131100057;
    public static final int lb_playback_transport_controlbar_margin_start = 2131100058;
    public static final int lb_playback_transport_hero_thumbs_height = 2131100059;
    public static final int lb_playback_transport_hero_thumbs_width = 2131100060;
    public static final int lb_playback_transport_image_height = 2131100061;
    public static final int lb_playback_transport_image_margin_end = 2131100062;
    public static final int lb_playback_transport_progressbar_active_bar_height = 2131100063;
    public static final int lb_playback_transport_progressbar_active_radius = 2131100064;
    public static final int lb_playback_transport_progressbar_bar_height = 2131100065;
    public static final int lb_playback_transport_progressbar_height = 2131100066;
    public static final int lb_playback_transport_thumbs_bottom_margin = 2131100067;
    public static final int lb_playback_transport_thumbs_height = 2131100068;
    public static final int lb_playback_transport_thumbs_margin = 2131100069;
    public static final int lb_playback_transport_thumbs_width = 2131100070;
    public static final int lb_playback_transport_time_margin = 2131100071;
    public static final int lb_playback_transport_time_margin_top = 2131100072;
    /**
     * lb_rounded_rect_corner_radius is the only lb_r name, so it takes the next id, 2131100073,
     * directly after the playback block.
     */
    public static final int lb_rounded_rect_corner_radius = 2131100073;
    /**
     * The lb_search_ fields, 2131100074 to 2131100100, cover 27 ids. The lb_search_bar_ names come
     * before lb_search_browse_ because 'a' precedes 'r', and the lb_search_orb_ names come last.
     */
    public static final int lb_search_bar_edit_text_margin_start = 2131100074;
    public static final int lb_search_bar_height = 2131100075;
    public static final int lb_search_bar_hint_margin_start = 2131100076;
    public static final int lb_search_bar_icon_height = 2131100077;
    public static final int lb_search_bar_icon_margin_start = 2131100078;
    public static final int lb_search_bar_icon_width = 2131100079;
    public static final int lb_search_bar_inner_margin_bottom = 2131100080;
    public static final int lb_search_bar_inner_margin_top = 2131100081;
    public static final int lb_search_bar_items_height = 2131100082;
    public static final int lb_search_bar_items_layout_margin_top = 2131100083;
    public static final int lb_search_bar_items_margin_start = 2131100084;
    public static final int lb_search_bar_items_width = 2131100085;
    public static final int lb_search_bar_padding_start = 2131100086;
    public static final int lb_search_bar_padding_top = 2131100087;
    public static final int lb_search_bar_speech_orb_margin_start = 2131100088;
    public static final int lb_search_bar_speech_orb_size = 2131100089;
    public static final int lb_search_bar_text_size = 2131100090;
    public static final int lb_search_bar_unfocused_text_size = 2131100091;
    public static final int lb_search_browse_row_padding_start = 2131100092;
    public static final int lb_search_browse_rows_align_top = 2131100093;
    public static final int lb_search_orb_focused_z = 2131100094;
    public static final int lb_search_orb_margin_bottom = 2131100095;
    public static final int lb_search_orb_margin_end = 2131100096;
    public static final int lb_search_orb_margin_start = 2131100097;
    public static final int lb_search_orb_margin_top = 2131100098;
    public static final int lb_search_orb_size = 2131100099;
    public static final int lb_search_orb_unfocused_z = 2131100100;
    public static final int lb_vertical_grid_padding_bottom = 2131100101;
    /**
     * The picker_ and pinpicker_ fields start a new consecutive run at 2131101061, which is 960
     * above the last lb_ id of 2131100101, so the numbers in between are not declared in this
     * class. They still sort after all lb_ names because 'p' follows 'l'.
     */
    public static final int picker_column_horizontal_padding = 2131101061;
    public static final int picker_item_height = 2131101062;
    public static final int picker_item_spacing = 2131101063;
    public static final int picker_separator_horizontal_padding = 2131101064;
    /**
     * pinpicker_ comes after every picker_ name because "pin" sorts after "pic". Its id,
     * 2131101065, ends the run.
     */
    public static final int pinpicker_text_size = 2131101065;

    /**
     * Private and empty, so no instance can be created from outside. Together with the final
     * class, this means the fields are reachable only statically.
     */
    private R$dimen() {
    }
}
