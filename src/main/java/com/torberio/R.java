package com.torberio;

public final class R {
	public static final class string {
		public static int app_name=2130968576;
		public static int hello_world=2130968577;
		public static int menu_settings=2130968578;
		public static int title_activity_main=2130968579;
		public static int xm_create_xm_order_loading=2130968580;
		public static int xm_create_xm_order_failed=2130968581;
		public static int xm_check_login_loading=2130968582;
		public static int xm_check_login_failed=2130968583;
		public static int xm_check_update_loading=2130968584;
		public static int xm_check_update_failed=2130968585;
		public static int xm_update_ok=2130968586;
		public static int xm_update_cancel=2130968587;
		public static int xm_update_exit=2130968589;
		public static int xm_update_downloading=2130968590;
		public static int xm_update_title=2130968588;
		public static int xm_download_cancel=2130968591;
		public static int xm_update_download_complete_notify=2130968592;
		public static int xm_download_error_title=2130968593;
		public static int xm_download_error_retry=2130968594;
		public static int xm_confirm=2130968595;
		public static int xm_cancel=2130968596;
		
		public static int xm_string_pay_item_name=2130968597;
		public static int xm_string_pay_item_num=2130968598;
		public static int xm_string_pay_item_unit=2130968599;
		public static int xm_string_pay_item_price_in_rmb=2130968600;
		public static int xm_string_pay_total_title=2130968601;
		public static int xm_string_pay_title=2130968602;
		public static int xm_string_input_num=2130968603;
		public static int xm_string_ge=2130968604;
		public static int xm_string_pay_btn=2130968605;
		public static int xm_string_pay_total_unit=2130968606;
		public static int xm_string_pay_failed=2130968607;
		public static int xm_string_pay_support=2130968608;
		public static int xm_string_relogin_noneed=2130968609;
		public static int xm_string_login_info_getting=2130968610;
		public static int xm_string_login_info_failed=2130968611;
		public static int xm_string_sure=2130968612;
		public static int xm_string_currency_rmb_name=2130968613;
		public static int xm_string_currency_rmb_unitname=2130968614;

		public static int xm_string_check_download_file=2130968615;
		public static int xm_string_patching=2130968616;
		
		public static int goodsname = 2130968617;
		public static int buy = 2130968618;
		
		public static int xm_receive_chargePoint_loding= 2130968619;
		public static int xm_receive_chargePoint_failed= 2130968620;
		public static int umeng_common_action_info_exist = 2130968621;
		public static int umeng_common_info_interrupt = 2130968622;
		public static int umeng_common_action_pause = 2130968623;
		public static int umeng_common_action_continue = 2130968624;
		public static int umeng_common_action_cancel = 2130968625;
		public static int umeng_common_download_notification_prefix = 2130968626;
		public static int umeng_common_network_break_alert = 2130968627;
		public static int umeng_common_download_failed = 2130968628;
		public static int UMBreak_Network = 2130968629;
		public static int UMUpdateTitle = 2130968630;
		public static int UMNewVersion = 2130968631;
		public static int UMUpdateSize = 2130968632;
		public static int UMTargetSize = 2130968633;
		public static int UMGprsCondition = 2130968634;
		public static int UMUpdateNow = 2130968635;
		public static int UMAppUpdate = 2130968636;
		public static int UMNotNow = 2130968637;
		public static int UMToast_IsUpdating = 2130968638;
		public static int UMDialog_InstallAPK = 2130968639;

	}

	public static final class style {
		/**
		 * 应用主题
		 */
		public static int AppBaseTheme = 2131034112;
		public static int AppTheme = 2131034113;
		public static int XMDialogActivity = 2131034114;
		
		/**
		 * 应用字体样式
		 */
		public static int XMPayFont = 2131034115;
		public static int XMPayFontBigger = 2131034116;
		
		public static int DialogStyle = 2131034117;
		public static int MyDialogStyle = 2131034118;
		
		public static int AudioFileInfoOverlayText = 2131034119;
		public static int NoticeAudioFileInfoOverlayText = 2131034120;
		public static int LoginAudioFileInfoOverlayButtonText = 2131034121;
	}

