/*
 * Connects the annotated fields and click handler of RegisterActivity to the views of its window.
 * The constructor finds each required view by id and casts it into the matching field. For the
 * login button, the area code text and the verify-code button it also installs a debouncing
 * listener that forwards to target.onClick. Those three views are kept so unbind can detach their
 * listeners and then clear the target's fields.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View loginButtonView;

  private View areaCodeView;

  private View verifyCodeButtonView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binding against the decor view searches the whole window, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.login_btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = Utils.castView(view, R.id.login_btn_login, "field 'btn_login'", Button.class);
    loginButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after an accepted one, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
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
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_btn_verifyCode, "field 'btn_verifyCode' and method 'onClick'");
    target.btn_verifyCode = Utils.castView(view, R.id.register_btn_verifyCode, "field 'btn_verifyCode'", Button.class);
    verifyCodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.et_checkCode = Utils.findRequiredViewAsType(source, R.id.register_et_checkCode, "field 'et_checkCode'", EditText.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind fails at once, because the first call cleared target.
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

    // Removing the listeners stops these views from calling back into the unbound activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    areaCodeView.setOnClickListener(null);
    areaCodeView = null;
    verifyCodeButtonView.setOnClickListener(null);
    verifyCodeButtonView = null;
  }
}
