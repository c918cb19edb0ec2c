/*
 * Holds named int constants, one per name, declared in rising order with each value exactly one
 * above the one before, so no two share a value. The class is final and every member is a static
 * compile-time constant, so callers read them as Layout.name and the values are inlined into the
 * code that uses them.
 */
package com.h.resource;

public final class Layout {
        /**
         * Lowest value; the remaining 42 constants follow it one apart, up to wheel_item.
         */
        public static final int activity_base=2130903040;
        public static final int activity_edit_order=2130903041;
        public static final int activity_holdings_graph=2130903042;
        public static final int activity_login=2130903043;
        public static final int activity_news=2130903044;
        public static final int activity_search=2130903045;
        public static final int activity_settings=2130903046;
        public static final int activity_splash=2130903047;
        public static final int activity_trade=2130903048;
        public static final int activity_web_view=2130903049;
        public static final int activiy_edit=2130903050;
        public static final int button=2130903051;
        public static final int button_bar=2130903052;
        public static final int context_menu_row=2130903053;
        public static final int controls=2130903054;
        public static final int dialog_custom=2130903055;
        public static final int dialog_custom_special=2130903056;
        public static final int dialog_custon_reenter_limit=2130903057;
        public static final int edit_holdings_list_item=2130903058;
        public static final int holdings_legends_list_item=2130903059;
        public static final int layout_list=2130903060;
        public static final int layout_trade=2130903061;
        public static final int layout_trade_edit=2130903062;
        public static final int line_graph_landscape=2130903063;
        public static final int list_row_2=2130903064;
        public static final int row_settings=2130903065;
        public static final int screen_layout=2130903066;
        public static final int scroll_graph=2130903067;
        public static final int scroll_layer=2130903068;
        public static final int scroll_layer_row=2130903069;
        public static final int scroll_news=2130903070;
        public static final int scroll_news_list_row=2130903071;
        public static final int scroll_tabular=2130903072;
        public static final int scroll_tabular_row=2130903073;
        public static final int scroll_ticker=2130903074;
        public static final int scroll_ticker_row_1=2130903075;
        public static final int scroll_ticker_row_2=2130903076;
        public static final int search_list_item=2130903077;
        public static final int search_list_item_derivatives=2130903078;
        public static final int spinner_row=2130903079;
        public static final int temp=2130903080;
        public static final int trade_send_order_dialog_row=2130903081;
        /**
         * Highest value, 42 above activity_base; because the constants are inlined, code compiled
         * against them keeps the old numbers if these change and that code is not rebuilt.
         */
        public static final int wheel_item=2130903082;
}
