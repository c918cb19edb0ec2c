/*
 * Gives each drawable the app uses a named int identifier, one field per drawable, so code refers
 * to drawables by name instead of by raw number. The 64 fields are sorted by name and no two share
 * a value, so a new entry needs an unused value, and placing it alphabetically keeps the order.
 */
package com.h.resource;

/**
 * These are compile-time constants, inlined into callers, so callers must be rebuilt whenever a
 * value here changes.
 */
public final class DrawableIds {
        public static final int app_logo=2130837505;
        public static final int arrow=2130837506;
        /**
         * arrow_down and down_arrow are distinct fields with distinct values, as are arrow_up and
         * up_arrow, so the word order in the name decides which drawable a caller gets.
         */
        public static final int arrow_down=2130837507;
        public static final int arrow_up=2130837508;
        public static final int background_wheels=2130837509;
        public static final int banner=2130837510;
        /**
         * The buy and sell buttons each have separate focused and unfocused entries, so one
         * state's drawable can change without touching the other.
         */
        public static final int buy_button_focused=2130837511;
        public static final int buy_button_unfocused=2130837512;
        public static final int chart_no_information_textview=2130837513;
        public static final int clean_button=2130837514;
        public static final int delete=2130837515;
        public static final int dial=2130837516;
        public static final int down_arrow=2130837517;
        public static final int edit_grabber_icon=2130837518;
        public static final int edit_titel_button_shape=2130837519;
        public static final int ic_action_search=2130837520;
        public static final int ic_launcher=2130837521;
        public static final int landscape_top_background=2130837522;
        public static final int landscape_top_gradient=2130837523;
        public static final int layout_bg=2130837524;
        public static final int layout_global_bottom_bar_selector=2130837525;
        /**
         * Five menu_ entries, one each for holdings, indices, market, news and trade.
         */
        public static final int menu_holdings=2130837526;
        public static final int menu_indices=2130837527;
        public static final int menu_market=2130837528;
        public static final int menu_news=2130837529;
        public static final int menu_trade=2130837530;
        public static final int more_options=2130837531;
        /**
         * Three scroll_status_rounded variants whose names differ only by color: black, green and
         * red.
         */
        public static final int scroll_status_rounded_black=2130837532;
        public static final int scroll_status_rounded_green=2130837533;
        public static final int scroll_status_rounded_red=2130837534;
        public static final int search_bar_backround=2130837535;
        /**
         * search_icon and searchicon are separate fields with separate values, and searchbutton is
         * a third, so the underscore alone decides which one a caller gets.
         */
        public static final int search_icon=2130837536;
        public static final int searchbutton=2130837537;
        public static final int searchicon=2130837538;
        /**
         * Eighteen selector_ entries follow in a row, from selector_back_button to
         * selector_trade_send; the last four have names ending in buy, clean, sell and send.
         */
        public static final int selector_back_button=2130837539;
        public static final int selector_back_button_text_color=2130837540;
        public static final int selector_button=2130837541;
        public static final int selector_button_bar=2130837542;
        public static final int selector_button_login=2130837543;
        public static final int selector_column=2130837544;
        public static final int selector_edit_button_left=2130837545;
        public static final int selector_edit_button_right=2130837546;
        public static final int selector_list_row_type_1=2130837547;
        public static final int selector_list_row_type_2=2130837548;
        public static final int selector_list_row_type_selected=2130837549;
        public static final int selector_scroll_news_list_row=2130837550;
        public static final int selector_scroll_news_list_row_load_more=2130837551;
        public static final int selector_search_list=2130837552;
        public static final int selector_search_text_color=2130837553;
        public static final int selector_trade_buy=2130837554;
        public static final int selector_trade_clean=2130837555;
        public static final int selector_trade_sell=2130837556;
        public static final int selector_trade_send=2130837557;
        public static final int sell_button_focused=2130837558;
        public static final int sell_button_unfocused=2130837559;
        public static final int sell_buy_button_bisabled=2130837560;
        public static final int send_update_button=2130837561;
        public static final int splash=2130837562;
        /**
         * trader_edit_text_drawable is followed by two trigger entries, one ending in disable and
         * one in enable, each with its own value.
         */
        public static final int trader_edit_text_drawable=2130837563;
        public static final int trader_edit_text_trigger_drawable_disable=2130837564;
        public static final int trader_edit_text_trigger_drawable_enable=2130837565;
        public static final int up_arrow=2130837566;
        public static final int wheel_bg=2130837567;
        public static final int wheel_val=2130837568;
}
