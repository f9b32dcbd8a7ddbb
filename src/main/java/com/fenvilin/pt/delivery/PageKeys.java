/*
 * Holds the string keys that name the app's pages. The value is what gets used, and it often
 * differs from the constant's name; for example, ABOUT_US_KEY holds "empAboutUs".
 */
package com.fenvilin.pt.delivery;

/**
 * 页面key
 *
 */
public class PageKeys {
	/**
	 * RULE has no _KEY suffix, but it holds a page key like the others.
	 */
	public static final String RULE = "empRule";
	public static final String INVITATION_KEY = "invitation";
	public static final String SUPER_ACTIVITY_KEY = "superActivity";
	public static final String ABOUT_US_KEY = "empAboutUs";
	public static final String AGREEMENT_KEY = "empAgreement";
	public static final String PRIVACY_EXPLAIN_KEY = "privacyExplain";
	public static final String EXTRACT_RULE_KEY = "extractRule";
	public static final String GRADE_RULE_KEY = "gradeRule";
	public static final String INSURED_RULE_KEY = "insuredRule";
	public static final String WIFI_SETTING_KEY = "wifiSeting";
	public static final String EMP_CARD_KEY = "empCard";
	public static final String PHONE_SETTINGS_KEY = "phoneSettings";
	public static final String EMP_ACHIEVEMENT_KEY = "empAchievement";
	public static final String EMP_FEEDBACK_KEY = "empFeedback";
	public static final String EMP_QUESTIONS_KEY = "empQuestions";
	public static final String ONLINE_SERVICE_KEY = "onlineService";
	public static final String EMP_ORDER_DETAIL_KEY = "empOrderDetail";
	public static final String COOPERATION_PRO_KEY = "cooperationPro";
	
}
