package com.zalrevio.yunke.llhkb;

public final class R {
  private R() {}

  public static final class color {

    public static int black = 0x7f06002a;

    public static int white = 0x7f060355;

    private color() {}
  }

  public static final class drawable {

    public static int node_modules_reactnative_libraries_logbox_ui_logboximages_alerttriangle = 0x7f07014b;

    public static int node_modules_reactnative_libraries_logbox_ui_logboximages_chevronleft = 0x7f07014c;

    public static int node_modules_reactnative_libraries_logbox_ui_logboximages_chevronright = 0x7f07014d;

    public static int node_modules_reactnative_libraries_logbox_ui_logboximages_close = 0x7f07014e;

    public static int node_modules_reactnative_libraries_logbox_ui_logboximages_loader = 0x7f07014f;

    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_src_assets_backicon = 0x7f070150;

    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f070151;

    public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f070152;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f070153;

    public static int node_modules_reanimatedcolorpicker_lib_src_assets_angularluminance = 0x7f070154;

    public static int node_modules_reanimatedcolorpicker_lib_src_assets_arrowicon = 0x7f070155;

    public static int node_modules_reanimatedcolorpicker_lib_src_assets_blackgradient = 0x7f070156;

    public static int node_modules_reanimatedcolorpicker_lib_src_assets_blackradial = 0x7f070157;

    public static int node_modules_reanimatedcolorpicker_lib_src_assets_circularhue = 0x7f070158;

    public static int node_modules_reanimatedcolorpicker_lib_src_assets_grid = 0x7f070159;

    public static int node_modules_reanimatedcolorpicker_lib_src_assets_hue = 0x7f07015a;

    public static int node_modules_reanimatedcolorpicker_lib_src_assets_transparenttexture = 0x7f07015b;

    public static int rn_edit_text_material = 0x7f07018e;

    public static int src_assets_imgs_account_markavatarimg = 0x7f070190;

    public static int src_assets_imgs_account_saleavatarimg = 0x7f070191;

    public static int src_assets_imgs_account_selectedicon2 = 0x7f070192;

    public static int src_assets_imgs_arrowdown = 0x7f070193;

    public static int src_assets_imgs_arrowup = 0x7f070194;

    public static int src_assets_imgs_basicpanelatom = 0x7f070195;

    public static int src_assets_imgs_bluevguide_num1 = 0x7f070196;

    public static int src_assets_imgs_bluevguide_num2 = 0x7f070197;

    public static int src_assets_imgs_bluevguide_num3 = 0x7f070198;

    public static int src_assets_imgs_bluevguide_num4 = 0x7f070199;

    public static int src_assets_imgs_bluevguide_step1 = 0x7f07019a;

    public static int src_assets_imgs_bluevguide_step2 = 0x7f07019b;

    public static int src_assets_imgs_bluevguide_step3 = 0x7f07019c;

    public static int src_assets_imgs_bluevguide_step4 = 0x7f07019d;

    public static int src_assets_imgs_checkbox = 0x7f07019e;

    public static int src_assets_imgs_dylogoicon = 0x7f07019f;

    public static int src_assets_imgs_empty = 0x7f0701a0;

    public static int src_assets_imgs_eyeclose = 0x7f0701a1;

    public static int src_assets_imgs_eyeopen = 0x7f0701a2;

    public static int src_assets_imgs_fair_fair_none = 0x7f0701a3;

    public static int src_assets_imgs_fair_fair_tab_under = 0x7f0701a4;

    public static int src_assets_imgs_fair_filter_lengxi = 0x7f0701a5;

    public static int src_assets_imgs_fair_filter_moren = 0x7f0701a6;

    public static int src_assets_imgs_fair_filter_yinglang = 0x7f0701a7;

    public static int src_assets_imgs_fair_filter_ziran = 0x7f0701a8;

    public static int src_assets_imgs_fair_meibai = 0x7f0701a9;

    public static int src_assets_imgs_fair_mopi = 0x7f0701aa;

