package com.dorrivel.game.nostalgic.puzzle;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int board_bg=0x7f020001;
        public static final int empty_bg=0x7f020002;
        public static final int empty_bg_default=0x7f020003;
        public static final int empty_bg_focused=0x7f020004;
        public static final int empty_bg_pressed=0x7f020005;
        public static final int game_dialog=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int menu_board_size_3=0x7f020008;
        public static final int menu_board_size_3_default=0x7f020009;
        public static final int menu_board_size_3_pressed=0x7f02000a;
        public static final int menu_board_size_4=0x7f02000b;
        public static final int menu_board_size_4_default=0x7f02000c;
        public static final int menu_board_size_4_pressed=0x7f02000d;
        public static final int menu_board_size_5=0x7f02000e;
        public static final int menu_board_size_5_default=0x7f02000f;
        public static final int menu_board_size_5_pressed=0x7f020010;
        public static final int menu_board_size_6=0x7f020011;
        public static final int menu_board_size_6_default=0x7f020012;
        public static final int menu_board_size_6_pressed=0x7f020013;
        public static final int menu_continue=0x7f020014;
        public static final int menu_continue_default=0x7f020015;
        public static final int menu_continue_pressed=0x7f020016;
        public static final int menu_exit=0x7f020017;
        public static final int menu_exit_default=0x7f020018;
        public static final int menu_exit_game=0x7f020019;
        public static final int menu_exit_game_default=0x7f02001a;
        public static final int menu_exit_game_pressed=0x7f02001b;
        public static final int menu_exit_pressed=0x7f02001c;
        public static final int menu_help=0x7f02001d;
        public static final int menu_help_default=0x7f02001e;
        public static final int menu_help_pressed=0x7f02001f;
        public static final int menu_mobile_site=0x7f020020;
        public static final int menu_mobile_site_default=0x7f020021;
        public static final int menu_mobile_site_pressed=0x7f020022;
        public static final int menu_more_apps=0x7f020023;
        public static final int menu_more_apps_default=0x7f020024;
        public static final int menu_more_apps_pressed=0x7f020025;
        public static final int menu_new_game=0x7f020026;
        public static final int menu_new_game_default=0x7f020027;
        public static final int menu_new_game_pressed=0x7f020028;
        public static final int menu_pause=0x7f020029;
        public static final int menu_pause_default=0x7f02002a;
        public static final int menu_pause_pressed=0x7f02002b;
        public static final int menu_play_again=0x7f02002c;
        public static final int menu_play_again_default=0x7f02002d;
        public static final int menu_play_again_pressed=0x7f02002e;
        public static final int menu_score_board=0x7f02002f;
        public static final int menu_score_board_default=0x7f020030;
        public static final int menu_score_board_pressed=0x7f020031;
        public static final int menu_settings_default=0x7f020032;
        public static final int menu_settings_pressed=0x7f020033;
        public static final int menu_sound_fx_off=0x7f020034;
        public static final int menu_sound_fx_off_default=0x7f020035;
        public static final int menu_sound_fx_off_pressed=0x7f020036;
        public static final int menu_sound_fx_on=0x7f020037;
        public static final int menu_sound_fx_on_default=0x7f020038;
        public static final int menu_sound_fx_on_pressed=0x7f020039;
        public static final int number_bg=0x7f02003a;
        public static final int number_bg_default=0x7f02003b;
        public static final int number_bg_focused=0x7f02003c;
        public static final int number_bg_pressed=0x7f02003d;
        public static final int dorrivel_logo=0x7f02003e;
        public static final int status_bg=0x7f02003f;
    }
    public static final class id {
        public static final int ad=0x7f070011;
        public static final int board=0x7f07000a;
        public static final int board_size=0x7f070015;
        public static final int chronometer=0x7f07000b;
        public static final int exit=0x7f070009;
        public static final int exit_game=0x7f07001a;
        public static final int faq=0x7f070010;
        public static final int gamemenus=0x7f070006;
        public static final int gamepuzzle=0x7f070000;
        public static final int gamescores=0x7f070003;
        public static final int gamestatus=0x7f070007;
        public static final int help_instructions=0x7f07000e;
        public static final int howtoplay=0x7f070017;
        public static final int logo=0x7f070001;
        public static final int main_help=0x7f07000d;
        public static final int main_menu=0x7f070012;
        public static final int menu_options=0x7f070013;
        public static final int mobile_site=0x7f070019;
        public static final int more_apps=0x7f070018;
        public static final int new_game=0x7f070014;
        public static final int pause=0x7f070008;
        public static final int dorrivel_logo=0x7f070002;
        public static final int scoremove=0x7f070005;
        public static final int scoremoves=0x7f07000c;
        public static final int scoretime=0x7f070004;
        public static final int soundfx=0x7f070016;
        public static final int title=0x7f07000f;
    }
    public static final class layout {
        public static final int main_game=0x7f030000;
        public static final int main_help=0x7f030001;
        public static final int main_menu=0x7f030002;
    }
    public static final class raw {
        public static final int boing=0x7f040000;
        public static final int clap=0x7f040001;
        public static final int click=0x7f040002;
    }
    public static final class string {
        public static final int app_title=0x7f050000;
        public static final int help_msg=0x7f050001;
    }
    public static final class style {
        public static final int GameDialog=0x7f060001;
        public static final int MenuFont=0x7f060000;
    }
}
