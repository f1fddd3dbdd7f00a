/*
 * Args of FloatingPlugin.show: {"image": "<base64 or data URL>", "sad": true}.
 */
package com.brilezo.brotin;

public final class ShowArgs {

    public String image;
    public boolean sad;

    public final String getImage() {
        return image;
    }

    public final boolean getSad() {
        return sad;
    }
}
