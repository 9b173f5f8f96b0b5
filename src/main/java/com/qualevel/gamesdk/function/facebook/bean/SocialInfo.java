package com.qualevel.gamesdk.function.facebook.bean;

import org.json.JSONObject;

/**
 * The player's social-centre state from social/basic: invited friends who accepted, the share
 * states (0 not shared, 1 shared and a gift to claim, 2 gift claimed), the fan page, and the texts
 * of the notice and of the invitation.
 */
public class SocialInfo {

    private final int acceptNum;
    /**
     * Only the two share states can change after construction; every other field is fixed.
     */
    private int shareStatusF;
    private int shareStatusL;
    private final String fansPage;
    private final String noticeTitle;
    private final String noticeMessage;
    private final String inviteTitle;
    private final String inviteMessage;

    /**
     * data must not be null.
     */
    public SocialInfo(JSONObject data) {
        // Missing numbers read as 0, so a missing share state means not shared. Missing text reads
        // as empty.
        acceptNum = data.optInt("ACCEPT_NUM");
        shareStatusF = data.optInt("SHARE_STATUS_F");
        shareStatusL = data.optInt("SHARE_STATUS_L");
        fansPage = data.optString("FANS_PAGE");
        noticeTitle = data.optString("NOTICE_TITLE");
        noticeMessage = data.optString("NOTICE_MESSAGE");
        inviteTitle = data.optString("INVITE_TITLE");
        inviteMessage = data.optString("INVITE_MESSAGE");
    }

    public int getAcceptNum() {
        return acceptNum;
    }

    public int getShareStatusF() {
        return shareStatusF;
    }

    public void setShareStatusF(int shareStatusF) {
        this.shareStatusF = shareStatusF;
    }

    public int getShareStatusL() {
        return shareStatusL;
    }

    public void setShareStatusL(int shareStatusL) {
        this.shareStatusL = shareStatusL;
    }

    public String getFansPage() {
        return fansPage;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public String getInviteTitle() {
        return inviteTitle;
    }

    public String getInviteMessage() {
        return inviteMessage;
    }
}
