package com.jalribex.teethcare.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ring of a history page: RxRoundProgress showing a record's percent.
 */
public class RxRoundProgress2 extends RxRoundProgress {

    public RxRoundProgress2(Context context) {
        super(context);
    }

    public RxRoundProgress2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
