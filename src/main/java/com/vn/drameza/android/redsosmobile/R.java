package com.vn.drameza.android.redsosmobile;

public final class R {

    public static final class attr {
        public static int button_background = 2130968717;
        public static int button_bottom_padding = 2130968718;
        public static int button_image_disabled = 2130968719;
        public static int button_image_enabled = 2130968720;
        public static int button_image_height = 2130968721;
        public static int button_image_width = 2130968722;
        public static int button_left_padding = 2130968723;
        public static int button_right_padding = 2130968724;
        public static int button_top_padding = 2130968725;
        public static int button_trail_drawable = 2130968726;
        public static int button_trail_enabled = 2130968727;
        public static int has_activate_state = 2130969046;
        public static int initial_state = 2130969088;
        public static int inner_text = 2130969089;
        public static int inner_text_background = 2130969090;
        public static int inner_text_bottom_padding = 2130969091;
        public static int inner_text_color = 2130969092;
        public static int inner_text_left_padding = 2130969093;
        public static int inner_text_right_padding = 2130969094;
        public static int inner_text_size = 2130969095;
        public static int inner_text_top_padding = 2130969096;

        private attr() {
        }
    }

    public static final class color {
        public static int colorAccent = 2131099718;
        public static int colorPrimary = 2131099719;
        public static int colorPrimaryDark = 2131099720;
        public static int holo_blue_bright = 2131099833;
        public static int holo_blue_dark = 2131099834;
        public static int holo_blue_light = 2131099835;
        public static int holo_button_normal = 2131099836;
        public static int holo_button_pressed = 2131099837;
        public static int holo_control_activated = 2131099838;
        public static int holo_control_normal = 2131099839;
        public static int holo_gray_bright = 2131099840;
        public static int holo_gray_light = 2131099841;
        public static int holo_green_dark = 2131099842;
        public static int holo_green_light = 2131099843;
        public static int holo_light_button_normal = 2131099844;
        public static int holo_light_button_pressed = 2131099845;
        public static int holo_light_control_activated = 2131099846;
        public static int holo_light_control_normal = 2131099847;
        public static int holo_light_primary = 2131099848;
        public static int holo_orange_dark = 2131099849;
        public static int holo_orange_light = 2131099850;
        public static int holo_primary = 2131099851;
        public static int holo_purple = 2131099852;
        public static int holo_red_dark = 2131099853;
        public static int holo_red_light = 2131099854;
        public static int iconBackground = 2131099857;
        public static int splashscreen_background = 2131100421;

        private color() {
        }
    }

    public static final class drawable {
        public static int app_assets_background_logo = 2131230862;
        public static int app_assets_images_loading5 = 2131230863;
        public static int app_assets_images_loadinggif5 = 2131230864;
        public static int app_assets_logo = 2131230865;
        public static int call = 2131230877;
        public static int hotline = 2131230987;
        public static int ic_arrow_forward_black_24dp = 2131230988;
        public static int ic_arrow_forward_white_36dp = 2131230989;
        public static int ic_launcher_background = 2131231001;
        public static int ic_phone_in_talk_black_24dp = 2131231009;
        public static int ic_sos_alarm = 2131231011;
        public static int ic_sos_send = 2131231012;
        public static int ic_sync_black_24dp = 2131231013;
        public static int miss = 2131231033;
        public static int node_modules_reactnativedropdownalert_assets_cancel = 2131231045;
        public static int node_modules_reactnativedropdownalert_assets_error = 2131231046;
        public static int node_modules_reactnativedropdownalert_assets_info = 2131231047;
        public static int node_modules_reactnativedropdownalert_assets_success = 2131231048;
        public static int node_modules_reactnativedropdownalert_assets_warn = 2131231049;
        public static int node_modules_reactnativeratings_dist_images_airbnbstar = 2131231050;
        public static int node_modules_reactnativeratings_dist_images_airbnbstarselected = 2131231051;
        public static int node_modules_reactnativeratings_dist_images_bell = 2131231052;
        public static int node_modules_reactnativeratings_dist_images_heart = 2131231053;
        public static int node_modules_reactnativeratings_dist_images_rocket = 2131231054;
        public static int node_modules_reactnativeratings_dist_images_star = 2131231055;
        public static int node_modules_reactnavigation_drawer_lib_module_views_assets_toggledrawericon = 2131231056;
        public static int node_modules_reactnavigation_drawer_node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131231057;
        public static int node_modules_reactnavigation_drawer_node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131231058;
        public static int node_modules_reactnavigation_drawer_node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131231059;
        public static int node_modules_reactnavigation_drawer_node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131231060;
        public static int node_modules_reactnavigation_drawer_node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131231061;
        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231062;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231063;
        public static int notification_icon = 2131231071;
        public static int rn_edit_text_material = 2131231082;
        public static int shape_button = 2131231084;
        public static int shape_button_accept = 2131231085;
        public static int shape_button_accept_handler = 2131231086;
        public static int shape_button_forward = 2131231087;
        public static int shape_button_forward_handler = 2131231088;
        public static int shape_rounded = 2131231089;
        public static int shape_sos_bg = 2131231090;
        public static int sos_red_logo = 2131231091;
        public static int splashscreen_logo = 2131231093;
        public static int table_cell = 2131231094;
        public static int table_cell_green = 2131231095;
        public static int table_cell_white = 2131231096;

        private drawable() {
        }
    }

