/*
 * Draws a tooth picture as six ImageViews, one per area, inflated from rl_teethmodel into this
 * RelativeLayout. Each constructor inflates and finds the pieces, then lays them out. Every size
 * and margin is a fixed fraction of the width and height fields, and those stay 0 until resize
 * sets them, so the pieces have zero size and margins until resize is called. areaDisplay then
 * picks one drawable per piece from six codes and never touches layout, so it can be called before
 * or after resize and any number of times.
 */
package com.jalribex.teethcare.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalribex.teethcare.R;

public class TeethModelRelativeLayout extends RelativeLayout {

	/**
	 * Filled once by getViews and read by adjustLayoutParams and areaDisplay, so each id must
	 * exist in the inflated layout as an ImageView; otherwise construction ends in a
	 * NullPointerException or ClassCastException.
	 */
	ImageView iv_upperLeft;
	ImageView iv_upperRight;
	ImageView iv_underLeft;
	ImageView iv_underRight;
	ImageView iv_upper;
	ImageView iv_under;

	public static final int POSITION_UPPER = 0;
	public static final int POSITION_UPPER_LEFT = 1;
	public static final int POSITION_UPPER_RIGHT = 2;
	public static final int POSITION_UNDER = 3;
	public static final int POSITION_UNDER_LEFT = 4;
	public static final int POSITION_UNDER_RIGHT = 5;

	/**
	 * Pixel size that every layout fraction is taken from; both start at 0 and change only through
	 * resize.
	 */
	int width;
	int height;

	/**
	 * Every constructor runs the same two steps in this order, because adjustLayoutParams reads
	 * the ImageView fields that getViews fills.
	 */
	public TeethModelRelativeLayout(Context context) {
		super(context);
		getViews(context);
		adjustLayoutParams();
	}
	
	

