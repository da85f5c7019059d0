package cst.com.base;

import cst.purchase.R;

/**
 * 基础库使用的资源ID，指向应用的R
 */
public final class CstResource {

    public static final class LayoutIds {
        public static final int cst_activity_environment = R.layout.cst_activity_environment;
        public static final int cst_widget_dialog = R.layout.cst_widget_dialog;
        public static final int cst_widget_load_dialog = R.layout.cst_widget_load_dialog;
        public static final int cst_widget_load_page = R.layout.cst_widget_load_page;
        public static final int cst_widget_progress_dialog = R.layout.cst_widget_progress_dialog;
        public static final int cst_widget_sheet_dialog = R.layout.cst_widget_sheet_dialog;
    }

    public static final class ViewIds {
        public static final int cst_header_left_text = R.id.cst_header_left_text;
        public static final int cst_top_title_view = R.id.cst_top_title_view;
        public static final int cst_webview_title_view = R.id.cst_webview_title_view;
        public static final int cst_header_title = R.id.cst_header_title;
        public static final int cst_header_right_text = R.id.cst_header_right_text;
        public static final int env_group = R.id.env_group;
        public static final int env_btn_one = R.id.env_btn_one;
        public static final int env_btn_two = R.id.env_btn_two;
        public static final int env_btn_three = R.id.env_btn_three;
        public static final int env_btn_four = R.id.env_btn_four;
        public static final int appservicr_address_text = R.id.appservicr_address_text;
        public static final int common_item_input = R.id.common_item_input;
        public static final int edit_clean_btn = R.id.edit_clean_btn;
        public static final int bind_btn_ok = R.id.bind_btn_ok;
        public static final int sLayout_content = R.id.sLayout_content;
        public static final int lLayout_content = R.id.lLayout_content;
        public static final int txt_title = R.id.txt_title;
        public static final int txt_cancel = R.id.txt_cancel;
        public static final int alert_dialog_confirm_btn = R.id.alert_dialog_confirm_btn;
        public static final int alert_dialog_title_tv = R.id.alert_dialog_title_tv;
        public static final int alert_dialog_content_tv = R.id.alert_dialog_content_tv;
        public static final int alert_dialog_left_btn = R.id.alert_dialog_left_btn;
        public static final int alert_dialog_right_btn = R.id.alert_dialog_right_btn;
        public static final int cst_view_loading = R.id.cst_view_loading;
        public static final int cst_text_loading = R.id.cst_text_loading;
        public static final int cst_view_progress = R.id.cst_view_progress;
        public static final int cst_load_page_fail_layout = R.id.cst_load_page_fail_layout;
        public static final int cst_loading_view = R.id.cst_loading_view;
        public static final int cst_tip_img = R.id.cst_tip_img;
        public static final int cst_loading_layout = R.id.cst_loading_layout;
        public static final int cst_load_fail_layout = R.id.cst_load_fail_layout;
        public static final int cst_tip_text = R.id.cst_tip_text;
        public static final int cst_load_fail_btn = R.id.cst_load_fail_btn;
    }

    public static final class StringIds {
        public static final int back = R.string.back;
    }

    public static final class ColorIds {
        public static final int cst_top_bg = R.color.cst_top_bg;
        public static final int cst_detect_color_error = R.color.cst_detect_color_error;
        public static final int cst_detect_color_warn = R.color.cst_detect_color_warn;
        public static final int cst_detect_color_normal = R.color.cst_detect_color_normal;
        public static final int cst_select_color_header_text_white = R.color.cst_select_color_header_text_white;
        public static final int cst_select_color_header_text = R.color.cst_select_color_header_text;
    }

    public static final class DrawableIds {
        public static final int cst_select_top_back_white_btn = R.drawable.cst_select_top_back_white_btn;
        public static final int cst_select_top_back_btn = R.drawable.cst_select_top_back_btn;
        public static final int cst_actionsheet_bottom_selector = R.drawable.cst_actionsheet_bottom_selector;
        public static final int cst_actionsheet_single_selector = R.drawable.cst_actionsheet_single_selector;
        public static final int cst_actionsheet_middle_selector = R.drawable.cst_actionsheet_middle_selector;
        public static final int cst_actionsheet_top_selector = R.drawable.cst_actionsheet_top_selector;
    }

    public static final class StyleIds {
        public static final int Cst_Style_ActionSheetDialog = R.style.Cst_Style_ActionSheetDialog;
        public static final int Cst_Style_Load_dialog = R.style.Cst_Style_Load_dialog;
    }
}