    public static int src_assets_imgs_fair_qingxd = 0x7f0701ab;

    public static int src_assets_imgs_fair_ruiha = 0x7f0701ac;

    public static int src_assets_imgs_fair_shoulian = 0x7f0701ad;

    public static int src_assets_imgs_icn_alert_circle = 0x7f0701ae;

    public static int src_assets_imgs_icn_close_task_bar = 0x7f0701af;

    public static int src_assets_imgs_icn_edit = 0x7f0701b0;

    public static int src_assets_imgs_icn_fire = 0x7f0701b1;

    public static int src_assets_imgs_icn_goto = 0x7f0701b2;

    public static int src_assets_imgs_icn_task_updating = 0x7f0701b3;

    public static int src_assets_imgs_icon_hi = 0x7f0701b4;

    public static int src_assets_imgs_icon_hidden = 0x7f0701b5;

    public static int src_assets_imgs_icon_see = 0x7f0701b6;

    public static int src_assets_imgs_inputcloseicon = 0x7f0701b7;

    public static int src_assets_imgs_livehouse_ai_live = 0x7f0701b8;

    public static int src_assets_imgs_livehouse_bg_livehouse = 0x7f0701b9;

    public static int src_assets_imgs_livehouse_camera = 0x7f0701ba;

    public static int src_assets_imgs_livehouse_checkbrushicon = 0x7f0701bb;

    public static int src_assets_imgs_livehouse_closebrushicon = 0x7f0701bc;

    public static int src_assets_imgs_livehouse_continuelive = 0x7f0701bd;

    public static int src_assets_imgs_livehouse_finish_fill = 0x7f0701be;

    public static int src_assets_imgs_livehouse_guidebg = 0x7f0701bf;

    public static int src_assets_imgs_livehouse_icn_disconnect = 0x7f0701c0;

    public static int src_assets_imgs_livehouse_icn_finish_fill = 0x7f0701c1;

    public static int src_assets_imgs_livehouse_icn_pause_fill = 0x7f0701c2;

    public static int src_assets_imgs_livehouse_icn_play_fill = 0x7f0701c3;

    public static int src_assets_imgs_livehouse_icn_refresh = 0x7f0701c4;

    public static int src_assets_imgs_livehouse_icnfinger = 0x7f0701c5;

    public static int src_assets_imgs_livehouse_icnunfold = 0x7f0701c6;

    public static int src_assets_imgs_livehouse_icnunfoldb = 0x7f0701c7;

    public static int src_assets_imgs_livehouse_icon_switch = 0x7f0701c8;

    public static int src_assets_imgs_livehouse_layer = 0x7f0701c9;

    public static int src_assets_imgs_livehouse_layersidebg = 0x7f0701ca;

    public static int src_assets_imgs_livehouse_layersideicon = 0x7f0701cb;

    public static int src_assets_imgs_livehouse_layersidetext = 0x7f0701cc;

    public static int src_assets_imgs_livehouse_layersidetext2 = 0x7f0701cd;

    public static int src_assets_imgs_livehouse_linemorecolor = 0x7f0701ce;

    public static int src_assets_imgs_livehouse_livebrushcloseicon = 0x7f0701cf;

    public static int src_assets_imgs_livehouse_livebrushicon = 0x7f0701d0;

    public static int src_assets_imgs_livehouse_livebrushreseticon = 0x7f0701d1;

    public static int src_assets_imgs_livehouse_livebrushundoicon = 0x7f0701d2;

    public static int src_assets_imgs_livehouse_livecheckicon = 0x7f0701d3;

    public static int src_assets_imgs_livehouse_livedeleteicon = 0x7f0701d4;

    public static int src_assets_imgs_livehouse_livedownicon = 0x7f0701d5;

    public static int src_assets_imgs_livehouse_livedropicon = 0x7f0701d6;

    public static int src_assets_imgs_livehouse_livenoviewicon = 0x7f0701d7;

