package uk.co.norritec.intervalrecognition;

public final class R {

    public static final class array {
        public static int chordDescriptionTypes = 2130903040;
        public static int chordInversions = 2130903041;
        public static int chordListenTypes = 2130903042;
        public static int chordNames = 2130903043;
        public static int chordNames_short = 2130903044;
        public static int chordVoicings = 2130903045;
        public static int instrumentGroups = 2130903046;
        public static int instrumentNames = 2130903047;
        public static int intervalDescriptionTypes = 2130903048;
        public static int intervalListenTypes = 2130903049;
        public static int intervalNames = 2130903050;
        public static int intervalNamesLine1 = 2130903051;
        public static int intervalNamesLine2 = 2130903052;
        public static int intervalPlayTypes = 2130903053;
        public static int intervalSourceList = 2130903054;
        public static int languageCodes = 2130903055;
        public static int languageNames = 2130903056;
        public static int lst_pauseBetweenNotes = 2130903057;
        public static int lst_pauseBetweenNotesListen = 2130903058;
        public static int modeAndScaleNames = 2130903059;
        public static int noteNames = 2130903060;
        public static int noteNamesLong = 2130903061;
        public static int opt_IncorrectChordChoices = 2130903062;
        public static int perfectPitchExercises = 2130903063;
        public static int perfectPitchShortNoteTypes = 2130903064;
        public static int playPhraseSections = 2130903065;
        public static int rootNoteOptions = 2130903066;
        public static int scaleListenTypes = 2130903067;
        public static int scalePlayTypes = 2130903068;
        public static int selectIntervalEtc = 2130903069;
        public static int shareContact = 2130903070;
        public static int shortIntervalNames = 2130903071;
        public static int solfege = 2130903072;
        public static int techniques = 2130903073;
        public static int tuningSources = 2130903074;
        public static int veryShortIntervalNames = 2130903075;

        private array() {
        }
    }

    public static final class bool {
        public static int is_landscape = 2131034114;

        private bool() {
        }
    }

    public static final class color {
        public static int backColourDisabled1 = 2131099677;
        public static int backColourDisabled2 = 2131099678;
        public static int backColourEnabled1 = 2131099679;
        public static int backColourEnabled2 = 2131099680;
        public static int colorAccent = 2131099697;
        public static int colorPrimary = 2131099698;
        public static int colorPrimaryDark = 2131099699;
        public static int focusColour1 = 2131099744;
        public static int focusColour2 = 2131099745;
        public static int ic_launcher_background = 2131099750;
        public static int outlineColour1 = 2131100404;
        public static int outlineColour2 = 2131100405;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131165328;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int help = 2131230855;
        public static int ic_launcher_background = 2131230860;
        public static int ic_launcher_foreground = 2131230861;
        public static int icon = 2131230870;
        public static int interval_button = 2131230871;
        public static int settings = 2131230943;
        public static int tick = 2131230945;

        private drawable() {
        }
    }

