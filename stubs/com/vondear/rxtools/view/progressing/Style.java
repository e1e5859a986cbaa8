// Replacement for RxTools' progressing Style: the kinds of Sprite that SpriteFactory draws. Callers
// pick them by index (Style.values()[i]).
package com.vondear.rxtools.view.progressing;

public enum Style {
    ROTATING_PLANE,
    DOUBLE_BOUNCE,
    WAVE,
    WANDERING_CUBES,
    PULSE,
    CHASING_DOTS,
    THREE_BOUNCE,
    CIRCLE
}
