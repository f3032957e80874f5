package com.sec.android.wfds.printplugin;

public final class R {
    public static final class array {
        public static final int supported_paper_sizes = 0x7f040000;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int default__two_sided_enabled = 0x7f070003;
        public static final int default__wfds_strict_mode = 0x7f070004;
        public static final int google_print_api_enabled = 0x7f070005;
        public static final int hp_print_api_exported = 0x7f070006;
        public static final int ipp_over_legacy_default = 0x7f070008;
        public static final int plugin_is_class_plugin = 0x7f070001;
        public static final int plugin_is_vendor_plugin = 0x7f070000;
        public static final int plugin_supports_print_to_file = 0x7f070002;
        public static final int samsung_print_api_exported = 0x7f070007;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
    }
    public static final class id {
        public static final int android_print_id__resolution_300 = 0x7f080000;
        public static final int android_print_id__resolution_600 = 0x7f080001;
    }
    public static final class integer {
        public static final int plugin_api_version = 0x7f050000;
    }
    public static final class string {
        public static final int activity_label__settings = 0x7f060035;
        public static final int app_name = 0x7f060034;
        public static final int application_version_title = 0x7f060036;
        public static final int default_media_size_name = 0x7f06001e;
        public static final int default_print_to_file_filename = 0x7f060013;
        public static final int fail_reason__could_not_start_job = 0x7f060038;
        public static final int fail_reason__service_failed = 0x7f060039;
        public static final int iso_a4_210x297mm = 0x7f06001f;
        public static final int job_state_description__complete__cancelled = 0x7f060026;
        public static final int job_state_description__complete__corrupt = 0x7f060028;
        public static final int job_state_description__complete__failed = 0x7f060027;
        public static final int legal_information_title = 0x7f060037;
        public static final int na_5x7_5x7in = 0x7f060025;
        public static final int na_index_3_5_3x5in = 0x7f060024;
        public static final int na_index_4x6_4x6in = 0x7f060021;
        public static final int na_letter_8_5x11in = 0x7f060020;
        public static final int oe_l_3_5x5in = 0x7f060023;
        public static final int om_small_photo_100x150mm = 0x7f060022;
        public static final int paper_size_10x15cm = 0x7f060017;
        public static final int paper_size_3_5x5 = 0x7f060019;
        public static final int paper_size_4x6 = 0x7f060016;
        public static final int paper_size_5x7 = 0x7f06001a;
        public static final int paper_size_a4 = 0x7f060014;
        public static final int paper_size_l = 0x7f060018;
        public static final int paper_size_letter = 0x7f060015;
        public static final int paper_type_auto = 0x7f06001b;
        public static final int paper_type_photo = 0x7f06001c;
        public static final int plugin_discovery_methods = 0x7f060001;
        public static final int plugin_vendor_name = 0x7f060000;
        public static final int plugin_wireless_direct_address = 0x7f060003;
        public static final int plugin_wireless_direct_prefix = 0x7f060002;
        public static final int preference_category_title__plugin_info = 0x7f06003c;
        public static final int preference_key__application_version = 0x7f060005;
        public static final int preference_key__legal_information = 0x7f060004;
        public static final int preference_key__two_sided_enabled = 0x7f060006;
        public static final int preference_key__wfds_strict_mode = 0x7f060007;
        public static final int preference_summary__two_sided_enabled = 0x7f06003e;
        public static final int preference_summary__wfds_strict_mode = 0x7f060040;
        public static final int preference_title__two_sided_enabled = 0x7f06003d;
        public static final int preference_title__wfds_strict_mode = 0x7f06003f;
        public static final int printer_state__busy = 0x7f06002a;
        public static final int printer_state__check_printer = 0x7f060033;
        public static final int printer_state__door_open = 0x7f060030;
        public static final int printer_state__jammed = 0x7f060031;
        public static final int printer_state__low_on_ink = 0x7f06002e;
        public static final int printer_state__low_on_toner = 0x7f06002f;
        public static final int printer_state__out_of_ink = 0x7f06002c;
        public static final int printer_state__out_of_paper = 0x7f06002b;
        public static final int printer_state__out_of_toner = 0x7f06002d;
        public static final int printer_state__ready = 0x7f060029;
        public static final int printer_state__unknown = 0x7f060032;
        public static final int resolution_300_dpi = 0x7f06003a;
        public static final int resolution_600_dpi = 0x7f06003b;
        public static final int setting__print_to_file = 0x7f060011;
        public static final int setting__print_to_file_filename = 0x7f060012;
        public static final int wprint_application_id = 0x7f060009;
        public static final int wprint_application_id_samsung = 0x7f060008;
        public static final int wprint_library_prefix = 0x7f06001d;
        public static final int wprint_paper_size_10x15cm = 0x7f06000d;
        public static final int wprint_paper_size_3_5x5 = 0x7f06000f;
        public static final int wprint_paper_size_4x6 = 0x7f06000c;
        public static final int wprint_paper_size_5x7 = 0x7f060010;
        public static final int wprint_paper_size_a4 = 0x7f06000a;
        public static final int wprint_paper_size_l = 0x7f06000e;
        public static final int wprint_paper_size_letter = 0x7f06000b;
    }
    public static final class xml {
        public static final int about = 0x7f030000;
        public static final int printservice = 0x7f030001;
        public static final int settings = 0x7f030002;
    }
}