    public static int src_assets_imgs_livehouse_liveselectedimgicon = 0x7f0701d8;

    public static int src_assets_imgs_livehouse_livesettingicon = 0x7f0701d9;

    public static int src_assets_imgs_livehouse_liveupicon = 0x7f0701da;

    public static int src_assets_imgs_livehouse_liveviewicon = 0x7f0701db;

    public static int src_assets_imgs_livehouse_materialaddicon = 0x7f0701dc;

    public static int src_assets_imgs_livehouse_materialicon = 0x7f0701dd;

    public static int src_assets_imgs_livehouse_materialselectedicon = 0x7f0701de;

    public static int src_assets_imgs_livehouse_networkdelayed = 0x7f0701df;

    public static int src_assets_imgs_livehouse_networkexcellent = 0x7f0701e0;

    public static int src_assets_imgs_livehouse_networkgood = 0x7f0701e1;

    public static int src_assets_imgs_livehouse_pause = 0x7f0701e2;

    public static int src_assets_imgs_livehouse_pensivefaceicon = 0x7f0701e3;

    public static int src_assets_imgs_livehouse_play = 0x7f0701e4;

    public static int src_assets_imgs_livehouse_reading_blue = 0x7f0701e5;

    public static int src_assets_imgs_livehouse_reading_cyan = 0x7f0701e6;

    public static int src_assets_imgs_livehouse_reading_green = 0x7f0701e7;

    public static int src_assets_imgs_livehouse_reading_orange = 0x7f0701e8;

    public static int src_assets_imgs_livehouse_reading_purple = 0x7f0701e9;

    public static int src_assets_imgs_livehouse_reading_red = 0x7f0701ea;

    public static int src_assets_imgs_livehouse_real_people = 0x7f0701eb;

    public static int src_assets_imgs_livehouse_romotecameraicon = 0x7f0701ec;

    public static int src_assets_imgs_livehouse_script = 0x7f0701ed;

    public static int src_assets_imgs_livehouse_script_logo = 0x7f0701ee;

    public static int src_assets_imgs_livehouse_tag_new = 0x7f0701ef;

    public static int src_assets_imgs_livehouse_timbre = 0x7f0701f0;

    public static int src_assets_imgs_livehouse_unhappy = 0x7f0701f1;

    public static int src_assets_imgs_livehouse_video = 0x7f0701f2;

    public static int src_assets_imgs_loading_logo = 0x7f0701f3;

    public static int src_assets_imgs_login_accounticon = 0x7f0701f4;

    public static int src_assets_imgs_login_infoicon = 0x7f0701f5;

    public static int src_assets_imgs_login_loginbg = 0x7f0701f6;

    public static int src_assets_imgs_login_phoneicon = 0x7f0701f7;

    public static int src_assets_imgs_login_selectedicon = 0x7f0701f8;

    public static int src_assets_imgs_logo = 0x7f0701f9;

    public static int src_assets_imgs_logotitle = 0x7f0701fa;

    public static int src_assets_imgs_my_authchevronicon = 0x7f0701fb;

    public static int src_assets_imgs_my_bgdyaccount = 0x7f0701fc;

    public static int src_assets_imgs_my_bgdyminiapp = 0x7f0701fd;

    public static int src_assets_imgs_my_bgdyoceanlive = 0x7f0701fe;

    public static int src_assets_imgs_my_bgdyopen = 0x7f0701ff;

    public static int src_assets_imgs_my_bgring = 0x7f070200;

    public static int src_assets_imgs_my_bgsphaccount = 0x7f070201;

    public static int src_assets_imgs_my_bgsphwork = 0x7f070202;

    public static int src_assets_imgs_my_bgxhsaccount = 0x7f070203;

    public static int src_assets_imgs_my_bgxhsaurora = 0x7f070204;

    public static int src_assets_imgs_my_iconbind = 0x7f070205;

    public static int src_assets_imgs_my_icondefaultavatar = 0x7f070206;

