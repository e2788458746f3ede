package com.baidu.BaiduMap;

public final class R {
    public static final class styleable {
        public static final int AsyncImageView_scaleType = 0;
        public static final int AsyncImageView_imageWidth = 1;
        public static final int AsyncImageView_imageHeight = 2;
        public static final int AsyncImageView_compress = 3;
        public static final int AsyncImageView_loading = 4;
        public static final int AsyncImageView_placeholder = 5;
        public static final int[] AsyncImageView = new int[] {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009
        };
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_radius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int[] CirclePageIndicator = new int[] {
            0x10100c4, 0x10100d4, 0x7f010000, 0x7f010002,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e
        };
        public static final int CircleProgressImageView_inside_interval = 4;
        public static final int CircleProgressImageView_paint_width = 2;
        public static final int CircleProgressImageView_paint_color = 3;
        public static final int CircleProgressImageView_max = 0;
        public static final int CircleProgressImageView_fill = 1;
        public static final int CircleProgressImageView_text_color = 5;
        public static final int[] CircleProgressImageView = new int[] {
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013, 0x7f010014
        };
        public static final int DashView_dashOrientation = 0;
        public static final int DashView_dashGap = 1;
        public static final int DashView_dashWidth = 2;
        public static final int[] DashView = new int[] {
            0x7f010015, 0x7f010016, 0x7f010017
        };
        public static final int PullToRefresh_ptrMode = 0;
        public static final int PullToRefresh_ptrDisableScrollingWhileRefresh = 1;
        public static final int[] PullToRefresh = new int[] {
            0x7f010018, 0x7f010019
        };
        public static final int PullToRefreshListView_canRefreshFooter = 1;
        public static final int PullToRefreshListView_canRefreshHeader = 0;
        public static final int[] PullToRefreshListView = new int[] {
            0x7f01001a, 0x7f01001b
        };
        public static final int SlidingUpPanelLayout_overlay = 6;
        public static final int SlidingUpPanelLayout_dragView = 5;
        public static final int SlidingUpPanelLayout_shadowHeight = 1;
        public static final int SlidingUpPanelLayout_paralaxOffset = 2;
        public static final int SlidingUpPanelLayout_flingVelocity = 4;
        public static final int SlidingUpPanelLayout_fadeColor = 3;
        public static final int SlidingUpPanelLayout_panelHeight = 0;
        public static final int SlidingUpPanelLayout_anchorPoint = 7;
        public static final int[] SlidingUpPanelLayout = new int[] {
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
            0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
        };
        public static final int SwipeListView_swipeActionLeft = 8;
        public static final int SwipeListView_swipeAnimationTime = 1;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
        public static final int SwipeListView_swipeOffsetRight = 3;
        public static final int SwipeListView_swipeDrawableChecked = 10;
        public static final int SwipeListView_swipeBackView = 6;
        public static final int SwipeListView_swipeActionRight = 9;
        public static final int SwipeListView_swipeOffsetLeft = 2;
        public static final int SwipeListView_swipeOpenOnLongPress = 0;
        public static final int SwipeListView_swipeFrontView = 5;
        public static final int SwipeListView_swipeDrawableUnchecked = 11;
        public static final int SwipeListView_swipeMode = 7;
        public static final int[] SwipeListView = new int[] {
            0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
            0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
            0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f
        };
        public static final int SwitchRouteTopbar_imageOptionsVisibility = 0;
        public static final int[] SwitchRouteTopbar = new int[] {
            0x7f010030
        };
        public static final int TileView_src = 0;
        public static final int[] TileView = new int[] {
            0x7f010031
        };
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int[] ViewPagerIndicator = new int[] {
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036, 0x7f010037
        };
    }

    public static final class xml {
        public static final int nfc_tech_filter = 0x7f050000;

        // aapt resource value: 0x7f050001
        public static final int pref_app_status = 0x7f050001;

        // aapt resource value: 0x7f050002
        public static final int pref_coms = 0x7f050002;

        // aapt resource value: 0x7f050003
        public static final int pref_general = 0x7f050003;

        // aapt resource value: 0x7f050004
        public static final int pref_log = 0x7f050004;

        // aapt resource value: 0x7f050005
        public static final int pref_server = 0x7f050005;

    }

