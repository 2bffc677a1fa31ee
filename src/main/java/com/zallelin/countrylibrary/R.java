package com.zallelin.countrylibrary;

public final class R {

    private R() {
    }

    public static final class array {
        public static final int smssdk_country_group_a = 2130903043;
        public static final int smssdk_country_group_b = 2130903044;
        public static final int smssdk_country_group_c = 2130903045;
        public static final int smssdk_country_group_d = 2130903046;
        public static final int smssdk_country_group_e = 2130903047;
        public static final int smssdk_country_group_f = 2130903048;
        public static final int smssdk_country_group_g = 2130903049;
        public static final int smssdk_country_group_h = 2130903050;
        public static final int smssdk_country_group_i = 2130903051;
        public static final int smssdk_country_group_j = 2130903052;
        public static final int smssdk_country_group_k = 2130903053;
        public static final int smssdk_country_group_l = 2130903054;
        public static final int smssdk_country_group_m = 2130903055;
        public static final int smssdk_country_group_n = 2130903056;
        public static final int smssdk_country_group_o = 2130903057;
        public static final int smssdk_country_group_p = 2130903058;
        public static final int smssdk_country_group_q = 2130903059;
        public static final int smssdk_country_group_r = 2130903060;
        public static final int smssdk_country_group_s = 2130903061;
        public static final int smssdk_country_group_t = 2130903062;
        public static final int smssdk_country_group_u = 2130903063;
        public static final int smssdk_country_group_v = 2130903064;
        public static final int smssdk_country_group_w = 2130903065;
        public static final int smssdk_country_group_x = 2130903066;
        public static final int smssdk_country_group_y = 2130903067;
        public static final int smssdk_country_group_z = 2130903068;

        private array() {
        }
    }

    public static final class color {
        public static final int smssdk_bg_gray = 2131099989;
        public static final int smssdk_black = 2131099990;
        public static final int smssdk_gray = 2131099998;
        public static final int smssdk_gray_press = 2131099999;
        public static final int smssdk_line_light_gray = 2131100000;
        public static final int smssdk_lv_item_divider = 2131100001;
        public static final int smssdk_lv_item_selector = 2131100002;
        public static final int smssdk_lv_title_color = 2131100003;
        public static final int smssdk_lv_tv_color = 2131100004;
        public static final int smssdk_main_color = 2131100005;
        public static final int smssdk_transparent = 2131100006;
        public static final int smssdk_tv_light_gray = 2131100007;
        public static final int smssdk_white = 2131100008;

        private color() {
        }
    }

