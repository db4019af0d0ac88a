/*
 * Holds 172 int constants whose values cover every integer from 2130837504 to 2130837675 exactly
 * once. Read in value order, the names are in character order everywhere except the fourteen
 * ixrivia_ names. As a run those sit between pic_troop_album_icon_unchecked and red_dot, though by
 * spelling they fall between icon_popup_input_eye_on and list_other. The main list ascends in
 * value apart from ixrivia_connecting_anim and skips twelve values; the two blocks after it hold
 * exactly those twelve.
 */
package com.tencent.mobileqq.ixrivia;

public final class R$drawable {
/**
 * This is the lowest value in the file. Each later entry of the main list is one above the
 * previous entry unless a skip is noted.
 */
public static final int actionsheet_bottom=2130837504;
/**
 * The list skips 2130837505 here. It goes to actionsheet_bottom_normal in the first block after
 * the list, a name that sorts between these two by spelling.
 */
public static final int actionsheet_bottom_pressed=2130837506;
public static final int actionsheet_middle=2130837507;
public static final int actionsheet_middle_normal=2130837508;
public static final int actionsheet_middle_pressed=2130837509;
public static final int actionsheet_single=2130837510;
public static final int actionsheet_single_normal=2130837511;
public static final int actionsheet_single_pressed=2130837512;
public static final int actionsheet_top=2130837513;
public static final int actionsheet_top_normal=2130837514;
public static final int actionsheet_top_pressed=2130837515;
/** 广告区圆角 */
public static final int ad_round=2130837516;
public static final int avatar_bg_selector=2130837517;
/** 背景网纹 */
public static final int bg_texture=2130837518;
/** 箭头图标资源－右指向 */
public static final int boss_unipay_ic_right=2130837519;
/** 窗口关闭的叉号图标 */
public static final int close_cross=2130837520;
public static final int close_cross_normal=2130837521;
/** 关闭按钮按下态 */
public static final int close_cross_press=2130837522;
public static final int comm_pop_item_bottom_selector=2130837523;
public static final int comm_pop_item_middle_selector=2130837524;
public static final int comm_pop_item_top_selector=2130837525;
public static final int common_alert_bg=2130837526;
/**
 * The list skips 2130837527. common_alert_btn_left_pressed takes it below, because 'l' sorts
 * before 'p' after common_alert_btn_.
 */
public static final int common_alert_btn_pressed=2130837528;
public static final int common_alert_btn_right_pressed=2130837529;
/**
 * 2130837530 goes to common_alert_icon below: it sorts after the button names, and 'al' sorts
 * before 'ar'.
 */
public static final int common_arrow_right_selector=2130837531;
public static final int common_bottom_dialog_checked_icon=2130837532;
/** 标准的蓝色button */
public static final int common_btn_blue=2130837533;
public static final int common_dialog_btn=2130837534;
public static final int common_dialog_btn_left=2130837535;
public static final int common_dialog_btn_right=2130837536;
public static final int common_list_group_item_background=2130837537;
/** 列表的item背景 */
public static final int common_list_item_background=2130837538;
public static final int common_list_overscoll_top_bg=2130837539;
/**
 * common_loading3 comes before common_loading_0 because the digit 3 sorts before an underscore.
 */
public static final int common_loading=2130837540;
public static final int common_loading3=2130837541;
public static final int common_loading3_0=2130837542;
public static final int common_loading_0=2130837543;
public static final int common_loading_1=2130837544;
/**
 * The _10 and _11 frames take values between _1 and _2 because names compare character by
 * character, not by number: common_loading_1 < common_loading_10 < common_loading_11 <
 * common_loading_2.
 */
public static final int common_loading_10=2130837545;
public static final int common_loading_11=2130837546;
public static final int common_loading_2=2130837547;
public static final int common_loading_3=2130837548;
public static final int common_loading_4=2130837549;
public static final int common_loading_5=2130837550;
public static final int common_loading_6=2130837551;
public static final int common_loading_7=2130837552;
public static final int common_loading_8=2130837553;
public static final int common_loading_9=2130837554;
/** 设置bar的背景图 */
public static final int common_strip_setting_bg=2130837555;
public static final int common_strip_setting_bottom=2130837556;
public static final int common_strip_setting_middle=2130837557;
/** setting列表中第一个条目的背景图 */
public static final int common_strip_setting_top=2130837558;
/** 聊天会话区背景 */
public static final int conversation_bg_gezi=2130837559;
/** 操作区背景 */
public static final int conversation_options_bg=2130837560;
public static final int conversation_options_bottom_pressed=2130837561;
/** 操作区按钮按下态 */
public static final int conversation_options_middle_pressed=2130837562;
public static final int conversation_options_top_pressed=2130837563;
public static final int empty_pic=2130837564;
public static final int header_btn_more=2130837565;
public static final int header_btn_more_nor=2130837566;
public static final int header_btn_more_pre=2130837567;
public static final int ic_pop_feedback=2130837568;
public static final int ic_pop_limit_time=2130837569;
public static final int ic_pop_nearby_wifi=2130837570;
public static final int ic_pop_setting=2130837571;
/**
 * The list skips 2130837572 for icon_bigwifi_useless in the last block. By spelling,
 * ic_pop_setting < icon_bigwifi_useless < icon_off_bigwifi_0, since '_' sorts before 'o'.
 */
public static final int icon_off_bigwifi_0=2130837573;
public static final int icon_off_bigwifi_1=2130837574;
public static final int icon_off_bigwifi_2=2130837575;
public static final int icon_off_bigwifi_3=2130837576;
/**
 * icon_on_bigwifi_0, with value 2130837577, is declared in the last block between these two runs.
 */
public static final int icon_on_bigwifi_1=2130837578;
public static final int icon_on_bigwifi_2=2130837579;
public static final int icon_on_bigwifi_3=2130837580;
/**
 * The skipped 2130837581 belongs to icon_on_list_wifi_0_signal in the last block.
 */
public static final int icon_on_list_wifi_1_signal=2130837582;
public static final int icon_on_list_wifi_2_signal=2130837583;
public static final int icon_on_list_wifi_3=2130837584;
/**
 * 2130837585 goes to icon_on_list_wifi_full_signal in the last block. 'f' sorts after '3', and the
 * name sorts before the wifilock names because '_' sorts before 'l'.
 */
public static final int icon_on_list_wifilock_1_signal=2130837586;
public static final int icon_on_list_wifilock_2_signal=2130837587;
public static final int icon_on_list_wifilock_full_signal=2130837588;
public static final int icon_on_signal_1=2130837589;
public static final int icon_on_signal_2=2130837590;
public static final int icon_on_signal_3=2130837591;
public static final int icon_popup_input_eye_off=2130837592;
public static final int icon_popup_input_eye_on=2130837593;
public static final int list_other=2130837594;
public static final int list_pushbanner_dot_current=2130837595;
public static final int list_pushbanner_dot_normal=2130837596;
/**
 * Listed among the n names, but its id 2130837610 sorts between ixrivia_common_loading6_0
 * (2130837609) and ixrivia_nearby_icon (2130837611).
 */
public static final int ixrivia_connecting_anim=2130837610;
/**
 * 2130837597 goes to list_pushbanner_dotbg in the first trailing block. It follows dot_normal
 * because '_' sorts before 'b'.
 */
public static final int nearby_wifi_mapview_btn_locate=2130837598;
public static final int nearby_wifi_mapview_btn_locate_press=2130837599;
public static final int nearby_wifi_mapview_btn_locate_selector=2130837600;
public static final int nearby_wifi_mapview_mylocation=2130837601;
/**
 * next_step takes the skipped 2130837602 in the first trailing block.
 */
public static final int pic_troop_album_icon_checked=2130837603;
public static final int pic_troop_album_icon_unchecked=2130837604;
/**
 * 2130837605 and 2130837606 go to the two popview_ names in the first trailing block; 'po' sorts
 * after the 'pi' of pic_troop_album.
 */
public static final int ixrivia_checkbox=2130837607;
/**
 * ixrivia_common_loading6 and its _0 frame follow the same spelling order as common_loading3 and
 * common_loading3_0.
 */
public static final int ixrivia_common_loading6=2130837608;
public static final int ixrivia_common_loading6_0=2130837609;
public static final int ixrivia_nearby_icon=2130837611;
public static final int ixrivia_not_available_small_icon=2130837612;
public static final int ixrivia_operation_tip_bg=2130837613;
public static final int ixrivia_security_danger=2130837614;
public static final int ixrivia_security_ok=2130837615;
public static final int ixrivia_signal_full=2130837616;
public static final int ixrivia_skin_header_bar_shadow=2130837617;
public static final int ixrivia_tips_arrow_gray=2130837618;
public static final int ixrivia_tips_bg_yellow=2130837619;
/**
 * This ends the ixrivia_ run at 2130837620. red_dot, the next value, resumes the spelling order
 * after pic_troop_album_icon_unchecked.
 */
public static final int ixrivia_tips_warning=2130837620;
/** 小红点。 */
public static final int red_dot=2130837621;
/** 下拉刷新箭头 */
public static final int refresh_arrow_2=2130837622;
public static final int scrollbar_handle_vertical=2130837623;
public static final int setting_icons_correct=2130837624;
public static final int share_key=2130837625;
public static final int skin_aio_input_bg=2130837626;
public static final int skin_background=2130837627;
public static final int skin_common_btn_blue_pressed=2130837628;
public static final int skin_common_btn_blue_unpressed=2130837629;
public static final int skin_common_btn_disabled=2130837630;
public static final int skin_group_list_item_normal=2130837631;
/** Group_list item pressed */
public static final int skin_group_list_item_pressed=2130837632;
/** header bar背景色 */
public static final int skin_header_bar_bg=2130837633;
public static final int skin_header_btn_back_normal=2130837634;
public static final int skin_header_btn_back_press=2130837635;
/** 头部按钮不可用状态区域背景 */
public static final int skin_header_btn_disable=2130837636;
public static final int skin_header_btn_normal=2130837637;
public static final int skin_icon_arrow_right_disable=2130837638;
public static final int skin_icon_arrow_right_normal=2130837639;
public static final int skin_list_item_normal=2130837640;
public static final int skin_list_item_pressed=2130837641;
public static final int skin_setting_strip_bg_pressed=2130837642;
public static final int skin_setting_strip_bg_unpressed=2130837643;
public static final int skin_setting_strip_bottom_pressed=2130837644;
public static final int skin_setting_strip_bottom_unpressed=2130837645;
public static final int skin_setting_strip_line=2130837646;
public static final int skin_setting_strip_middle_pressed=2130837647;
public static final int skin_setting_strip_middle_unpressed=2130837648;
public static final int skin_setting_strip_top_pressed=2130837649;
public static final int skin_setting_strip_top_unpressed=2130837650;
public static final int skin_switch_thumb_activited=2130837651;
public static final int skin_switch_thumb_activited_pressed=2130837652;
public static final int skin_switch_thumb_disabled=2130837653;
public static final int skin_switch_thumb_disabled_pressed=2130837654;
public static final int skin_switch_track=2130837655;
public static final int skin_switch_track_activited=2130837656;
public static final int small_wifi_icon=2130837657;
public static final int small_wifi_press_icon=2130837658;
public static final int speed_meter=2130837659;
public static final int speed_meter_needle=2130837660;
/** 切换按钮里面的圆点 */
public static final int switch_inner=2130837661;
public static final int switch_track=2130837662;
/**
 * 2130837663 is tips_popup_win_bg in the last block, which lies between switch_track and
 * top_back_left_selector by spelling.
 */
public static final int top_back_left_selector=2130837664;
public static final int top_button_right_selector=2130837665;
public static final int wifi_connecting_anim=2130837666;
public static final int wifi_disconnected_icon=2130837667;
public static final int wifi_security_icon_safe=2130837668;
public static final int wifi_security_icon_warning=2130837669;
public static final int wifi_signal_1=2130837670;
public static final int wifi_signal_2=2130837671;
public static final int wifi_signal_full=2130837672;
public static final int wifi_unlock_1=2130837673;
public static final int wifi_unlock_2=2130837674;
/**
 * Highest value in the file; no constant lies above 2130837675.
 */
public static final int wifi_unlock_full=2130837675;

/**
 * This block holds seven of the twelve values the main list skips, each in the sorted slot of its
 * name. Together with the next block, the file has no gap and no repeat.
 */
public static final int actionsheet_bottom_normal=2130837505;
public static final int common_alert_btn_left_pressed=2130837527;
public static final int common_alert_icon=2130837530;
public static final int list_pushbanner_dotbg=2130837597;
public static final int next_step=2130837602;
public static final int popview_bg=2130837605;
public static final int popview_bottom_arrow=2130837606;

/**
 * The last five skipped values, all in the icon_ runs except tips_popup_win_bg.
 */
public static final int icon_bigwifi_useless=2130837572;
public static final int icon_on_bigwifi_0=2130837577;
public static final int icon_on_list_wifi_0_signal=2130837581;
public static final int icon_on_list_wifi_full_signal=2130837585;
/**
 * Highest of the catch-up values, one below top_back_left_selector.
 */
public static final int tips_popup_win_bg=2130837663;
}
