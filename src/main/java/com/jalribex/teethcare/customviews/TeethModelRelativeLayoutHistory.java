/*
 * Builds the tooth picture from rl_teethmode_history. Its areaDisplay takes int codes where
 * TeethModelRelativeLayout takes bytes, and it uses the same code-to-drawable mapping.
 * Construction inflates and finds the six pieces, then lays them out. Layout uses the screen size
 * for any dimension whose field is not positive. resize stores an explicit size and lays the
 * pieces out again. areaDisplay only swaps drawables and never changes sizes, so it works at
 * either stage.
 */
package com.jalribex.teethcare.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalribex.teethcare.R;
import com.jalribex.teethcare.utils.ScreenUtils;

/**
 * Same six-piece picture as TeethModelRelativeLayout, inflated from its own layout. Sizes are
 * taken from the screen until resize gives a width and height, so the pieces already have real
 * sizes when the constructors finish.
 */
public class TeethModelRelativeLayoutHistory extends RelativeLayout {

	/**
	 * Set once in getViews. Each id must name an ImageView in the inflated layout, because both
	 * adjustLayoutParams and areaDisplay dereference these fields.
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
	 * Explicit size stored by resize. The initial 0, or any negative value, makes
	 * adjustLayoutParams use the matching screen dimension instead.
	 */
	int width;
	int height;

	/**
	 * getViews must run before adjustLayoutParams, which reads the ImageView fields. The
	 * getContext() calls inside it are valid because super(context) has already run.
	 */
	public TeethModelRelativeLayoutHistory(Context context) {
		super(context);
		getViews(context);
		adjustLayoutParams();
	}
	
	

	public TeethModelRelativeLayoutHistory(Context context, AttributeSet attrs) {
		super(context, attrs);
		getViews(context);
		adjustLayoutParams();
	}

	public TeethModelRelativeLayoutHistory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getViews(context);
		adjustLayoutParams();
	}

	private void getViews(Context context) {
		// Attaching to this view as root gives the children the RelativeLayout.LayoutParams that
		// adjustLayoutParams casts to.
		LayoutInflater.from(context).inflate(R.layout.rl_teethmode_history, this);

		iv_upper = (ImageView) findViewById(R.id.teethModel_iv_upper);
		iv_upperLeft = (ImageView) findViewById(R.id.teethModel_iv_upperLeft);
		iv_upperRight = (ImageView) findViewById(R.id.teethModel_iv_upperRight);
		iv_under = (ImageView) findViewById(R.id.teethModel_iv_under);
		iv_underLeft = (ImageView) findViewById(R.id.teethModel_iv_underLeft);
		iv_underRight = (ImageView) findViewById(R.id.teethModel_iv_underRight);
	}

	private void adjustLayoutParams() {
		// sized from the width/height fields once resize has set them, else from the screen
		int screenHeight = height > 0 ? height : ScreenUtils.getScreenHeight(getContext());
		int screenWidth = width > 0 ? width : ScreenUtils.getScreenWidth(getContext());

		// -- adjust iv_upper layoutparams --//
		RelativeLayout.LayoutParams lp = (LayoutParams) iv_upper.getLayoutParams();
		// On a screen 1080 wide and 1920 high, iv_upper gets (int)486.0 = 486 by (int)172.8 = 172,
		// and a left margin of 291 from 291.6 truncated.
		lp.width = (int) (screenWidth * 0.45f);
		lp.height = (int) (screenHeight * 0.09f);
		lp.leftMargin = (int) (screenWidth * 0.27f);
		iv_upper.setLayoutParams(lp);

		// -- adjust iv_under layoutparams --//
		lp = (LayoutParams) iv_under.getLayoutParams();
		lp.width = (int) (screenWidth * 0.39f);
		lp.height = (int) (screenHeight * 0.09f);
		// On the same screen this is -(int)38.4 = -38, which lifts iv_under up by 38 pixels.
		lp.topMargin = -((int) (screenHeight * 0.02f));
		lp.leftMargin = (int) (screenWidth * 0.30f);
		iv_under.setLayoutParams(lp);

		// -- adjust iv_upperLeft layoutparams --//
		lp = (LayoutParams) iv_upperLeft.getLayoutParams();
		// iv_upperLeft spans 0.15 to 0.34 of the width and iv_upperRight spans 0.65 to
		// 0.84, so the pair sits almost mirrored about the middle.
		lp.leftMargin = (int) (screenWidth * 0.15f);
		lp.topMargin = (int) (screenHeight * 0.065f);
		lp.width = (int) (screenWidth * 0.19f);
		lp.height = (int) (screenHeight * 0.23f);
		iv_upperLeft.setLayoutParams(lp);

		// -- adjust iv_upperRight layoutparams --//
		lp = (LayoutParams) iv_upperRight.getLayoutParams();
		lp.leftMargin = (int) (screenWidth * 0.65f);
		lp.topMargin = (int) (screenHeight * 0.065f);
		lp.width = (int) (screenWidth * 0.19f);
		lp.height = (int) (screenHeight * 0.23f);
		iv_upperRight.setLayoutParams(lp);

		// -- adjust iv_underLeft layoutparams --//
		lp = (LayoutParams) iv_underLeft.getLayoutParams();
		// This pair sits at 0.13 to 0.38 and iv_underRight at 0.62 to 0.87, an exact mirror about
		// the centre; edit both together to keep it.
		lp.leftMargin = (int) (screenWidth * 0.13f);
		lp.topMargin = (int) (screenHeight * 0.06f);
		lp.width = (int) (screenWidth * 0.25f);
		lp.height = (int) (screenHeight * 0.23f);
		iv_underLeft.setLayoutParams(lp);

		// -- adjust iv_underRight layoutparams --//
		lp = (LayoutParams) iv_underRight.getLayoutParams();
		lp.leftMargin = (int) (screenWidth * 0.62f);
		lp.topMargin = (int) (screenHeight * 0.06f);
		lp.width = (int) (screenWidth * 0.25f);
		lp.height = (int) (screenHeight * 0.23f);
		iv_underRight.setLayoutParams(lp);
	}
	
	/**
	 * Either argument may be non-positive to keep the screen fallback for that dimension. Each
	 * call rewrites the size and margins of all six pieces.
	 */
	public void resize(int width, int height) {
		this.height = height;
		this.width = width;
		adjustLayoutParams();
	}
	
	/**
	 * Maps p1 to iv_under, p2 to iv_upper, p3 to iv_underLeft, p4 to iv_upperLeft, p5 to
	 * iv_underRight and p6 to iv_upperRight. A value outside a switch's cases, such as 2 for p1 or
	 * 8 for p3, leaves that piece's current drawable in place, so the picture can mix images set
	 * by several calls.
	 */
	public void areaDisplay(int p1,int p2,int p3,int p4,int p5,int p6){
		// The centre pieces recognise only 0, 1, 4 and 5.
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
		// Each side piece recognises 0 to 7, and each of those values names its own drawable for
		// that piece.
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
