/*
 * Holds fixed integer identifiers for the application's strings, view and item ids, layouts, menus
 * and raw files, with one nested final class per kind, so callers can write names such as
 * MobileOtpResources.StringResources.app_name instead of bare numbers. There are no methods and no
 * mutable state. Every member is a public static final int set from a literal, which makes it a
 * compile-time constant that the compiler copies into each class that reads it. Within each nested
 * class all values share their upper 16 bits, so the groups never overlap: strings use 0x7F07, ids
 * 0x7F0E, layouts 0x7F04, menus 0x7F0F and raw files 0x7F06. Declaration order inside a class does
 * not follow numeric order and carries no meaning; only the values matter.
 */
package it.aruba.pec.mobileotp;

/**
 * Classe di mappatura delle risorse.
 * 
 *
 */
public final class MobileOtpResources {
	
	   // Stringhe
    /**
     * Stringhe dell'applicazione.
     *
     */
	public static final class StringResources {
		
        /**
         * The abs__ entries open the list but come numerically after the first run of application
         * strings. Subtracting the class base 2131165184 (app_name) from 2131165310 gives 126, so
         * this value is 0x7F07007E, and the thirteen abs__ lines run from there to 0x7F07008A.
         * Because these are compile-time constants, they can also appear as case labels in a
         * switch on a resource number.
         */
        public static final int	abs__action_bar_home_description =  2131165310;
        public static final int abs__action_bar_up_description = 2131165311;
        public static final int abs__action_menu_overflow_description = 2131165312;
        public static final int abs__action_mode_done = 2131165313;
        public static final int abs__activity_chooser_view_see_all = 2131165314;
        public static final int abs__activitychooserview_choose_application = 2131165315;
        public static final int abs__searchview_description_clear = 2131165316;
        public static final int abs__searchview_description_query = 2131165317;
        public static final int abs__searchview_description_search = 2131165318;
        public static final int abs__searchview_description_submit = 2131165319;
        public static final int abs__searchview_description_voice = 2131165320;
        public static final int abs__shareactionprovider_share_with = 2131165321;
        public static final int abs__shareactionprovider_share_with_application = 2131165322;
        /**
         * app_name holds the smallest string value, 0x7F070000. From here through
         * wifi_changing_network, each line is exactly one above the previous one: 125 values from
         * 2131165184 to 2131165308. Callers keep the numbers they were compiled with, so
         * renumbering this run changes nothing for classes that are not recompiled, and a new
         * entry needs a value that is not already taken.
         */
        public static final int app_name = 2131165184;
        public static final int app_picker_name = 2131165185;
        public static final int bookmark_picker_name = 2131165186;
        public static final int button_add_calendar = 2131165187;
        public static final int button_add_contact = 2131165188;
        public static final int button_book_search = 2131165189;
        public static final int button_cancel = 2131165190;
        public static final int button_custom_product_search = 2131165191;
        public static final int button_dial = 2131165192;
        public static final int button_email = 2131165193;
        public static final int button_get_directions = 2131165194;
        public static final int button_mms = 2131165195;
        public static final int button_ok = 2131165196;
        public static final int button_open_browser = 2131165197;
        public static final int button_product_search = 2131165198;
        public static final int button_search_book_contents = 2131165199;
        public static final int button_share_app = 2131165200;
        public static final int button_share_bookmark = 2131165201;
        public static final int button_share_by_email = 2131165202;
        public static final int button_share_by_sms = 2131165203;
        public static final int button_share_clipboard = 2131165204;
        public static final int button_share_contact = 2131165205;
        public static final int button_show_map = 2131165206;
        public static final int button_sms = 2131165207;
        public static final int button_web_search = 2131165208;
        public static final int button_wifi = 2131165209;
        public static final int contents_contact = 2131165210;
        public static final int contents_email = 2131165211;
        public static final int contents_location = 2131165212;
        public static final int contents_phone = 2131165213;
        public static final int contents_sms = 2131165214;
        public static final int contents_text = 2131165215;
        public static final int history_clear_one_history_text = 2131165216;
        public static final int history_clear_text = 2131165217;
        public static final int history_email_title = 2131165218;
        public static final int history_empty = 2131165219;
        public static final int history_empty_detail = 2131165220;
        public static final int history_send = 2131165221;
        public static final int history_title = 2131165222;
        public static final int menu_encode_mecard = 2131165223;
        public static final int menu_encode_vcard = 2131165224;
        public static final int menu_help = 2131165225;
        public static final int menu_history = 2131165226;
        public static final int menu_settings = 2131165227;
        public static final int menu_share = 2131165228;
        public static final int msg_bulk_mode_scanned = 2131165229;
        public static final int msg_camera_framework_bug = 2131165230;
        public static final int msg_default_format = 2131165231;
        public static final int msg_default_meta = 2131165232;
        public static final int msg_default_mms_subject = 2131165233;
        public static final int msg_default_status = 2131165234;
        public static final int msg_default_time = 2131165235;
        public static final int msg_default_type = 2131165236;
        public static final int msg_encode_contents_failed = 2131165237;
        public static final int msg_error = 2131165238;
        public static final int msg_google_books = 2131165239;
        public static final int msg_google_product = 2131165240;
        public static final int msg_intent_failed = 2131165241;
        public static final int msg_invalid_value = 2131165242;
        public static final int msg_redirect = 2131165243;
        public static final int msg_sbc_book_not_searchable = 2131165244;
        public static final int msg_sbc_failed = 2131165245;
        public static final int msg_sbc_no_page_returned = 2131165246;
        public static final int msg_sbc_page = 2131165247;
        public static final int msg_sbc_results = 2131165248;
        public static final int msg_sbc_searching_book = 2131165249;
        public static final int msg_sbc_snippet_unavailable = 2131165250;
        public static final int msg_share_explanation = 2131165251;
        public static final int msg_share_text = 2131165252;
        public static final int msg_sure = 2131165253;
        public static final int msg_unmount_usb = 2131165254;
        public static final int preferences_actions_title = 2131165255;
        public static final int preferences_auto_focus_title = 2131165256;
        public static final int preferences_auto_open_web_title = 2131165257;
        public static final int preferences_bulk_mode_summary = 2131165258;
        public static final int preferences_bulk_mode_title = 2131165259;
        public static final int preferences_copy_to_clipboard_title = 2131165260;
        public static final int preferences_custom_product_search_summary = 2131165261;
        public static final int preferences_custom_product_search_title = 2131165262;
        public static final int preferences_decode_1D_industrial_title = 2131165263;
        public static final int preferences_decode_1D_product_title = 2131165264;
        public static final int preferences_decode_Aztec_title = 2131165265;
        public static final int preferences_decode_Data_Matrix_title = 2131165266;
        public static final int preferences_decode_PDF417_title = 2131165267;
        public static final int preferences_decode_QR_title = 2131165268;
        public static final int preferences_device_bug_workarounds_title = 2131165269;
        public static final int preferences_disable_barcode_scene_mode_title = 2131165270;
        public static final int preferences_disable_continuous_focus_summary = 2131165271;
        public static final int preferences_disable_continuous_focus_title = 2131165272;
        public static final int preferences_disable_exposure_title = 2131165273;
        public static final int preferences_disable_metering_title = 2131165274;
        public static final int preferences_front_light_auto = 2131165275;
        public static final int preferences_front_light_off = 2131165276;
        public static final int preferences_front_light_on = 2131165277;
        public static final int preferences_front_light_summary = 2131165278;
        public static final int preferences_front_light_title = 2131165279;
        public static final int preferences_general_title = 2131165280;
        public static final int preferences_history_summary = 2131165281;
        public static final int preferences_history_title = 2131165282;
        public static final int preferences_invert_scan_summary = 2131165283;
        public static final int preferences_invert_scan_title = 2131165284;
        public static final int preferences_name = 2131165285;
        public static final int preferences_orientation_title = 2131165286;
        public static final int preferences_play_beep_title = 2131165287;
        public static final int preferences_remember_duplicates_summary = 2131165288;
        public static final int preferences_remember_duplicates_title = 2131165289;
        public static final int preferences_result_title = 2131165290;
        public static final int preferences_scanning_title = 2131165291;
        public static final int preferences_search_country = 2131165292;
        public static final int preferences_supplemental_summary = 2131165293;
        public static final int preferences_supplemental_title = 2131165294;
        public static final int preferences_vibrate_title = 2131165295;
        public static final int result_address_book = 2131165296;
        public static final int result_calendar = 2131165297;
        public static final int result_email_address = 2131165298;
        public static final int result_geo = 2131165299;
        public static final int result_isbn = 2131165300;
        public static final int result_product = 2131165301;
        public static final int result_sms = 2131165302;
        public static final int result_tel = 2131165303;
        public static final int result_text = 2131165304;
        public static final int result_uri = 2131165305;
        public static final int result_wifi = 2131165306;
        public static final int sbc_name = 2131165307;
        public static final int wifi_changing_network = 2131165308;
        /**
         * ErroreMsg, 2131165309 or 0x7F07007D, is the value directly after wifi_changing_network
         * and directly before the first abs__ entry. It is declared here, below the run it
         * numerically joins.
         */
        public static final int	ErroreMsg = 2131165309;
        /**
         * accetto_privacy is 0x7F07008B, one above the last abs__ value. From here to the end of
         * the class, the values keep rising in declaration order.
         */
        public static final int accetto_privacy = 2131165323;
        public static final int action_aiuto = 2131165324;
        public static final int action_cancella_utente = 2131165325;
        public static final int action_modifica_utente = 2131165326;
        public static final int action_nuovo_utente = 2131165327;
        public static final int action_settings = 2131165328;
        public static final int activationcode_title = 2131165329;
        public static final int bottone_attivazione = 2131165331;
        public static final int bottone_modifica = 2131165332;
        public static final int bottone_nuova_otp = 2131165333;
        public static final int ctrl_c = 2131165334;
        public static final int delete_alert_message = 2131165335;
        public static final int descrizione_title = 2131165336;
        public static final int dont_ask_again = 2131165337;
        public static final int enable_lock_message = 2131165338;
        public static final int messaggio_copia = 2131165339;
        public static final int msg_privacy = 2131165340;
        public static final int new_password_title = 2131165341;
        public static final int no_users = 2131165342;
        public static final int notBlankMsg = 2131165343;
        public static final int old_code_error = 2131165344;
        public static final int old_password_title = 2131165345;
        public static final int password_confirm_title = 2131165346;
        public static final int password_title = 2131165347;
        public static final int pin_text = 2131165348;
        public static final int qr_text = 2131165349;
        public static final int rifiuto_privacy = 2131165350;
        public static final int rooted_device_message = 2131165351;
        public static final int splash_name = 2131165352;
        public static final int title_inserisci_pin = 2131165353;
        public static final int title_lista = 2131165354;
        public static final int title_lista_cancellazione = 2131165355;
        public static final int title_modifica_password = 2131165356;
        public static final int title_nuovo_utente = 2131165357;
        public static final int title_privacy = 2131165358;
        public static final int username_title = 2131165359;
        public static final int wrong_code_error = 2131165360;
        /**
         * wrong_password is the highest string value, 2131165361 or 0x7F0700B1, so every string
         * constant lies between 0x7F070000 and 0x7F0700B1. A new entry that reused a number in
         * that range would make two names resolve to the same text.
         */
        public static final int wrong_password = 2131165361;
    }
    
