package com.qualevel.gamesdk.function.facebook.bean;

import org.json.JSONObject;

/**
 * One reward the player got: when, what, how (share, invite) and its state text. For an award of
 * type 2 the state text is the serial code to redeem.
 */
public class AwardRecordItem {

    private final String date;
    private final String name;
    private final String gotAwardType;
    private final String stateDisplay;
    private final int awardType;

    public AwardRecordItem(JSONObject item) {
        // Missing keys read as empty text, and AWARD_TYPE reads as 0; nothing throws.
        date = item.optString("DATE");
        name = item.optString("NAME");
        gotAwardType = item.optString("GOT_TYPE");
        stateDisplay = item.optString("STATE_DISPLAY");
        // Compare this with 2 to tell whether the state text is a serial code.
        awardType = item.optInt("AWARD_TYPE");
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getGotAwardType() {
        return gotAwardType;
    }

    public String getStateDisplay() {
        return stateDisplay;
    }

    public int getAwardType() {
        return awardType;
    }
}
