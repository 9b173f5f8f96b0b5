package com.qualevel.gamesdk.util;

/**
 * Text checks used by the forms and the request builders.
 */
public class StringVerifyUtil {

    /** Passwords are 6 to 20 letters or digits. */
    private static final String PASSWORD_PATTERN = "[A-Za-z0-9]{6,20}";

    public static boolean isEmpty(String text) {
        // Text of only spaces counts as empty, since it is trimmed.
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * @return true when the password is legal and the confirmation equals it
     */
    public static boolean isPasswdLegal(String password, String confirm) {
        // matches needs the whole text to fit the pattern, so "abc12 3" fails for its space.
        return password != null && password.matches(PASSWORD_PATTERN) && password.equals(confirm);
    }
}
