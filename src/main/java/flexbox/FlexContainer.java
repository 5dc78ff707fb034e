/*
 * Declares what a flexbox layout container exposes to shared layout code. That covers its children
 * by index and in reordered form, its flex settings, padding on each side, the computed FlexLine
 * list from the flexbox library, and helpers that adjust or resolve measure specs against padding
 * and size.
 */
package flexbox;

import android.view.View;

import com.google.android.flexbox.FlexLine;

import java.util.List;

public interface FlexContainer {

  int getFlexItemCount();

  View getFlexItemAt(int index);

  View getReorderedFlexItemAt(int index);

  void addViewAt(int index, View view);

  int getFlexDirection();

  int getAlignItems();

  List<FlexLine> getFlexLinesInternal();

  void setFlexLines(List<FlexLine> flexLines);

  boolean isLayoutRtl();

  int getMaxLine();

  int getLargestMainSize();

  void addFlexLine(FlexLine flexLine);

  int getDecorationLengthMainAxis(View view, int index, int widthOrHeight);

  int getDecorationLengthCrossAxis(View view);

  int getFlexWrap();

  int getPaddingLeft();

  int getPaddingRight();

  int getPaddingTop();

  int getPaddingBottom();

  int getPaddingStart();

  int getPaddingEnd();

  int getSumOfCrossSize();

  int getAlignContent();


  int adjustMeasureSpec(int measureSpec, int paddingAlongMainAxis, int size);

  int resolveMeasureSpec(int paddingAlongMainAxis, int childDimension, int size);


  void addFlexItemToLine(View view, int indexInFlexLine, int mainSize, FlexLine flexLine);
}
