package com.drabedex.legacystb.utils;

/**
 * Told how far a programme row of the guide scrolled, so the guide can move its time header along.
 */
public interface DevScrollListener {

    void onScrolled(int dx, int dy);
}
