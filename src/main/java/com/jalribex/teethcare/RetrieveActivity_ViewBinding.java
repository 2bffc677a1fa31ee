/*
 * Connects RetrieveActivity's widget fields to views in its layout and sends clicks on the login
 * button, the area-code text and the verify-code button to the activity's onClick. The constructor
 * looks up each required id, casts the view to the field's type and assigns it. The three
 * clickable views are also kept here so that unbind can detach their listeners. unbind clears the
 * target, every bound field and those listeners, and may run only once.
 */
package com.jalribex.teethcare;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RetrieveActivity_ViewBinding implements Unbinder {
  private RetrieveActivity target;

  private View loginButtonView;
  private View areaCodeView;
  private View verifyCodeView;

  public RetrieveActivity_ViewBinding(RetrieveActivity target) {
    // Uses the window's decor view as the search root, so it has to run after setContentView or
    // the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public RetrieveActivity_ViewBinding(final RetrieveActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent, findRequiredView throws, and its message includes the quoted field and
    // method description.
    view = Utils.findRequiredView(source, R.id.login_btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = Utils.castView(view, R.id.login_btn_login, "field 'btn_login'", Button.class);
    loginButtonView = view;
    // The debouncing listener drops a click that arrives right after another one, so a double tap
    // does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.iv_emailPhoneIcon = Utils.findRequiredViewAsType(source, R.id.login_iv_emailPhoneIcon, "field 'iv_emailPhoneIcon'", ImageView.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.login_rg, "field 'rg'", RadioGroup.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.login_et_email, "field 'et_email'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.login_et_password, "field 'et_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_tv_areaCode, "field 'tv_areaCode' and method 'onClick'");
    target.tv_areaCode = Utils.castView(view, R.id.login_tv_areaCode, "field 'tv_areaCode'", TextView.class);
    areaCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_btn_verifyCode, "field 'btn_verifyCode' and method 'onClick'");
    target.btn_verifyCode = Utils.castView(view, R.id.register_btn_verifyCode, "field 'btn_verifyCode'", Button.class);
    verifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.et_checkCode = Utils.findRequiredViewAsType(source, R.id.register_et_checkCode, "field 'et_checkCode'", EditText.class);
  }

  @Override
  public void unbind() {
    RetrieveActivity target = this.target;
    // A second call throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_login = null;
    target.iv_emailPhoneIcon = null;
    target.rg = null;
    target.et_email = null;
    target.et_password = null;
    target.tv_areaCode = null;
    target.btn_verifyCode = null;
    target.et_checkCode = null;

    // Removing the listeners stops the views from holding callbacks into the activity after
    // unbinding.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    areaCodeView.setOnClickListener(null);
    areaCodeView = null;
    verifyCodeView.setOnClickListener(null);
    verifyCodeView = null;
  }
}