    public static final class style {
        public static final int AnimBottom = 0x7f0e0000;
        public static final int AudioDialogInfoText = 0x7f0e0001;
        public static final int BMDialog = 0x7f0e0002;
        public static final int BaiduMapTheme = 0x7f0e0003;
        public static final int BaiduMapTheme_MainMap = 0x7f0e0004;
        public static final int BaiduMapTheme_NoTitleBar = 0x7f0e0005;
        public static final int BaiduMapTheme_Translucent = 0x7f0e0006;
        public static final int BaiduMapTheme_Translucent_NoTitleBar = 0x7f0e0007;
        public static final int BaiduMapTheme_Translucent_NoTitleBar_Fullscreen = 0x7f0e0008;
        public static final int BaiduMapTheme_Welcome = 0x7f0e0009;
        public static final int BeautyDialog = 0x7f0e000a;
        public static final int BottomBarTextStyle = 0x7f0e000b;
        public static final int Button = 0x7f0e000c;
        public static final int CityDownloadButton = 0x7f0e000d;
        public static final int CommonListItemInfoText = 0x7f0e000e;
        public static final int CommonListItemTitleText = 0x7f0e000f;
        public static final int CommonSearchboxHomeText = 0x7f0e0010;
        public static final int CommonTopBarMiddleText = 0x7f0e0011;
        public static final int CommonTopBarRightHighlightText = 0x7f0e0012;
        public static final int CommonTopBarRightImageText = 0x7f0e0013;
        public static final int CommonTopBarRightText = 0x7f0e0014;
        public static final int Dialog = 0x7f0e0015;
        public static final int Dialog_Background = 0x7f0e0016;
        public static final int Dialog_NoBackground = 0x7f0e0017;
        public static final int DialogButton = 0x7f0e0018;
        public static final int EbpayActivityAnim = 0x7f0e0019;
        public static final int EbpayActivityAnim2 = 0x7f0e001a;
        public static final int EbpayPromptDialog = 0x7f0e001b;
        public static final int EbpayThemeActivit = 0x7f0e001c;
        public static final int EbpayThemeActivitTranslucent = 0x7f0e001d;
        public static final int EbpayThemeActivityBase = 0x7f0e001e;
        public static final int EbpayThemeActivityWelcome = 0x7f0e001f;
        public static final int EditCommonStyle = 0x7f0e0020;
        public static final int ExpandableListViewStyle = 0x7f0e0021;
        public static final int FullHeightDialog = 0x7f0e0022;
        public static final int InputDialog = 0x7f0e0023;
        public static final int LayerPopAnimationStyle = 0x7f0e0024;
        public static final int LayerPopStyle = 0x7f0e0025;
        public static final int ListItem = 0x7f0e0026;
        public static final int ListItemDes = 0x7f0e0027;
        public static final int ListItemTitle = 0x7f0e0028;
        public static final int ListTextBig = 0x7f0e0029;
        public static final int ListTextSecond = 0x7f0e002a;
        public static final int ListTextSmall = 0x7f0e002b;
        public static final int ListView = 0x7f0e002c;
        public static final int ListViewStyle = 0x7f0e0032;
        public static final int ListView_defList = 0x7f0e002d;
        public static final int ListView_defListEx = 0x7f0e002e;
        public static final int ListView_defListItem = 0x7f0e002f;
        public static final int ListView_defListItemEx = 0x7f0e0030;
        public static final int ListView_shortcutListEx = 0x7f0e0031;
        public static final int LocationProgressStyle = 0x7f0e0033;
        public static final int MenuItem = 0x7f0e0034;
        public static final int NavCommonListItemInfoText = 0x7f0e0038;
        public static final int NavCommonListItemTitleText = 0x7f0e0039;
        public static final int NavTopBarMiddleText = 0x7f0e003a;
        public static final int Nav_ListView_defList = 0x7f0e0035;
        public static final int Nav_Text_primaryTitle = 0x7f0e0036;
        public static final int Nav_Text_secondaryTitle = 0x7f0e0037;
        public static final int OverlayTheme = 0x7f0e003b;
        public static final int PoiDetailButton = 0x7f0e003c;
        public static final int PoiListFooterText = 0x7f0e003d;
        public static final int RGAnimationMenu = 0x7f0e003e;
        public static final int RichTextNormal = 0x7f0e003f;
        public static final int RichTextSmall = 0x7f0e0040;
        public static final int SapiImagePicker = 0x7f0e0041;
        public static final int SapiTheme = 0x7f0e0042;
        public static final int SectionText = 0x7f0e0043;
        public static final int SectionTitle = 0x7f0e0044;
        public static final int SeekBar = 0x7f0e0045;
        public static final int ShareSelectStyle = 0x7f0e0046;
        public static final int Share_Loc_Btn_Styles = 0x7f0e0047;
        public static final int Share_Loc_Btn_Styles_Pop_Land = 0x7f0e0048;
        public static final int Share_Loc_Layout_Styles = 0x7f0e0049;
        public static final int Share_Loc_Layout_Styles_Land = 0x7f0e004a;
        public static final int Share_Loc_Layout_Styles_Pop_Land = 0x7f0e004b;
        public static final int TabButton = 0x7f0e004c;
        public static final int Text = 0x7f0e004d;
        public static final int Text_BtnSure = 0x7f0e004e;
        public static final int Text_NoDataHint = 0x7f0e004f;
        public static final int Text_PopDialogLabel = 0x7f0e0050;
        public static final int Text_StationHint = 0x7f0e0051;
        public static final int Text_assistantText = 0x7f0e0052;
        public static final int Text_blueButtonText = 0x7f0e0053;
        public static final int Text_blueButtonText_NoShadow = 0x7f0e0054;
        public static final int Text_contentText = 0x7f0e0055;
        public static final int Text_defButton = 0x7f0e0056;
        public static final int Text_defListItem = 0x7f0e0057;
        public static final int Text_hiddenPOI = 0x7f0e0058;
        public static final int Text_hot_num = 0x7f0e0059;
        public static final int Text_navPrimaryListTitle = 0x7f0e005a;
        public static final int Text_pagePrimaryTitle = 0x7f0e005b;
        public static final int Text_placeChooserText = 0x7f0e005c;
        public static final int Text_placeListItem = 0x7f0e005d;
        public static final int Text_placeListItem_Primary = 0x7f0e005e;
        public static final int Text_placeListItem_Primary_Gray = 0x7f0e005f;
        public static final int Text_placeListItem_Sec = 0x7f0e0060;
        public static final int Text_placeListItem_Second = 0x7f0e0061;
        public static final int Text_placeListItem_Subprimary = 0x7f0e0062;
        public static final int Text_placeListItem_TITLE = 0x7f0e0063;
        public static final int Text_placeListItem_Third = 0x7f0e0064;
        public static final int Text_primaryListTitle = 0x7f0e0065;
        public static final int Text_primaryText = 0x7f0e0066;
        public static final int Text_primaryTitle = 0x7f0e0067;
        public static final int Text_secondaryBigListTitle = 0x7f0e0068;
        public static final int Text_secondaryListTitle = 0x7f0e0069;
        public static final int Text_secondaryText = 0x7f0e006a;
        public static final int Text_secondaryTitle = 0x7f0e006b;
        public static final int Text_shortcutListItem_Primary = 0x7f0e006c;
        public static final int Text_shortcutListItem_Second = 0x7f0e006d;
        public static final int Text_sure = 0x7f0e006e;
        public static final int Text_thirdListTitle = 0x7f0e006f;
        public static final int Text_thirdTitle = 0x7f0e0070;
        public static final int Theme_LBSPaySDK = 0x7f0e0071;
        public static final int Theme_Nav_Dialog = 0x7f0e0072;
        public static final int ThemeNoAnimation = 0x7f0e0073;
        public static final int TimeDialog = 0x7f0e0074;
        public static final int TrackProgressStyle = 0x7f0e0075;
        public static final int WNaviDialog = 0x7f0e0076;
        public static final int WalkNav_Dialog_FullScreen = 0x7f0e0077;
        public static final int WalkNav_Text_Declare = 0x7f0e0078;
        public static final int activityAnimation = 0x7f0e0079;
        public static final int bd_wallet_custom_dialog_theme = 0x7f0e007a;
        public static final int bd_wallet_plugin_update_progressbar = 0x7f0e007b;
        public static final int bd_wallet_safekeyboard_popwindown_anim = 0x7f0e007c;
        public static final int car_route_switch_btn = 0x7f0e007d;
        public static final int card_shadow = 0x7f0e007e;
        public static final int comm_progressdlg = 0x7f0e007f;
        public static final int common_button = 0x7f0e0080;
        public static final int common_button_blue = 0x7f0e0081;
        public static final int common_button_normal = 0x7f0e0082;
        public static final int common_card_layout = 0x7f0e0083;
        public static final int common_card_layout_margin_B = 0x7f0e0084;
        public static final int common_card_layout_margin_L_R = 0x7f0e0085;
        public static final int common_card_layout_margin_L_R_B = 0x7f0e0086;
        public static final int common_card_layout_margin_L_R_T = 0x7f0e0087;
        public static final int common_card_layout_margin_L_R_T_B = 0x7f0e0088;
        public static final int common_card_layout_margin_T = 0x7f0e0089;
        public static final int common_card_layout_margin_T_B = 0x7f0e008a;
        public static final int common_card_layout_padding_B = 0x7f0e008b;
        public static final int common_card_layout_padding_L_R = 0x7f0e008c;
        public static final int common_card_layout_padding_L_R_B = 0x7f0e008d;
        public static final int common_card_layout_padding_L_R_T = 0x7f0e008e;
        public static final int common_card_layout_padding_L_R_T_B = 0x7f0e008f;
        public static final int common_card_layout_padding_T = 0x7f0e0090;
        public static final int common_card_layout_padding_T_B = 0x7f0e0091;
        public static final int common_card_layout_shadow_margin_L_R_B = 0x7f0e0092;
        public static final int common_poi_layer = 0x7f0e0093;
        public static final int common_poi_layer_padding_L_R_T_B = 0x7f0e0094;
        public static final int common_textview = 0x7f0e0095;
        public static final int common_textview_font_one = 0x7f0e0096;
        public static final int common_textview_font_three = 0x7f0e0097;
        public static final int common_textview_font_three_primary = 0x7f0e0098;
        public static final int common_textview_font_two = 0x7f0e0099;
        public static final int expandable_list = 0x7f0e009a;
        public static final int lbs_checkbox = 0x7f0e009b;
        public static final int lbs_confirm_pay_btn = 0x7f0e009c;
        public static final int lbs_titlebar_back_btn = 0x7f0e009d;
        public static final int lbs_titlebar_divider = 0x7f0e009e;
        public static final int lbs_titlebar_layout = 0x7f0e009f;
        public static final int lbs_titlebar_refresh_btn = 0x7f0e00a0;
        public static final int lbs_titlebar_title = 0x7f0e00a1;
        public static final int lbspay_cashier_text_caption = 0x7f0e00a2;
        public static final int lbspay_cashier_text_subtitle = 0x7f0e00a3;
        public static final int lbspay_cashier_text_title = 0x7f0e00a4;
        public static final int list = 0x7f0e00a5;
        public static final int movie_addbutton = 0x7f0e00a6;
        public static final int movie_addtext = 0x7f0e00a7;
        public static final int movie_latesttext = 0x7f0e00a8;
        public static final int movie_select_seat_btn = 0x7f0e00a9;
        public static final int moviedetail_select_seat_btn = 0x7f0e00aa;
        public static final int noAnimation = 0x7f0e00ab;
        public static final int ptr_arrow = 0x7f0e00ac;
        public static final int ptr_header = 0x7f0e00ad;
        public static final int ptr_headerContainer = 0x7f0e00ae;
        public static final int ptr_last_updated = 0x7f0e00af;
        public static final int ptr_list_style = 0x7f0e00b0;
        public static final int ptr_loading_subtext_style = 0x7f0e00b1;
        public static final int ptr_loading_text_style = 0x7f0e00b2;
        public static final int ptr_spinner = 0x7f0e00b3;
        public static final int ptr_text = 0x7f0e00b4;
        public static final int ptr_textwrapper = 0x7f0e00b5;
        public static final int route_cross_neterror = 0x7f0e00b6;
        public static final int route_realtime_ll = 0x7f0e00b7;
        public static final int route_realtime_ll_text = 0x7f0e00b8;
        public static final int style_dlg_poi_noinput = 0x7f0e00b9;
        public static final int theme_comm_progressdlg = 0x7f0e00ba;
        public static final int uploadpic_ratingbar_style = 0x7f0e00bb;
        public static final int wallet_titlebar_back_btn = 0x7f0e00bc;
        public static final int wallet_titlebar_layout = 0x7f0e00bd;
        public static final int wallet_titlebar_right_text = 0x7f0e00be;
        public static final int wallet_titlebar_title = 0x7f0e00bf;
    }

