package com.qualevel.gamesdk.data;

/**
 * How WebViewActivity was opened: as a plain browser page or as the account upgrade page.
 */
public enum IntentType {
    /**
     * These names are used as spelled; renaming one changes name() and valueOf.
     */
    BROWERS_TYPE, UPGRADE_TYPE
}
