/*
 * Integer ids, some of which BaseScroll passes to Resources.getString for its status texts. Each
 * value is exactly one more than the one declared before it, with no gaps from the first constant
 * to the last, across blank lines and the commented group. They are public static final ints set
 * to literals, so Java inlines them into every class that reads them, and a changed value only
 * takes effect in callers that are recompiled.
 */
package com.h.resource;

public final class ResourceIds {
	/**
	 * Start of the run: 2130968576 here, 2130968577 for app_name, and so on; two constants given
	 * the same value would resolve to the same resource.
	 */
	public static final  int ga_trackingId = 2130968576;

	public static final  int app_name = 2130968577;

	// Sign In
	public static final  int sign_in_submit = 2130968578;
	/**
	 * Not every sign-in id is in this group: sign_in_message_error_service_not_ready,
	 * sign_in_message_error_card_not_found, sign_in_have_no_acount, sign_in_open_acount_now and
	 * sign_in_message_error_password_expired are declared further down, numbered in order with
	 * their neighbours.
	 */
	public static final  int sign_in_enter_user_name_password = 2130968579;
	public static final  int sign_in_term_of_use = 2130968580;
	public static final  int sign_in_title = 2130968581;
	public static final  int sign_in_user_id = 2130968582;
	public static final  int sign_in_password = 2130968583;
	public static final  int sign_in_login_error_title = 2130968584;
	public static final  int sign_in_confirm = 2130968585;
	public static final  int sign_in_must = 2130968586;
	public static final  int sign_in_message_error_default = 2130968587;


	/**
	 * The blank lines do not skip numbers: this follows sign_in_message_error_default (2130968587)
	 * as 2130968588.
	 */
	public static final  int scroll_news_load_more = 2130968588;

	public static final  int chart_no_data_to_display = 2130968589;


	/**
	 * Daily through Aanual take 2130968590 to 2130968595, and Triennial follows at 2130968596
	 * after the blank line; references must use these names exactly as spelled, including case.
	 */
	public static final  int Daily = 2130968590;
	public static final  int Weekly = 2130968591;
	public static final  int Monthly = 2130968592;
	public static final  int Three_Months = 2130968593;
	public static final  int Semi_Annual = 2130968594;
	public static final  int Aanual = 2130968595;

	public static final  int Triennial = 2130968596;

	public static final  int no_news = 2130968597;
	public static final  int term_of_use = 2130968598;
	public static final  int news = 2130968599;
	public static final  int holdings_edit = 2130968600;
	public static final  int search = 2130968601;
	public static final  int orders = 2130968602;
	public static final  int menu_trade = 2130968603;
	public static final  int menu_add_track = 2130968604;
	public static final  int menu_news = 2130968605;
	public static final  int menu_remove_track = 2130968606;
	public static final  int strike = 2130968607;
	public static final  int MyStocks = 2130968608;
	public static final  int MyHoldings = 2130968609;
	public static final  int end = 2130968610;
	public static final  int save = 2130968611;
	public static final  int list_no_elements = 2130968612;
	public static final  int save_ok = 2130968613;
	public static final  int ok = 2130968614;
	public static final  int no_data = 2130968615;
	public static final  int no_bno_choosen = 2130968616;
	public static final  int trade_sell = 2130968617;
	public static final  int trade_buy = 2130968618;
	public static final  int trade_clean = 2130968619;
	public static final  int trade_send = 2130968620;
	public static final  int trade_type = 2130968621;
	public static final  int trade_start = 2130968622;
	public static final  int trade_trigger = 2130968623;
	public static final  int trade_end = 2130968624;
	public static final  int trade_quantity = 2130968625;
	public static final  int trade_price = 2130968626;
	public static final  int trade_precent = 2130968627;
	public static final  int trade_value = 2130968628;
	public static final  int trade_today = 2130968629;
	public static final  int trade_stage = 2130968630;
	public static final  int trade_last_rate = 2130968631;
	public static final  int get_more_data = 2130968632;
	public static final  int pie_no_data = 2130968633;
	public static final  int level_up = 2130968634;
	public static final  int trade_must_select_action = 2130968635;
	public static final  int trade_must_set_quantitiy = 2130968636;
	public static final  int trade_transaction_message = 2130968637;
	public static final  int dialog_yes = 2130968638;
	public static final  int dialog_no = 2130968639;
	public static final  int trade_send_order_confirm = 2130968640;
	public static final  int trade_account = 2130968641;
	public static final  int trade_paper_name = 2130968642;
	public static final  int trade_paper_number = 2130968643;
	public static final  int trade_operation = 2130968644;
	public static final  int trade_order_type = 2130968645;
	public static final  int trade_date = 2130968646;
	public static final  int trade_end_date = 2130968647;
	public static final  int trade_price_in_agorot = 2130968648;
	public static final  int trade_value_in_agorot = 2130968649;
	public static final  int trade_transaction_success = 2130968650;
	public static final  int dialog_confirm = 2130968651;
	/**
	 * BaseScroll.applyStatus shows this text for status 5, update_processing for statuses 6 and 9,
	 * and update_updated followed by a space and the server date for status 7.
	 */
	public static final  int update_delayed = 2130968652;
	public static final  int update_processing = 2130968653;
	public static final  int update_updated = 2130968654;
	public static final  int log_in_message_error_no_ready = 2130968655;
	public static final  int log_in_message_error_title = 2130968656;
	public static final  int log_in_message_error_invalid_length = 2130968657;
	public static final  int log_in_message_error_elua = 2130968658;
	/**
	 * Numbering runs on unbroken: 2130968659 here, then help at 2130968660 after the blank lines.
	 */
	public static final  int sign_in_message_error_service_not_ready = 2130968659;