    public static final class string {
        public static final int about_part1 = 0x7f0d0000;
        public static final int about_part2 = 0x7f0d0001;
        public static final int about_right_reserved = 0x7f0d0002;
        public static final int accept = 0x7f0d0003;
        public static final int accept_prize = 0x7f0d0004;
        public static final int accept_prize_failture = 0x7f0d0005;

        // aapt resource value: 0x7f0d0006
        public static final int activity_is_ended = 0x7f0d0006;

        // aapt resource value: 0x7f0d0007
        public static final int activity_name = 0x7f0d0007;

        // aapt resource value: 0x7f0d0008
        public static final int activity_partner = 0x7f0d0008;

        // aapt resource value: 0x7f0d0009
        public static final int add = 0x7f0d0009;

        // aapt resource value: 0x7f0d000a
        public static final int add_fri = 0x7f0d000a;

        // aapt resource value: 0x7f0d000b
        public static final int app_name = 0x7f0d000b;

        // aapt resource value: 0x7f0d000c
        public static final int app_name_baidu_map = 0x7f0d000c;

        // aapt resource value: 0x7f0d000d
        public static final int are_you_stay_map = 0x7f0d000d;

        // aapt resource value: 0x7f0d000e
        public static final int autologin_expired_tip = 0x7f0d000e;

