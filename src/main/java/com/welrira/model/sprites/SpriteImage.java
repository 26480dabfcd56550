package com.welrira.model.sprites;

/**
 * One encoded image (PNG) of a sprite sheet. Frames place these images; each is decoded once and
 * then found again by identity.
 */
public final class SpriteImage {

    public final byte[] bytes;

    public SpriteImage(byte[] bytes) {
        this.bytes = bytes;
    }
}