	public TeethModelRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViews(context);
		adjustLayoutParams();
	}

	public TeethModelRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getViews(context);
		adjustLayoutParams();
	}

	private void getViews(Context context) {
		// Inflating with this view as root attaches the pieces as its children with
		// RelativeLayout.LayoutParams, which is the type adjustLayoutParams casts to.
		LayoutInflater.from(context).inflate(R.layout.rl_teethmodel, this);

		iv_upper = (ImageView) findViewById(R.id.teethModel_iv_upper);
		iv_upperLeft = (ImageView) findViewById(R.id.teethModel_iv_upperLeft);
		iv_upperRight = (ImageView) findViewById(R.id.teethModel_iv_upperRight);
		iv_under = (ImageView) findViewById(R.id.teethModel_iv_under);
		iv_underLeft = (ImageView) findViewById(R.id.teethModel_iv_underLeft);
		iv_underRight = (ImageView) findViewById(R.id.teethModel_iv_underRight);
	}

	/**
	 * Writes each piece's width, height and margins as fractions of width and height, truncating
	 * each product to an int. For example, with width 1000 and height 2000, iv_upper becomes 450
	 * by 180 with a 270 left margin, spanning 270 to 720, so its centre sits at 495, just left of
	 * the middle.
	 */
	private void adjustLayoutParams() {
		// -- adjust iv_upper layoutparams --//
		RelativeLayout.LayoutParams lp = (LayoutParams) iv_upper.getLayoutParams();
		lp.width = (int) (width * 0.45f);
		lp.height = (int) (height * 0.09f);
		lp.leftMargin = (int) (width * 0.27f);
		iv_upper.setLayoutParams(lp);

		// -- adjust iv_under layoutparams --//
		lp = (LayoutParams) iv_under.getLayoutParams();
		lp.width = (int) (width * 0.39f);
		lp.height = (int) (height * 0.09f);
		// Truncation happens before the sign is applied, so height 2050 gives -(int)41.0 = -41 and
		// moves iv_under up by 41 pixels.
		lp.topMargin = -((int) (height * 0.02f));
		lp.leftMargin = (int) (width * 0.30f);
		iv_under.setLayoutParams(lp);

		// -- adjust iv_upperLeft layoutparams --//
		lp = (LayoutParams) iv_upperLeft.getLayoutParams();
		lp.leftMargin = (int) (width * 0.15f);
		lp.topMargin = (int) (height * 0.065f);
		lp.width = (int) (width * 0.19f);
		lp.height = (int) (height * 0.23f);
		iv_upperLeft.setLayoutParams(lp);

		// -- adjust iv_upperRight layoutparams --//
		lp = (LayoutParams) iv_upperRight.getLayoutParams();
		lp.leftMargin = (int) (width * 0.65f);
		lp.topMargin = (int) (height * 0.065f);
		lp.width = (int) (width * 0.19f);
		lp.height = (int) (height * 0.23f);
		iv_upperRight.setLayoutParams(lp);

		// -- adjust iv_underLeft layoutparams --//
		lp = (LayoutParams) iv_underLeft.getLayoutParams();
		// iv_underLeft spans 0.13 to 0.38 of the width and iv_underRight spans 0.62 to 0.87, an
		// exact mirror about the middle; changing one side's fractions alone breaks that symmetry.
		lp.leftMargin = (int) (width * 0.13f);
		lp.topMargin = (int) (height * 0.06f);
		lp.width = (int) (width * 0.25f);
		lp.height = (int) (height * 0.23f);
		iv_underLeft.setLayoutParams(lp);

		// -- adjust iv_underRight layoutparams --//
		lp = (LayoutParams) iv_underRight.getLayoutParams();
		lp.leftMargin = (int) (width * 0.62f);
		lp.topMargin = (int) (height * 0.06f);
		lp.width = (int) (width * 0.25f);
		lp.height = (int) (height * 0.23f);
		iv_underRight.setLayoutParams(lp);
	}
	
	/**
	 * Stores the new size and lays the pieces out again at once. The picture has no visible size
	 * until this is called with a real size, because construction lays everything out from 0.
	 */
	public void resize(int width, int height) {
		this.height = height;
		this.width = width;
		adjustLayoutParams();
	}

	/**
	 * Sets one drawable per piece from one code each: p1 for iv_under, p2 for iv_upper, p3 for
	 * iv_underLeft, p4 for iv_upperLeft, p5 for iv_underRight and p6 for iv_upperRight. A code
	 * with no matching case leaves that piece's current image in place, so areaDisplay(0, 2, 9, 0,
	 * 0, 0) sets under_yellow but keeps iv_upper and iv_underLeft as they were.
	 */
	public void areaDisplay(byte p1,byte p2,byte p3,byte p4,byte p5,byte p6){
		// The two centre pieces have cases only for 0, 1, 4 and 5, so 2 and 3 change nothing here.
		switch (p1) {
		case 0:
			iv_under.setImageDrawable(getResources().getDrawable(R.mipmap.under_yellow));
			break;
		case 1:
			iv_under.setImageDrawable(getResources().getDrawable(R.mipmap.under_inner_yellow));
			break;
		case 4:
			iv_under.setImageDrawable(getResources().getDrawable(R.mipmap.under_outer_yellow));
			break;
		case 5:
			iv_under.setImageDrawable(getResources().getDrawable(R.mipmap.under_white));
			break;
		}
		switch (p2) {
		case 0:
			iv_upper.setImageDrawable(getResources().getDrawable(R.mipmap.upper_yellow));
			break;
		case 1:
			iv_upper.setImageDrawable(getResources().getDrawable(R.mipmap.upper_inner_yellow));
			break;
		case 4:
			iv_upper.setImageDrawable(getResources().getDrawable(R.mipmap.upper_outer_yellow));
			break;
		case 5:
			iv_upper.setImageDrawable(getResources().getDrawable(R.mipmap.upper_white));
			break;
		}
		// The four side pieces have cases for 0 to 7, and a negative byte matches none of them.
		switch (p3) {
		case 0:
			iv_underLeft.setImageDrawable(getResources().getDrawable(R.mipmap.underleft_yellow));
			break;
		case 1:
			iv_underLeft.setImageDrawable(getResources().getDrawable(R.mipmap.underleft_outer_white));
			break;
		case 2:
			iv_underLeft.setImageDrawable(getResources().getDrawable(R.mipmap.underleft_middle_white));
			break;
		case 3:
			iv_underLeft.setImageDrawable(getResources().getDrawable(R.mipmap.underleft_inner_yellow));
			break;
		case 4:
			iv_underLeft.setImageDrawable(getResources().getDrawable(R.mipmap.underleft_inner_white));
			break;
		case 5:
			iv_underLeft.setImageDrawable(getResources().getDrawable(R.mipmap.underleft_middle_yellow));
			break;
		case 6:
			iv_underLeft.setImageDrawable(getResources().getDrawable(R.mipmap.underleft_outer_yellow));
			break;
		case 7:
			iv_underLeft.setImageDrawable(getResources().getDrawable(R.mipmap.underleft_white));
			break;
		}
		switch (p4) {
		case 0:
			iv_upperLeft.setImageDrawable(getResources().getDrawable(R.mipmap.upperleft_yellow));
			break;
		case 1:
			iv_upperLeft.setImageDrawable(getResources().getDrawable(R.mipmap.upperleft_outer_white));
			break;
		case 2:
			iv_upperLeft.setImageDrawable(getResources().getDrawable(R.mipmap.upperleft_middle_white));
			break;
		case 3:
			iv_upperLeft.setImageDrawable(getResources().getDrawable(R.mipmap.upperleft_inner_yellow));
			break;
		case 4:
			iv_upperLeft.setImageDrawable(getResources().getDrawable(R.mipmap.upperleft_inner_white));
			break;
		case 5:
			iv_upperLeft.setImageDrawable(getResources().getDrawable(R.mipmap.upperleft_middle_yellow));
			break;
		case 6:
			iv_upperLeft.setImageDrawable(getResources().getDrawable(R.mipmap.upperleft_outer_yellow));
			break;
		case 7:
			iv_upperLeft.setImageDrawable(getResources().getDrawable(R.mipmap.upperleft_white));
			break;
		}
		switch (p5) {
		case 0:
			iv_underRight.setImageDrawable(getResources().getDrawable(R.mipmap.underright_yellow));
			break;
		case 1:
			iv_underRight.setImageDrawable(getResources().getDrawable(R.mipmap.underright_outer_white));
			break;
		case 2:
			iv_underRight.setImageDrawable(getResources().getDrawable(R.mipmap.underright_middle_white));
			break;
		case 3:
			iv_underRight.setImageDrawable(getResources().getDrawable(R.mipmap.underright_inner_yellow));
			break;
		case 4:
			iv_underRight.setImageDrawable(getResources().getDrawable(R.mipmap.underright_inner_white));
			break;
		case 5:
			iv_underRight.setImageDrawable(getResources().getDrawable(R.mipmap.underright_middle_yellow));
			break;
		case 6:
			iv_underRight.setImageDrawable(getResources().getDrawable(R.mipmap.underright_outer_yellow));
			break;
		case 7:
			iv_underRight.setImageDrawable(getResources().getDrawable(R.mipmap.underright_white));
			break;
		}
		switch (p6) {
		case 0:
			iv_upperRight.setImageDrawable(getResources().getDrawable(R.mipmap.upperright_yellow));
			break;
		case 1:
			iv_upperRight.setImageDrawable(getResources().getDrawable(R.mipmap.upperright_outer_white));
			break;
		case 2:
			iv_upperRight.setImageDrawable(getResources().getDrawable(R.mipmap.upperright_middle_white));
			break;
		case 3:
			iv_upperRight.setImageDrawable(getResources().getDrawable(R.mipmap.upperright_inner_yellow));
			break;
		case 4:
			iv_upperRight.setImageDrawable(getResources().getDrawable(R.mipmap.upperright_inner_white));
			break;
		case 5:
			iv_upperRight.setImageDrawable(getResources().getDrawable(R.mipmap.upperright_middle_yellow));
			break;
		case 6:
			iv_upperRight.setImageDrawable(getResources().getDrawable(R.mipmap.upperright_outer_yellow));
			break;
		case 7:
			iv_upperRight.setImageDrawable(getResources().getDrawable(R.mipmap.upperright_white));
			break;
		}
	}
}