        // aapt resource value: 0x7f0d000f
        public static final int avepay_input_hint = 0x7f0d000f;

        // aapt resource value: 0x7f0d0010
        public static final int avepay_title = 0x7f0d0010;

        // aapt resource value: 0x7f0d0011
        public static final int back = 0x7f0d0011;

        // aapt resource value: 0x7f0d0012
        public static final int back_to_app = 0x7f0d0012;

        // aapt resource value: 0x7f0d0013
        public static final int banner_movie_cinema = 0x7f0d0013;

        // aapt resource value: 0x7f0d0014
        public static final int banner_movie_to_detail = 0x7f0d0014;

        // aapt resource value: 0x7f0d0015
        public static final int bd_wallet_account_balance = 0x7f0d0015;

        // aapt resource value: 0x7f0d0016
        public static final int bd_wallet_add_new_card = 0x7f0d0016;

        // aapt resource value: 0x7f0d0017
        public static final int bd_wallet_auth_rightnow = 0x7f0d0017;

        // aapt resource value: 0x7f0d0018
        public static final int bd_wallet_auth_tip = 0x7f0d0018;

        // aapt resource value: 0x7f0d0019
        public static final int bd_wallet_back = 0x7f0d0019;

        // aapt resource value: 0x7f0d001a
        public static final int bd_wallet_balance = 0x7f0d001a;

