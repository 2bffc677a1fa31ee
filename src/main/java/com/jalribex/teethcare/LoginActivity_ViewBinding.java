/*
 * Wires LoginActivity's view fields and click handling. Each required view is looked up by id
 * under a root view, cast to its field type and stored on the activity, and the five clickable
 * ones get a listener that forwards to target.onClick. The view references are kept so unbind can
 * clear the activity's fields and detach every listener; calling unbind a second time throws
 * IllegalStateException.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private LoginActivity target;

  /**
   * This and the next four fields are kept only so unbind can remove their click listeners.
   */
  private View viewLogin;

  private View viewAreaCode;

  private View viewRememberPassword;

  private View viewForgetPassword;

  private View viewSignUp;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, lookups search the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout,
    // instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.login_btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = Utils.castView(view, R.id.login_btn_login, "field 'btn_login'", Button.class);
    viewLogin = view;
    // DebouncingOnClickListener drops a click that arrives right after one it has just handled, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without click handling are found and cast in a single step.
    target.iv_emailPhoneIcon = Utils.findRequiredViewAsType(source, R.id.login_iv_emailPhoneIcon, "field 'iv_emailPhoneIcon'", ImageView.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.login_rg, "field 'rg'", RadioGroup.class);
    target.et_email = Utils.findRequiredViewAsType(source, R.id.login_et_email, "field 'et_email'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.login_et_password, "field 'et_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_tv_rememberPassword, "field 'tv_rememberPassword' and method 'onClick'");
    target.tv_rememberPassword = Utils.castView(view, R.id.login_tv_rememberPassword, "field 'tv_rememberPassword'", TextView.class);
    viewRememberPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_areaCode, "field 'tv_areaCode' and method 'onClick'");
    target.tv_areaCode = Utils.castView(view, R.id.login_tv_areaCode, "field 'tv_areaCode'", TextView.class);
    viewAreaCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_forgetPassword, "field 'tv_forgetPassword' and method 'onClick'");
    target.tv_forgetPassword = Utils.castView(view, R.id.login_tv_forgetPassword, "field 'tv_forgetPassword'", TextView.class);
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv_signUp, "field 'tv_signUp' and method 'onClick'");
    target.tv_signUp = Utils.castView(view, R.id.login_tv_signUp, "field 'tv_signUp'", TextView.class);
    viewSignUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a later unbind hits the check above.
    this.target = null;

    // Nulling the fields leaves the activity holding no views after unbind.
    target.btn_login = null;
    target.iv_emailPhoneIcon = null;
    target.rg = null;
    target.et_email = null;
    target.et_password = null;
    target.tv_rememberPassword = null;
    target.tv_areaCode = null;
    target.tv_forgetPassword = null;
    target.tv_signUp = null;

    // Removing the listeners stops the views from calling back into the activity.
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewRememberPassword.setOnClickListener(null);
    viewRememberPassword = null;
    viewAreaCode.setOnClickListener(null);
    viewAreaCode = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewSignUp.setOnClickListener(null);
    viewSignUp = null;
  }
}
