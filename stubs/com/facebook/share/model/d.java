// Stand-in for the Facebook SDK's game request builder.
package com.facebook.share.model;

public class d {
    String message;

    public d a(String message) {
        this.message = message;
        return this;
    }

    public GameRequestContent a() {
        return new GameRequestContent(message);
    }
}