        // aapt resource value: 0x7f0d001b
        public static final int bd_wallet_balance_charge = 0x7f0d001b;

        // aapt resource value: 0x7f0d001c
        public static final int bd_wallet_balance_charge_account = 0x7f0d001c;

        // aapt resource value: 0x7f0d001d
        public static final int bd_wallet_balance_charge_account_tips = 0x7f0d001d;

        // aapt resource value: 0x7f0d001e
        public static final int bd_wallet_balance_charge_tips = 0x7f0d001e;

        // aapt resource value: 0x7f0d001f
        public static final int bd_wallet_balance_freeze_account_tips = 0x7f0d001f;

        // aapt resource value: 0x7f0d0020
        public static final int bd_wallet_balance_goto_charge = 0x7f0d0020;

        // aapt resource value: 0x7f0d0021
        public static final int bd_wallet_balance_pwd_setting_tip = 0x7f0d0021;

        // aapt resource value: 0x7f0d0022
        public static final int bd_wallet_balance_pwd_setting_tip2 = 0x7f0d0022;

        // aapt resource value: 0x7f0d0023
        public static final int bd_wallet_balance_setting_rightnow = 0x7f0d0023;

        // aapt resource value: 0x7f0d0024
        public static final int bd_wallet_balance_tip = 0x7f0d0024;

        // aapt resource value: 0x7f0d0025
        public static final int bd_wallet_balance_virtual_amount_dialog_tips = 0x7f0d0025;

