// Stand-in for the Facebook SDK's game request result.
package com.facebook.share.a;

public class d {
    final String requestId;

    public d(String requestId) {
        this.requestId = requestId;
    }

    public String a() {
        return requestId;
    }
}