    public static int src_assets_imgs_my_icondy = 0x7f070207;

    public static int src_assets_imgs_my_icondydisabled = 0x7f070208;

    public static int src_assets_imgs_my_iconemployee = 0x7f070209;

    public static int src_assets_imgs_my_iconfold = 0x7f07020a;

    public static int src_assets_imgs_my_iconmainaccount = 0x7f07020b;

    public static int src_assets_imgs_my_iconphone = 0x7f07020c;

    public static int src_assets_imgs_my_iconshsdisabled = 0x7f07020d;

    public static int src_assets_imgs_my_iconsph = 0x7f07020e;

    public static int src_assets_imgs_my_iconsphdisabled = 0x7f07020f;

    public static int src_assets_imgs_my_icontoggle = 0x7f070210;

    public static int src_assets_imgs_my_iconunfold = 0x7f070211;

    public static int src_assets_imgs_my_iconwarning = 0x7f070212;

    public static int src_assets_imgs_my_iconwarningfill = 0x7f070213;

    public static int src_assets_imgs_my_iconxhs = 0x7f070214;

    public static int src_assets_imgs_my_idicon = 0x7f070215;

    public static int src_assets_imgs_my_logouticon = 0x7f070216;

    public static int src_assets_imgs_my_mainaccounticon = 0x7f070217;

    public static int src_assets_imgs_my_myaccountauthimg = 0x7f070218;

    public static int src_assets_imgs_my_mybg = 0x7f070219;

    public static int src_assets_imgs_my_mybgdybluev = 0x7f07021a;

    public static int src_assets_imgs_my_mybgdyopenpc = 0x7f07021b;

    public static int src_assets_imgs_my_mybgnotsame = 0x7f07021c;

    public static int src_assets_imgs_my_mybgxhswebauth = 0x7f07021d;

    public static int src_assets_imgs_my_myiconauthinfo = 0x7f07021e;

    public static int src_assets_imgs_my_myliveauth = 0x7f07021f;

    public static int src_assets_imgs_my_nomainaccounticon = 0x7f070220;

    public static int src_assets_imgs_my_privacyagreementicon = 0x7f070221;

    public static int src_assets_imgs_my_removeaccounticon = 0x7f070222;

    public static int src_assets_imgs_my_useragreementicon = 0x7f070223;

    public static int src_assets_imgs_phonehiicon = 0x7f070224;

    public static int src_assets_imgs_pinwheelauth_explain = 0x7f070225;

    public static int src_assets_imgs_pinwheelauth_explainw = 0x7f070226;

    public static int src_assets_imgs_pinwheelauth_icnwindmill = 0x7f070227;

    public static int src_assets_imgs_pinwheelauth_pinwheel = 0x7f070228;

    public static int src_assets_imgs_pinwheelauth_pinwheelauthempty = 0x7f070229;

    public static int src_assets_imgs_pinwheelauth_pinwheelclose = 0x7f07022a;

    public static int src_assets_imgs_publish_publishbg1 = 0x7f07022b;

    public static int src_assets_imgs_scene_check = 0x7f07022c;

    public static int src_assets_imgs_scene_chevronleft = 0x7f07022d;

    public static int src_assets_imgs_scene_chevronleft2 = 0x7f07022e;

    public static int src_assets_imgs_scene_cluerichlogin = 0x7f07022f;

    public static int src_assets_imgs_scene_housenginelogo = 0x7f070230;

    public static int src_assets_imgs_scene_icn_add = 0x7f070231;

    public static int src_assets_imgs_scene_icn_remove = 0x7f070232;

    public static int src_assets_imgs_scene_icn_sett = 0x7f070233;

    public static int src_assets_imgs_scene_icnbeauty = 0x7f070234;

    public static int src_assets_imgs_scene_icnbg = 0x7f070235;

    public static int src_assets_imgs_scene_icncamera = 0x7f070236;

    public static int src_assets_imgs_scene_icnclean = 0x7f070237;

