package com.ss.android.application.ugc.modules;

/**
 * Stand-in for the creation tools' sticker module, a separate feature module of the full program that this
 * project does not hold (plain stand-in: the app's startup creates it, and it sets nothing up).
 */
public class UgcStickerModule {
}
