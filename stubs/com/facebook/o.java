// Stand-in for the Facebook SDK's callback: success, cancel, error.
package com.facebook;

public interface o<T> {
    void a(T result);
    void a();
    void a(q error);
}