	public static final class drawable {
		public static int actionbar_compat_background = 0x7f020000;
		public static int back_n = 0x7f020001;
		public static int back_p = 0x7f020002;
		public static int back_selector = 0x7f020003;
		public static int content_bg = 0x7f020004;
		public static int detail_function_buy_normal = 0x7f020005;
		public static int edit_bg = 0x7f020006;
		public static int ic_action_search = 0x7f020007;
		public static int ic_launcher = 0x7f020008;
		public static int pay_btn_bg = 0x7f020009;
		public static int pay_btn_n = 0x7f02000a;
		public static int pay_btn_p = 0x7f02000b;
		public static int welcome = 0x7f02000f;
		
		public static int umeng_common_gradient_green = 0x7f02000c;
		public static int umeng_common_gradient_orange = 0x7f02000d;
		public static int umeng_common_gradient_red = 0x7f02000e;	
		
		public static int xm_globe_menu=0x7f020018;
		public static int xm_menu_left=0x7f02001a;
		public static int xm_menu_middle=0x7f02001b;
		public static int xm_menu_right=0x7f02001c;
		
		public static int xm_amount_input=0x7f020010;
		public static int xm_charge_button_selector=0x7f020013;
		public static int xm_charge_button_down = 0x7f020011;
		public static int xm_charge_button_namol = 0x7f020012;
		public static int xm_charge_choose = 0x7f020014;
		public static int xm_close_selector = 0x7f020017;
		public static int xm_close_nomal_charge = 0x7f020016;
		public static int xm_close_down_charge = 0x7f020015;
		public static int xm_logo_1015_charge = 0x7f020019;

	}

	public static final class id {
		public static int umeng_common_app=2131230720;
		public static int umeng_common_appIcon=2131230721;
		public static int umeng_common_progress_text=2131230722;
		public static int umeng_common_notification_controller=2131230723;
		public static int umeng_common_rich_notification_continue=2131230724;
		public static int umeng_common_rich_notification_cancel=2131230725;
		public static int umeng_common_notification=2131230726;
		public static int umeng_common_title=2131230727;
		public static int umeng_common_description=2131230728;
		public static int umeng_common_progress_bar=2131230729;
		public static int textView_itemName=2131230730;
		public static int textView_unitPrice=2131230731;
		public static int editText_num=2131230732;
		public static int textView_rmb=2131230733;
		public static int btn_pay=2131230734;
		public static int btn_return=2131230735;
		public static int xm_button_float_id=2131230736;
		public static int relativeLayout1=2131230737;
		public static int linearLayout1=2131230738;
		public static int xm_tx_num=2131230739;
		public static int xm_tx_num_follow_text=2131230740;
		public static int linearLayout2=2131230741;
		public static int xm_id_you_should_poy=2131230742;
		public static int xm_id_pay_unit_name=2131230743;
		public static int textView_title=2131230744;
		public static int xm_choose_pay=2131230745;
		public static int tv_pay_item_name = 2131230746;
		public static int tv_pay_item_buy = 2131230747;
		public static int list_xm_pay = 2131230748;
	}

	public static final class layout {
		
		public static int umeng_common_download_notification=2130903040;
		
		public static int xm_base_pay=2130903041;
		public static int xm_float_button=2130903042;
		public static int xm_layout_base_pay_v2=2130903043;
		public static int xm_layout_base_pay_v3=2130903044;
		public static int xm_layout_proxy_activity=2130903045;
		
		public static int xm_pay_item=2130903046;
		public static int xm_pay_list=2130903047;
		
	}

	public static final class color {
		//界面模板颜色
		public static int xm_color_pay_backgraund=0x7f030000;
		public static int xm_color_pay_text=0x7f030001;
		public static int xm_color_pay_rmb=0x7f030002;
		public static int xm_color_pay_support=0x7f030003;
	}
	
	public static final class attr {}
	
	public static final class dimen{
		public static int padding_large = 0x7f040002;
		public static int padding_medium = 0x7f040001;
		public static int padding_small = 0x7f040000;
	}
}
