package com.brarotec.taxidriver;

public final class R {

    public static final class anim {
        public static final int anim_one = 2130771980;

        private anim() {
        }
    }

    public static final class array {
        public static final int initial_slider_values = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int background = 2131099677;
        public static final int error = 2131099758;
        public static final int errorContainer = 2131099759;
        public static final int inverseOnSurface = 2131099768;
        public static final int inversePrimary = 2131099769;
        public static final int inverseSurface = 2131099770;
        public static final int ktm_black = 2131099771;
        public static final int ktm_blue = 2131099772;
        public static final int ktm_green = 2131099773;
        public static final int ktm_purple = 2131099774;
        public static final int ktm_white = 2131099775;
        public static final int onBackground = 2131100436;
        public static final int onError = 2131100437;
        public static final int onErrorContainer = 2131100438;
        public static final int onPrimary = 2131100439;
        public static final int onPrimaryContainer = 2131100440;
        public static final int onSecondary = 2131100441;
        public static final int onSecondaryContainer = 2131100442;
        public static final int onSurface = 2131100443;
        public static final int onSurfaceVariant = 2131100444;
        public static final int onTertiary = 2131100445;
        public static final int onTertiaryContainer = 2131100446;
        public static final int outline = 2131100447;
        public static final int outlineVariant = 2131100448;
        public static final int primary = 2131100449;
        public static final int primaryContainer = 2131100450;
        public static final int scrim = 2131100465;
        public static final int secondary = 2131100466;
        public static final int secondaryContainer = 2131100467;
        public static final int seed = 2131100472;
        public static final int shadow = 2131100473;
        public static final int surface = 2131100474;
        public static final int surfaceTint = 2131100475;
        public static final int surfaceVariant = 2131100476;
        public static final int tertiary = 2131100485;
        public static final int tertiaryContainer = 2131100486;

        private color() {
        }
    }

