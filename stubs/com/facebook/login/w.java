// Stand-in for the Facebook SDK's login result.
package com.facebook.login;

public class w {
    final String accessToken;

    public w(String accessToken) {
        this.accessToken = accessToken;
    }

    public String a() {
        return accessToken;
    }
}
