/*
 * Snaps a touch point onto the coloured part of the colour picker. An opaque point is returned as
 * is; otherwise the line toward the view centre is bisected to find where colour begins.
 */
package com.cyvolio.android.Lyrics;

import android.graphics.Color;
import android.graphics.Point;

class PointFinder {
    private static int distance(Point p1, Point p2) {
        return (int) Math.sqrt(Math.abs(p2.x - p1.x) * Math.abs(p2.x - p1.x) + Math.abs(p2.y - p1.y) * Math.abs(p2.y - p1.y));

    }

    private static Point midpoint(Point p1, Point p2) {
        return new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    private static Point findEdgePoint(LYRCMagicColorPickerView colorPickerView, Point point1,
                                       Point point2) {
        // Bisects until the two ends are at most 3 px apart, then returns the end nearer the
        // centre. Example: from x 0 toward x 100, with colour from x 60, the midpoints 50, 75, 62,
        // 56 and 59 narrow the range to 59..62, and (62, y) is returned.
        int distance = distance(point1, point2);
        if (distance <= 3) {
            return point2;
        }
        Point mid = midpoint(point1, point2);
        if (colorPickerView.colorAt(mid.x, mid.y) == Color.TRANSPARENT) {
            return findEdgePoint(colorPickerView, mid, point2);
        } else {
            return findEdgePoint(colorPickerView, point1, mid);
        }
    }

    protected static Point findColorPoint(LYRCMagicColorPickerView colorPickerView, Point point) {
        if (colorPickerView.colorAt(point.x, point.y) != Color.TRANSPARENT) {
            return point;
        }
        Point centerPoint = new Point(colorPickerView.getMeasuredWidth() / 2,
                                      colorPickerView.getMeasuredHeight() / 2);
        return findEdgePoint(colorPickerView, point, centerPoint);
    }
}
