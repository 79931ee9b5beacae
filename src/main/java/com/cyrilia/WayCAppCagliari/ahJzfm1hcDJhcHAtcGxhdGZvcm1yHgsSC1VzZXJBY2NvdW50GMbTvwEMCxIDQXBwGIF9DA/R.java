package com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA;

/** Application-specific resources that are not part of Java packages, including
 *  drawable images, XML layout files and string values.
 *
 *  To reference an application resource from Java source code, use the {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.id}, {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.drawable}, {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.layout}, or
 *  {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.string} class.
 */
public final class R {
    public static final class styleable {
        public static final int[] distance = {
                0x7f010006, 0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.attr#distance_text_color}
          attribute's value can be found in the {@link #distance} array.
         */
        public static final int distance_distance_text_color = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.attr#distance_default_text}
          attribute's value can be found in the {@link #distance} array.
         */
        public static final int distance_distance_default_text = 1;
        public static final int[] listitem = {
                0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.attr#listitem_description_color}
          attribute's value can be found in the {@link #listitem} array.
         */
        public static final int listitem_listitem_description_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.attr#listitem_title_color}
          attribute's value can be found in the {@link #listitem} array.
         */
        public static final int listitem_listitem_title_color = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.attr#listitem_distance_color}
          attribute's value can be found in the {@link #listitem} array.
         */
        public static final int listitem_listitem_distance_color = 2;
        public static final int[] topbar = {
                0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.attr#topbar_icon_left}
          attribute's value can be found in the {@link #topbar} array.
         */
        public static final int topbar_topbar_icon_left = 0;
        /**
          <p>This symbol is the offset where the {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.attr#topbar_icon_right}
          attribute's value can be found in the {@link #topbar} array.
         */
        public static final int topbar_topbar_icon_right = 1;
        /**
          <p>This symbol is the offset where the {@link com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R.attr#topbar_title}
          attribute's value can be found in the {@link #topbar} array.
         */
        public static final int topbar_topbar_title = 2;
    };
    public static final class xml {
        public static final int searchable=0x7f050000;
    };
    public static final class style {
        public static final int base_layout=0x7f0c0000;
        public static final int navbar_button=0x7f0c0001;
        public static final int font_base=0x7f0c0002;
        public static final int font_big=0x7f0c0003;
        public static final int font_small=0x7f0c0004;
        public static final int list_item=0x7f0c0006;
        public static final int list_item_title=0x7f0c0007;
        public static final int list_item_description=0x7f0c0008;
        public static final int main_list_category=0x7f0c0009;
        public static final int main_list_category_title=0x7f0c000a;
        public static final int navbar=0x7f0c000b;
        public static final int navbar_title=0x7f0c000c;
        public static final int tabbar_text=0x7f0c000d;
        public static final int tab_item_font=0x7f0c000e;
        public static final int item_info=0x7f0c000f;
        public static final int item_info_text=0x7f0c0010;
        public static final int item_info_description=0x7f0c0011;
        public static final int item_info_button=0x7f0c0012;
        public static final int item_info_image=0x7f0c0013;
        public static final int item_info_button_standard=0x7f0c0014;
        public static final int item_info_button_transparent=0x7f0c0016;
        public static final int item_info_button_color=0x7f0c0015;
        public static final int weather_title=0x7f0c0017;
        public static final int weather_temp=0x7f0c0018;
        public static final int weather_condition=0x7f0c0019;
        public static final int weather_detail_condition=0x7f0c001a;
        public static final int weather_detail_day=0x7f0c001b;
        public static final int weather_detail_minmax=0x7f0c001c;
        public static final int weather_error=0x7f0c001d;
        public static final int tab_main_font=0x7f0c0005;
    };
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int ga_trackingId=0x7f060000;
        public static final int provider_name=0x7f060002;
        public static final int default_lang=0x7f060003;
        public static final int supported_langs=0x7f060004;
        public static final int guide_title=0x7f060005;
        public static final int config_font_list_category_title=0x7f060006;
        public static final int config_font_list_poi_title=0x7f060007;
        public static final int config_font_list_poi_description=0x7f060008;
        public static final int config_credits_light=0x7f060009;
        public static final int config_content_html_header=0x7f06000a;
        public static final int config_content_html_footer=0x7f06000b;
        public static final int search_title_prefix=0x7f06000c;
        public static final int search_label=0x7f06000d;
        public static final int search_hint=0x7f06000e;
        public static final int search_instructions=0x7f06000f;
        public static final int search_settings_description=0x7f060010;
        public static final int audio_paused=0x7f060011;
        public static final int audio_playing=0x7f060012;
        public static final int audio_buffering=0x7f060013;
        public static final int audio_select=0x7f060014;
        public static final int info_about_app=0x7f060015;
        public static final int info_about_author=0x7f060016;
        public static final int expired_title=0x7f060017;
        public static final int expired=0x7f060018;
        public static final int sort_label=0x7f060019;
        public static final int sort_popup=0x7f06001a;
        public static final int sort_position=0x7f06001b;
        public static final int sort_name=0x7f06001c;
        public static final int sort_distance=0x7f06001d;
        public static final int sort_stars=0x7f06001e;
        public static final int service_unavailable=0x7f06001f;
        public static final int check_connection=0x7f060020;
        public static final int update_error=0x7f060021;
        public static final int map_type_select=0x7f060022;
        public static final int exit_question=0x7f060023;
        public static final int welcome_message=0x7f060024;
        public static final int start_install=0x7f060025;
        public static final int update_cancel=0x7f060026;
        public static final int update_ok=0x7f060027;
        public static final int update_title=0x7f060028;
        public static final int update_message=0x7f060029;
        public static final int update_check_now=0x7f06002a;
        public static final int update_available=0x7f06002b;
        public static final int update_update_now=0x7f06002c;
        public static final int update_continue=0x7f06002d;
        public static final int update_nodownload=0x7f06002e;
        public static final int update_initializing=0x7f06002f;
        public static final int update_downloading=0x7f060030;
        public static final int update_downloadingserver=0x7f060031;
        public static final int update_downloadingcheckmessage=0x7f060032;
        public static final int update_downloadingof=0x7f060033;
        public static final int update_downloadingtoupdate=0x7f060034;
        public static final int update_downloaded=0x7f060035;
        public static final int loading_map=0x7f060036;
        public static final int meteo=0x7f060037;
        public static final int meteo_tmax=0x7f060038;
        public static final int meteo_tmin=0x7f060039;
        public static final int poi_call=0x7f06003a;
        public static final int poi_map=0x7f06003b;
        public static final int poi_mail=0x7f06003c;
        public static final int poi_url=0x7f06003d;
        public static final int poi_info=0x7f06003e;
        public static final int poi_audio=0x7f06003f;
        public static final int poi_video=0x7f060040;
        public static final int poi_audiofirstlabel=0x7f060041;
        public static final int category_title=0x7f060042;
        public static final int tabbar_home=0x7f060043;
        public static final int tabbar_catalogue=0x7f060044;
        public static final int tabbar_map=0x7f060045;
        public static final int tabbar_favourites=0x7f060046;
        public static final int tabbar_credits=0x7f060047;
        public static final int poi_favOkMessage=0x7f060048;
        public static final int poi_favNoMessage=0x7f060049;
        public static final int poi_audioPlay=0x7f06004a;
        public static final int poi_audioLoading=0x7f06004b;
        public static final int poi_pause=0x7f06004c;
        public static final int poi_drivemehere=0x7f06004d;
        public static final int poi_distance=0x7f06004e;
        public static final int poi_nodistance=0x7f06004f;
        public static final int map_title=0x7f060050;
        public static final int map_categories=0x7f060051;
        public static final int catalogue_title=0x7f060052;
        public static final int favourites_title=0x7f060053;
        public static final int filesaver_downloaded=0x7f060054;
        public static final int filesaver_deleted=0x7f060055;
        public static final int filesaver_error=0x7f060056;
        public static final int facebook_image_error_title=0x7f060057;
        public static final int facebook_image_error_message=0x7f060058;
        public static final int facebook_image_success_title=0x7f060059;
        public static final int facebook_image_success_message=0x7f06005a;
        public static final int facebook_share_picture_title=0x7f06005b;
        public static final int facebook_share_picture_message=0x7f06005c;
        public static final int download_app=0x7f06005d;
        public static final int available_appleStore=0x7f06005e;
        public static final int tabbar_update=0x7f06005f;
        public static final int month_jan=0x7f060060;
        public static final int month_feb=0x7f060061;
        public static final int month_mar=0x7f060062;
        public static final int month_apr=0x7f060063;
        public static final int month_may=0x7f060064;
        public static final int month_jun=0x7f060065;
        public static final int month_jul=0x7f060066;
        public static final int month_aug=0x7f060067;
        public static final int month_sep=0x7f060068;
        public static final int month_oct=0x7f060069;
        public static final int month_nov=0x7f06006a;
        public static final int month_dec=0x7f06006b;
    };
    public static final class plurals {
        public static final int search_results=0x7f0b0000;
    };
    public static final class drawable {
        public static final int badge_circle=0x7f020000;
        public static final int baffo=0x7f020001;
        public static final int banner=0x7f020002;
        public static final int banner_update=0x7f020003;
        public static final int bar_audio=0x7f020004;
        public static final int bar_info=0x7f020005;
        public static final int bar_video=0x7f020006;
        public static final int btn_edit=0x7f020007;
        public static final int btn_favourite=0x7f020008;
        public static final int btn_favourited=0x7f020009;
        public static final int btn_favourited_small=0x7f02000a;
        public static final int btn_gpsoff=0x7f02000b;
        public static final int btn_gpson=0x7f02000c;
        public static final int btn_info=0x7f02000d;
        public static final int btn_info_m2a=0x7f02000e;
        public static final int btn_item_slideshow_bg=0x7f02000f;
        public static final int btn_item_standard_bg=0x7f020010;
        public static final int btn_layers=0x7f020011;
        public static final int btn_m2a=0x7f020012;
        public static final int btn_m2a_down=0x7f020013;
        public static final int btn_myposition=0x7f020014;
        public static final int btn_search=0x7f020015;
        public static final int btn_sortby=0x7f020016;
        public static final int empty_bg=0x7f020017;
        public static final int ic_tab_credits=0x7f020018;
        public static final int ic_tab_favourite=0x7f020019;
        public static final int ic_tab_home=0x7f02001a;
        public static final int ic_tab_map=0x7f02001b;
        public static final int ic_tab_update=0x7f02001c;
        public static final int ic_tab_weather=0x7f02001d;
        public static final int ico_calendar_b=0x7f02001e;
        public static final int ico_calendar_w=0x7f02001f;
        public static final int ico_directions=0x7f020020;
        public static final int ico_pausa=0x7f020021;
        public static final int ico_play=0x7f020022;
        public static final int ico_poi=0x7f020023;
        public static final int ico_stop=0x7f020024;
        public static final int icon=0x7f020025;
        public static final int icon_drive=0x7f020026;
        public static final int icon_facebook=0x7f020027;
        public static final int icon_favorite=0x7f020028;
        public static final int icon_highlight=0x7f020029;
        public static final int icon_item_background=0x7f02002a;
        public static final int icon_list_background=0x7f02002b;
        public static final int icon_list_event=0x7f02002c;
        public static final int icon_mail=0x7f02002d;
        public static final int icon_map=0x7f02002e;
        public static final int icon_mask=0x7f02002f;
        public static final int icon_more=0x7f020030;
        public static final int icon_play_video=0x7f020031;
        public static final int icon_price=0x7f020032;
        public static final int icon_slideshow=0x7f020033;
        public static final int icon_tel=0x7f020034;
        public static final int icon_time=0x7f020035;
        public static final int icon_twitter=0x7f020036;
        public static final int icon_website=0x7f020037;
        public static final int icona_gps_android=0x7f020038;
        public static final int item_info_button_bg=0x7f020039;
        public static final int item_info_image_overlay_bg=0x7f02003a;
        public static final int label_has_audio=0x7f02003b;
        public static final int label_has_video=0x7f02003c;
        public static final int label_mail=0x7f02003d;
        public static final int label_more=0x7f02003e;
        public static final int label_phone=0x7f02003f;
        public static final int label_price=0x7f020040;
        public static final int label_time=0x7f020041;
        public static final int label_web=0x7f020042;
        public static final int label_zoompix=0x7f020043;
        public static final int list_category_text_bg=0x7f020044;
        public static final int navbar_bg=0x7f020045;
        public static final int navbar_button_bg=0x7f020046;
        public static final int splash=0x7f020047;
        public static final int splash_progress=0x7f020048;
        public static final int star_empty=0x7f020049;
        public static final int star_full=0x7f02004a;
        public static final int star_half_full=0x7f02004b;
        public static final int tab_item_bg=0x7f02004c;
        public static final int tab_item_divider=0x7f02004d;
        public static final int tab_item_text=0x7f02004e;
        public static final int tab_main_bg=0x7f02004f;
        public static final int weather_minmax_bg=0x7f020050;
        public static final int config_bgcolor=0x7f020051;
        public static final int config_color_listdivider=0x7f020052;
        public static final int config_color_list_category_bg_hi=0x7f020053;
        public static final int config_color_list_category_bg_low=0x7f020054;
        public static final int config_color_list_category_title=0x7f020055;
        public static final int config_color_list_poi_bg=0x7f020056;
        public static final int config_color_list_poi_title=0x7f020057;
        public static final int config_color_list_poi_description=0x7f020058;
        public static final int config_color_nav_high=0x7f020059;
        public static final int config_color_nav_low=0x7f02005a;
        public static final int config_color_nav_btn=0x7f02005b;
        public static final int config_color_nav_font=0x7f02005c;
        public static final int config_color_tab_high=0x7f02005d;
        public static final int config_color_tab_low=0x7f02005e;
        public static final int config_color_tab_selected_high=0x7f02005f;
        public static final int config_color_tab_selected_low=0x7f020060;
        public static final int config_color_tab_font=0x7f020061;
        public static final int config_color_iteminfo=0x7f020062;
        public static final int config_color_iteminfo_font=0x7f020063;
        public static final int config_color_iteminfo_btn_high=0x7f020064;
        public static final int config_color_iteminfo_btn_low=0x7f020065;
        public static final int config_color_iteminfo_btn_selected_high=0x7f020066;
        public static final int config_color_iteminfo_btn_selected_low=0x7f020067;
        public static final int config_color_iteminfo_btn_disabled=0x7f020068;
        public static final int config_color_iteminfo_btn_font=0x7f020069;
        public static final int txtcolor=0x7f02006a;
    };
    public static final class dimen {
        public static final int config_size_list_category_title_fontsize=0x7f0a0000;
        public static final int config_size_list_poi_description_fontsize=0x7f0a0002;
        public static final int config_size_iteminfo_btn_fontsize=0x7f0a0006;
        public static final int image_thumbnail_gallery=0x7f0a0007;
        public static final int image_detail_pager_margin=0x7f0a0008;
        public static final int config_size_list_poi_title_fontsize=0x7f0a0001;
        public static final int config_size_nav_fontsize=0x7f0a0003;
        public static final int config_size_tab_fontsize=0x7f0a0004;
        public static final int config_size_iteminfo_fontsize=0x7f0a0005;
    };
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f070000;
        public static final int ga_reportUncaughtExceptions=0x7f070001;
    };
    public static final class array {
        public static final int density_aware_image_servers=0x7f090000;
        public static final int map_types=0x7f090001;
    };
    public static final class anim {
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
    };
    public static final class attr {
        public static final int topbar_icon_left=0x7f010000;
        public static final int topbar_icon_right=0x7f010001;
        public static final int topbar_title=0x7f010002;
        public static final int listitem_title_color=0x7f010003;
        public static final int listitem_description_color=0x7f010004;
        public static final int listitem_distance_color=0x7f010005;
        public static final int distance_text_color=0x7f010006;
        public static final int distance_default_text=0x7f010007;
    };
    public static final class id {
        public static final int title=0x7f0d0000;
        public static final int button_playpause=0x7f0d0001;
        public static final int progress=0x7f0d0002;
        public static final int text=0x7f0d0003;
        public static final int topbar=0x7f0d0004;
        public static final int okbtn=0x7f0d0005;
        public static final int cancelbtn=0x7f0d0006;
        public static final int icon=0x7f0d0007;
        public static final int checkbox=0x7f0d0008;
        public static final int tabcontent=0x7f0d0009;
        public static final int tabbar=0x7f0d000a;
        public static final int bgimage=0x7f0d000b;
        public static final int imageView=0x7f0d000c;
        public static final int captionView=0x7f0d000d;
        public static final int pager=0x7f0d000e;
        public static final int flipper=0x7f0d000f;
        public static final int zero=0x7f0d0010;
        public static final int one=0x7f0d0011;
        public static final int two=0x7f0d0012;
        public static final int image=0x7f0d0013;
        public static final int grid=0x7f0d0014;
        public static final int about_app=0x7f0d0015;
        public static final int btn_m2a=0x7f0d0016;
        public static final int about_author=0x7f0d0017;
        public static final int player=0x7f0d0018;
        public static final int top_container=0x7f0d0019;
        public static final int thumb=0x7f0d001a;
        public static final int thumb_overlay=0x7f0d001b;
        public static final int video_icon=0x7f0d001c;
        public static final int icon_container=0x7f0d001d;
        public static final int icon_thumb=0x7f0d001e;
        public static final int slideshow=0x7f0d001f;
        public static final int event_address_container=0x7f0d0020;
        public static final int button_container=0x7f0d0021;
        public static final int event=0x7f0d0022;
        public static final int address=0x7f0d0023;
        public static final int distance=0x7f0d0024;
        public static final int tel=0x7f0d0025;
        public static final int email=0x7f0d0026;
        public static final int drive=0x7f0d0027;
        public static final int map=0x7f0d0028;
        public static final int player_container=0x7f0d0029;
        public static final int bottom_container=0x7f0d002a;
        public static final int timeContainer=0x7f0d002b;
        public static final int time_icon=0x7f0d002c;
        public static final int time_txt=0x7f0d002d;
        public static final int price_container=0x7f0d002e;
        public static final int price_icon=0x7f0d002f;
        public static final int price_txt=0x7f0d0030;
        public static final int more_container=0x7f0d0031;
        public static final int more_icon=0x7f0d0032;
        public static final int more_txt=0x7f0d0033;
        public static final int content=0x7f0d0034;
        public static final int website_container=0x7f0d0035;
        public static final int website_icon=0x7f0d0036;
        public static final int website_txt=0x7f0d0037;
        public static final int facebook_container=0x7f0d0038;
        public static final int facebook_icon=0x7f0d0039;
        public static final int facebook_txt=0x7f0d003a;
        public static final int twitter_container=0x7f0d003b;
        public static final int twitter_icon=0x7f0d003c;
        public static final int twitter_txt=0x7f0d003d;
        public static final int rating=0x7f0d003e;
        public static final int audiovideo=0x7f0d003f;
        public static final int fave=0x7f0d0040;
        public static final int description=0x7f0d0041;
        public static final int distance_container=0x7f0d0042;
        public static final int distance_icon=0x7f0d0043;
        public static final int event_container=0x7f0d0044;
        public static final int event_icon=0x7f0d0045;
        public static final int rss_service_unavailable=0x7f0d0046;
        public static final int main_map_layout=0x7f0d0047;
        public static final int mapview=0x7f0d0048;
        public static final int typebtn=0x7f0d0049;
        public static final int balloon_main_layout=0x7f0d004a;
        public static final int balloon_inner_layout=0x7f0d004b;
        public static final int button_left=0x7f0d004c;
        public static final int button_right=0x7f0d004d;
        public static final int star1=0x7f0d004e;
        public static final int star2=0x7f0d004f;
        public static final int star3=0x7f0d0050;
        public static final int star4=0x7f0d0051;
        public static final int star5=0x7f0d0052;
        public static final int list=0x7f0d0053;
        public static final int word=0x7f0d0054;
        public static final int definition=0x7f0d0055;
        public static final int splash=0x7f0d0056;
        public static final int progress_text=0x7f0d0057;
        public static final int image_container=0x7f0d0058;
        public static final int tab_item_icon=0x7f0d0059;
        public static final int tab_item_title=0x7f0d005a;
        public static final int tab_main_icon=0x7f0d005b;
        public static final int tab_main_title=0x7f0d005c;
        public static final int radio_group=0x7f0d005d;
        public static final int badge=0x7f0d005e;
        public static final int update_text=0x7f0d005f;
        public static final int checknow=0x7f0d0060;
        public static final int duration=0x7f0d0061;
        public static final int weather_today=0x7f0d0062;
        public static final int container=0x7f0d0063;
        public static final int day=0x7f0d0064;
        public static final int condition=0x7f0d0065;
        public static final int min=0x7f0d0066;
        public static final int max=0x7f0d0067;
        public static final int weather_progress=0x7f0d0068;
        public static final int weather_error=0x7f0d0069;
        public static final int city=0x7f0d006a;
        public static final int temp=0x7f0d006b;
        public static final int wind=0x7f0d006c;
        public static final int humidity=0x7f0d006d;
        public static final int webview=0x7f0d006e;
    };
    public static final class integer {
        public static final int app_expire=0x7f080000;
        public static final int tsamp_build=0x7f080001;
    };
    public static final class layout {
        public static final int audio_item=0x7f030000;
        public static final int audio_player=0x7f030001;
        public static final int category_picker=0x7f030002;
        public static final int category_picker_divider=0x7f030003;
        public static final int category_picker_item=0x7f030004;
        public static final int distance=0x7f030005;
        public static final int home=0x7f030006;
        public static final int home_banner=0x7f030007;
        public static final int image_detail_fragment=0x7f030008;
        public static final int image_detail_pager=0x7f030009;
        public static final int image_gallery=0x7f03000a;
        public static final int image_gallery_item=0x7f03000b;
        public static final int image_grid=0x7f03000c;
        public static final int info_dialog=0x7f03000d;
        public static final int item=0x7f03000e;
        public static final int item_audio=0x7f03000f;
        public static final int item_divider=0x7f030010;
        public static final int item_info=0x7f030011;
        public static final int item_video=0x7f030012;
        public static final int list_item=0x7f030013;
        public static final int main_list=0x7f030014;
        public static final int main_list_category=0x7f030015;
        public static final int main_list_item=0x7f030016;
        public static final int main_map=0x7f030017;
        public static final int map_overlay=0x7f030018;
        public static final int navbar=0x7f030019;
        public static final int rating=0x7f03001a;
        public static final int search=0x7f03001b;
        public static final int search_result=0x7f03001c;
        public static final int splash=0x7f03001d;
        public static final int tab_item_indicator=0x7f03001e;
        public static final int tab_main_indicator=0x7f03001f;
        public static final int tabbar=0x7f030020;
        public static final int tabbar_btn=0x7f030021;
        public static final int update=0x7f030022;
        public static final int video_item=0x7f030023;
        public static final int weather=0x7f030024;
        public static final int weather_detail=0x7f030025;
        public static final int weather_main=0x7f030026;
        public static final int web=0x7f030027;
    };
}
