/*
 * Entries come only from XWalkView.load; a new entry drops everything after the current one, and
 * navigate ignores out-of-range targets.
 */
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Crosswalk's navigation history (the engine is not served anywhere): the list of
 * URLs its view loaded and the current position in it.
 */
public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD,
        FORWARD
    }

    private final XWalkView view;
    private final List<String> urls = new ArrayList<>();
    private int current = -1;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    void push(String url) {
        while (urls.size() > current + 1) {
            urls.remove(urls.size() - 1);
        }
        urls.add(url);
        current = urls.size() - 1;
    }

    public boolean canGoBack() {
        return current > 0;
    }

    public boolean canGoForward() {
        return current < urls.size() - 1;
    }

    public void navigate(Direction direction, int steps) {
        int target = direction == Direction.BACKWARD ? current - steps : current + steps;
        if (target >= 0 && target < urls.size()) {
            current = target;
            view.showPage(urls.get(current));
        }
    }

    /** Drops every entry but the current one. */
    public void clear() {
        if (current >= 0) {
            String url = urls.get(current);
            urls.clear();
            urls.add(url);
            current = 0;
        }
    }
}
