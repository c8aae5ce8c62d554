package se.braravo.android.game2d;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static final int game_button_text_size = 2131165291;
    }

    public static final class layout {
        private layout() {}

        public static final int changelog_layout = 2131492895;
        public static final int changelog_release_item_layout = 2131492896;
        public static final int consent_layout = 2131492897;
        public static final int main = 2131492901;
    }

    public static final class color {
        private color() {}

        public static final int game_button_color = 2131099723;
        public static final int game_button_color_deactivated = 2131099724;
        public static final int game_button_text_color = 2131099725;
        public static final int game_button_text_color_clicked = 2131099726;
        public static final int game_button_text_color_disabled = 2131099727;
        public static final int game_button_text_color_shadow = 2131099728;

        public static final int version_ok_color = 2131099785;
    }

    public static final class style {
        private style() {}

        public static final int ChangesDialogTheme = 2131689633;
        public static final int ConsentDialogTheme = 2131689634;
        public static final int Dialog_RoundedCorners_NoTitle = 2131689654;
        public static final int MenuItemStyle = 2131689666;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 2131230895;
        public static final int menu_button2 = 2131230912;
        public static final int menu_button_clicked_blue = 2131230919;
        public static final int menu_button_disabled_blue = 2131230921;
        public static final int menu_button_normal_blue = 2131230924;

        public static final int version_dialog_frame = 2131230964;
        public static final int version_ok_button = 2131230965;
        public static final int version_ok_button_clicked = 2131230966;
        public static final int version_ok_button_normal = 2131230967;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131623964;

        public static final int consent_link_link = 2131623985;
        public static final int consent_link_text = 2131623986;
        public static final int consent_message = 2131623987;
        public static final int consent_ok_button = 2131623988;

        public static final int consent_title = 2131623989;

        public static final int version_changeLogOk = 2131624098;
        public static final int version_recentChanges = 2131624099;
        public static final int version_version = 2131624100;
    }

    public static final class id {
        private id() {}

        public static final int changeLog_Buttons = 2131296335;
        public static final int changeLog_OkButton = 2131296336;
        public static final int changeLog_Panel = 2131296337;
        public static final int changeLog_Title = 2131296338;
        public static final int changeLog_Version = 2131296339;
        public static final int changeLog_releaseItem = 2131296340;

        public static final int consent_InfoButton = 2131296345;
        public static final int consent_Message = 2131296346;
        public static final int consent_OkButton = 2131296347;
        public static final int consent_Title = 2131296348;

        public static final int dialogAnimator = 2131296358;
        public static final int dialogView = 2131296359;

        public static final int gameView = 2131296420;

        public static final int mainView = 2131296469;
    }
}
