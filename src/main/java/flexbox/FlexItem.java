/*
 * Per-child flex properties as a Parcelable: order, grow and shrink factors, wrap-before, basis
 * percent, alignment, margins, size limits and the index of the line the item was placed in.
 */
package flexbox;

import android.os.Parcelable;

public interface FlexItem extends Parcelable {

  void setFlexLineIndex(int index);

  int getFlexLineIndex();

  int getOrder();

  void setOrder(int order);

  float getFlexGrow();

  float getFlexShrink();

  boolean isWrapBefore();

  int getMarginLeft();

  int getMarginRight();

  int getMarginTop();

  int getMinWidth();

  int getHeight();

  int getMinHeight();

  int getMaxHeight();

  float getFlexBasisPercent();

  int getAlignSelf();

  int getWidth();

  int getMaxWidth();
}
