package com.qualevel.gamesdk.data;

/**
 * Account kinds. Preferences keep toString() of a type and the game receives it, so toUserType
 * reads that text back.
 */
public enum UserType {
    /**
     * Saved text matches these names, so a renamed constant makes old values read as NULL_TYPE.
     */
    NULL_TYPE, NORMAL_TYPE, ANYNOMOUS_TYPE, FACEBOOK_TYPE;

    /**
     * @return the type whose toString() is the given text, or NULL_TYPE for null or unknown text
     */
    public static UserType toUserType(String text) {
        for (UserType type : values()) {
            if (type.toString().equals(text)) {
                return type;
            }
        }
        return NULL_TYPE;
    }
}
