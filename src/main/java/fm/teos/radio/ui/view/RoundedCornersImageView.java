/*
 * Clips everything the ImageView draws to a rounded rectangle the size of the view. The rectangle
 * is rebuilt on each draw from the eight radii that setRadius stores. Until setRadius is called,
 * all radii are zero and the corners stay square.
 */
package fm.teos.radio.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose drawing is clipped to rounded corners.
 */
public class RoundedCornersImageView extends ImageView {

    /**
     * Pairs of x and y radius for each corner, in the order Path.addRoundRect reads them:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] radii = new float[8];
    /**
     * Path and rectangle are reused across draws rather than allocated inside onDraw.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedCornersImageView(Context context) {
        super(context);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornersImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the x and y radius of the top-left, top-right, bottom-right and bottom-left corners, in
     * that order.
     */
    public void setRadius(float topLeftX, float topLeftY, float topRightX, float topRightY,
                          float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
        radii[0] = topLeftX;
        radii[1] = topLeftY;
        radii[2] = topRightX;
        radii[3] = topRightY;
        radii[4] = bottomRightX;
        radii[5] = bottomRightY;
        radii[6] = bottomLeftX;
        radii[7] = bottomLeftY;
        // Asks for a redraw so the new corners show at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without reset the path would gain one more rounded rectangle on every frame.
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the corners; clipping after it would
        // not affect what was already drawn.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
