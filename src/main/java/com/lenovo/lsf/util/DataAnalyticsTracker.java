/*
 * Defines the string constants sent as Reaper event categories and actions. Most actions come as a
 * base name plus _r_s and _r_f variants for the two outcomes. AnalyticsDataHelper builds the
 * get-st action by prefixing the caller's rid and an underscore. All category values start with
 * lenovoid_.
 */
package com.lenovo.lsf.util;

/**
 * Reaper analytics event categories and actions
 * 
 */
public interface DataAnalyticsTracker {

    /**
     * Interface fields are implicitly public static final, so these compile-time constants are
     * inlined into callers, and changing a value requires rebuilding those callers.
     */
    String ERROR_PRE = "error_";
    String ACTION_GET_USERID = "get_userid";
    String ACTION_GET_USERID_R_S = "get_userid_r_s";
    String ACTION_GET_USERID_R_F = "get_userid_r_f";
    String ACTION_GET_ST = "get_st";
    /**
     * These values reach the server prefixed with the rid, giving values such as rid_get_st_r_s.
     */
    String ACTION_GET_ST_R_S = "get_st_r_s";
    String ACTION_GET_ST_R_F = "get_st_r_f";
    String ACTION_GET_ST_F = "get_userid_f";

    /**
     * Phone and email login each have a base action plus _r_s and _r_f; the constant names mirror
     * the values in upper case.
     */
    String ACTION_CLK_LOGIN_N_PHONE = "clk_login_n_phone";
    String ACTION_CLK_LOGIN_N_PHONE_R_S = "clk_login_n_phone_r_s";
    String ACTION_CLK_LOGIN_N_PHONE_R_F = "clk_login_n_phone_r_f";

    String ACTION_CLK_LOGIN_N_EMAIL = "clk_login_n_email";
    String ACTION_CLK_LOGIN_N_EMAIL_R_S = "clk_login_n_email_r_s";
    String ACTION_CLK_LOGIN_N_EMAIL_R_F = "clk_login_n_email_r_f";

    /**
     * QQ login actions include binding a phone or email; the ONEKEY set below adds an _onekey
     * suffix to the bind-phone values.
     */
    String ACTION_CLK_LOGIN_QQ = "clk_login_qq";
    String ACTION_CLK_LOGIN_QQ_R_S = "clk_login_qq_r_s";
    String ACTION_CLK_LOGIN_QQ_R_F = "clk_login_qq_r_f";
    String ACTION_CLK_LOGIN_QQ_BIND_PHONE = "clk_login_qq_bind_phone";
    String ACTION_CLK_LOGIN_QQ_BIND_PHONE_R_S = "clk_login_qq_bind_phone_r_s";
    String ACTION_CLK_LOGIN_QQ_BIND_PHONE_R_F = "clk_login_qq_bind_phone_r_f";

    String ACTION_CLK_LOGIN_QQ_BIND_PHONE_ONEKEY = "clk_login_qq_bind_phone_onekey";
    String ACTION_CLK_LOGIN_QQ_BIND_PHONE_ONEKEY_R_S = "clk_login_qq_bind_phone_onekey_r_s";
    String ACTION_CLK_LOGIN_QQ_BIND_PHONE_ONEKEY_R_F = "clk_login_qq_bind_phone_onekey_r_f";

    String ACTION_CLK_LOGIN_QQ_BIND_EMAIL = "clk_login_qq_bind_email";
    String ACTION_CLK_LOGIN_QQ_BIND_EMAIL_R_S = "clk_login_qq_bind_email_r_s";
    String ACTION_CLK_LOGIN_QQ_BIND_EMAIL_R_F = "clk_login_qq_bind_email_r_f";

    /**
     * Sina actions follow the same layout as the QQ ones, with sina in place of qq.
     */
    String ACTION_CLK_LOGIN_SINA = "clk_login_sina";
    String ACTION_CLK_LOGIN_SINA_R_S = "clk_login_sina_r_s";
    String ACTION_CLK_LOGIN_SINA_R_F = "clk_login_sina_r_f";
    String ACTION_CLK_LOGIN_SINA_BIND_PHONE = "clk_login_sina_bind_phone";
    String ACTION_CLK_LOGIN_SINA_BIND_PHONE_R_S = "clk_login_sina_bind_phone_r_s";
    String ACTION_CLK_LOGIN_SINA_BIND_PHONE_R_F = "clk_login_sina_bind_phone_r_f";