    /**
     * Id delle risorse presenti nell'applicazioni.
     *
     */
    public static final class IdResources{
    	/**
    	 * Every entry in this class has type byte 0x0E (2131623936 is 0x7F0E0000). These are view
    	 * and item ids for calls such as findViewById or menu item checks. Some names here also appear in StringResources with a different
    	 * number, for example title_lista, qr_text and pin_text. The two are not interchangeable:
    	 * passing a string constant to findViewById, or the reverse, looks up the wrong resource
    	 * type.
    	 */
    	public final static int	abs__action_menu_divider = 2131623936;
    	/**
    	 * abs__action_menu_presenter is 0x7F0E0001. The entries from abs__action_menu_divider down
    	 * to viewfinder_view follow one another without a break, at offsets 0 through 68 above the
    	 * class base.
    	 */
    	public final static int	abs__action_menu_presenter = 2131623937;
    	public final static int	abs__home = 2131623938;
    	public final static int	abs__progress_circular = 2131623939;
    	public final static int	abs__progress_horizontal = 2131623940;
    	public final static int	abs__up = 2131623941;
    	public final static int	decode = 2131623942;
    	public final static int	decode_failed = 2131623943;
    	public final static int	decode_succeeded = 2131623944;
    	public final static int	launch_product_query = 2131623945;
    	public final static int	quit = 2131623946;
    	public final static int	restart_preview = 2131623947;
    	public final static int	return_scan_result = 2131623948;
    	public final static int	listMode = 2131623949;
    	public final static int	normal = 2131623950;
    	public final static int	tabMode = 2131623951;
    	public final static int	disableHome = 2131623952;
    	public final static int	homeAsUp = 2131623953;
    	public final static int	showCustom = 2131623954;
    	public final static int	showHome = 2131623955;
    	public final static int	showTitle = 2131623956;
    	public final static int	useLogo = 2131623957;
    	public final static int	wrap_content = 2131623958;
    	public final static int	abs__action_bar_title = 2131623959;
    	public final static int	abs__action_bar_subtitle = 2131623960;
    	public final static int	abs__imageButton = 2131623961;
    	public final static int	abs__textButton = 2131623962;
    	public final static int	abs__action_mode_close_button = 2131623963;
    	public final static int	abs__activity_chooser_view_content = 2131623964;
    	public final static int	abs__expand_activities_button = 2131623965;
    	public final static int	abs__image = 2131623966;
    	public final static int	abs__default_activity_button = 2131623967;
    	public final static int	abs__list_item = 2131623968;
    	public final static int	abs__icon = 2131623969;
    	public final static int	abs__title = 2131623970;
    	public final static int	abs__checkbox = 2131623971;
    	public final static int	abs__radio = 2131623972;
    	public final static int	abs__shortcut = 2131623973;
    	public final static int	abs__action_bar_container = 2131623974;
    	public final static int	abs__action_bar = 2131623975;
    	public final static int	abs__action_context_bar = 2131623976;
    	public final static int	abs__content = 2131623977;
    	public final static int	abs__split_action_bar = 2131623978;
    	public final static int	abs__action_mode_bar_stub = 2131623979;
    	public final static int	abs__action_mode_bar = 2131623980;
    	public final static int	edit_query = 2131623981;
    	public final static int	abs__search_bar = 2131623982;
    	public final static int	abs__search_badge = 2131623983;
    	public final static int	abs__search_button = 2131623984;
    	public final static int	abs__search_edit_frame = 2131623985;
    	public final static int	abs__search_mag_icon = 2131623986;
    	public final static int	abs__search_plate = 2131623987;
    	public final static int	abs__search_src_text = 2131623988;
    	public final static int	abs__search_close_btn = 2131623989;
    	public final static int	abs__submit_area = 2131623990;
    	public final static int	abs__search_go_btn = 2131623991;
    	public final static int	abs__search_voice_btn = 2131623992;
    	public final static int	act_fragment = 2131623993;
    	public final static int	isActivation = 2131623994;
    	public final static int	del_fragment = 2131623995;
    	public final static int	isDeletion = 2131623996;
    	public final static int	mod_fragment = 2131623997;
    	public final static int	isModify = 2131623998;
    	public final static int	app_picker_list_item_icon = 2131623999;
    	public final static int	app_picker_list_item_label = 2131624000;
    	public final static int	bookmark_title = 2131624001;
    	public final static int	bookmark_url = 2131624002;
    	public final static int	preview_view = 2131624003;
    	public final static int	viewfinder_view = 2131624004;
    	/**
    	 * barcode_image_view is declared before result_view but holds the larger number, offset 70
    	 * against 69. Lookups go by value, so swapping these two declaration lines changes
    	 * nothing, while swapping their values would make each caller reach the other view.
    	 */
    	public final static int	barcode_image_view = 2131624006;
    	public final static int	result_view = 2131624005;
    	public final static int	format_text_view = 2131624007;
    	public final static int	type_text_view = 2131624008;
    	public final static int	time_text_view = 2131624009;
    	public final static int	meta_text_view_label = 2131624010;
    	public final static int	meta_text_view = 2131624011;
    	public final static int	contents_text_view = 2131624012;
    	public final static int	contents_supplement_text_view = 2131624013;
    	public final static int	result_button_view = 2131624014;
    	public final static int	status_view = 2131624015;
    	/**
    	 * radio_button and row are another pair declared in reverse numeric order, at offsets 81
    	 * and 80.
    	 */
    	public final static int	radio_button = 2131624017;
    	public final static int	row = 2131624016;
    	public final static int	userLayout = 2131624018;
    	public final static int	userNameView = 2131624019;
    	public final static int	userSubTitle = 2131624020;
    	/**
    	 * user_input, 2131624059 or 0x7F0E007B, is numerically far from its neighbours in this
    	 * list. By value it falls between layout_root and fragment_container further down.
    	 */
    	public final static int	user_input = 2131624059;
    	public final static int	image_view = 2131624021;
    	public final static int	title_nuovo_utente = 2131624022;
    	public final static int	username_title = 2131624023;
    	public final static int	username_edittext = 2131624024;
    	public final static int	activationcode_title = 2131624025;
    	public final static int	activation_code = 2131624026;
    	public final static int	lineaLayoutScanCode = 2131624027;
    	public final static int	qr_text = 2131624028;
    	public final static int	buttonScan = 2131624029;
    	public final static int	pin = 2131624030;
    	/**
    	 * title_lista, 2131624075 or 0x7F0E008B, is one above last and one below menu_share, so it
    	 * sits numerically among the menu ids even though it is declared among the layout-related
    	 * ones.
    	 */
    	public final static int	title_lista = 2131624075;
    	public final static int	title_lista_cancellazione = 2131624039;
    	public final static int	usage_title = 2131624041;
    	public final static int	divider = 2131624042;
    	public final static int	viewSwitcher1 = 2131624040;
    	public final static int	fragment_container = 2131624060;
    	public final static int	userlist_fragment = 2131624061;
    	public final static int	generation_fragment = 2131624062;
    	/**
    	 * From descrizione down to layout_root the values are declared out of order. Together with
    	 * the entries around them, they fill offsets 95 to 126 exactly once each, so a new id
    	 * cannot take any number in that range without duplicating an existing one.
    	 */
    	public final static int	descrizione = 2131624037;
    	public final static int	password = 2131624032;
    	public final static int	password_confirm = 2131624035;
    	public final static int	buttonModify = 2131624054;
    	public final static int	old_password_title = 2131624051;
    	public final static int	new_password_title = 2131624053;
    	public final static int	oldPassword = 2131624052;
    	public final static int	title_inserisci_pin = 2131624048;
    	public final static int	title_modifica_pass = 2131624050;
    	public final static int	pin_text = 2131624049;
    	public final static int	progressbar = 2131624045;
    	public final static int	button_generate = 2131624046;
    	public final static int	password_title = 2131624031;
    	public final static int	password_confirm_title = 2131624034;
    	public final static int	descrizione_title = 2131624036;
    	public final static int	buttonConfirm = 2131624038;
    	public final static int	pin_confirm = 2131624033;
    	public final static int	otp = 2131624043;
    	public final static int	ctrl_c = 2131624044;
    	public final static int	logo = 2131624047;
    	/**
    	 * The menu_ and action_ ids here differ from every MenuResources value, which are in the
    	 * 0x7F0F range. menu_history, for instance, is 2131624077 or 0x7F0E008D here, 2131165226
    	 * in StringResources, and has no MenuResources entry at all.
    	 */
    	public final static int	menu_history = 2131624077;
    	public final static int	menu_share = 2131624076;
    	public final static int	menu_settings = 2131624078;
    	public final static int	menu_help = 2131624079;
    	public final static int	menu_delete = 2131624080;
    	public final static int	menu_edit = 2131624081;
    	public final static int	menu_encode = 2131624082;
    	public final static int	menu_history_send = 2131624083;
    	public final static int	menu_history_clear_text = 2131624084;
    	/**
    	 * action_nuovo_utente and action_cancella_utente close the run of item ids.
    	 * action_cancella_utente, 2131624086 or 0x7F0E0096, is the largest id in the class.
    	 */
    	public final static int	action_nuovo_utente = 2131624085;
    	public final static int	action_cancella_utente = 2131624086;
    	public final static int	history_title = 2131624056;
    	public final static int	history_detail = 2131624057;
    	public final static int	layout_root = 2131624058;
    	public final static int	help_contents = 2131624055;
    	/**
    	 * query_text_view through share_text_view run in declaration order from offset 127 to
    	 * offset 136, one per line.
    	 */
    	public final static int	query_text_view = 2131624063;
    	public final static int	query_button = 2131624064;
    	public final static int	result_list_view = 2131624065;
    	public final static int	page_number_view = 2131624066;
    	public final static int	snippet_view = 2131624067;
    	public final static int	share_app_button = 2131624068;
    	public final static int	share_bookmark_button = 2131624069;
    	public final static int	share_contact_button = 2131624070;
    	public final static int	share_clipboard_button = 2131624071;
    	public final static int	share_text_view = 2131624072;
    	/**
    	 * last, 2131624074 or 0x7F0E008A, is not the highest id. title_lista and the menu_ and
    	 * action_ ids hold larger values, so last cannot serve as an upper bound when walking or
    	 * checking the id range.
    	 */
    	public final static int	last = 2131624074;
    }
    
