package com.quavivex.germanflash.view.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base class of the graphs. It draws the title and the vertical labels in a column on the left with
 * a grid line for each, and then hands every series to drawSeries, which the subclasses implement;
 * they label their own points below the plot.
 *
 * Plot geometry handed to drawSeries: the plot area starts at horstart on the left and is
 * graphwidth wide; its top edge is at border and its bottom edge at graphheight + border, so a
 * value is drawn at x = graphwidth * (valueX - minX) / diffX + horstart and
 * y = graphheight + border - graphheight * (valueY - minY) / diffY. Below the plot there is room
 * for one line of x labels.
 *
 * With a viewport set (setViewPort), only the x range of the viewport is shown; setScrollable lets a
 * horizontal drag move it and setScalable lets a pinch change its width. Series values are expected
 * in ascending x order.
 */
public abstract class GraphView extends View {

    /**
     * One point of a series. Points added without a label get the empty string, never null.
     */
    public static class GraphViewData {
        public double valueX;
        public double valueY;
        public String xLabel;

        public GraphViewData(double valueX, double valueY) {
            this(valueX, valueY, "");
        }

        /**
         * Only the two-argument constructor guarantees a non-null label. This one stores xLabel as
         * given.
         */
        public GraphViewData(double valueX, double valueY, String xLabel) {
            this.valueX = valueX;
            this.valueY = valueY;
            this.xLabel = xLabel;
        }
    }

    /**
     * A series of points and its colour. The colour is set on the paint before drawSeries is
     * called; subclasses may override it. The description is not shown.
     */
    public static class GraphViewSeries {
        private static final int DEFAULT_COLOR = Color.rgb(0, 119, 204);

        private final int color;
        /**
         * Read directly at every draw and not copied, so changes to the array show on the next
         * draw.
         */
        final GraphViewData[] values;

        public GraphViewSeries(GraphViewData[] values) {
            this(null, DEFAULT_COLOR, values);
        }

        public GraphViewSeries(String description, int color, GraphViewData[] values) {
            this.color = color;
            this.values = values;
        }
    }

    /** Space around the plot in dp: above it, and below it before the x labels. */
    private static final float BORDER_DP = 20;
    /** Label text size in dp. */
    private static final float TEXT_SIZE_DP = 12;
    /** Gap in dp between the vertical labels and the plot, and to the right of the plot. */
    private static final float PADDING_DP = 5;
    /** Number of generated vertical labels when none are set. */
    private static final int DEFAULT_VERTICAL_LABELS = 5;
    /** A pinch cannot make the viewport narrower than this part of the data's x range. */
    private static final double MIN_VIEWPORT_FRACTION = 0.05;

    /** Paint the subclasses draw with. It is reset before each series is drawn. */
    protected final Paint paint = new Paint();

    private final Paint labelPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final String title;
    private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    /**
     * One format per axis, created on first use: index 0 is for y and 1 for x.
     */
    private final NumberFormat[] numberFormats = new NumberFormat[2];
    /**
     * Turns the dp constants into pixels.
     */
    private final float density;

    private String[] verLabels;
    private boolean manualYAxis;
    private double manualMaxY;
    private double manualMinY;
    /**
     * Start and size of the viewport are in x units. A size of 0 means no viewport, so all data is
     * shown.
     */
    private double viewportStart;
    private double viewportSize;
    private boolean scrollable;
    private ScaleGestureDetector scaleDetector;
    /**
     * In pixels. The next move is measured from it.
     */
    private float lastTouchX;
    /** Plot width of the last draw, to turn a drag distance into x units. */
    private float lastGraphWidth;

    public GraphView(Context context, String title) {
        super(context);
        // A null title becomes empty, so onDraw only needs to check its length.
        this.title = title == null ? "" : title;
        density = context.getResources().getDisplayMetrics().density;

        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.GRAY);
        // 12 dp is 24 px at density 2.
        labelPaint.setTextSize(TEXT_SIZE_DP * density);
        gridPaint.setColor(Color.DKGRAY);
        // A stroke width of 0 draws a one-pixel hairline whatever the scale.
        gridPaint.setStrokeWidth(0);