    String ACTION_CLK_LOGIN_SINA_BIND_PHONE_ONEKEY = "clk_login_sina_bind_phone_onekey";
    String ACTION_CLK_LOGIN_SINA_BIND_PHONE_ONEKEY_R_S = "clk_login_sina_bind_phone_onekey_r_s";
    String ACTION_CLK_LOGIN_SINA_BIND_PHONE_ONEKEY_R_F = "clk_login_sina_bind_phone_onekey_r_f";

    String ACTION_CLK_LOGIN_SINA_BIND_EMAIL = "clk_login_sina_bind_email";
    String ACTION_CLK_LOGIN_SINA_BIND_EMAIL_R_S = "clk_login_sina_bind_email_r_s";
    String ACTION_CLK_LOGIN_SINA_BIND_EMAIL_R_F = "clk_login_sina_bind_email_r_f";

    /**
     * One-key login adds a fourth value for the SMS query timeout.
     */
    String ACTION_CLK_LOGIN_ONEKEY = "clk_login_onekey";
    String ACTION_CLK_LOGIN_ONEKEY_R_S = "clk_login_onekey_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_R_F = "clk_login_onekey_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_QUERY_SMS_TIMEOUT = "clk_login_onekey_query_sms_timeout";

    /**
     * In these values auto comes before onekey, which is the reverse of the constant names.
     */
    String ACTION_CLK_LOGIN_ONEKEY_AUTO = "clk_login_auto_onekey";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_S = "clk_login_auto_onekey_r_s";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_R_F = "clk_login_auto_onekey_r_f";
    String ACTION_CLK_LOGIN_ONEKEY_AUTO_QUERY_SMS_TIMEOUT = "clk_login_auto_onekey_query_sms_timeout";

    /**
     * Logout has a timeout variant instead of _r_f, and tgt_invalid_logout stands alone with no
     * outcome variants.
     */
    String ACTION_CLK_LOGOUT = "clk_logout";
    String ACTION_CLK_LOGOUT_R_S = "clk_logout_r_s";
    String ACTION_CLK_LOGOUT_R_TIMEOUT = "clk_logout_r_timeout";
    String ACTION_RENEW_TGT = "renew_tgt";
    String ACTION_RENEW_TGT_R_S = "renew_tgt_r_s";
    String ACTION_RENEW_TGT_R_F = "renew_tgt_r_f";
    String ACTION_TGT_INVALID_LOGOUT = "tgt_invalid_logout";

    String ACTION_CLK_SIGNUP = "clk_signup";
    String ACTION_CLK_SIGNUP_R_S = "clk_signup_r_s";
    String ACTION_CLK_SIGNUP_R_F = "clk_signup_r_f";
    /**
     * Captcha is a single action with no outcome variants, unlike the signup and password actions
     * around it.
     */
    String ACTION_CLK_CAPTCHA = "clk_captcha";
    String ACTION_CLK_SET_PWD = "clk_set_pwd";
    String ACTION_CLK_SET_PWD_R_S = "clk_set_pwd_r_s";
    String ACTION_CLK_SET_PWD_R_F = "clk_set_pwd_r_f";
    String ACTION_CLK_FIND_PWD = "clk_find_pwd";
    String ACTION_CLK_FIND_PWD_R_S = "clk_find_pwd_r_s";
    String ACTION_CLK_FIND_PWD_R_F = "clk_find_pwd_r_f";
    String ACTION_CLK_CHANGE_PWD = "clk_change_pwd";
    String ACTION_CLK_CHANGE_PWD_R_S = "clk_change_pwd_r_s";
    String ACTION_CLK_CHANGE_PWD_R_F = "clk_change_pwd_r_f";

    /**
     * The three password categories keep camelCase in their values (setPwd, findPwd, changePwd),
     * so code matching these strings must match that exact case.
     */
    String CATEGORY_LOGIN = "lenovoid_login";
    String CATEGORY_LOGOUT = "lenovoid_logout";
    String CATEGORY_MENU = "lenovoid_menu";
    String CATEGORY_GETUSERID = "lenovoid_getuserid";
    String CATEGORY_GETST = "lenovoid_getst";
    String CATEGORY_RENEWTGT = "lenovoid_renewtgt";
    String CATEGORY_SIGNUP = "lenovoid_signup";
    String CATEGORY_SETPWD = "lenovoid_setPwd";
    String CATEGORY_FINDPWD = "lenovoid_findPwd";
    String CATEGORY_CHANGEPWD = "lenovoid_changePwd";
}