    public static final class id {
        public static int BPM = 2131296259;
        public static int Button01 = 2131296260;
        public static int Button02 = 2131296261;
        public static int Button03 = 2131296262;
        public static int Button04 = 2131296263;
        public static int Button05 = 2131296264;
        public static int Button06 = 2131296265;
        public static int Button07 = 2131296266;
        public static int Button08 = 2131296267;
        public static int Button09 = 2131296268;
        public static int Button10 = 2131296269;
        public static int Button11 = 2131296270;
        public static int Button12 = 2131296271;
        public static int Button13 = 2131296272;
        public static int Button14 = 2131296273;
        public static int Button15 = 2131296274;
        public static int Button16 = 2131296275;
        public static int Button17 = 2131296276;
        public static int Button18 = 2131296277;
        public static int Button19 = 2131296278;
        public static int Button20 = 2131296279;
        public static int Button21 = 2131296280;
        public static int Button22 = 2131296281;
        public static int Button23 = 2131296282;
        public static int Button24 = 2131296283;
        public static int Button25 = 2131296284;
        public static int Flat = 2131296287;
        public static int Sharp = 2131296295;
        public static int TableLayout01 = 2131296298;
        public static int TableLayout02 = 2131296299;
        public static int TableLayoutTV = 2131296300;
        public static int TableRow00 = 2131296301;
        public static int TableRow01 = 2131296302;
        public static int TableRow02 = 2131296303;
        public static int TableRow03 = 2131296304;
        public static int TableRow04 = 2131296305;
        public static int TableRow05 = 2131296306;
        public static int TableRow06 = 2131296307;
        public static int TableRow07 = 2131296308;
        public static int TableRow08 = 2131296309;
        public static int TableRow09 = 2131296310;
        public static int TableRow1 = 2131296311;
        public static int TableRow10 = 2131296312;
        public static int TableRow11 = 2131296313;
        public static int TableRow12 = 2131296314;
        public static int TableRow13 = 2131296315;
        public static int TableRow2 = 2131296316;
        public static int TableRow3 = 2131296317;
        public static int TableRow4 = 2131296318;
        public static int TableRow5 = 2131296319;
        public static int TableRow6 = 2131296320;
        public static int TableRow7 = 2131296321;
        public static int TableRow8 = 2131296322;
        public static int TableRow9 = 2131296323;
        public static int TableRowActions = 2131296324;
        public static int TableRowTV1 = 2131296325;
        public static int TextView01 = 2131296326;
        public static int beta = 2131296405;
        public static int btnCntNext = 2131296412;
        public static int btnCntPause = 2131296413;
        public static int btnCntRepeat = 2131296414;
        public static int btnNext = 2131296415;
        public static int btnPlayType = 2131296416;
        public static int btnRepeat = 2131296417;
        public static int btnTngFlat = 2131296418;
        public static int btnTngGuessTuning = 2131296419;
        public static int btnTngInstrument1 = 2131296420;
        public static int btnTngInstrument2 = 2131296421;
        public static int btnTngNext = 2131296422;
        public static int btnTngNote1 = 2131296423;
        public static int btnTngNote2 = 2131296424;
        public static int btnTngNote3 = 2131296425;
        public static int btnTngPlayType = 2131296426;
        public static int btnTngPreview = 2131296427;
        public static int btnTngRepeat = 2131296428;
        public static int btnTngSharp = 2131296429;
        public static int chkCntCarryOnUntilCorrect = 2131296445;
        public static int chkCntDingBeforeNextQuestion = 2131296446;
        public static int chkCntEverySong = 2131296447;
        public static int chkCntSpeak2ndNote = 2131296448;
        public static int chkCntSpeakAnswer = 2131296449;
        public static int chkCntSpeakResultStatus = 2131296450;
        public static int chkCntSpeakRoot = 2131296451;
        public static int chkCntSpeechRecognition = 2131296452;
        public static int chkCo1stInv = 2131296453;
        public static int chkCo2ndInv = 2131296454;
        public static int chkCoMoreInteresting = 2131296455;
        public static int chkCoRoot = 2131296456;
        public static int chkCoUseSelectedNotes = 2131296457;
        public static int chkLafDiminishedFifth = 2131296458;
        public static int chkLafHideUnisonButton = 2131296459;
        public static int chkLafShowCorrectFirstTimePercentage = 2131296460;
        public static int chkTgoKeepSource = 2131296461;
        public static int chkTgoUseSelectedNotes = 2131296462;
        public static int coLlo1 = 2131296470;
        public static int coLlo2 = 2131296471;
        public static int continuous = 2131296480;
        public static int help = 2131296560;
        public static int instruments = 2131296576;
        public static int language = 2131296584;
        public static int layoutAndFonts = 2131296586;
        public static int lloMain = 2131296595;
        public static int lloMain2 = 2131296596;
        public static int lloMessages1 = 2131296597;
        public static int lloMessages2 = 2131296598;
        public static int ok = 2131296678;
        public static int play = 2131296710;
        public static int rbLafButtonsAcross2 = 2131296718;
        public static int rbLafButtonsAcross3 = 2131296719;
        public static int rbLafButtonsAcross4 = 2131296720;
        public static int rbLafButtonsAcross5 = 2131296721;
        public static int resetStatistics = 2131296724;
        public static int rgLafButtonsAcross = 2131296726;
        public static int selectIntervals = 2131296753;
        public static int share = 2131296757;
        public static int skbCntBPM = 2131296765;
        public static int skbCntPauseAfterAnswer = 2131296766;
        public static int skbCntPauseBetweenPlays = 2131296767;
        public static int skbCntPlaysAfterAnswer = 2131296768;
        public static int skbCntPlaysBeforeAnswer = 2131296769;
        public static int skbCntSongPlays = 2131296770;
        public static int skbCoArpeggiateTicks = 2131296771;
        public static int skbLafButtonPadding = 2131296772;
        public static int skbLafTextSizeButtons = 2131296773;
        public static int skbLafTextSizeMessages = 2131296774;
        public static int skbTgoMarginOfError = 2131296775;
        public static int skbTgoMaxPitchBend = 2131296776;
        public static int skbTgoMinPitchBend = 2131296777;
        public static int skbTngDelay = 2131296778;
        public static int skbTngNote1EndTime = 2131296779;
        public static int skbTngNote1StartTime = 2131296780;
        public static int skbTngNote2EndTime = 2131296781;
        public static int skbTngNote2StartTime = 2131296782;
        public static int skbTngTuneIn = 2131296783;
        public static int spnLafChordDescription = 2131296796;
        public static int spnLafIntervalDescription = 2131296797;
        public static int spnTgoSource = 2131296798;
        public static int spnTngInstrment2Transpose = 2131296799;
        public static int technique = 2131296833;
        public static int tvCntAnswer = 2131296866;
        public static int tvCntBPM = 2131296867;
        public static int tvCntMessage = 2131296868;
        public static int tvCntPauseAfterAnswer = 2131296869;
        public static int tvCntPauseBetweenPlays = 2131296870;
        public static int tvCntPlaysAfterAnswer = 2131296871;
        public static int tvCntPlaysBeforeAnswer = 2131296872;
        public static int tvCntSongPlays = 2131296873;
        public static int tvCoArpeggiateTicks = 2131296874;
        public static int tvIntervalStats = 2131296875;
        public static int tvLafButtonPadding = 2131296876;
        public static int tvLafButtonPadding1 = 2131296877;
        public static int tvLafButtonsAcross = 2131296878;
        public static int tvLafButtonsAcross1 = 2131296879;
        public static int tvLafChordDescription = 2131296880;
        public static int tvLafHeadingOrientation1 = 2131296881;
        public static int tvLafHeadingOrientation2 = 2131296882;
        public static int tvLafIntervalDescription = 2131296883;
        public static int tvLafTextSizeButtons = 2131296884;
        public static int tvLafTextSizeButtons1 = 2131296885;
        public static int tvLafTextSizeMessages = 2131296886;
        public static int tvLafTextSizeMessages1 = 2131296887;
        public static int tvMessage1 = 2131296888;
        public static int tvSpacer1 = 2131296889;
        public static int tvSpacer2 = 2131296890;
        public static int tvTgoMarginOfError = 2131296891;
        public static int tvTgoMaxPitchBend = 2131296892;
        public static int tvTgoMinPitchBend = 2131296893;
        public static int tvTngDelay = 2131296894;
        public static int tvTngGuess = 2131296895;
        public static int tvTngInstrument1 = 2131296896;
        public static int tvTngInstrument2 = 2131296897;
        public static int tvTngInstrument2Transpose = 2131296898;
        public static int tvTngMessage1 = 2131296899;
        public static int tvTngNote1EndTime = 2131296900;
        public static int tvTngNote1StartTime = 2131296901;
        public static int tvTngNote2EndTime = 2131296902;
        public static int tvTngNote2StartTime = 2131296903;
        public static int tvTngNoteDescription = 2131296904;
        public static int tvTngStats = 2131296905;
        public static int tvTngTuneIn = 2131296906;
        public static int tvhShowHide = 2131296907;
        public static int tvhSizes = 2131296908;

