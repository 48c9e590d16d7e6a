/*
 * A full-width, untitled dialog fragment that collects an email and a password, checks that
 * neither is blank, and signs in through BackendFacade. A loading NotificationDialog covers the
 * request. A response carrying an auth resource stores the login, password and id through
 * AuthProvider, notifies the optional LoginCallback, switches the MainActivity menu entry to
 * disconnection and closes the dialog. Any other response shows an inline error. The other buttons
 * open the forgot-password web page in MainActivity, or swap this dialog for RegistrationDialog
 * under the shared DIALOG_TAG. onResume closes the dialog as soon as a saved id exists.
 */
package com.ldf.be.view.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.BackendListener;
import com.ldf.be.view.backend.model.auth.AuthResponse;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.ui.fragment.WebViewFragment;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.utils.AuthProvider;
import com.ldf.be.view.utils.UIUtils;
import com.ldf.be.view.statistic.StatisticTag;

/**
 * Class display dialog.
 */
public class LoginDialog extends DialogFragment {

    /**
     * Fragment tag under which MainActivity shows the forgot-password web page.
     */
    public static final String WEB_VIEW_TAG = "forgot_password";
    /**
     * Tag shared with RegistrationDialog, whose close button removes whatever fragment is
     * registered under it.
     */
    public static final String DIALOG_TAG = "dialog";
    private TextView errorMessage;
    private EditText loginEditText;
    private EditText passwordEditText;
    private View emailErrorStar;
    private View passwordErrorStar;
    /**
     * Optional and may be null. It is invoked only after a successful login.
     */
    private LoginCallback loginCallback;

    public LoginDialog() {
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_screen, container, false);
        // Drops the title bar and makes the window full width with a transparent background, so
        // only the inflated layout's own frame is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        AnalyticsUtils.screenView(StatisticTag.LOGIN, StatisticTag.CONNECTION, getActivity().getApplication());

        loginEditText = (EditText) view.findViewById(R.id.login);
        passwordEditText = (EditText) view.findViewById(R.id.login_password);
        emailErrorStar = view.findViewById(R.id.login_email_error_star);
        passwordErrorStar = view.findViewById(R.id.login_password_error_star);
        errorMessage = (TextView) view.findViewById(R.id.login_error_message);

        view.findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
        });

        view.findViewById(R.id.login_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity())
                        .showFragmentWithTag(WebViewFragment.newInstance(getString(R.string.forgot_password_url),
                                false, "", ""), true, WEB_VIEW_TAG);
                // The host is cast to MainActivity, so any other host activity would throw
                // ClassCastException before this dismiss runs.
                dismiss();
            }
        });

        Button registration = (Button) view.findViewById(R.id.login_register);
        registration.setText(UIUtils.addLeftArrowToText(getActivity(), getString(R.string.create_account)));
        registration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes any fragment under DIALOG_TAG and shows RegistrationDialog under the
                // same tag in one transaction. Adding the transaction to the back stack lets Back
                // undo the swap.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag(DIALOG_TAG);
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                RegistrationDialog registrationDialog = new RegistrationDialog();
                registrationDialog.show(ft, DIALOG_TAG);
            }
        });

        Button login = (Button) view.findViewById(R.id.login_button);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onClick(StatisticTag.CONNECTION_CLICK, StatisticTag.CONNECTION, getActivity().getApplication());
                // Clears earlier markers, so only errors from this attempt remain visible.
                emailErrorStar.setVisibility(View.GONE);
                passwordErrorStar.setVisibility(View.GONE);
                errorMessage.setVisibility(View.GONE);
                // Both checks always run, so a blank email and a blank password show two stars
                // together with the single mandatory-fields message.
                boolean isValidated = true;

                if (!validateEmail()) {
                    emailErrorStar.setVisibility(View.VISIBLE);
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(getString(R.string.mandatory_fields));
                    isValidated = false;
                }
                if (!validatePassword()) {
                    passwordErrorStar.setVisibility(View.VISIBLE);
                    errorMessage.setVisibility(View.VISIBLE);
                    errorMessage.setText(getString(R.string.mandatory_fields));
                    isValidated = false;
                }
                if (isValidated) {
                    login(getActivity());
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // AuthProvider yields -1 when no id is stored. Any other value means a user is already
        // signed in, so the dialog closes.
        if (AuthProvider.getId(getActivity()) != -1) {
            this.dismiss();
        }
    }

    private boolean validateEmail() {
        // Text that is blank after trimming counts as missing. No email format is checked here,
        // unlike in RegistrationDialog.
        return !TextUtils.isEmpty(loginEditText.getText().toString().trim());

    }

    private boolean validatePassword() {
        return !TextUtils.isEmpty(passwordEditText.getText().toString().trim());
    }

    private void login(final Context context) {
        BackendFacade facade = new BackendFacade(context);
        // The progress drawable makes NotificationDialog show a spinner. Both callbacks dismiss it
        // before doing anything else.
        final NotificationDialog loadingDialog = new NotificationDialog(getActivity(),
                getString(R.string.loading), R.drawable.progress);
        loadingDialog.show();
        // Both fields are trimmed, so spaces around the password are dropped before sending and
        // again when it is stored.
        facade.login(loginEditText.getText().toString().trim(), passwordEditText.getText().toString()
                .trim(), new BackendListener<AuthResponse>() {
            @Override
            public void onSuccess(AuthResponse responses) {
                loadingDialog.dismiss();
                // The dialog may have been closed while the request was pending.
                if (getActivity() == null) {
                    return;
                }

                // A null auth resource is reported as a wrong email or password, not as a network
                // error.
                if (responses.getAuthResource() != null) {
                    if (loginCallback != null) {
                        loginCallback.onLoginSuccess();
                    }
                    NotificationDialog successDialog = new NotificationDialog(getActivity(),
                            getString(R.string.connection_successfull), R.drawable.connection_success);
                    successDialog.setAutoClose(true);
                    successDialog.show();
                    // The field references survive dismiss, so their text can still be read below
                    // for storage.
                    dismiss();
                    AuthProvider.saveLogin(loginEditText.getText().toString().trim(), getActivity());
                    AuthProvider.savePassword(passwordEditText.getText().toString().trim(), getActivity());
                    // Once an id is stored, onResume's -1 check closes any later instance of this
                    // dialog immediately.
                    AuthProvider.saveId(responses.getAuthResource().getId(), getActivity());
                    ((MainActivity)getActivity()).changeConnectionItemText(R.string.menu_disconnection);
                } else {
                    NotificationDialog failureDialog = new NotificationDialog(getActivity(),
                            getString(R.string.connection_failure), R.drawable.connection_failure);
                    failureDialog.setAutoClose(true);
                    failureDialog.show();
                    errorMessage.setText(getString(R.string.email_or_password_wrong));
                    errorMessage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Exception e) {
                loadingDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                // Request failures show the shared network error dialog instead of an inline
                // message.
                BaseFragment.showNetworkErrorDialog(getActivity());
            }
        });
    }

    /**
     * Set through setLoginCallback by callers that need to react to a successful sign-in.
     */
    public interface LoginCallback {
        void onLoginSuccess();
    }
}
