// Stand-in for the Facebook SDK's callback manager.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class k {
    final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    public <T> void register(int requestCode, o<T> callback, Function<Intent, T> result) {
        callbacks.put(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) callback.a(result.apply(data));
            else if (resultCode == Activity.RESULT_CANCELED) callback.a();
            else callback.a(new q("Failed with result code " + resultCode));
        });
    }

    /**
     * Looks only at this instance's callbacks; the SDK's callback manager also tries ones
     * registered statically.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        if (callback != null) callback.accept(resultCode, data);
        return callback != null;
    }
}