    public static final class dimen {
        public static final int smssdk_titlebar_height = 2131165437;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int smssdk_back_arrow = 2131230970;
        public static final int smssdk_clear_search = 2131230979;
        public static final int smssdk_conners_edittext_bg = 2131230980;
        public static final int smssdk_dialog_btn_nor = 2131230992;
        public static final int smssdk_dialog_btn_pre = 2131230993;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_add = 2131296390;
        public static final int btn_dialog_cancel = 2131296391;
        public static final int btn_dialog_ok = 2131296392;
        public static final int btn_invite = 2131296393;
        public static final int btn_next = 2131296394;
        public static final int btn_sounds = 2131296398;
        public static final int btn_submit = 2131296399;
        public static final int clContact = 2131296420;
        public static final int clCountry = 2131296421;
        public static final int et_put_identify = 2131296528;
        public static final int et_write_phone = 2131296529;
        public static final int ivSearch = 2131296580;
        public static final int iv_clear = 2131296585;
        public static final int iv_contact = 2131296586;
        public static final int iv_contact_icon = 2131296587;
        public static final int llSearch = 2131296609;
        public static final int llTitle = 2131296610;
        public static final int ll_back = 2131296612;
        public static final int ll_phone2 = 2131296614;
        public static final int ll_voice = 2131296618;
        public static final int rl_country = 2131296778;
        public static final int rl_lv_item_bg = 2131296780;
        public static final int tv_contact = 2131296934;
        public static final int tv_contact_name = 2131296935;
        public static final int tv_contact_phones = 2131296936;
        public static final int tv_country = 2131296937;
        public static final int tv_country_num = 2131296938;
        public static final int tv_dialog_hint = 2131296940;
        public static final int tv_dialog_title = 2131296941;
        public static final int tv_identify_notify = 2131296942;
        public static final int tv_invite_hint = 2131296944;
        public static final int tv_name = 2131296946;
        public static final int tv_phone = 2131296949;
        public static final int tv_phone2 = 2131296950;
        public static final int tv_resend = 2131296955;
        public static final int tv_title = 2131296958;
        public static final int tv_unreceive_identify = 2131296959;
        public static final int tv_voice = 2131296961;
        public static final int vw_divider2 = 2131296992;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689550;
        public static final int smssdk_add_contact = 2131689736;
        public static final int smssdk_back = 2131689741;
        public static final int smssdk_bind_profile = 2131689742;
        public static final int smssdk_cancel = 2131689743;
        public static final int smssdk_choice_invite_phones = 2131689744;
        public static final int smssdk_choose_country = 2131689745;
        public static final int smssdk_close_identify_page_dialog = 2131689746;
        public static final int smssdk_confirm = 2131689747;
        public static final int smssdk_contacts_in_app = 2131689748;
        public static final int smssdk_contacts_out_app = 2131689749;
        public static final int smssdk_contacts_phones = 2131689750;
        public static final int smssdk_country = 2131689751;
        public static final int smssdk_country_not_support_currently = 2131689752;
        public static final int smssdk_get_phone_verifycode_today_frequentlly = 2131689916;
        public static final int smssdk_get_verifycode_frequentlly = 2131689917;
        public static final int smssdk_i_know = 2131689918;
        public static final int smssdk_identify_code = 2131689919;
        public static final int smssdk_identify_num_page_resend = 2131689921;
        public static final int smssdk_identify_success = 2131689922;
        public static final int smssdk_input_phone = 2131689923;
        public static final int smssdk_invite = 2131689924;
        public static final int smssdk_invite_content = 2131689925;
        public static final int smssdk_invite_friend = 2131689926;
        public static final int smssdk_label_phone = 2131689927;
        public static final int smssdk_label_phone2 = 2131689928;
        public static final int smssdk_make_sure_country_mobile = 2131689929;
        public static final int smssdk_make_sure_mobile_detail = 2131689930;
        public static final int smssdk_make_sure_mobile_num = 2131689931;
        public static final int smssdk_make_sure_send_sounds = 2131689932;
        public static final int smssdk_msg_profile_empty = 2131689933;
        public static final int smssdk_my_profile = 2131689934;
        public static final int smssdk_network_error = 2131689935;
        public static final int smssdk_next = 2131689936;
        public static final int smssdk_ok = 2131689937;
        public static final int smssdk_pick_avatar = 2131689938;
        public static final int smssdk_rebind_profile = 2131689939;
        public static final int smssdk_receive_msg = 2131689940;
        public static final int smssdk_regist = 2131689941;
        public static final int smssdk_resend_identify_code = 2131689942;
        public static final int smssdk_search = 2131689943;
        public static final int smssdk_search_contact = 2131689944;
        public static final int smssdk_send_invitation = 2131689946;
        public static final int smssdk_send_mobile_detail = 2131689947;
        public static final int smssdk_send_sounds = 2131689948;
        public static final int smssdk_send_sounds_identify_code = 2131689949;
        public static final int smssdk_send_sounds_success = 2131689950;
        public static final int smssdk_smart_verify_already = 2131689951;
        public static final int smssdk_smart_verify_tips = 2131689952;
        public static final int smssdk_submit = 2131689953;
        public static final int smssdk_unreceive_identify_code = 2131689954;
        public static final int smssdk_user_info_submited = 2131689955;
        public static final int smssdk_virificaition_code_sent = 2131689956;
        public static final int smssdk_virificaition_code_wrong = 2131689957;
        public static final int smssdk_voice_code = 2131689958;
        public static final int smssdk_wait = 2131689959;
        public static final int smssdk_write_identify_code = 2131689960;
        public static final int smssdk_write_mobile_phone = 2131689961;
        public static final int smssdk_write_right_mobile_phone = 2131689962;

        private string() {
        }
    }

    public static final class style {
        public static final int Dialog_Common = 2131755207;
        public static final int MobShellTheme = 2131755208;
        public static final int aaaa = 2131755519;

        private style() {
        }
    }
}