        // aapt resource value: 0x7f0d0026
        public static final int bd_wallet_balance_virtual_amount_dialog_title = 0x7f0d0026;

        // aapt resource value: 0x7f0d0027
        public static final int bd_wallet_cancel_bind = 0x7f0d0027;

        // aapt resource value: 0x7f0d0028
        public static final int bd_wallet_cancel_bind_tip = 0x7f0d0028;

        // aapt resource value: 0x7f0d0029
        public static final int bd_wallet_cancel_bind_title = 0x7f0d0029;

        // aapt resource value: 0x7f0d002a
        public static final int bd_wallet_check_balance = 0x7f0d002a;

        // aapt resource value: 0x7f0d002b
        public static final int bd_wallet_close_trans = 0x7f0d002b;

        // aapt resource value: 0x7f0d002c
        public static final int bd_wallet_close_trans_fail = 0x7f0d002c;

        // aapt resource value: 0x7f0d002d
        public static final int bd_wallet_close_trans_success = 0x7f0d002d;

        // aapt resource value: 0x7f0d002e
        public static final int bd_wallet_confirm_colose_trans = 0x7f0d002e;

        // aapt resource value: 0x7f0d002f
        public static final int bd_wallet_confirm_pay = 0x7f0d002f;

        // aapt resource value: 0x7f0d0030
        public static final int bd_wallet_credit = 0x7f0d0030;

        // aapt resource value: 0x7f0d0031
        public static final int bd_wallet_day_quota = 0x7f0d0031;

        // aapt resource value: 0x7f0d0032
        public static final int bd_wallet_debit = 0x7f0d0032;

        // aapt resource value: 0x7f0d0033
        public static final int bd_wallet_disabled = 0x7f0d0033;

        // aapt resource value: 0x7f0d0034
        public static final int bd_wallet_downloading = 0x7f0d0034;

        // aapt resource value: 0x7f0d0035
        public static final int bd_wallet_enabled = 0x7f0d0035;

        // aapt resource value: 0x7f0d0036
        public static final int bd_wallet_fail_tips = 0x7f0d0036;

        // aapt resource value: 0x7f0d0037
        public static final int bd_wallet_fee = 0x7f0d0037;

        // aapt resource value: 0x7f0d0038
        public static final int bd_wallet_fetch_cash_to_bankcard = 0x7f0d0038;

        // aapt resource value: 0x7f0d0039
        public static final int bd_wallet_forget_phone_pwd = 0x7f0d0039;

        // aapt resource value: 0x7f0d003a
        public static final int bd_wallet_gathering_failed = 0x7f0d003a;

        // aapt resource value: 0x7f0d003b
        public static final int bd_wallet_gathering_success = 0x7f0d003b;

        // aapt resource value: 0x7f0d003c
        public static final int bd_wallet_get_pwd_info_error = 0x7f0d003c;

        // aapt resource value: 0x7f0d003d
        public static final int bd_wallet_how_much_can_withdraw = 0x7f0d003d;

        // aapt resource value: 0x7f0d003e
        public static final int bd_wallet_how_much_withdraw_tip = 0x7f0d003e;

        // aapt resource value: 0x7f0d003f
        public static final int bd_wallet_install = 0x7f0d003f;

        // aapt resource value: 0x7f0d0040
        public static final int bd_wallet_install_complete = 0x7f0d0040;

        // aapt resource value: 0x7f0d0041
        public static final int bd_wallet_kefu = 0x7f0d0041;

        // aapt resource value: 0x7f0d0042
        public static final int bd_wallet_load_complete_tips = 0x7f0d0042;

        // aapt resource value: 0x7f0d0043
        public static final int bd_wallet_load_error = 0x7f0d0043;

        // aapt resource value: 0x7f0d0044
        public static final int bd_wallet_load_fail = 0x7f0d0044;

        // aapt resource value: 0x7f0d0045
        public static final int bd_wallet_load_fail_tips = 0x7f0d0045;

        // aapt resource value: 0x7f0d0046
        public static final int bd_wallet_login_now = 0x7f0d0046;

        // aapt resource value: 0x7f0d0047
        public static final int bd_wallet_modify_phone_pwd = 0x7f0d0047;

