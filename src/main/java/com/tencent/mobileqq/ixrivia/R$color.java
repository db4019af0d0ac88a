package com.tencent.mobileqq.ixrivia;

/**
 * Resource ids for colors. Some are also used elsewhere through the generated R, whose values
 * res/values/public.xml pins to these: 2131099665 (skin_black), 2131099666 (skin_blue) and
 * 2131099670 (skin_gray3) are read in the form item widgets, so renumbering these breaks them.
 */
public final class R$color
{
  public static final int action_sheet_button_blue = 2131099657;
  public static final int action_sheet_button_red = 2131099656;
  public static final int color_hei = 2131099649;
  public static final int color_hei_8 = 2131099652;
  public static final int color_hei_trans_15 = 2131099660;
  public static final int dialog_blue = 2131099651;
  public static final int dialog_gray = 2131099650;
  public static final int ixrivia_list_item_gray = 2131099655;
  public static final int ixrivia_skin_bar_btn = 2131099661;
  public static final int ixrivia_skin_bar_text = 2131099662;
  public static final int sc_transparent = 2131099648;
  public static final int share_deep_blue = 2131099659;
  public static final int skin_action_sheet_title = 2131099663;
  public static final int skin_bar_text = 2131099664;
  public static final int skin_black = 2131099665;
  public static final int skin_blue = 2131099666;
  public static final int skin_color_title_immersive_bar = 2131099667;
  public static final int skin_color_white = 2131099668;
  public static final int skin_gray2 = 2131099669;
  public static final int skin_gray3 = 2131099670;
  public static final int skin_gray3_item = 2131099671;
  public static final int skin_tips = 2131099672;
  public static final int speed_show = 2131099658;
  public static final int transparent = 2131099653;
  public static final int twenty_transparent_black = 2131099654;
}
