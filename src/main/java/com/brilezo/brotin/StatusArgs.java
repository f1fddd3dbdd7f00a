/*
 * Args of FloatingPlugin.status: {"data": "<notices JSON as text>"}.
 */
package com.brilezo.brotin;

public final class StatusArgs {

    public String data;

    public final String getData() {
        return data;
    }
}
