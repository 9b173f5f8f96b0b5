// Stand-in for a Facebook link share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    public final String title;
    public final String description;
    public final Uri contentUrl;
    public final Uri imageUrl;

    ShareLinkContent(Builder b) {
        title = b.title;
        description = b.description;
        contentUrl = b.contentUrl;
        imageUrl = b.imageUrl;
    }

    public static class Builder {
        String title, description;
        Uri contentUrl, imageUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
