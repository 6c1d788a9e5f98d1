// Stand-in for the Facebook SDK's game request content.
package com.facebook.share.model;

public class GameRequestContent {
    final String message;

    GameRequestContent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
