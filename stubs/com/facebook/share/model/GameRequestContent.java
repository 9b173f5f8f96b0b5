// Stand-in for a Facebook game request: title, message, recipients (comma-separated) and action.
package com.facebook.share.model;

public class GameRequestContent {

    public enum ActionType {
        SEND, ASKFOR, TURN
    }

    public final String title, message, to, objectId;
    public final ActionType actionType;

    GameRequestContent(Builder b) {
        title = b.title;
        message = b.message;
        to = b.to;
        objectId = b.objectId;
        actionType = b.actionType;
    }

    public static class Builder {
        String title, message, to, objectId;
        ActionType actionType;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
