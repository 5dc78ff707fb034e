package flexbox;

/**
 * Each array stays in ascending id order, as styled attribute lookups require. An id's position in
 * the array is its index in the obtained TypedArray.
 */
public final class FlexAttributes {

  // Styleable attribute ids of the flex container
  public static final int[] flexContainerAttrs = {
      2130968623,
      2130968624,
      2130968891,
      2130968892,
      2130968893,
      2130968969,
      2130968970,
      2130969084,
      2130969232,
      2130969408,
      2130969409,
      2130969410
  };

  // Styleable attribute ids of a flex item
  public static final int[] flexItemAttrs = {
      2130969097,
      2130969152,
      2130969153,
      2130969154,
      2130969165,
      2130969166,
      2130969167,
      2130969168,
      2130969170,
      2130969173
  };
}
