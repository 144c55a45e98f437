package a.a.b.a.a.e;

import android.graphics.Matrix;
import android.view.View;

/**
 * Stand-in for the chart library's view port: keeps the chart's zoom and scroll matrix and maps
 * pixels to x indices. The x values span the chart's width times the zoom; the zoom stays at 1 or
 * more and the scroll within the content.
 */
public class e {

    private final View chart;
    private final Matrix touchMatrix = new Matrix();

    public e(View chart) {
        this.chart = chart;
    }

    /** The current matrix zoomed by the given factors around the point (x, y). */
    public Matrix r(float scaleX, float scaleY, float x, float y) {
        Matrix zoomed = new Matrix(touchMatrix);
        zoomed.postScale(scaleX, scaleY, x, y);
        return zoomed;
    }

    /** Takes the matrix, kept within the content, and redraws the view if asked. */
    public Matrix t(Matrix matrix, View view, boolean invalidate) {
        float[] values = new float[9];
        matrix.getValues(values);
        values[Matrix.MSCALE_X] = Math.max(1f, values[Matrix.MSCALE_X]);
        float maxScroll = chart.getWidth() * (values[Matrix.MSCALE_X] - 1f);
        values[Matrix.MTRANS_X] = Math.min(0f, Math.max(-maxScroll, values[Matrix.MTRANS_X]));
        touchMatrix.setValues(values);
        if (invalidate) {
            view.invalidate();
        }
        return touchMatrix;
    }

    /** Scrolls the content by dx pixels. */
    public void scroll(float dx) {
        Matrix scrolled = new Matrix(touchMatrix);
        scrolled.postTranslate(dx, 0f);
        t(scrolled, chart, true);
    }

    public float contentWidth() {
        return chart.getWidth();
    }

    /** The x index shown at pixel px when count x values span the content. */
    public float xIndexAt(float px, int count) {
        float[] values = new float[9];
        touchMatrix.getValues(values);
        return (px - values[Matrix.MTRANS_X])
                / (chart.getWidth() * values[Matrix.MSCALE_X]) * (count - 1);
    }
}
