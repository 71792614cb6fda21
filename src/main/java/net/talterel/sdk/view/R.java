package net.talterel.sdk.view;

public final class R {
    public static final class anim {
        public static final int talterel_activity_close_enter=0x7f040000;
        public static final int talterel_activity_close_exit=0x7f040001;
        public static final int talterel_activity_open_enter=0x7f040002;
        public static final int talterel_activity_open_exit=0x7f040003;
    }
    public static final class color {
        public static final int talterel_background_color=0x7f060023;
        public static final int talterel_button_text_color=0x7f060026;
        public static final int talterel_header_footer_text_color=0x7f060027;
        public static final int talterel_selected_color=0x7f060024;
        public static final int talterel_text_color=0x7f060025;
    }
    public static final class drawable {
        public static final int talterel_arrow_down=0x7f020000;
        public static final int talterel_arrow_up=0x7f020001;
        public static final int talterel_background=0x7f020002;
        public static final int talterel_blank_icon=0x7f020003;
        public static final int talterel_detail_close_button=0x7f020004;
        public static final int talterel_icon=0x7f020005;
        public static final int talterel_install_button=0x7f020006;
        public static final int talterel_installed_button=0x7f020007;
        public static final int talterel_list_item=0x7f020008;
        public static final int talterel_money=0x7f020009;
        public static final int talterel_point=0x7f02000a;
        public static final int talterel_selected_background=0x7f02000b;
    }
    public static final class id {
        public static final int talterel_detail_view_appIcon=0x7f0c0014;
        public static final int talterel_detail_view_appName=0x7f0c0015;
        public static final int talterel_detail_view_arrow_down=0x7f0c001b;
        public static final int talterel_detail_view_arrow_up=0x7f0c001a;
        public static final int talterel_detail_view_category=0x7f0c0017;
        public static final int talterel_detail_view_close_button=0x7f0c0025;
        public static final int talterel_detail_view_conversionEditText=0x7f0c0020;
        public static final int talterel_detail_view_conversion_title_label=0x7f0c001f;
        public static final int talterel_detail_view_descriptionEditText=0x7f0c0022;
        public static final int talterel_detail_view_description_title_label=0x7f0c0021;
        public static final int talterel_detail_view_detailEditText=0x7f0c0024;
        public static final int talterel_detail_view_detail_title_label=0x7f0c0023;
        public static final int talterel_detail_view_install_button=0x7f0c0018;
        public static final int talterel_detail_view_marketName=0x7f0c0016;
        public static final int talterel_detail_view_point=0x7f0c001e;
        public static final int talterel_detail_view_point_imageView=0x7f0c001d;
        public static final int talterel_detail_view_price=0x7f0c001c;
        public static final int talterel_detail_view_price_imageView=0x7f0c0019;
        public static final int talterel_list_view=0x7f0c002c;
        public static final int talterel_list_view_FooterTextView=0x7f0c0027;
        public static final int talterel_list_view_HeaderTextView=0x7f0c002a;
        public static final int talterel_list_view_appIcon=0x7f0c002d;
        public static final int talterel_list_view_appName=0x7f0c002e;
        public static final int talterel_list_view_arrow_down=0x7f0c0033;
        public static final int talterel_list_view_arrow_up=0x7f0c0032;
        public static final int talterel_list_view_description=0x7f0c002f;
        public static final int talterel_list_view_footer=0x7f0c0026;
        public static final int talterel_list_view_footer_progressbar=0x7f0c0028;
        public static final int talterel_list_view_header=0x7f0c0029;
        public static final int talterel_list_view_header_progressbar=0x7f0c002b;
        public static final int talterel_list_view_install_button=0x7f0c0034;
        public static final int talterel_list_view_price=0x7f0c0031;
        public static final int talterel_list_view_price_icon=0x7f0c0030;
    }
    public static final class layout {
        public static final int talterel_view_detail=0x7f030000;
        public static final int talterel_view_footer=0x7f030001;
        public static final int talterel_view_header=0x7f030002;
        public static final int talterel_view_list=0x7f030003;
    }
    public static final class string {
        public static final int talterel_activity_animation_duration=0x7f08003e;
        public static final int talterel_appname=0x7f08002d;
        public static final int talterel_detail_view_close_button=0x7f08003d;
        public static final int talterel_detail_view_conversion_title_label=0x7f08003a;
        public static final int talterel_detail_view_description_title_label=0x7f08003b;
        public static final int talterel_detail_view_detail_title_label=0x7f08003c;
        public static final int talterel_list_view_error_dialog_msg_init_network=0x7f080037;
        public static final int talterel_list_view_error_dialog_msg_network=0x7f080038;
        public static final int talterel_list_view_error_dialog_msg_security=0x7f080039;
        public static final int talterel_list_view_error_dialog_title=0x7f080036;
        public static final int talterel_list_view_footer_text_view=0x7f08002f;
        public static final int talterel_list_view_footer_text_view_no_data=0x7f080030;
        public static final int talterel_list_view_header_text_view=0x7f08002e;
        public static final int talterel_list_view_install_button=0x7f080034;
        public static final int talterel_list_view_installed_button=0x7f080035;
        public static final int talterel_list_view_point_text_view=0x7f080033;
        public static final int talterel_list_view_price_text_view=0x7f080031;
        public static final int talterel_list_view_price_text_view_free=0x7f080032;
    }
    public static final class style {
        public static final int talterel_Animation=0x7f090007;
        public static final int talterel_Animation_UpDownActivity=0x7f090008;
        public static final int talterel_updown_theme=0x7f090009;
    }
}