        // aapt resource value: 0x7f0d0048
        public static final int bd_wallet_money_transfer = 0x7f0d0048;

        // aapt resource value: 0x7f0d0049
        public static final int bd_wallet_next_update_tips = 0x7f0d0049;

        // aapt resource value: 0x7f0d004a
        public static final int bd_wallet_nfc_delete_card = 0x7f0d004a;

        // aapt resource value: 0x7f0d004b
        public static final int bd_wallet_nfc_empty_cards = 0x7f0d004b;

        // aapt resource value: 0x7f0d004c
        public static final int bd_wallet_no_data = 0x7f0d004c;

        // aapt resource value: 0x7f0d004d
        public static final int bd_wallet_no_more = 0x7f0d004d;

        // aapt resource value: 0x7f0d004e
        public static final int bd_wallet_no_record = 0x7f0d004e;

        // aapt resource value: 0x7f0d004f
        public static final int bd_wallet_non_update_home_index_btn = 0x7f0d004f;

        // aapt resource value: 0x7f0d0050
        public static final int bd_wallet_non_wifi_info = 0x7f0d0050;

        // aapt resource value: 0x7f0d0051
        public static final int bd_wallet_not_login = 0x7f0d0051;

        // aapt resource value: 0x7f0d0052
        public static final int bd_wallet_own_parent_banks = 0x7f0d0052;

        // aapt resource value: 0x7f0d0053
        public static final int bd_wallet_pay_handling = 0x7f0d0053;

        // aapt resource value: 0x7f0d0054
        public static final int bd_wallet_pay_security = 0x7f0d0054;

        // aapt resource value: 0x7f0d0055
        public static final int bd_wallet_pay_security_desp_1 = 0x7f0d0055;

        // aapt resource value: 0x7f0d0056
        public static final int bd_wallet_pay_security_desp_2 = 0x7f0d0056;

        // aapt resource value: 0x7f0d0057
        public static final int bd_wallet_pay_security_pp = 0x7f0d0057;

        // aapt resource value: 0x7f0d0058
        public static final int bd_wallet_pay_security_pp_tip = 0x7f0d0058;

        // aapt resource value: 0x7f0d0059
        public static final int bd_wallet_pay_security_pp_tip1 = 0x7f0d0059;

        // aapt resource value: 0x7f0d005a
        public static final int bd_wallet_pay_security_prompt_set = 0x7f0d005a;

        // aapt resource value: 0x7f0d005b
        public static final int bd_wallet_pay_security_protection = 0x7f0d005b;

        // aapt resource value: 0x7f0d005c
        public static final int bd_wallet_pay_security_protection_install = 0x7f0d005c;

        // aapt resource value: 0x7f0d005d
        public static final int bd_wallet_pay_security_protection_message_install = 0x7f0d005d;

        // aapt resource value: 0x7f0d005e
        public static final int bd_wallet_pay_security_protection_message_update = 0x7f0d005e;

        // aapt resource value: 0x7f0d005f
        public static final int bd_wallet_pay_security_protection_update = 0x7f0d005f;

        // aapt resource value: 0x7f0d0060
        public static final int bd_wallet_pay_security_services_tip = 0x7f0d0060;

        // aapt resource value: 0x7f0d0061
        public static final int bd_wallet_pay_security_set_fail = 0x7f0d0061;

        // aapt resource value: 0x7f0d0062
        public static final int bd_wallet_pay_security_set_pay_pwd_tip = 0x7f0d0062;

        // aapt resource value: 0x7f0d0063
        public static final int bd_wallet_pay_security_set_success = 0x7f0d0063;

        // aapt resource value: 0x7f0d0064
        public static final int bd_wallet_pay_security_tip = 0x7f0d0064;

        // aapt resource value: 0x7f0d0065
        public static final int bd_wallet_pay_security_title = 0x7f0d0065;

        // aapt resource value: 0x7f0d0066
        public static final int bd_wallet_pay_securtiy_faq = 0x7f0d0066;

        // aapt resource value: 0x7f0d0067
        public static final int bd_wallet_pay_success = 0x7f0d0067;

        // aapt resource value: 0x7f0d0068
        public static final int bd_wallet_payway = 0x7f0d0068;

        // aapt resource value: 0x7f0d0069
        public static final int bd_wallet_phone_pwd = 0x7f0d0069;

    }

}