    public static final class dimen {
        public static final int stan_110 = 2131165986;
        public static final int stan_160 = 2131165987;
        public static final int stan_60 = 2131165988;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int add_road_24 = 2131230840;
        public static final int analog_hh = 2131230844;
        public static final int analog_mm = 2131230845;
        public static final int analog_ss = 2131230846;
        public static final int app_icon_ktm = 2131230861;
        public static final int ayapay = 2131230884;
        public static final int baby_calendar_32 = 2131230885;
        public static final int badge_primary = 2131230888;
        public static final int baseline_add_24 = 2131230889;
        public static final int baseline_content_copy_24 = 2131230890;
        public static final int baseline_people_24 = 2131230892;
        public static final int baseline_phone_24 = 2131230893;
        public static final int baseline_remove_circle_24 = 2131230894;
        public static final int baseline_star_24 = 2131230895;
        public static final int black_circle = 2131230896;
        public static final int black_white_car = 2131230897;
        public static final int blue_car = 2131230898;
        public static final int blue_circle = 2131230899;
        public static final int blue_marker = 2131230900;
        public static final int calendar_icon = 2131230911;
        public static final int car_icon = 2131230912;
        public static final int clock_outlined_green = 2131230915;
        public static final int clock_outlined_red = 2131230916;
        public static final int dollar_icon = 2131230942;
        public static final int excellent_log = 2131230943;
        public static final int filter_icon = 2131230944;
        public static final int gray_car = 2131230949;
        public static final int green_car = 2131230950;
        public static final int history_icon = 2131230952;
        public static final int ic_arrow_drop_down = 2131230972;
        public static final int ic_baseline_cancel_24 = 2131230976;
        public static final int ic_clock = 2131230994;
        public static final int ic_clock_gif = 2131230996;
        public static final int ic_close_24 = 2131230998;
        public static final int ic_date_black = 2131230999;
        public static final int ic_date_gif = 2131231000;
        public static final int ic_date_white = 2131231001;
        public static final int ic_delete = 2131231002;
        public static final int ic_edit = 2131231006;
        public static final int ic_filter = 2131231007;
        public static final int ic_googlemap = 2131231012;
        public static final int ic_home_white = 2131231015;
        public static final int ic_launcher_background = 2131231018;
        public static final int ic_launcher_foreground = 2131231019;
        public static final int ic_list = 2131231020;
        public static final int ic_lock = 2131231021;
        public static final int ic_map_white = 2131231026;
        public static final int ic_menu_white = 2131231029;
        public static final int ic_monetization = 2131231031;
        public static final int ic_money = 2131231032;
        public static final int ic_printer_white = 2131231052;
        public static final int ic_search = 2131231061;
        public static final int ic_search_24 = 2131231062;
        public static final int ic_sort = 2131231064;
        public static final int ic_taxi = 2131231066;
        public static final int ic_wallet = 2131231069;
        public static final int ic_warning_gif = 2131231070;
        public static final int ic_watch_white = 2131231071;
        public static final int icon_demand = 2131231072;
        public static final int icon_excellent = 2131231073;
        public static final int icon_pause = 2131231074;
        public static final int icon_viber = 2131231075;
        public static final int icon_viber_48 = 2131231076;
        public static final int kpay = 2131231084;
        public static final int ktm_clock_background = 2131231085;
        public static final int location_map = 2131231100;
        public static final int map_icon = 2131231113;
        public static final int moving_taxi = 2131231126;
        public static final int no_internet = 2131231167;
        public static final int passenger_onroad = 2131231184;
        public static final int phone = 2131231185;
        public static final int plan_basic = 2131231186;
        public static final int plan_premium = 2131231187;
        public static final int plan_standard = 2131231188;
        public static final int power_black = 2131231192;
        public static final int power_green = 2131231193;
        public static final int print_icon = 2131231194;
        public static final int rectangle_background = 2131231195;
        public static final int rectangle_red = 2131231196;
        public static final int red_car = 2131231197;
        public static final int red_circle = 2131231198;
        public static final int round_background = 2131231200;
        public static final int round_button_background = 2131231201;
        public static final int round_button_transparent_background = 2131231202;
        public static final int round_corner = 2131231203;
        public static final int round_dialog_background = 2131231204;
        public static final int round_waiting_button_background = 2131231205;
        public static final int sand_clock_icon = 2131231206;
        public static final int search_icon = 2131231207;
        public static final int stop_hand = 2131231209;
        public static final int time_green_icon = 2131231213;
        public static final int time_icon = 2131231214;
        public static final int topup = 2131231217;
        public static final int user_icon = 2131231239;
        public static final int wallet = 2131231240;
        public static final int wavemoney = 2131231242;
        public static final int withdraw = 2131231243;
        public static final int yellow_car = 2131231244;

        private drawable() {
        }
    }

    public static final class font {
        public static final int aclonica_regular = 2131296256;
        public static final int digital_7 = 2131296257;
        public static final int digital_7_italic_ = 2131296258;
        public static final int digital_7_mono_ = 2131296259;
        public static final int digital_7_mono_italic = 2131296260;
        public static final int digital_bold = 2131296261;
        public static final int digital_regular = 2131296262;
        public static final int lexend_regular = 2131296265;
        public static final int luxuriousroman_regular = 2131296269;
        public static final int odibeesans_regular = 2131296270;
        public static final int robotoslab_regular = 2131296276;
        public static final int technology = 2131296277;
        public static final int technology_bold = 2131296278;
        public static final int technology_bold_italic = 2131296279;
        public static final int technology_italic = 2131296280;
        public static final int timesnewroman = 2131296281;
        public static final int vollkorn_regular = 2131296282;

        private font() {
        }
    }