    public static int src_assets_imgs_scene_icncontrols = 0x7f070238;

    public static int src_assets_imgs_scene_icnd = 0x7f070239;

    public static int src_assets_imgs_scene_icnrevealn = 0x7f07023a;

    public static int src_assets_imgs_scene_icnrevealo = 0x7f07023b;

    public static int src_assets_imgs_scene_icnreversal = 0x7f07023c;

    public static int src_assets_imgs_scene_icnup = 0x7f07023d;

    public static int src_assets_imgs_scene_icnve = 0x7f07023e;

    public static int src_assets_imgs_scene_sceneaddicon = 0x7f07023f;

    public static int src_assets_imgs_scene_scenebg = 0x7f070240;

    public static int src_assets_imgs_scene_scenecheckicon = 0x7f070241;

    public static int src_assets_imgs_scene_scenecontrolimg = 0x7f070242;

    public static int src_assets_imgs_scene_scenedefaultimg = 0x7f070243;

    public static int src_assets_imgs_scene_scenedefaultimg2 = 0x7f070244;

    public static int src_assets_imgs_scene_scenedelicon = 0x7f070245;

    public static int src_assets_imgs_scene_sceneediticon = 0x7f070246;

    public static int src_assets_imgs_scene_sceneemptyimg = 0x7f070247;

    public static int src_assets_imgs_scene_sceneheadbg = 0x7f070248;

    public static int src_assets_imgs_scene_scenemask = 0x7f070249;

    public static int src_assets_imgs_scene_scenenocheckicon = 0x7f07024a;

    public static int src_assets_imgs_scene_sceneplayerimg = 0x7f07024b;

    public static int src_assets_imgs_scene_scenesetingicon = 0x7f07024c;

    public static int src_assets_imgs_setting = 0x7f07024d;

    public static int src_assets_imgs_signin_icn_sigin_member = 0x7f07024e;

    public static int src_assets_imgs_signin_icn_sigin_project = 0x7f07024f;

    public static int src_assets_imgs_signin_signincloseicon = 0x7f070250;

    public static int src_assets_imgs_signin_signinheaderbg = 0x7f070251;

    public static int src_assets_imgs_signin_signinheaderbg1 = 0x7f070252;

    public static int src_assets_imgs_signin_signinpopupheaderbg = 0x7f070253;

    public static int src_assets_imgs_signin_signinstep = 0x7f070254;

    public static int src_assets_imgs_signin_signinstep2 = 0x7f070255;

    public static int src_assets_imgs_signin_signinstep3 = 0x7f070256;

    public static int src_assets_imgs_signin_signintab = 0x7f070257;

    public static int src_assets_imgs_signin_signintab2 = 0x7f070258;

    public static int src_assets_imgs_signin_signmembersearchicon = 0x7f070259;

    public static int src_assets_imgs_signin_tabclose = 0x7f07025a;

    public static int src_assets_imgs_slider_bar_button = 0x7f07025b;

    public static int src_assets_imgs_tab_kbfbsp1 = 0x7f07025c;

    public static int src_assets_imgs_tab_kbfbsp2 = 0x7f07025d;

    public static int src_assets_imgs_tab_tabclueicon = 0x7f07025e;

    public static int src_assets_imgs_tab_tabclueselectedicon = 0x7f07025f;

    public static int src_assets_imgs_tab_tabmyicon = 0x7f070260;

    public static int src_assets_imgs_tab_tabmyselectedicon = 0x7f070261;

    public static int src_assets_imgs_tab_tabsceneicon = 0x7f070262;

    public static int src_assets_imgs_tab_tabsceneselectedicon = 0x7f070263;

    public static int src_assets_imgs_tab_telescript1 = 0x7f070264;

    public static int src_assets_imgs_tab_telescript2 = 0x7f070265;

    public static int src_assets_imgs_teleprompter_icn_slider_line = 0x7f070266;

    public static int src_assets_imgs_teleprompter_icn_slider_line_active = 0x7f070267;

