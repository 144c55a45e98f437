package a.a.b.a.a.f;

import java.util.List;

/** Stand-in for the chart library's data set: its entries, sorted by x index, and its settings. */
public abstract class f<T extends o> {

    final List<T> entries;
    final String label;
    a.a.b.a.a.d.d axisDependency;
    boolean drawValues = true;
    boolean highlightEnabled = true;
    int color;
    int valueTextColor;
    float valueTextSize;

    protected f(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void ae(a.a.b.a.a.d.d dependency) {
        axisDependency = dependency;
    }

    public void af(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void ah(int color) {
        this.color = color;
    }

    public void am(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void as(int color) {
        valueTextColor = color;
    }

    public void av(float size) {
        valueTextSize = size;
    }

    /** The entry at the x index, or null. */
    public T t(int xIndex) {
        for (T entry : entries) {
            if (entry.xIndex == xIndex) {
                return entry;
            }
        }
        return null;
    }
}
