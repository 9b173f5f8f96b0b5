/*
 * Reads one gift-centre reward from a JSON object once and keeps its fields read-only.
 */
package com.qualevel.gamesdk.function.facebook.bean;

import org.json.JSONObject;

/**
 * One reward of the gift centre: given once TARGET_COUNT invited friends have accepted. Its state
 * is 0 not reached, 1 reached, 2 claimed.
 */
public class GiftItem {

    private final int id;
    private final String name;
    private final String rewardText;
    private final int targetCount;
    private final int rewardState;

    /**
     * The opt reads give 0 or "" for absent keys. A missing REWARD_STATE therefore reads as 0 (not
     * reached), and a missing TARGET_COUNT as 0.
     */
    public GiftItem(JSONObject item) {
        id = item.optInt("ID");
        name = item.optString("NAME");
        rewardText = item.optString("REWARD_TEXT");
        targetCount = item.optInt("TARGET_COUNT");
        rewardState = item.optInt("REWARD_STATE");
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRewardText() {
        return rewardText;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public int getRewardState() {
        return rewardState;
    }

    @Override
    public String toString() {
        // For logs: id 3 named Gold with target 5 in state 1 prints GiftItem{3, Gold, target 5,
        // state 1}.
        return "GiftItem{" + id + ", " + name + ", target " + targetCount + ", state " + rewardState + "}";
    }
}
