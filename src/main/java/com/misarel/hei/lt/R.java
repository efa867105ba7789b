package com.misarel.hei.lt;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int SpinKitViewStyle = 2130837504;

    public static final int font = 2130837630;

    public static final int fontProviderAuthority = 2130837632;

    public static final int fontProviderCerts = 2130837633;

    public static final int fontProviderFetchStrategy = 2130837634;

    public static final int fontProviderFetchTimeout = 2130837635;

    public static final int fontProviderPackage = 2130837636;

    public static final int fontProviderQuery = 2130837637;

    public static final int fontStyle = 2130837638;

    public static final int fontWeight = 2130837640;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 2130903040;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 2130968709;

    public static final int notification_icon_bg_color = 2130968710;

    public static final int ripple_material_light = 2130968722;

    public static final int secondary_text_default_material_light = 2130968724;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 2131034187;

    public static final int compat_button_inset_vertical_material = 2131034188;

    public static final int compat_button_padding_horizontal_material = 2131034189;

    public static final int compat_button_padding_vertical_material = 2131034190;

    public static final int compat_control_corner_material = 2131034191;

    public static final int notification_action_icon_size = 2131034226;

    public static final int notification_action_text_size = 2131034227;

    public static final int notification_big_circle_margin = 2131034228;

    public static final int notification_content_margin_start = 2131034229;

    public static final int notification_large_icon_height = 2131034230;

    public static final int notification_large_icon_width = 2131034231;

    public static final int notification_main_column_padding_top = 2131034232;

    public static final int notification_media_narrow_margin = 2131034233;

    public static final int notification_right_icon_size = 2131034234;

    public static final int notification_right_side_padding_top = 2131034235;

    public static final int notification_small_icon_background_padding = 2131034236;

    public static final int notification_small_icon_size_as_large = 2131034237;

    public static final int notification_subtext_size = 2131034238;

    public static final int notification_top_pad = 2131034239;

    public static final int notification_top_pad_large_text = 2131034240;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 2131099925;

    public static final int notification_bg = 2131099926;

    public static final int notification_bg_low = 2131099927;

    public static final int notification_bg_low_normal = 2131099928;

    public static final int notification_bg_low_pressed = 2131099929;

    public static final int notification_bg_normal = 2131099930;

    public static final int notification_bg_normal_pressed = 2131099931;

    public static final int notification_icon_background = 2131099932;

    public static final int notification_template_icon_bg = 2131099933;

    public static final int notification_template_icon_low_bg = 2131099934;

    public static final int notification_tile_bg = 2131099935;

    public static final int notify_panel_notification_icon_bg = 2131099936;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 2131165231;

    public static final int action_divider = 2131165233;

    public static final int action_image = 2131165234;

    public static final int action_text = 2131165240;

    public static final int actions = 2131165241;

    public static final int async = 2131165264;

    public static final int blocking = 2131165268;

    public static final int chronometer = 2131165279;

    public static final int forever = 2131165304;

    public static final int he_view_loading = 2131165326;

    public static final int icon = 2131165329;

    public static final int icon_group = 2131165330;

    public static final int info = 2131165335;

    public static final int italic = 2131165344;

    public static final int line1 = 2131165529;

    public static final int line3 = 2131165530;

    public static final int normal = 2131165594;

    public static final int notification_background = 2131165595;

    public static final int notification_main_column = 2131165596;

    public static final int notification_main_column_container = 2131165597;

    public static final int right_icon = 2131165610;

    public static final int right_side = 2131165611;

    public static final int text = 2131165655;

    public static final int text2 = 2131165656;

    public static final int time = 2131165660;

    public static final int title = 2131165661;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 2131230725;
  }

  public static final class layout {
    private layout() {}

    public static final int misarel_view_loading = 2131296287;

    public static final int notification_action = 2131296367;

    public static final int notification_action_tombstone = 2131296368;

    public static final int notification_template_custom_big = 2131296375;

    public static final int notification_template_icon_group = 2131296376;

    public static final int notification_template_part_chronometer = 2131296380;

    public static final int notification_template_part_time = 2131296381;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 2131493068;
  }

  public static final class style {
    private style() {}

    public static final int SpinKitView = 2131558593;

    public static final int TextAppearance_Compat_Notification = 2131558642;

    public static final int TextAppearance_Compat_Notification_Info = 2131558643;

    public static final int TextAppearance_Compat_Notification_Line2 = 2131558645;

    public static final int TextAppearance_Compat_Notification_Time = 2131558648;

    public static final int TextAppearance_Compat_Notification_Title = 2131558650;

    public static final int Widget_Compat_NotificationActionContainer = 2131558760;

    public static final int Widget_Compat_NotificationActionText = 2131558761;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = { 2130837632, 2130837633, 2130837634, 2130837635, 2130837636, 2130837637 };

    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130837630, 2130837638, 2130837639, 2130837640, 2130837827 };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;
  }
}
