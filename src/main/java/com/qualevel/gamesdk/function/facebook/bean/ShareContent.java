/*
 * Pairs a Facebook link post with a LINE message, each parsed from its own JSON object. Both
 * nested classes treat a null object as empty, so every field then reads as "".
 */
package com.qualevel.gamesdk.function.facebook.bean;

import org.json.JSONObject;

/**
 * What the social centre shares: a Facebook link post and a LINE message.
 */
public class ShareContent {

    private final Facebook facebook;
    private final Line line;

    public ShareContent(Facebook facebook, Line line) {
        // toString reads both links, so it needs both parts set.
        this.facebook = facebook;
        this.line = line;
    }

    public Facebook getFacebookContent() {
        return facebook;
    }

    public Line getLineContent() {
        return line;
    }

    @Override
    public String toString() {
        return "ShareContent{" + facebook.getLink() + ", " + line.getLink() + "}";
    }

    public static class Facebook {
        private final String title, description, thumb, link;

        public Facebook(JSONObject data) {
            // Reading from an empty JSON object makes optString return "" for each key instead of
            // failing on null.
            JSONObject d = data == null ? new JSONObject() : data;
            title = d.optString("TITLE");
            description = d.optString("DESCRIPTION");
            thumb = d.optString("THUMB");
            link = d.optString("LINK");
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getThumb() {
            return thumb;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * The LINE content carries only text and a link, with no title or thumbnail.
     */
    public static class Line {
        private final String description, link;

        public Line(JSONObject data) {
            JSONObject d = data == null ? new JSONObject() : data;
            description = d.optString("DESCRIPTION");
            link = d.optString("LINK");
        }

        public String getDescription() {
            return description;
        }

        public String getLink() {
            return link;
        }
    }
}
