package com.talvivex.android.libtc.chart;

import android.view.MotionEvent;

import chartkit.core.view.touch.listener.ChartTouchHandler;

/**
 * Empty implementation of the chart gesture callbacks, so subclasses only
 * override the ones they need.
 * 
 */
public abstract class ChartGestureAdapter implements ChartTouchHandler.GestureListener,
        a.a.b.a.a.i.a_2 {
	
    
	/**
	 * All callbacks are no-ops, so an override needs no super call and any callback left alone is
	 * silently ignored.
	 */
	@Override
    public void onDrag(MotionEvent event, float dX, float dY) { }

	@Override
    public void onGestureEnd(MotionEvent event) 
	{ }

	@Override
    public void onTap(MotionEvent event) 
	{ }
	
	@Override
	public void onFling( MotionEvent me1, MotionEvent me2, float x, float y )
	{ }

	@Override
	public void onScroll(MotionEvent me1, float dX, float dY) {
	}

	@Override
	public void onGestureStart(MotionEvent me)
	{ }
}
