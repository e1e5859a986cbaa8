// Replacement for RxTools' progressing SpriteFactory: makes the Sprite of a Style.
package com.vondear.rxtools.view.progressing;

import android.graphics.Color;

import com.vondear.rxtools.view.progressing.sprite.Sprite;

public class SpriteFactory {

    private static final int COLOR = Color.WHITE;

    public static Sprite create(Style style) {
        // Several styles share one drawn shape here, where the library gives each Style its own
        // Sprite.
        switch (style) {
            case DOUBLE_BOUNCE:
            case PULSE:
                return new Sprite(Sprite.SHAPE_PULSE, 1, COLOR);
            case WAVE:
                return new Sprite(Sprite.SHAPE_BARS, 5, COLOR);
            case THREE_BOUNCE:
                return new Sprite(Sprite.SHAPE_DOT_ROW, 3, COLOR);
            case CHASING_DOTS:
            case CIRCLE:
                return new Sprite(Sprite.SHAPE_DOT_RING, 12, COLOR);
            default:
                return new Sprite(Sprite.SHAPE_ROTATING_SQUARE, 1, COLOR);
        }
    }
}