    /**
     * Layout identifiers share the upper half 0x7F04. Some names also exist in IdResources with a
     * different number. abs__action_mode_bar, for example, is 2130968582 here and 2131623980
     * there, so choosing the class by name alone gives the wrong resource kind.
     */
    public static final class LayoutResources {

    	/**
    	 * abs__action_bar_home is the class base, 2130968576 or 0x7F040000. The values then rise
    	 * by one per line down to sherlock_spinner_item at offset 43.
    	 */
    	public final static int	abs__action_bar_home = 2130968576;
    	public final static int	abs__action_bar_tab =  2130968577;
    	public final static int	abs__action_bar_tab_bar_view = 2130968578;
    	public final static int	abs__action_bar_title_item = 2130968579;
    	public final static int	abs__action_menu_item_layout = 2130968580;
    	public final static int	abs__action_menu_layout = 2130968581;
    	public final static int	abs__action_mode_bar = 2130968582;
    	public final static int	abs__action_mode_close_item = 2130968583;
    	public final static int	abs__activity_chooser_view = 2130968584;
    	public final static int	abs__activity_chooser_view_list_item = 2130968585;
    	public final static int	abs__list_menu_item_checkbox = 2130968586;
    	public final static int	abs__list_menu_item_icon = 2130968587;
    	public final static int	abs__list_menu_item_radio = 2130968588;
    	public final static int	abs__popup_menu_item_layout = 2130968589;
    	public final static int	abs__screen_action_bar = 2130968590;
    	public final static int	abs__screen_action_bar_overlay = 2130968591;
    	public final static int	abs__screen_simple = 2130968592;
    	public final static int	abs__screen_simple_overlay_action_mode = 2130968593;
    	public final static int	abs__search_dropdown_item_icons_2line = 2130968594;
    	public final static int	abs__search_view = 2130968595;
    	public final static int	abs__simple_dropdown_hint = 2130968596;
    	public final static int	activity_activation = 2130968597;
    	public final static int	activity_deletion = 2130968598;
    	public final static int	activity_modify_password = 2130968599;
    	public final static int	app_picker_list_item = 2130968600;
    	public final static int	bookmark_picker_list_item = 2130968601;
    	/**
    	 * capture is 2130968602 as a layout and 2131689472 in MenuResources. The two names match
    	 * but the numbers belong to different resource kinds and cannot stand in for each other.
    	 */
    	public final static int	capture =  2130968602;
    	public final static int	delete_item = 2130968603;
    	public final static int	encode = 2130968604;
    	public final static int	fragment_activation = 2130968605;
    	public final static int	fragment_deletion = 2130968606;
    	public final static int	fragment_generation = 2130968607;
    	public final static int	fragment_modify_password = 2130968608;
    	public final static int	help = 2130968609;
    	public final static int	history_list_item = 2130968610;
    	public final static int	login_prompt = 2130968611;
    	public final static int	mobile_otp = 2130968612;
    	public final static int	placeholder_view = 2130968613;
    	public final static int	search_book_contents = 2130968614;
    	public final static int	search_book_contents_header = 2130968615;
    	public final static int	search_book_contents_list_item = 2130968616;
    	public final static int	share = 2130968617;
    	public final static int	sherlock_spinner_dropdown_item = 2130968618;
    	public final static int	sherlock_spinner_item = 2130968619;
    	/**
    	 * user_item and userlist_view hold the two highest layout values, 0x7F04002D and
    	 * 0x7F04002E, and are declared last.
    	 */
    	public final static int	user_item = 2130968621;
    	public final static int	userlist_view = 2130968622;
    }
    
