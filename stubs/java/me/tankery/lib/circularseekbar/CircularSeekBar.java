// Stand-in for CircularSeekBar (me.tankery.lib.circularseekbar.CircularSeekBar): an arc from the start to the end angle, filled in proportion to progress over max.
package me.tankery.lib.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float startAngle = 270f;
    private float endAngle = 270f - .1f;
    private float max = 100f;
    private float progress = 0f;

    public CircularSeekBar(Context context) {
        super(context);
    }

    /**
     * The attributes are ignored and the bar takes no touch input, unlike the library, which reads
     * its XML attributes and lets the user drag the progress.
     */
    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
        if (startAngle == endAngle) endAngle = endAngle - .1f;
        invalidate();
    }

    public float getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(float angle) {
        endAngle = angle;
        if (startAngle == endAngle) endAngle = endAngle - .1f;
        invalidate();
    }

    public void setMax(float max) {
        if (max <= 0) return;
        if (max <= progress) progress = 0;
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float total = ((endAngle - startAngle) % 360 + 360) % 360;
        if (total == 0) total = 360;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(oval, startAngle, total * Math.min(progress / max, 1f), false, paint);
    }
}
