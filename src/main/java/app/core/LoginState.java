package app.core;

/**
 * How the current login was started, e.g. "login_weChat" while a WeChat auth request is out.
 */
public class LoginState {

    public static String loginType;
}
