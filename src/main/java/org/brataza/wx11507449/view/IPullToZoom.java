/*
 * Declares what a pull-to-zoom view exposes: its header, zoom and root views, styled-attribute
 * handling, and flags for a hidden header, parallax, zoom enabled and zooming.
 */
package org.brataza.wx11507449.view;

import android.content.res.TypedArray;
import android.view.View;

public abstract interface IPullToZoom<T extends View>
{
  public abstract View getHeaderView();

  public abstract T getPullRootView();

  public abstract View getZoomView();

  public abstract void handleStyledAttributes(TypedArray typedArray);

  public abstract boolean isHideHeader();

  public abstract boolean isParallax();

  public abstract boolean isPullToZoomEnabled();

  public abstract boolean isZooming();
}
