/*
 * Connects BrushModeDialog's fields to views in the inflated layout by id and routes clicks on the
 * cancel and OK buttons to its onViewClicked. ButterKnife.bind in onCreateDialog locates this
 * class by the target's class name and builds it; onDestroyView's unbind then clears those fields,
 * detaches both listeners and drops the target, so a second unbind throws.
 */
package com.jalribex.teethcare.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalribex.teethcare.R;
import com.zyyoona7.wheel.WheelView;

public class BrushModeDialog_ViewBinding implements Unbinder {
  private BrushModeDialog target;

  /**
   * The two button views are kept only so unbind can remove their click listeners.
   */
  private View timeCancelView;
  private View timeOkView;

  public BrushModeDialog_ViewBinding(BrushModeDialog target, View source) {
    this.target = target;

    // The description string is used in the exception message when the id is absent or the view
    // has another type, so binding fails at once rather than leaving a null field.
    target.timeWarningTitle = Utils.findRequiredViewAsType(source, R.id.time_warning_title, "field 'timeWarningTitle'", TextView.class);
    target.titleLine = Utils.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.tipview = Utils.findRequiredView(source, R.id.tipview, "field 'tipview'");
    View view;
    view = Utils.findRequiredView(source, R.id.time_cancel, "field 'timeCancel' and method 'onViewClicked'");
    target.timeCancel = Utils.castView(view, R.id.time_cancel, "field 'timeCancel'", Button.class);
    timeCancelView = view;
    // The debouncing listener ignores further clicks until the pending one has been handled, so a
    // quick double tap on OK does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_ok, "field 'timeOk' and method 'onViewClicked'");
    target.timeOk = Utils.castView(view, R.id.time_ok, "field 'timeOk'", Button.class);
    timeOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.submitRt = Utils.findRequiredViewAsType(source, R.id.submit_rt, "field 'submitRt'", RelativeLayout.class);
    target.limitLowWheelView = Utils.findRequiredViewAsType(source, R.id.limit_low, "field 'limitLowWheelView'", WheelView.class);
    target.limitHighWheelView = Utils.findRequiredViewAsType(source, R.id.limit_high, "field 'limitHighWheelView'", WheelView.class);
  }

  @Override
  public void unbind() {
    BrushModeDialog target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeWarningTitle = null;
    target.titleLine = null;
    target.tipview = null;
    target.timeCancel = null;
    target.timeOk = null;
    target.submitRt = null;
    target.limitLowWheelView = null;
    target.limitHighWheelView = null;

    // Listeners are removed because they hold the dialog through target.
    timeCancelView.setOnClickListener(null);
    timeCancelView = null;
    timeOkView.setOnClickListener(null);
    timeOkView = null;
  }
}
