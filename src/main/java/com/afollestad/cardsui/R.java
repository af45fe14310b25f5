package com.afollestad.cardsui;

public final class R {
    public static final class anim {
        public static final int popup_hide = 2130968582;
        public static final int popup_show = 2130968583;
    }

    public static final class array {
        public static final int months = 2131165184;
    }

    public static final class color {
        public static final int card_gray = 2131361795;
        public static final int card_pressed = 2131361792;
        public static final int card_pressed_dark = 2131361801;
        public static final int card_pressed_header = 2131361793;
        public static final int card_pressed_header_dark = 2131361802;
        public static final int card_subtitle = 2131361796;
        public static final int darktheme_background = 2131361797;
        public static final int darktheme_card = 2131361798;
        public static final int darktheme_subtitle = 2131361800;
        public static final int darktheme_text = 2131361799;
        public static final int header_button_default = 2131361794;
    }

    public static final class dimen {
        public static final int card_action_touchdelegate = 2131099670;
        public static final int card_content = 2131099657;
        public static final int card_content_margin_top = 2131099655;
        public static final int card_header = 2131099662;
        public static final int card_header_button_margin_left = 2131099669;
        public static final int card_header_button_padding_side = 2131099667;
        public static final int card_header_button_padding_top = 2131099668;
        public static final int card_header_button_text = 2131099666;
        public static final int card_header_padding_horizontal = 2131099665;
        public static final int card_header_padding_top = 2131099664;
        public static final int card_margin_horizontal = 2131099658;
        public static final int card_margin_vertical = 2131099659;
        public static final int card_padding_vertical = 2131099660;
        public static final int card_padding_vertical_taller = 2131099661;
        public static final int card_subheader = 2131099663;
        public static final int card_thumbnail = 2131099651;
        public static final int card_thumbnail_margin = 2131099652;
        public static final int card_thumbnail_margin_top = 2131099653;
        public static final int card_title = 2131099656;
        public static final int card_title_margin_sides = 2131099654;
        public static final int empty_text_padding = 2131099650;
        public static final int spinner_item_text = 2131099648;
        public static final int toast_offset = 2131099649;
    }

    public static final class drawable {
        public static final int blank_drawable = 2130837597;
        public static final int blank_selector = 2130837598;
        public static final int card_header_selector = 2130837605;
        public static final int card_header_selector_dark = 2130837606;
        public static final int card_menu_button = 2130837607;
        public static final int card_selector = 2130837608;
        public static final int card_selector_dark = 2130837609;
        public static final int ic_overflow_normal = 2130837653;
        public static final int ic_overflow_pressed = 2130837654;
        public static final int list_focused = 2130837660;
        public static final int pressed_background = 2130837675;
        public static final int pressed_background_dark = 2130837676;
        public static final int pressed_background_header = 2130837677;
        public static final int pressed_background_header_dark = 2130837678;
        public static final int unpressed_background = 2130837699;
        public static final int unpressed_background_dark = 2130837700;
    }

    public static final class id {
        public static final int day = 2131427446;
        public static final int listContainer = 2131427440;
        public static final int month = 2131427445;
        public static final int progressContainer = 2131427439;
        public static final int titleFrame = 2131427419;
        public static final int year = 2131427447;
    }

    public static final class layout {
        public static final int clickable_toast = 2130903066;
        public static final int fragment_list = 2130903079;
        public static final int list_item_card = 2130903083;
        public static final int list_item_card_compressed = 2130903084;
        public static final int list_item_card_nocontent = 2130903085;
        public static final int list_item_header = 2130903086;
        public static final int list_item_header_centered = 2130903087;
        public static final int silk_date_picker = 2130903089;
        public static final int spinner_item = 2130903090;
        public static final int spinner_item_dropdown = 2130903091;
    }

    public static final class string {
        public static final int loading = 2131230720;
        public static final int see_more = 2131230721;
    }

    public static final class style {
        public static final int ClickableToastAnimation = 2131296256;
        public static final int card_content = 2131296263;
        public static final int card_header_inner = 2131296267;
        public static final int card_header_outer = 2131296266;
        public static final int card_header_summary = 2131296269;
        public static final int card_header_title = 2131296268;
        public static final int card_inner_frame = 2131296257;
        public static final int card_outer_frame = 2131296258;
        public static final int card_popup_anchor = 2131296265;
        public static final int card_thumbnail = 2131296259;
        public static final int card_title = 2131296261;
        public static final int card_title_compressed = 2131296262;
        public static final int card_title_frame = 2131296260;
        public static final int header_button = 2131296264;
    }
}
