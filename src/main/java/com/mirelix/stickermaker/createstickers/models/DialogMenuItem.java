/*
 * Immutable holder of the title that one MenuAdapter row shows.
 */
package com.mirelix.stickermaker.createstickers.models;

public class DialogMenuItem {
    private final String title;

    public DialogMenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