    public static final class id {
        public static final int TimeChargesLayout = 2131361806;
        public static final int TimeChargesTextView = 2131361807;
        public static final int action_search = 2131361862;
        public static final int adView = 2131361866;
        public static final int add_car = 2131361868;
        public static final int add_passcode = 2131361869;
        public static final int analogClock = 2131361877;
        public static final int balance = 2131361891;
        public static final int basicPlan = 2131361894;
        public static final int basicmainLayout = 2131361895;
        public static final int btnAdd = 2131361912;
        public static final int btnApply = 2131361913;
        public static final int btnBack = 2131361914;
        public static final int btnCalendar = 2131361916;
        public static final int btnCall = 2131361917;
        public static final int btnCancel = 2131361918;
        public static final int btnClose = 2131361919;
        public static final int btnDate = 2131361920;
        public static final int btnDemand = 2131361921;
        public static final int btnGroupLayout = 2131361922;
        public static final int btnHideMap = 2131361923;
        public static final int btnLogin = 2131361924;
        public static final int btnMap = 2131361925;
        public static final int btnMenu = 2131361926;
        public static final int btnPause = 2131361927;
        public static final int btnPrint = 2131361928;
        public static final int btnQrCode = 2131361929;
        public static final int btnSave = 2131361931;
        public static final int btnSelfTopUp = 2131361932;
        public static final int btnStartStop = 2131361933;
        public static final int btnTownship = 2131361935;
        public static final int btnTryAgain = 2131361936;
        public static final int btnView = 2131361938;
        public static final int btnViewMap = 2131361939;
        public static final int btnViewScreenshot = 2131361940;
        public static final int btnWaitingStartStop = 2131361941;
        public static final int btnWarning = 2131361942;
        public static final int byDriverId = 2131361944;
        public static final int byName = 2131361945;
        public static final int byPhoneNo = 2131361946;
        public static final int byWallet = 2131361947;
        public static final int car_icon = 2131361951;
        public static final int cardView = 2131361952;
        public static final int cardViewAddLocation = 2131361953;
        public static final int cardViewAmount = 2131361954;
        public static final int cardViewBalance = 2131361955;
        public static final int cardViewBrowsePhoto = 2131361956;
        public static final int cardViewCommissionMinus = 2131361957;
        public static final int cardViewCommissionPlus = 2131361958;
        public static final int cardViewDate = 2131361959;
        public static final int cardViewDowntown = 2131361960;
        public static final int cardViewDriverDetail = 2131361961;
        public static final int cardViewDriverId = 2131361962;
        public static final int cardViewDriverName = 2131361963;
        public static final int cardViewFromDate = 2131361964;
        public static final int cardViewImage = 2131361965;
        public static final int cardViewIncome = 2131361966;
        public static final int cardViewOutOfTown = 2131361968;
        public static final int cardViewPhoneNo = 2131361969;
        public static final int cardViewRating = 2131361970;
        public static final int cardViewRecycler = 2131361971;
        public static final int cardViewToDate = 2131361972;
        public static final int cardViewToolbar = 2131361973;
        public static final int cardViewTotalCommission = 2131361974;
        public static final int cardViewTotalIncome = 2131361975;
        public static final int cardViewTotalMember = 2131361976;
        public static final int cardViewTotalTrip = 2131361977;
        public static final int cardViewTrip = 2131361978;
        public static final int cardViewWalletStatus = 2131361979;
        public static final int card_Extra = 2131361980;
        public static final int card_Newgroup = 2131361981;
        public static final int card_TimeCharges = 2131361982;
        public static final int card_distance = 2131361983;
        public static final int cardviewStatus = 2131361984;
        public static final int cardviewSummaryInfo = 2131361985;
        public static final int checkPriceButton = 2131361995;
        public static final int chkAutoAdd = 2131361998;
        public static final int chkCng = 2131361999;
        public static final int chkSuperAdmin = 2131362000;
        public static final int constraintLayout = 2131362012;
        public static final int currencyTextView = 2131362024;
        public static final int cvFromClock = 2131362029;
        public static final int cvPriceGroup = 2131362030;
        public static final int cvQrCode = 2131362031;
        public static final int cvToClock = 2131362032;
        public static final int dateTextView = 2131362035;
        public static final int distanceLayout = 2131362056;
        public static final int distanceTextView = 2131362057;
        public static final int div1 = 2131362058;
        public static final int div1_TimeCharges = 2131362059;
        public static final int div1_distance = 2131362060;
        public static final int div1_extra = 2131362061;
        public static final int div2 = 2131362062;
        public static final int dpDateRange = 2131362063;
        public static final int drawerLayout = 2131362072;
        public static final int driverIdTextView = 2131362073;
        public static final int driverImage = 2131362074;
        public static final int endAddressTextView = 2131362086;
        public static final int endTimeTextView = 2131362087;
        public static final int endtime_icon = 2131362089;
        public static final int etAmount = 2131362093;
        public static final int etCarType = 2131362094;
        public static final int etCode = 2131362095;
        public static final int etDisplayOrder = 2131362096;
        public static final int etDriverId = 2131362097;
        public static final int etFrom = 2131362098;
        public static final int etLicenseNo = 2131362099;
        public static final int etLocationName = 2131362100;
        public static final int etName = 2131362101;
        public static final int etNote = 2131362102;
        public static final int etPassCode = 2131362103;
        public static final int etPasscode = 2131362104;
        public static final int etPhoneNo = 2131362105;
        public static final int etPlateNo = 2131362106;
        public static final int etPrice = 2131362107;
        public static final int etTo = 2131362108;
        public static final int etTownship = 2131362109;
        public static final int extraChargeLayout = 2131362113;
        public static final int extraLayout = 2131362114;
        public static final int extraTextView = 2131362115;
        public static final int fabOpenClose = 2131362116;
        public static final int filter = 2131362122;
        public static final int glh1 = 2131362138;
        public static final int glh2 = 2131362139;
        public static final int glh3 = 2131362140;
        public static final int glh4 = 2131362141;
        public static final int glh65 = 2131362142;
        public static final int glhBottom = 2131362143;
        public static final int glv1 = 2131362144;
        public static final int glv15 = 2131362145;
        public static final int glv2 = 2131362146;
        public static final int glv30 = 2131362147;
        public static final int glv65 = 2131362148;
        public static final int glv85 = 2131362149;
        public static final int glv90 = 2131362150;
        public static final int groupImage = 2131362154;
        public static final int groupName = 2131362155;
        public static final int guideline1 = 2131362159;
        public static final int guideline2 = 2131362160;
        public static final int guidline1 = 2131362161;
        public static final int guidline2 = 2131362162;
        public static final int guidline3 = 2131362163;
        public static final int guidline4 = 2131362164;
        public static final int guidline5 = 2131362165;
        public static final int guidline6 = 2131362166;
        public static final int header_line_layout = 2131362167;
        public static final int header_title = 2131362168;
        public static final int ibClose = 2131362177;
        public static final int imageView = 2131362185;
        public static final int imageView2 = 2131362186;
        public static final int imageView3 = 2131362187;
        public static final int imageView4 = 2131362188;
        public static final int imageView5 = 2131362189;
        public static final int imageView6 = 2131362190;
        public static final int imageViewDelete = 2131362191;
        public static final int imageViewSearch = 2131362192;
        public static final int ivAddDistance = 2131362207;
        public static final int ivAddExtraCharge = 2131362208;
        public static final int ivAddTime = 2131362209;
        public static final int ivClose = 2131362210;
        public static final int ivCopy = 2131362211;
        public static final int ivDelete = 2131362212;
        public static final int ivDriver = 2131362213;
        public static final int ivEdit = 2131362215;
        public static final int ivEndTime = 2131362216;
        public static final int ivFromClock = 2131362217;
        public static final int ivGroupImage = 2131362218;
        public static final int ivHour = 2131362219;
        public static final int ivIcon = 2131362220;
        public static final int ivImage = 2131362221;
        public static final int ivIncome = 2131362222;
        public static final int ivLoading = 2131362223;
        public static final int ivLogo = 2131362224;
        public static final int ivMinute = 2131362225;
        public static final int ivMovingTaxi = 2131362226;
        public static final int ivPayChannel = 2131362227;
        public static final int ivPhone = 2131362228;
        public static final int ivPhone1 = 2131362229;
        public static final int ivPhone2 = 2131362230;
        public static final int ivPhone3 = 2131362231;
        public static final int ivPhone4 = 2131362232;
        public static final int ivPhone5 = 2131362233;
        public static final int ivPhone6 = 2131362234;
        public static final int ivPicture = 2131362236;
        public static final int ivQrCode = 2131362237;
        public static final int ivRating = 2131362238;
        public static final int ivReload = 2131362239;
        public static final int ivSearch = 2131362240;
        public static final int ivSecond = 2131362241;
        public static final int ivStar = 2131362242;
        public static final int ivStartTime = 2131362243;
        public static final int ivStatus = 2131362244;
        public static final int ivToClock = 2131362245;
        public static final int ivTrip = 2131362246;
        public static final int ivUserAvatar = 2131362247;
        public static final int ivUserImage = 2131362248;
        public static final int ivWallet = 2131362249;
        public static final int ivWalletRequestType = 2131362250;
        public static final int kmTextView = 2131362253;
        public static final int layout = 2131362255;
        public static final int layoutAdmin = 2131362256;
        public static final int layoutAgent = 2131362257;
        public static final int layoutBackground = 2131362258;
        public static final int layoutDelete = 2131362259;
        public static final int layoutDistance = 2131362260;
        public static final int layoutEdit = 2131362261;
        public static final int layoutExtra = 2131362262;
        public static final int layoutExtraCharge = 2131362263;
        public static final int layoutGroup = 2131362264;
        public static final int layoutHeader = 2131362265;
        public static final int layoutIcon = 2131362266;
        public static final int layoutItem1 = 2131362267;
        public static final int layoutItem2 = 2131362268;
        public static final int layoutItems = 2131362269;
        public static final int layoutMain = 2131362270;
        public static final int layoutPayChannel = 2131362271;
        public static final int layoutQrCode = 2131362272;
        public static final int layoutTime = 2131362273;
        public static final int layoutTrip = 2131362274;
        public static final int layoutWallet = 2131362275;
        public static final int layoutWalletStatus = 2131362276;
        public static final int lbTotalAmount = 2131362280;
        public static final int lbTotalAmt = 2131362281;
        public static final int lbTotalKm = 2131362282;
        public static final int lbTotalMn = 2131362283;
        public static final int lbWaitingMinute = 2131362284;
        public static final int lbWallet = 2131362285;
        public static final int leftGuideline = 2131362287;
        public static final int line_layout = 2131362293;
        public static final int line_layout2 = 2131362294;
        public static final int mainLayout = 2131362304;
        public static final int mainLogo = 2131362305;
        public static final int mainScreenBalance = 2131362306;
        public static final int mainScreenDriverId = 2131362307;
        public static final int map = 2131362308;
        public static final int mapLayout = 2131362309;
        public static final int middleConstraintLayout = 2131362339;
        public static final int nav_Admin = 2131362372;
        public static final int nav_History = 2131362373;
        public static final int nav_Member = 2131362374;
        public static final int nav_Member_Location = 2131362375;
        public static final int nav_Restore = 2131362376;
        public static final int nav_Topup_Summary = 2131362377;
        public static final int nav_Trip_Summary = 2131362378;
        public static final int nav_Wallet_History = 2131362379;
        public static final int nav_battery = 2131362380;
        public static final int nav_fuel_price = 2131362382;
        public static final int nav_location = 2131362384;
        public static final int nav_price = 2131362385;
        public static final int nav_topup = 2131362386;
        public static final int nav_topuphistory = 2131362387;
        public static final int navigationView = 2131362388;
        public static final int passengerImage = 2131362438;
        public static final int pauseTimeTextView = 2131362442;
        public static final int premium_mainLayout = 2131362449;
        public static final int premium_plan = 2131362450;
        public static final int premiumimageView3 = 2131362451;
        public static final int recyclerView = 2131362458;
        public static final int recyclerViewExtraCharge = 2131362459;
        public static final int rightGuideline = 2131362463;
        public static final int rsTime = 2131362470;
        public static final int scrollView = 2131362482;
        public static final int sort = 2131362513;
        public static final int speed = 2131362517;
        public static final int speedTextView = 2131362518;
        public static final int standard_mainLayout = 2131362529;
        public static final int standard_plan = 2131362530;
        public static final int standardimageView3 = 2131362531;
        public static final int startAddressTextView = 2131362533;
        public static final int startTimeTextView = 2131362535;
        public static final int starttime_icon = 2131362538;
        public static final int textFieldCarType = 2131362567;
        public static final int textFieldName = 2131362568;
        public static final int textFieldPlateNo = 2131362569;
        public static final int textFieldTownship = 2131362570;
        public static final int textInput_DisplayOrder = 2131362571;
        public static final int textInput_From = 2131362572;
        public static final int textInput_Name = 2131362573;
        public static final int textInput_PhoneNo = 2131362574;
        public static final int textInput_Price = 2131362575;
        public static final int textInput_To = 2131362576;
        public static final int textLicenseNo = 2131362577;
        public static final int textLocationName = 2131362578;
        public static final int textPasscode = 2131362579;
        public static final int textPhoneNo = 2131362580;
        public static final int textView = 2131362585;
        public static final int textView11 = 2131362586;
        public static final int textView12 = 2131362587;
        public static final int textView13 = 2131362588;
        public static final int textView14 = 2131362589;
        public static final int textView15 = 2131362590;
        public static final int textView16 = 2131362591;
        public static final int textView17 = 2131362592;
        public static final int textView18 = 2131362593;
        public static final int textView19 = 2131362594;
        public static final int textView24 = 2131362595;
        public static final int textView5 = 2131362596;
        public static final int textView51 = 2131362597;
        public static final int textView52 = 2131362598;
        public static final int textView6 = 2131362599;
        public static final int textView7 = 2131362600;
        public static final int textView8 = 2131362601;
        public static final int textView9 = 2131362602;
        public static final int textViewAdmin = 2131362603;
        public static final int textViewAmount = 2131362604;
        public static final int textViewDollar = 2131362606;
        public static final int textViewDriverId = 2131362607;
        public static final int textViewOffice = 2131362609;
        public static final int textViewPoint = 2131362610;
        public static final int textViewPriceGroup = 2131362611;
        public static final int textViewTitleText = 2131362613;
        public static final int textViewTotalCommission = 2131362614;
        public static final int textViewTotalIncome = 2131362615;
        public static final int textViewTotalTrip = 2131362616;
        public static final int textViewWelcome = 2131362617;
        public static final int textview = 2131362631;
        public static final int textviewAmount = 2131362632;
        public static final int textviewBalance = 2131362633;
        public static final int textviewCode = 2131362634;
        public static final int textviewCommissionMinus = 2131362635;
        public static final int textviewCommissionPlus = 2131362636;
        public static final int textviewCurrency = 2131362637;
        public static final int textviewDriverId = 2131362638;
        public static final int textviewNote = 2131362639;
        public static final int textviewPasscode = 2131362640;
        public static final int textviewTopUp = 2131362641;
        public static final int textviewTotalCommission = 2131362642;
        public static final int textviewTotalIncome = 2131362643;
        public static final int textviewTotalMember = 2131362644;
        public static final int textviewTotalTrip = 2131362645;
        public static final int topConstraintLayout = 2131362654;
        public static final int topGuideline = 2131362655;
        public static final int topTextView = 2131362657;
        public static final int topView = 2131362658;
        public static final int totalAmountTextView = 2131362659;
        public static final int totalKiloTextView = 2131362660;
        public static final int totalTimeTextView = 2131362661;
        public static final int tv92 = 2131362674;
        public static final int tv92Price = 2131362675;
        public static final int tv95 = 2131362676;
        public static final int tv95Price = 2131362677;
        public static final int tvAmount = 2131362678;
        public static final int tvAutoAdd = 2131362679;
        public static final int tvBalance = 2131362680;
        public static final int tvCall = 2131362682;
        public static final int tvCarType = 2131362683;
        public static final int tvCharge = 2131362684;
        public static final int tvCharge2 = 2131362685;
        public static final int tvCommission = 2131362686;
        public static final int tvCommissionMinus = 2131362687;
        public static final int tvCommissionPlus = 2131362688;
        public static final int tvDate = 2131362690;
        public static final int tvDemand = 2131362691;
        public static final int tvDemand1 = 2131362692;
        public static final int tvDescription = 2131362693;
        public static final int tvDescription2 = 2131362694;
        public static final int tvDiesel = 2131362695;
        public static final int tvDieselPrice = 2131362696;
        public static final int tvDisplayId = 2131362697;
        public static final int tvDivision = 2131362698;
        public static final int tvDriverId = 2131362699;
        public static final int tvDriverName = 2131362700;
        public static final int tvEndTime = 2131362702;
        public static final int tvExcellentAd = 2131362703;
        public static final int tvFrom = 2131362704;
        public static final int tvFromDate = 2131362705;
        public static final int tvFromTime = 2131362706;
        public static final int tvFullName = 2131362707;
        public static final int tvGroupName = 2131362708;
        public static final int tvHeaderPoint = 2131362709;
        public static final int tvIncome = 2131362710;
        public static final int tvLicense = 2131362711;
        public static final int tvLoadingText = 2131362712;
        public static final int tvLocationName = 2131362713;
        public static final int tvMinusAmount = 2131362715;
        public static final int tvMultiply = 2131362716;
        public static final int tvName = 2131362717;
        public static final int tvNote = 2131362718;
        public static final int tvPDiesel = 2131362719;
        public static final int tvPDieselPrice = 2131362720;
        public static final int tvPauseTime = 2131362721;
        public static final int tvPayChannelName = 2131362722;
        public static final int tvPhoneNo = 2131362723;
        public static final int tvPlateNo = 2131362725;
        public static final int tvPointBalance = 2131362726;
        public static final int tvPrice = 2131362727;
        public static final int tvPriceGroup = 2131362728;
        public static final int tvProfile = 2131362729;
        public static final int tvQuantity = 2131362730;
        public static final int tvRating = 2131362731;
        public static final int tvReceiveInfo = 2131362732;
        public static final int tvReceivePhone = 2131362733;
        public static final int tvRequestBy = 2131362734;
        public static final int tvRequestDate = 2131362735;
        public static final int tvRequestStatus = 2131362736;
        public static final int tvStandard11 = 2131362737;
        public static final int tvStandard12 = 2131362738;
        public static final int tvStandard13 = 2131362739;
        public static final int tvStandard14 = 2131362740;
        public static final int tvStandard15 = 2131362741;
        public static final int tvStandard16 = 2131362742;
        public static final int tvStartDate = 2131362743;
        public static final int tvStartTime = 2131362744;
        public static final int tvStatus = 2131362745;
        public static final int tvTitle = 2131362746;
        public static final int tvTo = 2131362747;
        public static final int tvToDate = 2131362748;
        public static final int tvToTime = 2131362749;
        public static final int tvTopUp = 2131362750;
        public static final int tvTotalAmount = 2131362751;
        public static final int tvTotalCommission = 2131362752;
        public static final int tvTotalIncome = 2131362753;
        public static final int tvTotalKm = 2131362754;
        public static final int tvTotalMember = 2131362755;
        public static final int tvTotalTime = 2131362756;
        public static final int tvTotalTrip = 2131362757;
        public static final int tvTownship = 2131362758;
        public static final int tvTransactionNo = 2131362759;
        public static final int tvTransactionTime = 2131362760;
        public static final int tvTrip = 2131362761;
        public static final int tvTripEndTime = 2131362762;
        public static final int tvTripStartDuration = 2131362763;
        public static final int tvTripStartTime = 2131362764;
        public static final int tvWaitingMinute = 2131362765;
        public static final int tvWallet = 2131362766;
        public static final int tvWalletStatus = 2131362767;
        public static final int tvWalletType = 2131362768;
        public static final int tv_From = 2131362769;
        public static final int tv_Price = 2131362770;
        public static final int tv_To = 2131362771;
        public static final int tvpremium11 = 2131362772;
        public static final int tvpremium12 = 2131362773;
        public static final int tvpremium13 = 2131362774;
        public static final int tvpremium14 = 2131362775;
        public static final int tvpremium15 = 2131362776;
        public static final int vGuideline1 = 2131362785;
        public static final int vGuideline2 = 2131362786;
        public static final int vGuideline3 = 2131362787;
        public static final int vgl50Percent = 2131362790;
        public static final int wallet_request = 2131362800;
        public static final int wallet_withdraw = 2131362801;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_add_location = 2131558428;
        public static final int activity_addfixedpricetrip = 2131558429;
        public static final int activity_adily_wallet_summary = 2131558430;
        public static final int activity_check_price = 2131558432;
        public static final int activity_contact = 2131558433;
        public static final int activity_driver_profile = 2131558434;
        public static final int activity_first = 2131558435;
        public static final int activity_group = 2131558436;
        public static final int activity_group_admin = 2131558437;
        public static final int activity_group_wallet = 2131558438;
        public static final int activity_list_filter = 2131558439;
        public static final int activity_login = 2131558440;
        public static final int activity_main = 2131558441;
        public static final int activity_profile = 2131558443;
        public static final int activity_share_map = 2131558444;
        public static final int activity_splash = 2131558445;
        public static final int activity_trip_detail = 2131558446;
        public static final int activity_trip_lists = 2131558447;
        public static final int activity_trip_lists_new = 2131558448;
        public static final int activity_trip_summary = 2131558449;
        public static final int activity_wallet_agent = 2131558450;
        public static final int activity_wallet_history = 2131558451;
        public static final int activity_wallet_request = 2131558452;
        public static final int add_passcode_layout = 2131558453;
        public static final int charges_layout = 2131558457;
        public static final int content_main = 2131558458;
        public static final int dialog_add_admin = 2131558476;
        public static final int dialog_add_agent = 2131558477;
        public static final int dialog_distance_charge = 2131558479;
        public static final int dialog_extra_charge = 2131558480;
        public static final int dialog_full_image = 2131558481;
        public static final int dialog_full_page_image = 2131558482;
        public static final int distance_price_list_item = 2131558483;
        public static final int extra_charge_edit_history_layout = 2131558484;
        public static final int extra_price_list_item = 2131558486;
        public static final int item_admin = 2131558489;
        public static final int item_charge = 2131558490;
        public static final int item_driver = 2131558491;
        public static final int item_driver_income = 2131558492;
        public static final int item_driver_trip_summary = 2131558493;
        public static final int item_extra_charge = 2131558494;
        public static final int item_extra_charge_edit_history = 2131558495;
        public static final int item_fuel_price = 2131558496;
        public static final int item_group = 2131558497;
        public static final int item_group_size50 = 2131558498;
        public static final int item_popup_group_plan = 2131558499;
        public static final int item_popup_menu = 2131558500;
        public static final int item_selftopup = 2131558501;
        public static final int item_tmslocation = 2131558502;
        public static final int item_trip_wallet = 2131558503;
        public static final int item_wallet_agent = 2131558504;
        public static final int item_wallet_request = 2131558505;
        public static final int loading_layout = 2131558507;
        public static final int map_tooltip = 2131558513;
        public static final int nav_header = 2131558560;
        public static final int no_internet_connection_layout = 2131558561;
        public static final int popup_adddrivergroup = 2131558570;
        public static final int popup_addwallet = 2131558571;
        public static final int popup_dropdown = 2131558572;
        public static final int popup_setdriverid = 2131558575;
        public static final int popup_wallet_request = 2131558576;
        public static final int recyclerview_list = 2131558577;
        public static final int recyclerview_with_adbanner = 2131558578;
        public static final int trip_info_widget = 2131558584;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main_popup_menu = 2131689472;
        public static final int manage_car_menu = 2131689473;
        public static final int nav_menu = 2131689474;
        public static final int trip_detail_menu = 2131689475;
        public static final int trip_list_menu = 2131689476;
        public static final int wallet_request_menu = 2131689478;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int AdMobAppId = 2131951616;
        public static final int AdUnitId = 2131951617;
        public static final int app_name = 2131951647;
        public static final int appopen = 2131951650;
        public static final int close = 2131951673;
        public static final int google_maps_key = 2131951709;
        public static final int interstitial = 2131951713;
        public static final int open = 2131951844;
        public static final int reward = 2131951851;
        public static final int title_activity_main = 2131951870;
        public static final int title_activity_maps = 2131951871;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2132017163;
        public static final int DialogAnimation = 2132017444;
        public static final int TextAppearance44 = 2132017678;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132148224;
        public static final int data_extraction_rules = 2132148225;

        private xml() {
        }
    }

    private R() {
    }
}
