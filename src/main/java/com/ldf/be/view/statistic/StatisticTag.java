/*
 * Constant holder for statistics tag strings, grouped by screen or feature. Application
 * identifiers are numeric strings, and the other values are screen and action labels. Values that
 * start with an underscore (FILTER, SUB_ASTRO and the *_SHARE_END values) read as pieces placed
 * after or between other parts. Some constants share a value, so tags built from them cannot be
 * told apart.
 */
package com.ldf.be.view.statistic;

public final class StatisticTag {

    public static final String SEPARATOR = "::";

    /**
     * The private constructor stops instances from being made; all members are static.
     */
    private StatisticTag(){}

    /*
    * Applications
    */
    public static final String BE_LIVE = "2";
    /**
     * The application codes are distinct numeric strings. They are not declared in numeric order:
     * "3" is declared after "10".
     */
    public static final String BUZZ = "4";
    public static final String PHOTOS = "5";
    public static final String TESTS = "6";
    public static final String ON_TV = "7";
    public static final String ASTRO = "8";
    public static final String MY_BE = "9";
    public static final String MAGAZINE = "10";
    /**
     * Fills the "3" gap between BE_LIVE "2" and BUZZ "4" in the code range.
     */
    public static final String APPLICATION_LIFECYCLE = "3";
    public static final String CONNECTION = "11";
    public static final String INFO = "12";
    public static final String SOCIAL = "13";

	
	/*
	 * Pour application au second plan
	 */
    public static final String APPLICATION_RESTORE = "Reouverture";
    /**
     * Paired with APPLICATION_RESTORE, one value for each direction of the move between foreground
     * and background.
     */
    public static final String APPLICATION_BACKGROUND = "Mise_en_tache_de_fond";

	/*
	 * BE LIVE
	 */
    public static final String AD = "1";
    public static final String SPLASH_SCREEN = "Splashscreen";
    public static final String BE_LIVE_HOME = "Be_live_tuto_HP";
    public static final String LAUNCHING_BE_LIVE = "Lancement_be_live";
    public static final String BE_LIVE_PREVIEW = "Ecran_photo";
    public static final String CLOSING_APPLICATION = "Fermeture_application";
    public static final String SHOW_MAGAZINE = "Telecharger_magazine";

	/*
	 * Connection
	 */
    public static final String CONNECTION_CLICK = "Connexion";
    /**
     * Distinct from CONNECTION_CLICK, so the two connection actions get separate labels.
     */
    public static final String LOGIN = "Se_connecter";
    /**
     * REGISTRATION and CREATE_ACCOUNT have the same value, so they report identically.
     */
    public static final String REGISTRATION = "Creation_compte";
    public static final String CREATE_ACCOUNT = "Creation_compte";

    /*
     * View Switcher
     */
    public static final String DELETING_FAVORITE = "Suppression_favori";

    /*
	 * Push
	 */
    public static final String PUSH = "Ouverture_push";

	/*
	 * The magazine
	 */
    public static final String HOME_MAGAZINE = "Le_magazine_HP";

	/*
	 * My BE
	 */
    public static final String HOME_MY_BE = "Home_my_be";
    public static final String FILTER = "_filtr\u00e9e_";
    /**
     * Like the other *_SHARE_END values, it starts with an underscore so it can be appended to a
     * content label.
     */
    public static final String SMS_SHARE_END = "_partage_sms";

	/*
	 * Contents
	 */
    public static final String BUZZ_DETAIL_BEGIN = "Articles";
    /**
     * These *_DETAIL_BEGIN values go with BUZZ_DETAIL_BEGIN. That value is "Articles", the same as
     * ARTICLES, so the two report identically.
     */
    public static final String PHOTOS_DETAIL_BEGIN = "Diaporamas";
    public static final String TEST_DETAIL_BEGIN = "Tests";
    public static final String TV_DETAIL_BEGIN = "Videos";

	/*
	 * Info
	 */
    public static final String HOME_INFO = "A_propos";
    /**
     * These info-page action labels are distinct from HOME_INFO, the label for the page itself.
     */
    public static final String INFO_APPLICATION = "Noter_application";
    public static final String INFO_CONTACT = "Nous_contacter";
    public static final String INFO_SHARE = "Partager_application";
    public static final String INFO_SWITCHER = "Revoir_aide";

    /*
     * Pages
     */
    public static final String ARTICLES = "Articles";
    public static final String COMMENTS = "Commentaires";


    /*
     * Social Network
     */
    public static final String TWITTER      = "Twitter";
    public static final String FACEBOOK     = "Facebook";
    public static final String GOOGLE_PLUS  = "Google+";
    public static final String INSTAGRAM    = "Instagram";
    public static final String PINTEREST    = "Pinteres";

    /**
     * INTERSTITIAL_AD sits among the share suffixes but has no leading underscore, unlike them.
     */
    public static final String TWITTER_SHARE_END            = "_partage_twitter";
    public static final String INTERSTITIAL_AD              = "Interstitiel_ouverture";
    public static final String FACEBOOK_SHARE_END           = "_partage_facebook";
    public static final String EMAIL_SHARE_END              = "_partage_mail";

    /*
     * Horoscope
     */
    public static final String SUB_ASTRO                    = "_horoscope";
    /**
     * ASTRO_CLICK_BEGIN has no leading underscore, so it reads as the first part of a tag, with
     * SUB_ASTRO as the suffix form.
     */
    public static final String ASTRO_CLICK_BEGIN            = "Horoscope_jour";
    public static final String HOME_ASTRO                   = "Home_horoscope";
    public static final String HOME_PHOTOS                  = "Home_photos";
    public static final String HOME_TV                      = "Home_tv";

    /**
     * These home labels follow the "Home_" pattern of HOME_ASTRO, HOME_PHOTOS and HOME_TV.
     * HOME_MAGAZINE and HOME_INFO do not follow it.
     */
    public static final String HOME_BUZZ = "Home_buzz";
    public static final String HOME_TESTS = "Home_tests";
}