    public static final class id {
        public static int acceptContainer = 2131361807;
        public static int alarm_activity = 2131361874;
        public static int calling_accept = 2131361909;
        public static int calling_forward = 2131361910;
        public static int calling_from = 2131361911;
        public static int calling_timeout = 2131361912;
        public static int countdownContainer = 2131361949;
        public static int disabled = 2131361973;
        public static int enabled = 2131361994;
        public static int extra = 2131362058;
        public static int forwardContainer = 2131362080;
        public static int forward_name = 2131362081;
        public static int forward_title = 2131362082;
        public static int hospital_info_name = 2131362104;
        public static int hospital_info_phoneservice = 2131362105;
        public static int infoContainer = 2131362114;
        public static int logo = 2131362136;
        public static int logoContainer = 2131362137;
        public static int situationsContainer = 2131362288;
        public static int soskind = 2131362297;
        public static int tenHospital = 2131362337;

        private id() {
        }
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131427383;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_alarm = 2131558428;
        public static int content_alarm = 2131558433;
        public static int custom_hotline_bottom = 2131558435;
        public static int custom_top_info = 2131558436;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_background = 2131623937;
        public static int ic_launcher_foreground = 2131623938;
        public static int ic_launcher_round = 2131623939;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int bao_cap_cuu = 2131755008;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 2131755011;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 2131755012;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 2131755013;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 2131755014;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 2131755015;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 2131755016;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 2131755017;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 2131755018;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 2131755019;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 2131755020;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 2131755021;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 2131755022;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 2131755023;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131755024;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131755025;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 2131755026;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 2131755027;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 2131755028;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 2131755029;
        public static int su_co_an_ninh = 2131755030;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131820575;
        public static int channel_description = 2131820612;
        public static int channel_name = 2131820613;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820621;
        public static int connected = 2131820641;
        public static int default_notification_channel_id = 2131820645;
        public static int default_web_client_id = 2131820647;
        public static int disconnect = 2131820652;
        public static int error_connect = 2131820655;
        public static int expo_runtime_version = 2131820711;
        public static int expo_splash_screen_status_bar_translucent = 2131820712;
        public static int expo_system_ui_user_interface_style = 2131820713;
        public static int firebase_database_url = 2131820721;
        public static int gcm_defaultSenderId = 2131820722;
        public static int google_api_key = 2131820723;
        public static int google_app_id = 2131820724;
        public static int google_crash_reporting_api_key = 2131820725;
        public static int google_storage_bucket = 2131820726;
        public static int login_fail = 2131820738;
        public static int login_success = 2131820739;
        public static int lost_password = 2131820740;
        public static int msg_subscribe_failed = 2131820779;
        public static int msg_subscribed = 2131820780;
        public static int must_be_accept_send = 2131820817;
        public static int project_id = 2131820826;
        public static int select_hospital = 2131820833;
        public static int slide_to_accept = 2131820835;
        public static int slide_to_forward = 2131820836;
        public static int slide_to_forward_bs = 2131820837;
        public static int slide_to_forward_pho = 2131820838;
        public static int slide_to_forward_truong = 2131820839;
        public static int sos_accept = 2131820840;
        public static int sos_error_system = 2131820841;
        public static int sos_fail = 2131820842;
        public static int sos_fail_login = 2131820843;
        public static int sos_fail_title = 2131820844;
        public static int sos_login_other_device = 2131820845;
        public static int sos_logout_title = 2131820846;
        public static int sos_retry_home = 2131820847;
        public static int sos_retry_login = 2131820848;
        public static int sos_success_logout = 2131820849;
        public static int title_activity_alarm = 2131820869;
        public static int title_activity_alarm2 = 2131820870;
        public static int txt_greaeting = 2131820874;
        public static int url_calenders = 2131820875;
        public static int url_checkToken = 2131820876;
        public static int url_history = 2131820877;
        public static int url_loadListHospital = 2131820878;
        public static int url_login = 2131820879;
        public static int url_logo = 2131820880;
        public static int url_logout = 2131820881;
        public static int url_notes = 2131820882;
        public static int url_userAccept = 2131820883;
        public static int url_userForward = 2131820884;
        public static int url_userMiss = 2131820885;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886090;
        public static int ResetEditText = 2131886436;
        public static int Theme_App_SplashScreen = 2131886647;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] SwipeSos = {2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130969046, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096};
        public static int SwipeSos_button_background = 0x00000000;
        public static int SwipeSos_button_bottom_padding = 0x00000001;
        public static int SwipeSos_button_image_disabled = 0x00000002;
        public static int SwipeSos_button_image_enabled = 0x00000003;
        public static int SwipeSos_button_image_height = 0x00000004;
        public static int SwipeSos_button_image_width = 0x00000005;
        public static int SwipeSos_button_left_padding = 0x00000006;
        public static int SwipeSos_button_right_padding = 0x00000007;
        public static int SwipeSos_button_top_padding = 0x00000008;
        public static int SwipeSos_button_trail_drawable = 0x00000009;
        public static int SwipeSos_button_trail_enabled = 0x0000000a;
        public static int SwipeSos_has_activate_state = 0x0000000b;
        public static int SwipeSos_initial_state = 0x0000000c;
        public static int SwipeSos_inner_text = 0x0000000d;
        public static int SwipeSos_inner_text_background = 0x0000000e;
        public static int SwipeSos_inner_text_bottom_padding = 0x0000000f;
        public static int SwipeSos_inner_text_color = 0x00000010;
        public static int SwipeSos_inner_text_left_padding = 0x00000011;
        public static int SwipeSos_inner_text_right_padding = 0x00000012;
        public static int SwipeSos_inner_text_size = 0x00000013;
        public static int SwipeSos_inner_text_top_padding = 0x00000014;

        private styleable() {
        }
    }

    public static final class xml {
        public static int manifest_override = 2132017155;
        public static int network_security_config = 2132017156;

        private xml() {
        }
    }

    private R() {
    }
}