    public static int src_assets_imgs_teleprompter_icn_sq = 0x7f070268;

    public static int src_assets_imgs_teleprompter_icn_teleprompter_select_bg1 = 0x7f070269;

    public static int src_assets_imgs_teleprompter_icn_teleprompter_select_bg2 = 0x7f07026a;

    public static int src_assets_imgs_teleprompter_icn_teleprompter_select_txt1 = 0x7f07026b;

    public static int src_assets_imgs_teleprompter_icn_teleprompter_select_txt2 = 0x7f07026c;

    public static int src_assets_imgs_teleprompter_icn_telepromter = 0x7f07026d;

    public static int src_assets_imgs_teleprompter_teleprompter_bg = 0x7f07026e;

    public static int src_assets_imgs_teleprompter_teleprompter_clean = 0x7f07026f;

    public static int src_assets_imgs_teleprompter_teleprompter_icn_build = 0x7f070270;

    public static int src_assets_imgs_teleprompter_teleprompter_icn_standard = 0x7f070271;

    public static int src_assets_imgs_teleprompter_txt_custom_script = 0x7f070272;

    public static int src_assets_imgs_teleprompter_txt_standard_script = 0x7f070273;

    public static int src_assets_imgs_trash = 0x7f070274;

    public static int src_assets_imgs_uncheckbox = 0x7f070275;

    public static int src_assets_imgs_update_bg_icon = 0x7f070276;

    public static int src_assets_imgs_update_bg_n = 0x7f070277;

    public static int src_assets_imgs_verifycodemodalbg = 0x7f070278;

    public static int src_assets_imgs_verifycodemodalcloseicon = 0x7f070279;

    public static int src_assets_imgs_videopublish_arrow = 0x7f07027a;

    public static int src_assets_imgs_videopublish_creater_guidance = 0x7f07027b;

    public static int src_assets_imgs_videopublish_creater_guidance_close = 0x7f07027c;

    public static int src_assets_imgs_videopublish_douyin_icon = 0x7f07027d;

    public static int src_assets_imgs_videopublish_down_video_icon = 0x7f07027e;

    public static int src_assets_imgs_videopublish_err_message_icon = 0x7f07027f;

    public static int src_assets_imgs_videopublish_noticebarclose = 0x7f070280;

    public static int src_assets_imgs_videopublish_publish_guidance = 0x7f070281;

    public static int src_assets_imgs_videopublish_publish_guidance_v2 = 0x7f070282;

    public static int src_assets_imgs_videopublish_publishbg = 0x7f070283;

    public static int src_assets_imgs_videopublish_redbook_icon = 0x7f070284;

    public static int src_assets_imgs_videopublish_tablive = 0x7f070285;

    public static int src_assets_imgs_videopublish_tabpublishvideo = 0x7f070286;

    public static int src_assets_imgs_videopublish_video_downloaded = 0x7f070287;

    public static int src_assets_imgs_videopublish_video_player = 0x7f070288;

    public static int src_assets_imgs_videopublish_video_upload = 0x7f070289;

    public static int src_assets_imgs_videopublish_wechat_icon = 0x7f07028a;

    public static int src_assets_imgs_wsmessage_icn_risk = 0x7f07028b;

    private drawable() {}
  }

  public static final class id {

    public static int console = 0x7f0900ab;

    public static int count = 0x7f0900b7;

    public static int glview = 0x7f090149;

    public static int image1 = 0x7f090168;

    public static int image2 = 0x7f090169;

    public static int line = 0x7f090186;

    public static int liveWindow = 0x7f09018c;

    public static int push_info_text_view = 0x7f090213;

    public static int render_view = 0x7f090231;

    public static int rg_color = 0x7f090236;

    public static int sb_countdown = 0x7f09024b;

    public static int sb_delay_ms = 0x7f09024c;

    public static int sb_font_size = 0x7f09024d;

    public static int tip = 0x7f0902b4;

    public static int tip_tv = 0x7f0902b5;

