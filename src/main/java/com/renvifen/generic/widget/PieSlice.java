package com.renvifen.generic.widget;

/**
 * One share of a PieChart: its value, label and colour.
 */
public class PieSlice {
    final int value;
    final String label;
    final int color;

    public PieSlice(int value, String label, int color) {
        this.value = value;
        this.label = label;
        this.color = color;
    }
}