    /**
     * Menu identifiers share the upper half 0x7F0F. The seven values fill offsets 0 through 6,
     * each used once, in an order that differs from the declaration order.
     */
    public static final class MenuResources {

    	public final static int	context_menu = 2131689473;
    	public final static int	context_menu_edit = 2131689474;
    	/**
    	 * encode exists under three numbers in this file: 2131689475 here, 2130968604 in
    	 * LayoutResources, and menu_encode at 2131624082 in IdResources. Code that inflates a menu
    	 * needs this one.
    	 */
    	public final static int	encode = 2131689475;
    	public final static int	history = 2131689476;
    	public final static int	main = 2131689477;
    	/**
    	 * main_edit, 2131689478 or 0x7F0F0006, is the largest value in the whole file and still
    	 * below Integer.MAX_VALUE (2147483647). Because the top byte of every constant is 0x7F,
    	 * all of them are positive, so a negative sentinel such as -1 can never collide with one.
    	 */
    	public final static int	main_edit = 2131689478;
    	/**
    	 * capture is the menu base, 2131689472 or 0x7F0F0000, even though it is declared last.
    	 * Moving the line changes nothing, since only the value is compiled into callers.
    	 */
    	public final static int	capture = 2131689472;
    }
    
    /**
     * Mappatura delle risorse raw
     *
     */
    public static final class RawResources{

    	/**
    	 * beep is the raw base, 2131099648 or 0x7F060000. Raw values share the upper half 0x7F06,
    	 * which no other group here uses.
    	 */
    	public final static int	beep = 2131099648;
    	/**
    	 * keystore is 0x7F060001, one above beep. The constant is only an identifier for a
    	 * packaged raw file and holds none of its content, so code needing the keystore bytes has
    	 * to open the resource by this number at run time.
    	 */
    	public final static int	keystore = 2131099649;
    }
}
