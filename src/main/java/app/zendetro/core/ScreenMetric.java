/*
 * Selects which display value Utils.getScreenMetric reads: dpi, pixel width or pixel height.
 */
package app.zendetro.core;

public enum ScreenMetric {
    DPI,
    WIDTH_PIXEL,
    HEIGHT_PIXEL;
}