        private id() {
        }
    }

    public static final class layout {
        public static int chord_play_types = 2131492892;
        public static int continuous = 2131492893;
        public static int layout_and_fonts = 2131492910;
        public static int main_2 = 2131492916;
        public static int main_3 = 2131492917;
        public static int main_4 = 2131492918;
        public static int main_5 = 2131492919;
        public static int textview = 2131492976;
        public static int textview2 = 2131492977;
        public static int tuning = 2131492978;
        public static int tuning_options = 2131492979;

        private layout() {
        }
    }

    public static final class menu {
        public static int mainmenu = 2131623936;
        public static int optionsmenu = 2131623937;
        public static int selectintervalsmenu = 2131623938;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int Cancel = 2131886080;
        public static int OK = 2131886081;
        public static int app_name = 2131886110;
        public static int arpeggiateTicks = 2131886112;
        public static int ascending = 2131886113;
        public static int bpm = 2131886120;
        public static int btnAscDesc = 2131886121;
        public static int btnChordVoicing = 2131886122;
        public static int btnFlat = 2131886123;
        public static int btnGuess = 2131886124;
        public static int btnIntervalType = 2131886125;
        public static int btnListenType = 2131886126;
        public static int btnNext = 2131886127;
        public static int btnPlayScale = 2131886128;
        public static int btnPlayType = 2131886129;
        public static int btnRepeat = 2131886130;
        public static int btnSetExercise = 2131886131;
        public static int btnSharp = 2131886132;
        public static int chooseLanguage = 2131886136;
        public static int chordDescription = 2131886137;
        public static int chordQuestionType = 2131886138;
        public static int cieAtLest1Item = 2131886139;
        public static int cieDeselect1stOctave = 2131886140;
        public static int cieDeselect2ndOctave = 2131886141;
        public static int cieSelect1stOctave = 2131886142;
        public static int cieSelect2ndOctave = 2131886143;
        public static int cieSelectAll = 2131886144;
        public static int cieSelectChords = 2131886145;
        public static int cieSelectIntervals = 2131886146;
        public static int cieSelectNone = 2131886147;
        public static int cieSelectNotes = 2131886148;
        public static int cieSelectScales = 2131886149;
        public static int cieToggleSelect = 2131886150;
        public static int cieTransposeDown = 2131886151;
        public static int cieTransposeUp = 2131886152;
        public static int clusterArpeggiateSpeed = 2131886154;
        public static int cntContinue = 2131886155;
        public static int cntDing = 2131886156;
        public static int cntEverySong = 2131886157;
        public static int cntPause = 2131886158;
        public static int cntSpeak2ndNote = 2131886159;
        public static int cntSpeakAnswer = 2131886160;
        public static int cntSpeakResult = 2131886161;
        public static int cntSpeakRootNote = 2131886162;
        public static int cntStayOnQuestion = 2131886163;
        public static int cntStop = 2131886164;
        public static int cntUseSpeechRecognition = 2131886165;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886166;
        public static int correct = 2131886168;
        public static int cvStacked1stInv = 2131886169;
        public static int cvStacked2ndInv = 2131886170;
        public static int cvStackedInteresting = 2131886171;
        public static int cvStackedRoot = 2131886172;
        public static int cvUseSelectedNotes = 2131886173;
        public static int defaultLanguage = 2131886174;
        public static int default_web_client_id = 2131886175;
        public static int descending = 2131886176;
        public static int diminished5th = 2131886177;
        public static int diminished5thLine1 = 2131886178;
        public static int diminished5thLine2 = 2131886179;
        public static int diminished5thShort = 2131886180;
        public static int diminished5thVeryShort = 2131886181;
        public static int dlbDonate = 2131886182;
        public static int dlbGotoGooglePlay = 2131886183;
        public static int dlbNextCluster = 2131886184;
        public static int dlbNextInterval = 2131886185;
        public static int dlbNextPhrase = 2131886186;
        public static int dlbNoThanks = 2131886187;
        public static int dlbRate = 2131886188;
        public static int dlbRepeatCluster = 2131886189;
        public static int dlbRepeatInterval = 2131886190;
        public static int dlbRepeatPhrase = 2131886191;
        public static int dlbRepeatSong = 2131886192;
        public static int dlbRequestOnFacebook = 2131886193;
        public static int dlbRequestOnTwitter = 2131886194;
        public static int dlbTranslate = 2131886195;
        public static int dlbTtsInstallLanguage = 2131886196;
        public static int dlbTtsUseDefaultLanguage = 2131886197;
        public static int dlgBeta = 2131886198;
        public static int dlgClusterComplete = 2131886199;
        public static int dlgClusterOptions = 2131886200;
        public static int dlgCorrect = 2131886201;
        public static int dlgDonate = 2131886202;
        public static int dlgLanguage = 2131886203;
        public static int dlgPhraseComplete = 2131886204;
        public static int dlgResetStatistics = 2131886205;
        public static int dlgRootNoteFor = 2131886206;
        public static int dlgRootNoteOptions = 2131886207;
        public static int dlgScaleRootNote = 2131886208;
        public static int dlgSelectExercise = 2131886209;
        public static int dlgSelectIntervalPlayType = 2131886210;
        public static int dlgSelectIntervalSource = 2131886211;
        public static int dlgSelectIntervalsEtc = 2131886212;
        public static int dlgSelectPartOfPhrase = 2131886213;
        public static int dlgSelectPhraseSource = 2131886214;
        public static int dlgSelectScalePlayType = 2131886215;
        public static int dlgSelectSongs = 2131886216;
        public static int dlgSelectSongsInterval = 2131886217;
        public static int dlgSelectTechnique = 2131886218;
        public static int dlgShareContact = 2131886219;
        public static int dlgTtsNotFound = 2131886220;
        public static int dlgTuningInstrument = 2131886221;
        public static int dlgTuningOptions = 2131886222;
        public static int dlgWelcome = 2131886223;
        public static int dlgWhatsNew = 2131886224;
        public static int err1000 = 2131886225;
        public static int err2000 = 2131886226;
        public static int errStoppingMedia = 2131886227;
        public static int err_ChordVoicing = 2131886228;
        public static int firebase_database_url = 2131886234;
        public static int gcm_defaultSenderId = 2131886235;
        public static int google_api_key = 2131886236;
        public static int google_app_id = 2131886237;
        public static int google_crash_reporting_api_key = 2131886238;
        public static int google_storage_bucket = 2131886239;
        public static int improveTranslations = 2131886242;
        public static int instrumentCategory = 2131886243;
        public static int instrumentFrom = 2131886244;
        public static int instrumentRanges = 2131886245;
        public static int intervalDescription = 2131886246;
        public static int intervalsInCluster = 2131886247;
        public static int isoOnlyUseSelectedIntervals = 2131886248;
        public static int lafAdvertBanner = 2131886250;
        public static int lafAdvertInterstitial = 2131886251;
        public static int lafAdvertType = 2131886252;
        public static int lafButtonPadding = 2131886253;
        public static int lafButtonTextSize = 2131886254;
        public static int lafButtonsAcross = 2131886255;
        public static int lafDiminishedFifth = 2131886256;
        public static int lafHideUnisonButton = 2131886257;
        public static int lafLandscape = 2131886258;
        public static int lafMessageTextSize = 2131886259;
        public static int lafPortrait = 2131886260;
        public static int lafShowCorrectPercentage = 2131886261;
        public static int lafh_ads = 2131886262;
        public static int lafh_showHide = 2131886263;
        public static int lafh_sizes = 2131886264;
        public static int lastUsed = 2131886265;
        public static int listenChord = 2131886266;
        public static int listenInterval = 2131886267;
        public static int listenNote = 2131886268;
        public static int listenScale = 2131886269;
        public static int longPressPlaySong = 2131886270;
        public static int mmContinuousPlay = 2131886309;
        public static int mmGuess = 2131886310;
        public static int mmHelp = 2131886311;
        public static int mmInstrument = 2131886312;
        public static int mmLanguage = 2131886313;
        public static int mmLayoutAndFonts = 2131886314;
        public static int mmListen = 2131886315;
        public static int mmOptions = 2131886316;
        public static int mmResetStatistics = 2131886317;
        public static int mmSelectIntervalsEtc = 2131886318;
        public static int mmShare = 2131886319;
        public static int mmTechnique = 2131886320;
        public static int msg_correct = 2131886321;
        public static int msg_correctCount = 2131886322;
        public static int msg_correctFirstTime = 2131886323;
        public static int msg_whatIsTheInterval = 2131886324;
        public static int msg_wrong = 2131886325;
        public static int no = 2131886388;
        public static int optTst_phraseRhythm = 2131886389;
        public static int optTst_ttsNoInstallActivity = 2131886390;
        public static int opt_PauseBetweenQuestions = 2131886391;
        public static int opt_RbCorrectNextInterval = 2131886392;
        public static int opt_RbCorrectPrompt = 2131886393;
        public static int opt_ShowPromptAfterCluster = 2131886394;
        public static int opt_ShowPromptAfterInterval = 2131886395;
        public static int opt_ShowPromptAfterPhrase = 2131886396;
        public static int opt_ShowPromptAfterScale = 2131886397;
        public static int opt_ShowPromptAfterTuning = 2131886398;
        public static int opt_afterCorrectAnswer = 2131886399;
        public static int opt_correctSound = 2131886400;
        public static int opt_findOK = 2131886401;
        public static int opt_highestRootNote = 2131886402;
        public static int opt_hqSoundFadeMs = 2131886403;
        public static int opt_incorrectAnswer1stOctave = 2131886404;
        public static int opt_incorrectAnswer2ndOctave = 2131886405;
        public static int opt_incorrectAnswerChord = 2131886406;
        public static int opt_incorrectAnswerHarmonic = 2131886407;
        public static int opt_incorrectAnswerPerfectPitch = 2131886408;
        public static int opt_incorrectAnswerPhrase = 2131886409;
        public static int opt_incorrectAnswerScale = 2131886410;
        public static int opt_incorrectAnswerTuning = 2131886411;
        public static int opt_incorrectSound = 2131886412;
        public static int opt_lowestRootNote = 2131886413;
        public static int opt_makeFirstNoteRoot = 2131886414;
        public static int opt_middleCRange = 2131886415;
        public static int opt_note1velocity = 2131886416;
        public static int opt_note2velocity = 2131886417;
        public static int opt_notesInPhrase = 2131886418;
        public static int opt_pauseBetweenNotes = 2131886419;
        public static int opt_phraseRhythmDenominations = 2131886420;
        public static int opt_playSoundsSimultaneously = 2131886421;
        public static int opt_restrictIntervalPitchRange = 2131886422;
        public static int opt_restrictPhrasePitchRange = 2131886423;
        public static int opt_returnToStartOfPhrase = 2131886424;
        public static int opt_soundingTranspose = 2131886425;
        public static int opt_tempo = 2131886426;
        public static int opt_tempoRandom = 2131886427;
        public static int opth_afterCorrect = 2131886428;
        public static int opth_afterIncorrect = 2131886429;
        public static int opth_phrases = 2131886430;
        public static int opth_range = 2131886431;
        public static int opth_tempoPause = 2131886432;
        public static int opth_volume = 2131886433;
        public static int pauseAfterAnswer = 2131886439;
        public static int pauseBetweenNotesListen = 2131886440;
        public static int pauseBetweenPlays = 2131886441;
        public static int playsAfterAnswer = 2131886442;
        public static int playsBeforeAnswer = 2131886443;
        public static int ppsBlack = 2131886444;
        public static int ppsMixed = 2131886445;
        public static int ppsSelectedNote = 2131886446;
        public static int ppsWhite = 2131886447;
        public static int project_id = 2131886448;
        public static int random = 2131886449;
        public static int rootEquals = 2131886450;
        public static int rootNote = 2131886451;
        public static int selectChordListenType = 2131886456;
        public static int selectIntervalListenType = 2131886457;
        public static int selectScaleListenType = 2131886458;
        public static int selectSong = 2131886459;
        public static int shareText = 2131886460;
        public static int spacer = 2131886463;
        public static int spacer2 = 2131886464;
        public static int srCorrect = 2131886465;
        public static int srDidntHear = 2131886466;
        public static int srDidntUnderstand = 2131886467;
        public static int srNext = 2131886468;
        public static int srPaused = 2131886469;
        public static int srStopped = 2131886470;
        public static int srTryAgain = 2131886471;
        public static int tempo = 2131886473;
        public static int timesToPlaySong = 2131886474;
        public static int title_activity_main = 2131886475;
        public static int tngDetuned = 2131886476;
        public static int tngDetunedDelay = 2131886477;
        public static int tngErrorMargin = 2131886478;
        public static int tngHearNotes = 2131886479;
        public static int tngIdentify2ndNote = 2131886480;
        public static int tngIdentifyNotes = 2131886481;
        public static int tngInTune = 2131886482;
        public static int tngInstrument1 = 2131886483;
        public static int tngInstrument2 = 2131886484;
        public static int tngKeepSource = 2131886485;
        public static int tngMaxPitchBend = 2131886486;
        public static int tngMinPitchBend = 2131886487;
        public static int tngNote1EndTime = 2131886488;
        public static int tngNote1StartTime = 2131886489;
        public static int tngNote2EndTime = 2131886490;
        public static int tngNote2StartTime = 2131886491;
        public static int tngNoteDescription = 2131886492;
        public static int tngRootFromSelectedNotes = 2131886493;
        public static int tngTuneIn = 2131886494;
        public static int tryAgain = 2131886495;
        public static int tst_changesToNextInterval = 2131886496;
        public static int tst_changesToNextPhrase = 2131886497;
        public static int tst_changesToNextScale = 2131886498;
        public static int tst_clusterIntervals = 2131886499;
        public static int tst_intervalsBasedOn = 2131886500;
        public static int tst_longPressIntervalType = 2131886501;
        public static int tst_maxNoteRepeat = 2131886502;
        public static int tst_newPhraseLength = 2131886503;
        public static int tst_noQuestionNotesIntervals = 2131886504;
        public static int tst_noQuestionPossible = 2131886505;
        public static int tst_noQuestionPossibleRoot = 2131886506;
        public static int tst_phrasesBasedOnIntervals = 2131886507;
        public static int tst_phrasesNotBasedOnNotes = 2131886508;
        public static int tst_repeatBothNotes = 2131886509;
        public static int tst_repeatPartPhrase = 2131886510;
        public static int tst_speechToTextError = 2131886511;
        public static int tst_speechToTextNoActivity = 2131886512;
        public static int tst_startScales = 2131886513;
        public static int tst_techniqueNoIntervals = 2131886514;
        public static int tst_techniqueNoNotes = 2131886515;
        public static int tst_ttsDefaultLocale = 2131886516;
        public static int tst_ttsError = 2131886517;
        public static int yes = 2131886518;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131951627;
        public static int AppTheme_AppBarOverlay = 2131951628;
        public static int AppTheme_PopupOverlay = 2131951629;
        public static int AppTheme_spinnerDropDownItemStyle = 2131951630;
        public static int AppTheme_spinnerStyle = 2131951631;
        public static int button = 2131952737;
        public static int specialButton = 2131952738;

        private style() {
        }
    }

    private R() {
    }
}
