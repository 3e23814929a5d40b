package com.cylerio.cylerio;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class SquareButton extends TextButton {

    // chosen in the current path, part of a found word, revealed by a hint
    boolean isClick = false;
    boolean isTrue = false;
    boolean isHighlight = false;

    public SquareButton(String text, TextButtonStyle style) {
        super(text, style);
    }

    /**
     * A found cell grows a little about its centre and comes back.
     */
    public void scaleTextAnimation() {
        // The origin is set at call time, so the scale stays centred even if the size changed
        // after creation.
        setOrigin(getWidth() / 2.0f, getHeight() / 2.0f);
        // 0.3 s in all: up to 1.2 in 0.15 s, then back in 0.15 s.
        addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.15f), Actions.scaleTo(1.0f, 1.0f, 0.15f)));
    }
}
