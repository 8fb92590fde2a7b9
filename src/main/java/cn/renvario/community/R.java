package cn.renvario.community;

public final class R {
    public static final class anim {
        public static final int share_enter=0x7f04002f;
        public static final int share_nomal=0x7f040030;
        public static final int share_out=0x7f040031;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f04003c;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f04003d;
    }
    public static final class color {
        public static final int transparent=0x7f060008;
        public static final int umeng_socialize_divider=0x7f060005;
        public static final int umeng_socialize_list_item_bgcolor=0x7f060007;
        public static final int umeng_socialize_text_share_content=0x7f060006;
        public static final int umeng_socialize_text_title=0x7f060004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070027;
        public static final int activity_vertical_margin=0x7f070028;
        public static final int alphabet_size=0x7f07002a;
        public static final int sp14=0x7f070029;
        public static final int umeng_socialize_pad_window_height=0x7f07002b;
        public static final int umeng_socialize_pad_window_width=0x7f07002c;
    }
    public static final class drawable {
        public static final int data=0x7f02009b;
        public static final int ic_rect_logo=0x7f0200b6;
        public static final int icon_nomal=0x7f0200bd;
        public static final int tabbar_compose_background_icon_close=0x7f02010d;
        public static final int tabbar_compose_camera=0x7f02010e;
        public static final int tabbar_compose_idea=0x7f02010f;
        public static final int tabbar_compose_lbs=0x7f020110;
        public static final int tabbar_compose_more=0x7f020111;
        public static final int tabbar_compose_review=0x7f020112;
        public static final int umeng_socialize_at_button=0x7f020120;
        public static final int umeng_socialize_at_normal=0x7f020121;
        public static final int umeng_socialize_at_selected=0x7f020122;
        public static final int umeng_socialize_follow_check=0x7f020123;
        public static final int umeng_socialize_follow_off=0x7f020124;
        public static final int umeng_socialize_follow_on=0x7f020125;
        public static final int umeng_socialize_location_off=0x7f020126;
        public static final int umeng_socialize_oauth_check=0x7f020127;
        public static final int umeng_socialize_oauth_check_off=0x7f020128;
        public static final int umeng_socialize_oauth_check_on=0x7f020129;
        public static final int umeng_socialize_qq_off=0x7f02012a;
        public static final int umeng_socialize_qq_on=0x7f02012b;
        public static final int umeng_socialize_qzone_off=0x7f02012c;
        public static final int umeng_socialize_qzone_on=0x7f02012d;
        public static final int umeng_socialize_share_pic=0x7f02012e;
        public static final int umeng_socialize_sina=0x7f02012f;
        public static final int umeng_socialize_sina_on=0x7f020130;
        public static final int umeng_socialize_title_back_bt=0x7f020131;
        public static final int umeng_socialize_title_back_bt_normal=0x7f020132;
        public static final int umeng_socialize_title_back_bt_selected=0x7f020133;
        public static final int umeng_socialize_title_right_bt=0x7f020134;
        public static final int umeng_socialize_title_right_bt_normal=0x7f020135;
        public static final int umeng_socialize_title_right_bt_selected=0x7f020136;
        public static final int umeng_socialize_title_tab_button_left=0x7f020137;
        public static final int umeng_socialize_title_tab_button_right=0x7f020138;
        public static final int umeng_socialize_title_tab_left_normal=0x7f020139;
        public static final int umeng_socialize_title_tab_left_pressed=0x7f02013a;
        public static final int umeng_socialize_title_tab_right_normal=0x7f02013b;
        public static final int umeng_socialize_title_tab_right_pressed=0x7f02013c;
        public static final int umeng_socialize_wechat=0x7f02013d;
        public static final int umeng_socialize_wechat_gray=0x7f02013e;
        public static final int umeng_socialize_wxcircle=0x7f02013f;
        public static final int umeng_socialize_wxcircle_gray=0x7f020140;
        public static final int umeng_socialize_x_button=0x7f020141;
    }
    public static final class id {
        public static final int action_settings=0x7f0d0224;
        public static final int image_1=0x7f0d01da;
        public static final int image_2=0x7f0d01dc;
        public static final int image_3=0x7f0d01de;
        public static final int image_4=0x7f0d01e1;
        public static final int image_5=0x7f0d01e3;
        public static final int img_close=0x7f0d01e5;
        public static final int linear_1=0x7f0d01d9;
        public static final int linear_2=0x7f0d01db;
        public static final int linear_3=0x7f0d01dd;
        public static final int linear_4=0x7f0d01e0;
        public static final int linear_5=0x7f0d01e2;
        public static final int linear_close=0x7f0d01e4;
        public static final int ll_layoutButtons1=0x7f0d01d8;
        public static final int ll_layoutButtons2=0x7f0d01df;
        public static final int progress_bar_parent=0x7f0d01fb;
        public static final int qq=0x7f0d0115;
        public static final int relative_pop_view=0x7f0d01d6;
        public static final int rl_layoutButtons=0x7f0d01d7;
        public static final int umeng_socialize_follow=0x7f0d01f8;
        public static final int umeng_socialize_follow_check=0x7f0d01f9;
        public static final int umeng_socialize_follow_layout=0x7f0d01ff;
        public static final int umeng_socialize_location_ic=0x7f0d0201;
        public static final int umeng_socialize_location_progressbar=0x7f0d0202;
        public static final int umeng_socialize_share_at=0x7f0d0203;
        public static final int umeng_socialize_share_bottom_area=0x7f0d01fe;
        public static final int umeng_socialize_share_edittext=0x7f0d0207;
        public static final int umeng_socialize_share_location=0x7f0d0200;
        public static final int umeng_socialize_share_previewImg=0x7f0d0204;
        public static final int umeng_socialize_share_previewImg_progressbar=0x7f0d0206;
        public static final int umeng_socialize_share_previewImg_remove=0x7f0d0205;
        public static final int umeng_socialize_share_root=0x7f0d01fc;
        public static final int umeng_socialize_share_titlebar=0x7f0d01fd;
        public static final int umeng_socialize_share_word_num=0x7f0d0208;
        public static final int umeng_socialize_title_bar_leftBt=0x7f0d0209;
        public static final int umeng_socialize_title_bar_middleTv=0x7f0d020a;
        public static final int umeng_socialize_title_bar_middle_tab=0x7f0d020b;
        public static final int umeng_socialize_title_bar_rightBt=0x7f0d020e;
        public static final int umeng_socialize_title_bar_rightBt_progress=0x7f0d020f;
        public static final int umeng_socialize_title_middle_left=0x7f0d020c;
        public static final int umeng_socialize_title_middle_right=0x7f0d020d;
        public static final int umeng_socialize_titlebar=0x7f0d01f7;
        public static final int webView=0x7f0d01fa;
        public static final int wechat=0x7f0d010e;
        public static final int wechat_circle=0x7f0d0110;
        public static final int weibo=0x7f0d0223;
    }
    public static final class layout {
        public static final int activity_main=0x7f030020;
        public static final int share_windown_view=0x7f03005b;
        public static final int umeng_socialize_oauth_dialog=0x7f030062;
        public static final int umeng_socialize_post_share=0x7f030063;
        public static final int umeng_socialize_titile_bar=0x7f030064;
        public static final int view_share_custom_board=0x7f030068;
    }
    public static final class menu {
        public static final int main=0x7f0e0000;
    }
    public static final class raw {
        public static final int shake_sound=0x7f050000;
        public static final int test=0x7f050001;
    }
    public static final class string {
        public static final int action_settings=0x7f080022;
        public static final int app_name=0x7f080021;
        public static final int com_facebook_loading=0x7f08005c;
        public static final int hello_world=0x7f080023;
        public static final int pull_to_refresh_tap_label=0x7f080028;
        public static final int umeng_example_home_btn_plus=0x7f080055;
        public static final int umeng_socialize_back=0x7f08002b;
        public static final int umeng_socialize_cancel_btn_str=0x7f080058;
        public static final int umeng_socialize_comment=0x7f080026;
        public static final int umeng_socialize_comment_detail=0x7f08002a;
        public static final int umeng_socialize_content_hint=0x7f080057;
        public static final int umeng_socialize_friends=0x7f080025;
        public static final int umeng_socialize_img_des=0x7f08005a;
        public static final int umeng_socialize_login=0x7f080036;
        public static final int umeng_socialize_login_qq=0x7f080035;
        public static final int umeng_socialize_msg_hor=0x7f080031;
        public static final int umeng_socialize_msg_min=0x7f080030;
        public static final int umeng_socialize_msg_sec=0x7f08002f;
        public static final int umeng_socialize_near_At=0x7f080024;
        public static final int umeng_socialize_network_break_alert=0x7f080029;
        public static final int umeng_socialize_send=0x7f08002c;
        public static final int umeng_socialize_send_btn_str=0x7f080059;
        public static final int umeng_socialize_share=0x7f08005b;
        public static final int umeng_socialize_share_content=0x7f080034;
        public static final int umeng_socialize_text_add_custom_platform=0x7f080054;
        public static final int umeng_socialize_text_authorize=0x7f080038;
        public static final int umeng_socialize_text_choose_account=0x7f080037;
        public static final int umeng_socialize_text_comment_hint=0x7f080027;
        public static final int umeng_socialize_text_douban_key=0x7f080051;
        public static final int umeng_socialize_text_friend_list=0x7f08003c;
        public static final int umeng_socialize_text_loading_message=0x7f08004b;
        public static final int umeng_socialize_text_login_fail=0x7f08003b;
        public static final int umeng_socialize_text_qq_key=0x7f08004e;
        public static final int umeng_socialize_text_qq_zone_key=0x7f08004f;
        public static final int umeng_socialize_text_renren_key=0x7f080050;
        public static final int umeng_socialize_text_sina_key=0x7f08004d;
        public static final int umeng_socialize_text_tencent_key=0x7f08004c;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f08003e;
        public static final int umeng_socialize_text_tencent_no_install=0x7f080041;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f08003f;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f080040;
        public static final int umeng_socialize_text_ucenter=0x7f08003a;
        public static final int umeng_socialize_text_unauthorize=0x7f080039;
        public static final int umeng_socialize_text_visitor=0x7f08003d;
        public static final int umeng_socialize_text_waitting=0x7f080042;
        public static final int umeng_socialize_text_waitting_message=0x7f08004a;
        public static final int umeng_socialize_text_waitting_qq=0x7f080047;
        public static final int umeng_socialize_text_waitting_qzone=0x7f080048;
        public static final int umeng_socialize_text_waitting_redirect=0x7f080049;
        public static final int umeng_socialize_text_waitting_share=0x7f080056;
        public static final int umeng_socialize_text_waitting_weixin=0x7f080043;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f080044;
        public static final int umeng_socialize_text_waitting_yixin=0x7f080045;
        public static final int umeng_socialize_text_waitting_yixin_circle=0x7f080046;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f080053;
        public static final int umeng_socialize_text_weixin_key=0x7f080052;
        public static final int umeng_socialize_tip_blacklist=0x7f08002d;
        public static final int umeng_socialize_tip_loginfailed=0x7f08002e;
        public static final int umeng_socialize_ucenter_login_title_guide=0x7f080032;
        public static final int umeng_socialize_ucenter_login_title_platform=0x7f080033;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0007;
        public static final int AppTheme=0x7f0a0008;
        public static final int ShareTextStyle=0x7f0a000d;
        public static final int Theme_UMDefault=0x7f0a000e;
        public static final int Theme_UMDialog=0x7f0a0009;
        public static final int Transparent=0x7f0a000f;
        public static final int umeng_socialize_dialog_animations=0x7f0a000c;
        public static final int umeng_socialize_divider=0x7f0a000b;
        public static final int umeng_socialize_popup_dialog=0x7f0a000a;
    }
}