	public static final  int help = 2130968660;
	public static final  int menu_cancel = 2130968661;
	public static final  int menu_edit = 2130968662;
	public static final  int trade_cancel_order_confirm = 2130968663;
	public static final  int trade_status = 2130968664;
	public static final  int trade_quantity_done = 2130968665;
	public static final  int trade_price_done = 2130968666;
	public static final  int trade_cancel_success = 2130968667;
	public static final  int trade_update = 2130968668;
	public static final  int trade_quantity_new = 2130968669;
	public static final  int trade_price_new = 2130968670;
	public static final  int trade_update_order_confirm = 2130968671;
	/**
	 * Values follow declaration order, not prefix, so this sign-in id sits between trade ids at
	 * 2130968672.
	 */
	public static final  int sign_in_message_error_card_not_found = 2130968672;
	public static final  int trade_must_finish_type = 2130968673;
	public static final  int trade_end_date_early = 2130968674;
	public static final  int rotate_to_holdings_graph = 2130968675;
	public static final  int trade_quantity_alert = 2130968676;
	public static final  int trade_must_set_tigger_quantitiy = 2130968677;
	public static final  int retry = 2130968678;
	public static final  int server_error = 2130968679;
	public static final  int alert_exit_title = 2130968680;
	public static final  int alert_exit_message = 2130968681;
	public static final  int trade_trigger_dialog = 2130968682;


	public static final  int sign_in_have_no_acount = 2130968683;
	public static final  int sign_in_open_acount_now = 2130968684;
	public static final  int settings = 2130968685;
	public static final  int fix_alignment = 2130968686;
	public static final  int trade_must_set_valid_quantitiy = 2130968687;
	public static final  int fix_reverse_1 = 2130968688;
	public static final  int fix_reverse_2 = 2130968689;
	public static final  int trade_start_date = 2130968690;
	public static final  int downloading_file = 2130968691;
	public static final  int host = 2130968692;
	public static final  int sign_in_message_error_password_expired = 2130968693;
	public static final  int dialog_cancel_all = 2130968694;
	public static final  int dialog_cancel_valdation = 2130968695;
	public static final  int dialog_back = 2130968696;
	/**
	 * Last value, 2130968697, which makes 122 consecutive ids counting from ga_trackingId; the
	 * next in sequence would be 2130968698.
	 */
	public static final  int reenter_limit_title = 2130968697;

}
