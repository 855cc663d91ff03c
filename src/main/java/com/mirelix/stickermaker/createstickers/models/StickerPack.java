/*
 * Holds a pack's id, identifier, display name, tray file name and published flag, together with
 * its list of stickers. Only the published flag and the sticker list can change after
 * construction, so stickers are attached through setStickers once the pack exists.
 */
package com.mirelix.stickermaker.createstickers.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A pack of stickers. trayImage is a file name inside files/packs/<identifier>/.
 */
public class StickerPack {
    private final long id;
    private final String identifier;
    private final String name;
    private final String trayImage;
    private boolean published;
    /**
     * Starts as an empty list, not null, so getStickers().size() gives 0 for a pack whose stickers
     * were never set.
     */
    private List<Sticker> stickers = new ArrayList<>();

    public StickerPack(long id, String identifier, String name, String trayImage, boolean published) {
        this.id = id;
        this.identifier = identifier;
        this.name = name;
        this.trayImage = trayImage;
        this.published = published;
    }

    public long getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getTrayImage() {
        return trayImage;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    /**
     * Returns the field itself, not a copy, so changes made through the returned list change the
     * pack.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * Keeps the given list as it is; passing null makes getStickers return null afterwards.
     */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }
}
