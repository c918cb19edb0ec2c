/*
 * Gives each color the app uses a named int identifier, one field per color, so other code refers
 * to colors by name.
 */
package com.h.resource;

/**
 * These are compile-time int constants, which Java inlines into callers. Callers must be
 * recompiled when a value changes.
 */
public final class ColorIds {
        /**
         * Fields are ordered by name, not by value, and no two share a value, so a new entry needs
         * a value not already used.
         */
        public static final int appwidget_text=2131165197;
        public static final int back_selected_text_color=2131165200;
        public static final int back_text_color=2131165199;
        public static final int black=2131165185;
        public static final int blue=2131165186;
        public static final int color_pressed=2131165198;
        public static final int gray=2131165194;
        public static final int green=2131165195;
        public static final int list_row_type_1=2131165190;
        public static final int list_row_type_2=2131165191;
        /**
         * list_row_type_selected_start and list_row_type_selected_end are two separate values, not
         * one.
         */
        public static final int list_row_type_selected_end=2131165193;
        public static final int list_row_type_selected_start=2131165192;
        public static final int purple=2131165188;
        public static final int red=2131165187;
        public static final int scroll_news_row_start=2131165189;
        public static final int seaerch_item_selected=2131165196;
        public static final int trade_edit_text=2131165201;
        public static final int white=2131165184;
}
