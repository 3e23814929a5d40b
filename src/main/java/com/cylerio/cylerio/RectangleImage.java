package com.cylerio.cylerio;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class RectangleImage extends Image {

    // the two cells it links, "low-high" by cell index
    String name;

    public RectangleImage(String name, Drawable drawable) {
        super(drawable);
        this.name = name;
    }

    /**
     * Fades the link out, then hides it at full alpha so a later path can show it again.
     */
    public void invisibleAnimation() {
        // Alpha is restored only after the hide, so a link made visible again never shows faded.
        addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.visible(false), Actions.alpha(1.0f)));
    }
}
