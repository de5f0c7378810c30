// Stand-in for the barteksc PDF viewer page-fit setting (not served by any registry).
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH,
    HEIGHT,
    BOTH
}
