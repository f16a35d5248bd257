package ui.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the view's corners with the given radius in pixels and clips the view to them.
 */
public class RoundRectOutlineProvider extends ViewOutlineProvider {

    private final float radius;

    public RoundRectOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        // Clipping is turned on whenever the outline is asked for, so setting the provider is
        // enough.
        view.setClipToOutline(true);
    }
}