        // Fill the parent; the weight shares the free space of a LinearLayout with other children.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        // At least 200 dp tall, for example 300 px at density 1.5.
        setMinimumHeight((int) (200 * density));
    }

    public void addSeries(GraphViewSeries s) {
        series.add(s);
        invalidate();
    }

    /**
     * Fixes the y range instead of taking it from the data.
     */
    public void setManualYAxisBounds(double max, double min) {
        // Used as given. Equal bounds still draw, because onDraw turns a zero range into 1.
        manualMaxY = max;
        manualMinY = min;
        manualYAxis = true;
        invalidate();
    }

    /**
     * Labels drawn evenly from the top to the bottom of the plot. Null generates them from the y
     * range.
     */
    public void setVerticalLabels(String[] labels) {
        verLabels = labels;
        invalidate();
    }

    /**
     * Shows only the x range from start to start + size. A size of 0 or less shows all data.
     */
    public void setViewPort(double start, double size) {
        viewportStart = start;
        // A size of 0 or less is stored as 0, which switches the viewport off.
        viewportSize = size > 0 ? size : 0;
        invalidate();
    }

    /**
     * A horizontal drag moves the viewport, kept within the data's x range.
     */
    public void setScrollable(boolean scrollable) {
        // Applies from the next touch event.
        this.scrollable = scrollable;
    }

    /**
     * A two finger pinch changes the viewport width around its centre.
     */
    public void setScalable(boolean scalable) {
        // Turning it off drops the detector. Turning it on creates one only if none exists.
        if (!scalable) {
            scaleDetector = null;
        } else if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // The factor is above 1 when the fingers spread, which narrows the viewport.
                    // Returning false lets the detector keep accumulating the movement.
                    return scaleViewport(detector.getScaleFactor());
                }
            });
        }
    }

    /**
     * Smallest x shown: the viewport start, or with ignoreViewport (or no viewport) the smallest x of
     * all series. 0 without data.
     */
    public double getMinX(boolean ignoreViewport) {
        // A positive viewportSize is the only test for an active viewport.
        if (!ignoreViewport && viewportSize > 0) {
            return viewportStart;
        }
        return dataBound(true, false);
    }

    /**
     * Largest x shown: the viewport end, or with ignoreViewport (or no viewport) the largest x of all
     * series. 0 without data.
     */
    public double getMaxX(boolean ignoreViewport) {
        if (!ignoreViewport && viewportSize > 0) {
            return viewportStart + viewportSize;
        }
        return dataBound(true, true);
    }

    /**
     * Text of an axis label. Whole numbers have no decimals; the number of decimals grows as the
     * visible range of the axis narrows.
     */
    protected String formatLabel(double value, boolean isValueX) {
        // Uses the range currently shown: the viewport for x, and the manual or data bounds for y.
        double range = isValueX ? getMaxX(false) - getMinX(false) : getMaxY() - getMinY();
        // A range of 25 gives 0 digits, 4 gives 1, 0.5 gives 2, and 0.02 gives 3. These are
        // maximum digits, so trailing zeros are dropped: 2.50 prints as 2.5.
        int digits = range >= 10 ? 0 : (range >= 1 ? 1 : (range >= 0.1 ? 2 : 3));
        int i = isValueX ? 1 : 0;
        if (numberFormats[i] == null) {
            // Uses the device locale's decimal separator. Grouping is off, so 12000 prints as
            // "12000".
            numberFormats[i] = NumberFormat.getNumberInstance();
            numberFormats[i].setGroupingUsed(false);
        }
        numberFormats[i].setMaximumFractionDigits(digits);
        return numberFormats[i].format(value);
    }

    /**
     * Draws one series into the plot area. See the class comment for the geometry.
     *
     * @param values the series' values in the viewport, plus the nearest one outside on each side
     * @param minX x at the left edge of the plot
     * @param minY y at the bottom edge of the plot
     * @param diffX x range of the plot
     * @param diffY y range of the plot
     * @param horstart left edge of the plot, right of the vertical labels
     */
    public abstract void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float border = BORDER_DP * density;
        float padding = PADDING_DP * density;
        float textSize = labelPaint.getTextSize();

        double minX = getMinX(false);
        double diffX = getMaxX(false) - minX;
        // With no data or a single x the range is 0. Using 1 keeps drawSeries from dividing by
        // zero.
        if (diffX <= 0) {
            diffX = 1;
        }
        double minY = getMinY();
        double diffY = getMaxY() - minY;
        if (diffY == 0) {
            diffY = 1;
        }

        String[] labels = verLabels != null ? verLabels : generateVerLabels();
        float labelWidth = 0;
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, labelPaint.measureText(label));
        }
        // Worked example: labels 30 px wide with padding 10 px (5 dp at density 2) give horstart =
        // 50 px.
        float horstart = labelWidth + 2 * padding;
        // Continuing the example, a view 480 px wide gives graphwidth = 480 - 50 - 10 = 420 px.
        float graphwidth = width - horstart - padding;
        // below the plot: one border plus a line of x labels
        float graphheight = height - 2 * border - textSize;
        // A view too small draws nothing, not even the title. lastGraphWidth then keeps its
        // previous value.
        if (graphwidth <= 0 || graphheight <= 0) {
            return;
        }
        // Kept for scrollViewport, which runs between draws.
        lastGraphWidth = graphwidth;

        // title, centred above the plot
        if (title.length() > 0) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits padding above the top of the plot, inside the top border.
            canvas.drawText(title, width / 2, border - padding, labelPaint);
        }

        // vertical labels and horizontal grid lines, evenly from top to bottom
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < labels.length; i++) {
            // With 5 labels, border 40 and graphheight 400, the lines fall at y = 40, 140, 240,
            // 340 and 440. The first label is at the top edge and the last at the bottom edge. A
            // single label sits at the top.
            float y = labels.length > 1 ? border + graphheight * i / (labels.length - 1) : border;
            canvas.drawLine(horstart, y, horstart + graphwidth, y, gridPaint);
            // Lowering the baseline by a third of the text size roughly centres the text on its
            // grid line.
            canvas.drawText(labels[i], horstart - padding, y + textSize / 3, labelPaint);
        }
        labelPaint.setTextAlign(Paint.Align.LEFT);

        // series; lines to points outside the viewport must not cross the vertical labels
        canvas.save();
        // The clip starts half a padding left of the plot. Points on the left edge are not cut
        // off, while lines stay clear of the labels.
        canvas.clipRect(horstart - padding / 2, 0, width, height);
        for (GraphViewSeries s : series) {
            // The reset drops anything a subclass changed while drawing the previous series.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            paint.setColor(s.color);
            // The right edge is minX + diffX, so the substituted range of 1 applies here too.
            drawSeries(canvas, visibleValues(s.values, minX, minX + diffX), graphwidth, graphheight, border, minX, minY, diffX, diffY, horstart);
        }
        canvas.restore();
    }

    /**
     * Drag moves the viewport when scrollable, a pinch scales it when scalable.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With neither gesture enabled, touches are handled as for a plain View.
        if (!scrollable && scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        boolean scaling = false;
        if (scaleDetector != null) {
            // The detector sees every event first, so it can recognise a pinch as it starts.
            scaleDetector.onTouchEvent(event);
            scaling = scaleDetector.isInProgress();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the gesture over.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a one-finger drag scrolls. During a pinch the finger movement changes the
                // width, not the position.
                if (scrollable && !scaling && event.getPointerCount() == 1) {
                    scrollViewport(event.getX() - lastTouchX);
                }
                // Updated even when nothing scrolls, so the next step starts from here.
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // continue the drag with the finger that stays down, without a jump
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(index);
                break;
            default:
                break;
        }
        // Always consumed after the checks above, so the view keeps getting the rest of the
        // gesture.
        return true;
    }

    /**
     * Moves the viewport by a drag of dx pixels; dragging to the right shows smaller x values.
     */
    private void scrollViewport(float dx) {
        // Without a viewport all data is shown, so there is nothing to move.
        if (viewportSize <= 0 || dx == 0) {
            return;
        }
        // Before the first draw, the view width stands in for the plot width.
        float graphwidth = lastGraphWidth > 0 ? lastGraphWidth : getWidth();
        if (graphwidth <= 0) {
            return;
        }
        // Worked example: a viewport of 10 units on a 400 px plot, dragged 40 px to the right,
        // starts 1 unit further left.
        viewportStart -= dx * viewportSize / graphwidth;
        keepViewportInData();
        invalidate();
    }

    /**
     * Divides the viewport width by factor, keeping its centre. It cannot grow past the data's x
     * range (or its current width, if already wider) nor shrink below a small part of that range.
     */
    private boolean scaleViewport(float factor) {
        // Without a viewport there is nothing to scale.
        if (viewportSize <= 0 || factor <= 0) {
            return false;
        }
        double range = getMaxX(true) - getMinX(true);
        if (range <= 0) {
            return false;
        }
        // Size 10 with factor 2 gives 5, which zooms in. Factor 0.5 gives 20.
        double newSize = viewportSize / factor;
        if (newSize > viewportSize) {
            // With a data range of 50, size 10 and factor 0.1, the new size 100 is capped at 50. A
            // viewport already 60 wide stays at 60.
            newSize = Math.min(newSize, Math.max(range, viewportSize));
        }
        // With a data range of 50, the viewport is never narrower than 2.5.
        newSize = Math.max(newSize, range * MIN_VIEWPORT_FRACTION);
        // The centre is taken before the size changes.
        double centre = viewportStart + viewportSize / 2;
        viewportSize = newSize;
        viewportStart = centre - newSize / 2;
        keepViewportInData();
        invalidate();
        return true;
    }

    /**
     * Moves the viewport back inside the data's x range. A viewport wider than the data starts at
     * the smallest x.
     */
    private void keepViewportInData() {
        // Bounds of all data, ignoring the viewport.
        double min = getMinX(true);
        double max = getMaxX(true);
        // The end is checked before the start, so a too-wide viewport ends up at the smallest x.
        // For data 0 to 50, size 60 and start 10, the start becomes -10 and then 0.
        if (viewportStart + viewportSize > max) {
            viewportStart = max - viewportSize;
        }
        if (viewportStart < min) {
            viewportStart = min;
        }
    }

    /**
     * The values from the last one at or left of minX to the first one at or right of maxX, so
     * lines reach the plot edges. All values without a viewport.
     */
    private GraphViewData[] visibleValues(GraphViewData[] values, double minX, double maxX) {
        // Without a viewport, the same array is returned, not a copy.
        if (viewportSize <= 0 || values.length == 0) {
            return values;
        }
        int from = 0;
        // For x = 0, 1, 2, 3, 4, 5 and a viewport of 1.5 to 3.5, from stops at x = 1 and to at x =
        // 4. The result is 1, 2, 3, 4. This relies on ascending x.
        while (from + 1 < values.length && values[from + 1].valueX <= minX) {
            from++;
        }
        int to = values.length - 1;
        // The loop keeps to above from, so a series of two or more values always yields at least
        // two.
        while (to - 1 > from && values[to - 1].valueX >= maxX) {
            to--;
        }
        // When nothing is cut, the original array is returned.
        if (from == 0 && to == values.length - 1) {
            return values;
        }
        return Arrays.copyOfRange(values, from, to + 1);
    }

    private String[] generateVerLabels() {
        double max = getMaxY();
        double min = getMinY();
        String[] labels = new String[DEFAULT_VERTICAL_LABELS];
        for (int i = 0; i < labels.length; i++) {
            // With max 100 and min 0, the labels are 100, 75, 50, 25 and 0, from the top down.
            labels[i] = formatLabel(max - (max - min) * i / (labels.length - 1), false);
        }
        return labels;
    }

    /** Manual maximum, else the largest y of all series (0 without data). */
    private double getMaxY() {
        return manualYAxis ? manualMaxY : dataBound(false, true);
    }

    /** Manual minimum, else the smallest y of all series (0 without data). */
    private double getMinY() {
        return manualYAxis ? manualMinY : dataBound(false, false);
    }

    /** The largest or smallest x or y of all series; 0 without data. */
    private double dataBound(boolean ofX, boolean max) {
        boolean found = false;
        // The found flag lets the first value replace the starting 0. Data with only negative
        // values therefore gives a negative maximum.
        double bound = 0;
        for (GraphViewSeries s : series) {
            for (GraphViewData d : s.values) {
                double value = ofX ? d.valueX : d.valueY;
                if (!found || (max ? value > bound : value < bound)) {
                    bound = value;
                    found = true;
                }
            }
        }
        return bound;
    }
}
