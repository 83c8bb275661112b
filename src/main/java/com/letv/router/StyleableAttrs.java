/*
 * Groups attribute id arrays for custom views together with index constants. Each constant named
 * Prefix_attr is a position within the array named Prefix, not an attribute id itself.
 */
package com.letv.router;

/**
 * 
* ClassName: StyleableAttrs 
* Description: attrs of styleable
 */
public final class StyleableAttrs {
	public static final int[] NoteView = { 2130771968, 2130771969,
			2130771970 };
	public static final int NoteView_noteText = 0;
	public static final int NoteView_noteTextColor = 1;
	public static final int NoteView_noteTextSize = 2;
	public static final int[] TrendGraphBackgroundView = { 2130771971 };
	public static final int TrendGraphBackgroundView_lineColor = 0;
	public static final int[] item = { 2130771972, 2130771973,
			2130771974, 2130771975, 2130771976,
			2130771977 };
	/**
	 * Indices do not follow declaration order. item_leftImageHeight is 5, so it selects the sixth
	 * and last entry of item, while item_leftImageWidth selects the fifth.
	 */
	public static final int item_leftImage = 0;
	public static final int item_leftImageHeight = 5;
	public static final int item_leftImageWidth = 4;
	public static final int item_rightImage = 3;
	public static final int item_title1 = 1;
	public static final int item_title2 = 2;
	public static final int[] Circle = { 2130771978, 2130771979,
			2130771980, 2130771981 };
	/**
	 * Likewise Circle_rotateToCenter is 2 and Circle_isRotating is 3, so those two read the third
	 * and fourth entries of Circle.
	 */
	public static final int Circle_circleBackground = 0;
	public static final int Circle_firstChildPosition = 1;
	public static final int Circle_isRotating = 3;
	public static final int Circle_rotateToCenter = 2;
	public static final int[] CircleView = { 2130771982 };
	public static final int CircleView_name = 0;
	public static final int[] NavigationBar = { 2130771983, 2130771984 };
	public static final int NavigationBar_nbar_src = 0;
	public static final int NavigationBar_nbar_text = 1;
	public static final int[] ViewGallery = { 2130771985, 2130771986,
			2130771987, 2130771988, 2130771989,
			2130771990 };
	/**
	 * ViewGallery_unselectedAlpha at 0 reads the first entry and ViewGallery_actionDistance at 5
	 * reads the last, whatever the declaration order below.
	 */
	public static final int ViewGallery_actionDistance = 5;
	public static final int ViewGallery_maxRotation = 3;
	public static final int ViewGallery_scaleDownGravity = 4;
	public static final int ViewGallery_unselectedAlpha = 0;
	public static final int ViewGallery_unselectedSaturation = 1;
	public static final int ViewGallery_unselectedScale = 2;
	public static final int[] ImageTextButton = { 2130771991,
			2130771992 };
	public static final int ImageTextButton_image = 0;
	public static final int ImageTextButton_text = 1;
}
