/*
 * Immutable record of one sticker: its numeric id, the image file name inside its pack's folder,
 * its emoji string and the identifier of the pack that owns it. Every field is set once in the
 * constructor and only read after that.
 */
package com.mirelix.stickermaker.createstickers.models;

/**
 * One sticker of a pack; its file is files/packs/<packIdentifier>/<imageFileName>.
 */
public class Sticker {
    private final long id;
    private final String imageFileName;
    private final String emojis;
    private final String packIdentifier;

    public Sticker(long id, String imageFileName, String emojis, String packIdentifier) {
        this.id = id;
        this.imageFileName = imageFileName;
        this.emojis = emojis;
        this.packIdentifier = packIdentifier;
    }

    public long getId() {
        return id;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getEmojis() {
        return emojis;
    }

    public String getPackIdentifier() {
        return packIdentifier;
    }
}
