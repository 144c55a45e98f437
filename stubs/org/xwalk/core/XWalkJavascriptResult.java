/*
 * Only cancel is declared; Crosswalk's also has confirm and confirmWithResult.
 */
package org.xwalk.core;

/**
 * Stand-in for Crosswalk's answer to a page's alert, confirm or prompt (the engine is not served
 * anywhere).
 */
public interface XWalkJavascriptResult {

    void cancel();
}
