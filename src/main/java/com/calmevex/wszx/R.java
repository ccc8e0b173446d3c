package com.calmevex.wszx;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int hg_float_left_anim=0x7f040000;
        public static final int hg_float_right_anim=0x7f040001;
        public static final int mk_float_left_anim=0x7f040002;
        public static final int mk_float_right_anim=0x7f040003;
        public static final int mk_progress_move=0x7f040004;
        public static final int mk_slide_left_in=0x7f040005;
        public static final int mk_slide_left_out=0x7f040006;
        public static final int mk_slide_right_in=0x7f040007;
        public static final int mk_slide_right_out=0x7f040008;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int mk_bg=0x7f070000;
        public static final int mk_blackColor=0x7f070001;
        public static final int mk_btn_green_disabled=0x7f070002;
        public static final int mk_btn_green_highlighted=0x7f070003;
        public static final int mk_btn_green_normal=0x7f070004;
        public static final int mk_colorAccent=0x7f070005;
        public static final int mk_colorPrimary=0x7f070006;
        public static final int mk_colorPrimaryDark=0x7f070007;
        public static final int mk_ed_foreground=0x7f070008;
        public static final int mk_light_black=0x7f070009;
        public static final int mk_line=0x7f07000a;
        public static final int mk_listview_bg_color=0x7f07000b;
        public static final int mk_mainColor=0x7f07000c;
        public static final int mk_section=0x7f07000d;
        public static final int mk_whiteColor=0x7f07000e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int game_icon=0x7f020000;
        public static final int mk_back_btn=0x7f020001;
        public static final int mk_background_stroke=0x7f020002;
        public static final int mk_blackbackground_stroke=0x7f020003;
        public static final int mk_btn_board=0x7f020004;
        public static final int mk_btn_board_disabled=0x7f020005;
        public static final int mk_btn_board_highlighted=0x7f020006;
        public static final int mk_btn_board_normal=0x7f020007;
        public static final int mk_btn_green=0x7f020008;
        public static final int mk_btn_green_disabled=0x7f020009;
        public static final int mk_btn_green_highlighted=0x7f02000a;
        public static final int mk_btn_green_normal=0x7f02000b;
        public static final int mk_close_btn=0x7f02000c;
        public static final int mk_default_loading_bg_l=0x7f02000d;
        public static final int mk_default_loading_bg_p=0x7f02000e;
        public static final int mk_edittext_background_radius=0x7f02000f;
        public static final int mk_exitdialog_btn_exit_text=0x7f020010;
        public static final int mk_floatlogo_icon=0x7f020011;
        public static final int mk_loading_bg=0x7f020012;
        public static final int mk_loading_bg2=0x7f020013;
        public static final int mk_paytype_cell_check=0x7f020014;
        public static final int mk_progress_bar_states=0x7f020015;
        public static final int mk_recharge_uppay=0x7f020016;
        public static final int mk_recharge_wechatpay=0x7f020017;
        public static final int mk_recharge_zhifubao=0x7f020018;
        public static final int mk_sdk_baritem_back_highlighted=0x7f020019;
        public static final int mk_sdk_baritem_back_normal=0x7f02001a;
        public static final int mk_sdk_baritem_close_highlighted=0x7f02001b;
        public static final int mk_sdk_baritem_close_normal=0x7f02001c;
        public static final int mk_sdk_bindbutton=0x7f02001d;
        public static final int mk_sdk_logoutbutton=0x7f02001e;
        public static final int mk_sdk_mainlogo=0x7f02001f;
        public static final int mk_sdk_onekeybutton=0x7f020020;
        public static final int mk_sdk_password=0x7f020021;
        public static final int mk_sdk_phoneregisterbutton=0x7f020022;
        public static final int mk_sdk_servicebutton=0x7f020023;
        public static final int mk_sdk_sms=0x7f020024;
        public static final int mk_sdk_updatebutton=0x7f020025;
        public static final int mk_sdk_userloginbutton=0x7f020026;
        public static final int mk_sdk_username=0x7f020027;
        public static final int mk_strip_bg_with_title=0x7f020028;
        public static final int mk_tv_highlighted=0x7f020029;
    }
    public static final class id {
        public static final int float_ib=0x7f0a0017;
        public static final int mk_back_btn=0x7f0a004f;
        public static final int mk_base_content=0x7f0a001c;
        public static final int mk_bindphonebutton_rl=0x7f0a0055;
        public static final int mk_bottom_line_view=0x7f0a003d;
        public static final int mk_button_ll=0x7f0a0022;
        public static final int mk_changereg_tv=0x7f0a0021;
        public static final int mk_code_et=0x7f0a000f;
        public static final int mk_code_ll=0x7f0a000d;
        public static final int mk_copypassword_et=0x7f0a0060;
        public static final int mk_copypassword_ll=0x7f0a005f;
        public static final int mk_exit_btn=0x7f0a0016;
        public static final int mk_exit_cancel_btn=0x7f0a0015;
        public static final int mk_exit_cancel_img=0x7f0a0014;
        public static final int mk_forgetpassword_tv=0x7f0a001f;
        public static final int mk_getcode_tv=0x7f0a0010;
        public static final int mk_green_btn=0x7f0a0013;
        public static final int mk_head_top_layout=0x7f0a002b;
        public static final int mk_head_top_line=0x7f0a002c;
        public static final int mk_line1_rl=0x7f0a0052;
        public static final int mk_lineView=0x7f0a001e;
        public static final int mk_listview=0x7f0a0019;
        public static final int mk_loading_pregressbar=0x7f0a001a;
        public static final int mk_loading_progress_ll=0x7f0a0008;
        public static final int mk_loading_textview=0x7f0a001b;
        public static final int mk_logincancel_btn=0x7f0a000a;
        public static final int mk_logininfo_progress=0x7f0a0009;
        public static final int mk_logoutbutton_rl=0x7f0a0059;
        public static final int mk_mainlogo_iv=0x7f0a0005;
        public static final int mk_username_ll=0x7f0a0006;
        public static final int mk_username_tv=0x7f0a0007;
        public static final int mk_navigationbar_layout=0x7f0a0018;
        public static final int mk_newpassword_et=0x7f0a005e;
        public static final int mk_newpassword_ll=0x7f0a005d;
        public static final int mk_oldpassword_et=0x7f0a005c;
        public static final int mk_oldpassword_ll=0x7f0a005b;
        public static final int mk_onekeyregister_button=0x7f0a0023;
        public static final int mk_order_layout=0x7f0a002d;
        public static final int mk_order_price_line_layout=0x7f0a0035;
        public static final int mk_order_textview=0x7f0a002e;
        public static final int mk_order_title_line_layout=0x7f0a0032;
        public static final int mk_password_et=0x7f0a0012;
        public static final int mk_password_ll=0x7f0a0011;
        public static final int mk_pay_btn=0x7f0a002a;
        public static final int mk_pay_type_layout=0x7f0a0039;
        public static final int mk_pay_type_line_layout=0x7f0a0038;
        public static final int mk_paytype_list_item_imageview=0x7f0a003a;
        public static final int mk_paytype_list_item_text=0x7f0a003b;
        public static final int mk_phoneDesc_tv=0x7f0a000c;
        public static final int mk_phone_et=0x7f0a003f;
        public static final int mk_phone_ll=0x7f0a003e;
        public static final int mk_phone_tv=0x7f0a0051;
        public static final int mk_phonedesc_tv=0x7f0a0050;
        public static final int mk_phoneregister_button=0x7f0a0024;
        public static final int mk_price_layout=0x7f0a0036;
        public static final int mk_price_textview=0x7f0a0037;
        public static final int mk_product_name_textview=0x7f0a0031;
        public static final int mk_product_title_layout=0x7f0a0030;
        public static final int mk_register_tv=0x7f0a0020;
        public static final int mk_role_layout=0x7f0a0033;
        public static final int mk_role_line_layout=0x7f0a002f;
        public static final int mk_role_name_textview=0x7f0a0034;
        public static final int mk_sdk_bindphone_iv=0x7f0a0056;
        public static final int mk_sdk_logout_iv=0x7f0a005a;
        public static final int mk_sdk_palyergroupqq_tv=0x7f0a004d;
        public static final int mk_sdk_playerqroup_rl=0x7f0a004c;
        public static final int mk_sdk_service_iv=0x7f0a0058;
        public static final int mk_sdk_servicephone_rl=0x7f0a0048;
        public static final int mk_sdk_servicephone_tv=0x7f0a0049;
        public static final int mk_sdk_serviceqq_rl=0x7f0a004a;
        public static final int mk_sdk_serviceqq_tv=0x7f0a004b;
        public static final int mk_sdk_sms_iv=0x7f0a000e;
        public static final int mk_sdk_updatepassword_iv=0x7f0a0054;
        public static final int mk_selected_chb=0x7f0a003c;
        public static final int mk_servicebutton_rl=0x7f0a0057;
        public static final int mk_title_back_ly=0x7f0a004e;
        public static final int mk_title_ly=0x7f0a000b;
        public static final int mk_titlebar_back_btn=0x7f0a0028;
        public static final int mk_titlebar_close_btn=0x7f0a0029;
        public static final int mk_titlebar_layout=0x7f0a0026;
        public static final int mk_titlebar_title=0x7f0a0027;
        public static final int mk_updatepasswordbutton_rl=0x7f0a0053;
        public static final int mk_userlogin_button=0x7f0a0025;
        public static final int mk_username_et=0x7f0a001d;
        public static final int mk_web_progress=0x7f0a0062;
        public static final int mk_webview_contentview=0x7f0a0061;
        public static final int real_name_dialog_card_et=0x7f0a0045;
        public static final int real_name_dialog_name_et=0x7f0a0044;
        public static final int real_name_dialog_name_sl=0x7f0a0040;
        public static final int real_name_dialog_title_tv=0x7f0a0041;
        public static final int real_name_dialog_rule_tv=0x7f0a0042;
        public static final int real_name_dialog_rule2_tv=0x7f0a0043;
        public static final int real_name_dialog_cancel_btn=0x7f0a0046;
        public static final int real_name_dialog_certified_btn=0x7f0a0047;
        public static final int webcommon_pro_ly=0x7f0a0000;
        public static final int webcommon_pro_pb=0x7f0a0001;
        public static final int webcommon_pro_msg_tv=0x7f0a0002;
        public static final int webcommon_content_ly=0x7f0a0003;
        public static final int webcommon_content_wv=0x7f0a0004;
    }
    public static final class layout {
        public static final int mk_act_wabcommon_layout=0x7f030000;
        public static final int mk_autologin_layout=0x7f030001;
        public static final int mk_codelogin_layout=0x7f030002;
        public static final int mk_exitdialog_layout=0x7f030003;
        public static final int mk_float_view=0x7f030004;
        public static final int mk_list_layout=0x7f030005;
        public static final int mk_loading_layout=0x7f030006;
        public static final int mk_login_layout=0x7f030007;
        public static final int mk_main_layout=0x7f030008;
        public static final int mk_navigationbar_layout=0x7f030009;
        public static final int mk_payfootview_layout=0x7f03000a;
        public static final int mk_payheadview_layout=0x7f03000b;
        public static final int mk_paytype_list_item=0x7f03000c;
        public static final int mk_phonelogin_layout=0x7f03000d;
        public static final int mk_realname_dialog_layout=0x7f03000e;
        public static final int mk_resetpassword_layout=0x7f03000f;
        public static final int mk_service_layout=0x7f030010;
        public static final int mk_title_back_layout=0x7f030011;
        public static final int mk_usercenter_layout=0x7f030012;
        public static final int mk_userregister_layout=0x7f030013;
        public static final int mk_userupdate_layout=0x7f030014;
        public static final int mk_webview_layout=0x7f030015;
    }
    public static final class string {
        public static final int action_settings=0x7f090002;
        public static final int app_name=0x7f090000;
        public static final int hello_world=0x7f090001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080002;
        public static final int AppTheme=0x7f080003;
        public static final int mk_main_dialog_theme=0x7f080000;
        public static final int mk_pay_custom_dialog=0x7f080001;
    }
    public static final class xml {
        public static final int network_security_config=0x7f050000;
    }
}
