package com.ldf.lamosel;

public final class R {
    public static final class attr {
        public static final int contenerHost=0x7f010021;
        public static final int hostName=0x7f010020;
        public static final int urlManager=0x7f010022;
    }
    public static final class color {
        public static final int coolgrey=0x7f08001b;
        public static final int grey=0x7f080018;
        public static final int rose=0x7f08001a;
        public static final int transparent=0x7f080019;
        public static final int white=0x7f080017;
    }
    public static final class dimen {
        public static final int dialog_icon_size=0x7f0c0000;
    }
    public static final class drawable {
        public static final int default_video_poster=0x7f02006d;
        public static final int ic_launcher=0x7f020081;
        public static final int ic_menu_close_clear_cancel=0x7f020082;
        public static final int ic_menu_help=0x7f020083;
        public static final int ic_menu_refresh=0x7f020084;
        public static final int icon=0x7f020089;
        public static final int lamosel_bkggallery=0x7f0200a0;
        public static final int lamosel_fle_diapo_d=0x7f0200a1;
        public static final int lamosel_fle_diapo_g=0x7f0200a2;
        public static final int lamosel_retour_button=0x7f0200a3;
    }
    public static final class id {
        public static final int GalleryContent=0x7f0a0082;
        public static final int ImageButtonDroite=0x7f0a008c;
        public static final int ImageButtonGauche=0x7f0a008b;
        public static final int ImageViewBackground=0x7f0a008e;
        public static final int ImageViewSrc=0x7f0a0090;
        public static final int LinearLayoutCenter=0x7f0a0087;
        public static final int LinearLayoutFooter=0x7f0a008a;
        public static final int LinearLayoutHeader=0x7f0a0083;
        public static final int LinearLayoutLoading=0x7f0a0094;
        public static final int ScrollViewDesc=0x7f0a0088;
        public static final int SpecialWebView=0x7f0a0097;
        public static final int TextViewMessage=0x7f0a00cf;
        public static final int button_back=0x7f0a0084;
        public static final int connecting_text=0x7f0a00d2;
        public static final int copyright=0x7f0a008f;
        public static final int coucou=0x7f0a0093;
        public static final int error_console=0x7f0a00d7;
        public static final int exit=0x7f0a00d4;
        public static final int finish=0x7f0a00da;
        public static final int footer=0x7f0a00d3;
        public static final int fullscreen_custom_content=0x7f0a00d6;
        public static final int header=0x7f0a00cd;
        public static final int lamosel_button_spe=0x7f0a0092;
        public static final int lamosel_linear=0x7f0a0091;
        public static final int lamosel_quit=0x7f0a0117;
        public static final int lamosel_refresh=0x7f0a0116;
        public static final int linearLayoutConnecting=0x7f0a00d0;
        public static final int linearLayoutHeader=0x7f0a00cc;
        public static final int loading_message=0x7f0a0096;
        public static final int main_content=0x7f0a00d8;
        public static final int next=0x7f0a00d9;
        public static final int ok=0x7f0a00d5;
        public static final int progress=0x7f0a0095;
        public static final int progressBar1=0x7f0a008d;
        public static final int progress_bar=0x7f0a00d1;
        public static final int progress_indicator=0x7f0a00db;
        public static final int textView1=0x7f0a00ce;
        public static final int textview_description=0x7f0a0089;
        public static final int textview_page=0x7f0a0086;
        public static final int textview_titre=0x7f0a0085;
    }
    public static final class layout {
        public static final int lamosel_gallery=0x7f030014;
        public static final int lamosel_item_gallery=0x7f030015;
        public static final int lamosel_layout_tab=0x7f030016;
        public static final int lamosel_special=0x7f030017;
        public static final int push_connected=0x7f030029;
        public static final int push_custom_screen=0x7f03002a;
        public static final int push_select_account=0x7f03002b;
        public static final int push_setup_complete=0x7f03002c;
        public static final int push_unregistered_complete=0x7f03002d;
        public static final int push_video_loading_progress=0x7f03002e;
    }
    public static final class menu {
        public static final int lamosel_menu=0x7f0e0000;
    }
    public static final class raw {
        public static final int evenement=0x7f060000;
    }
    public static final class string {
        public static final int A_PROPOS=0x7f09001d;
        public static final int PUSH_BUNDLE_ID=0x7f090022;
        public static final int PUSH_C2DM_GOOGLE_ACCOUNT=0x7f090021;
        public static final int PUSH_URL=0x7f090023;
        public static final int PUSH_auth_error_text=0x7f09003e;
        public static final int PUSH_back=0x7f09002d;
        public static final int PUSH_connect_error_text=0x7f09003d;
        public static final int PUSH_connected_with_account_text=0x7f09003b;
        public static final int PUSH_connecting_text=0x7f090033;
        public static final int PUSH_disconnect_error_text=0x7f09003c;
        public static final int PUSH_disconnect_text=0x7f090034;
        public static final int PUSH_disconnecting_text=0x7f090035;
        public static final int PUSH_exit=0x7f090031;
        public static final int PUSH_finish=0x7f090036;
        public static final int PUSH_header_title=0x7f090032;
        public static final int PUSH_next=0x7f09002e;
        public static final int PUSH_no_accounts=0x7f090038;
        public static final int PUSH_push_ko=0x7f090030;
        public static final int PUSH_push_ok=0x7f09002f;
        public static final int PUSH_select_text=0x7f090037;
        public static final int PUSH_setup_complete_text=0x7f090039;
        public static final int PUSH_unregistered_complete_text=0x7f09003a;
        public static final int URL_VERSION=0x7f09001b;
        public static final int XITI_ID=0x7f09001e;
        public static final int XITI_PUSH_ID=0x7f090020;
        public static final int XITI_SERVER=0x7f09001f;
        public static final int alert_dialog_cancel=0x7f090029;
        public static final int alert_dialog_jamais=0x7f09002a;
        public static final int alert_dialog_ok=0x7f090028;
        public static final int alert_dialog_update_title=0x7f090027;
        public static final int alert_version=0x7f09002b;
        public static final int alert_vote=0x7f09002c;
        public static final int app_name=0x7f09001a;
        public static final int lamosel_progress_body=0x7f090025;
        public static final int loading_message_version=0x7f090026;
        public static final int message_exit=0x7f090024;
        public static final int resolution=0x7f09001c;
    }
    public static final class styleable {
        public static final int[] Lamosel={0x7f010020, 0x7f010021, 0x7f010022};
        public static final int Lamosel_contenerHost=1;
        public static final int Lamosel_hostName=0;
        public static final int Lamosel_urlManager=2;
    }
    public static final class xml {
        public static final int background_item_transp_gray=0x7f050000;
        public static final int lamosel_tab_background=0x7f050002;
    }
}