    public static int url_input_layout = 0x7f0902d4;

    public static int zoomView1 = 0x7f0902f3;

    public static int zoomView2 = 0x7f0902f4;

    public static int zoomViewCam = 0x7f0902f5;

    private id() {}
  }

  public static final class integer {

    public static int react_native_dev_server_port = 0x7f0a0045;

    public static int react_native_inspector_proxy_port = 0x7f0a0046;

    private integer() {}
  }

  public static final class layout {

    public static int activity_test = 0x7f0c001e;

    public static int activity_test1 = 0x7f0c001f;

    public static int activity_testlive = 0x7f0c0020;

    public static int activity_testlivepush = 0x7f0c0021;

    public static int activity_testpush = 0x7f0c0022;

    public static int activity_testpush2 = 0x7f0c0023;

    public static int activity_testtelep = 0x7f0c0025;

    private layout() {}
  }

  public static final class mipmap {

    public static int ic_launcher = 0x7f0e0002;

    public static int start_page = 0x7f0e0005;

    private mipmap() {}
  }

  public static final class raw {

    public static int node_modules_antdesign_iconsreactnative_fonts_antfill = 0x7f100000;

    public static int node_modules_antdesign_iconsreactnative_fonts_antoutline = 0x7f100001;

    private raw() {}
  }

  public static final class string {

    public static int CODE_PUSH_APK_BUILD_TIME = 0x7f110000;

    public static int CodePushDeploymentKey = 0x7f110001;

    public static int CodePushServerUrl = 0x7f110002;

    public static int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 0x7f11001e;

    public static int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 0x7f11001f;

    public static int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 0x7f110020;

    public static int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 0x7f110021;

    public static int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 0x7f110022;

    public static int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 0x7f110023;

    public static int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 0x7f110024;

    public static int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 0x7f110025;

    public static int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 0x7f110026;

    public static int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 0x7f110027;

    public static int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 0x7f110028;

    public static int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 0x7f110029;

    public static int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 0x7f11002a;

    public static int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 0x7f11002b;

    public static int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 0x7f11002c;

    public static int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 0x7f11002d;

    public static int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 0x7f11002e;

    public static int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 0x7f11002f;

    public static int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 0x7f110030;

    public static int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 0x7f110031;

    public static int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 0x7f110032;

    public static int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 0x7f110033;

    public static int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 0x7f110034;

    public static int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 0x7f110035;

    public static int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 0x7f110036;

    public static int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 0x7f110037;

    public static int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 0x7f110038;

    public static int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 0x7f110039;

    public static int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 0x7f11003a;

    public static int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 0x7f11003b;

    public static int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 0x7f11003c;

    public static int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 0x7f11003d;

    public static int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 0x7f11003e;

    public static int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 0x7f11003f;

    public static int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 0x7f110040;

    public static int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 0x7f110041;

    public static int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 0x7f110042;

    public static int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 0x7f110043;

    public static int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 0x7f110044;

    public static int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 0x7f110045;

    public static int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 0x7f110046;

    public static int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 0x7f110047;

    public static int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 0x7f110048;

    public static int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 0x7f110049;

    public static int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 0x7f11004a;

    public static int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 0x7f11004b;

    public static int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 0x7f11004c;

    public static int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 0x7f11004d;

    public static int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 0x7f11004e;

    public static int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 0x7f11004f;

    public static int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 0x7f110050;

    public static int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 0x7f110051;

    public static int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 0x7f110052;

    public static int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 0x7f110053;

    public static int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 0x7f110054;

    public static int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 0x7f110055;

    public static int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 0x7f110056;

    public static int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 0x7f110057;

    public static int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 0x7f110058;

    public static int app_name = 0x7f11005b;

    private string() {}
  }

  public static final class style {

    public static int AppTheme = 0x7f120011;

    private style() {}
  }

  public static final class xml {

    public static int network_security_config = 0x7f140004;

    private xml() {}
  }
}
