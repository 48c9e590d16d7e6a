/*
 * A full-width, untitled dialog fragment for creating an account from a login, an email and a
 * password. The register button clears all markers and checks in order for a non-blank login, an
 * email matching the platform address pattern and a non-blank password. Only then does it apply a
 * minimum password length of six and call BackendFacade.registerUser behind a loading dialog. A
 * response with an auth resource, no error flag and a positive id shows a self-closing success
 * notice, whose close listener stores credentials, resets the MainActivity menu and dismisses.
 * Other responses map known server messages to field errors and show a failure notice.
 */
package com.ldf.be.view.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ldf.be.view.MainActivity;
import com.ldf.be.view.R;
import com.ldf.be.view.backend.BackendFacade;
import com.ldf.be.view.backend.BackendListener;
import com.ldf.be.view.backend.model.auth.AuthResource;
import com.ldf.be.view.backend.model.auth.AuthResponse;
import com.ldf.be.view.ui.fragment.BaseFragment;
import com.ldf.be.view.utils.AnalyticsUtils;
import com.ldf.be.view.utils.AuthProvider;
import com.ldf.be.view.statistic.StatisticTag;

/**
 * Class display dialog registration.
 */
public class RegistrationDialog extends DialogFragment {
    /**
     * Compared exactly and case-sensitively against the response message in processErrorRequest.
     * An unmatched message shows only the failure notice.
     */
    private static final String ERROR_EMAIL_TAKEN = "email already exists";
    private static final String ERROR_LOGIN_TAKEN = "pseudo already exists";
    private static final String ERROR_UNKNOWN = "Error";
    /**
     * Applied to the trimmed password only after the blank checks pass. For example, "abc12" has
     * five characters and is rejected.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;
    private EditText loginEditText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private TextView emailErrorTextView;
    private TextView passwordErrorTextView;
    private TextView loginErrorTextView;
    private View loginErrorStar;
    private View emailErrorStar;
    private View passwordErrorStar;

    public RegistrationDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_screen, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        AnalyticsUtils.screenView(StatisticTag.REGISTRATION, StatisticTag.CONNECTION, getActivity().getApplication());

        loginEditText = (EditText) view.findViewById(R.id.login);
        loginErrorStar = view.findViewById(R.id.registration_login_error_star);
        loginErrorTextView = (TextView) view.findViewById(R.id.registration_login_error_message);
        emailEditText = (EditText) view.findViewById(R.id.email);
        emailErrorStar = view.findViewById(R.id.email_error_star);
        emailErrorTextView = (TextView) view.findViewById(R.id.registration_email_error_message);
        passwordEditText = (EditText) view.findViewById(R.id.password);
        passwordErrorStar = view.findViewById(R.id.password_error_star);
        passwordErrorTextView = (TextView) view.findViewById(R.id.password_error_message);

        view.findViewById(R.id.registration_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from LoginDialog, this dialog itself holds that tag.
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state has been saved.
                Fragment prev = getFragmentManager().findFragmentByTag(LoginDialog.DIALOG_TAG);
                if (prev != null) {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.remove(prev).commitAllowingStateLoss();
                }
            }
        });
        view.findViewById(R.id.registrate_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onClick(StatisticTag.CREATE_ACCOUNT, StatisticTag.CONNECTION, getActivity().getApplication());
                loginErrorStar.setVisibility(View.GONE);
                emailErrorStar.setVisibility(View.GONE);
                passwordErrorStar.setVisibility(View.GONE);
                passwordErrorTextView.setVisibility(View.GONE);
                loginErrorTextView.setVisibility(View.GONE);
                emailErrorTextView.setVisibility(View.GONE);
                // Every field's message goes into passwordErrorTextView, so the last failing check
                // decides the text. For example, an invalid email plus a blank password ends with
                // mandatory_fields, not address_incorrect.
                boolean isValidated = true;
                if (isLoginEmpty()) {
                    loginErrorStar.setVisibility(View.VISIBLE);
                    isValidated = false;
                    passwordErrorTextView.setText(getString(R.string.mandatory_fields));
                }
                if (!isEmailValid(emailEditText.getText().toString())) {
                    emailErrorStar.setVisibility(View.VISIBLE);
                    isValidated = false;
                    passwordErrorTextView.setText(getString(R.string.address_incorrect));
                }
                if (isPasswordEmpty()) {
                    passwordErrorStar.setVisibility(View.VISIBLE);
                    isValidated = false;
                    passwordErrorTextView.setText(getString(R.string.mandatory_fields));
                }
                if (isValidated) {
                    // Reached only when all three fields passed. A trimmed password of five
                    // characters shows invalid_password and sends no request.
                    if (passwordEditText.getText().toString().trim().length() < PASSWORD_MIN_LENGTH) {
                        passwordErrorTextView.setVisibility(View.VISIBLE);
                        passwordErrorTextView.setText(getString(R.string.invalid_password));
                    } else {
                        sendRequest();
                    }
                } else {
                    // Reveals whichever message the last failing check set.
                    passwordErrorTextView.setVisibility(View.VISIBLE);
                }
            }

            private void sendRequest() {
                BackendFacade backendFacade = new BackendFacade(getActivity());
                // The progress drawable makes this a spinner. Both callbacks dismiss it first.
                final NotificationDialog notificationDialog = new NotificationDialog(getActivity(),
                        getString(R.string.loading), R.drawable.progress);
                notificationDialog.show();
                // All three values are trimmed. The same trimmed login and password are stored
                // later on success.
                backendFacade.registerUser(loginEditText.getText().toString().trim(), emailEditText.getText()
                        .toString().trim(), passwordEditText.getText().toString().trim(),
                        new BackendListener<AuthResponse>() {
                            @Override
                            public void onSuccess(AuthResponse response) {
                                notificationDialog.dismiss();
                                // The dialog may have been closed while the request was pending.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Success needs a response, an auth resource and no error flag.
                                // Then only an id above zero shows the success notice. Otherwise
                                // nothing further happens once the loading dialog is gone.
                                if (response != null && response.getAuthResource() != null
                                        && !response.isError()) {
                                    final AuthResource authResponse = response.getAuthResource();
                                    if (authResponse.getId() > 0) {
                                        NotificationDialog successNotificationDialog =
                                                new NotificationDialog(getActivity(),
                                                        getString(R.string.registration_successfull),
                                                        R.drawable.connection_success);
                                        successNotificationDialog.setAutoClose(true);
                                        // Credentials and id are stored only when the success
                                        // notice closes itself about a second later. The listener
                                        // then resets the MainActivity menu and dismisses this
                                        // dialog.
                                        successNotificationDialog.setListener(
                                                new NotificationDialog.NotificationDialogCloseListener() {
                                                    @Override
                                                    public void onDialogClosed() {
                                                        AuthProvider.saveLogin(loginEditText.getText().toString().trim(), getActivity());
                                                        AuthProvider.savePassword(passwordEditText.getText().toString().trim(), getActivity());
                                                        AuthProvider.saveId(authResponse.getId(), getActivity());
                                                        ((MainActivity)getActivity()).setMainMenu();
                                                        dismiss();
                                                    }
                                                });
                                        successNotificationDialog.show();
                                    }
                                } else {
                                    // A login or email already taken is shown at its field.
                                    if (response != null) {
                                        // Sets a field message for known texts. The failure notice
                                        // below appears in every non-success case, including a
                                        // null response.
                                        processErrorRequest(response.getMessage());
                                    }
                                    NotificationDialog failureNotificationDialog =
                                            new NotificationDialog(getActivity(),
                                                    getString(R.string.wrong_email), R.drawable.
                                                    favorite_dialog_cross);
                                    failureNotificationDialog.setAutoClose(true);
                                    failureNotificationDialog.show();
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                                notificationDialog.dismiss();
                                // Inside the anonymous listener, getClass() names the listener's
                                // class, which becomes the log tag.
                                Log.e(getClass().toString(), e.getMessage(), e);
                                // The error dialog is shown only while the fragment is still
                                // attached to an activity.
                                if (getActivity() != null) {
                                    BaseFragment.showNetworkErrorDialog(getActivity());
                                }
                            }
                        });
            }
        });
        return view;
    }

    private void processErrorRequest(String message) {
        // TextUtils.equals tolerates a null message, which matches none of the three branches.
        if (TextUtils.equals(ERROR_EMAIL_TAKEN, message)) {
            emailErrorTextView.setVisibility(View.VISIBLE);
            emailErrorTextView.setText(getString(R.string.email_exists));
        } else if (TextUtils.equals(ERROR_UNKNOWN, message)) {
            passwordErrorTextView.setVisibility(View.VISIBLE);
            passwordErrorTextView.setText(getString(R.string.registration_error));
        } else if (TextUtils.equals(ERROR_LOGIN_TAKEN, message)) {
            loginErrorTextView.setVisibility(View.VISIBLE);
            loginErrorTextView.setText(getString(R.string.login_must_be_unique));
        }
    }

    private boolean isLoginEmpty() {
        return TextUtils.isEmpty(loginEditText.getText().toString().trim());
    }

    /**
     * Blank input is rejected first. The pattern must match the whole untrimmed text, so leading
     * or trailing spaces make an otherwise valid address fail.
     */
    private boolean isEmailValid(String email) {
        if (!TextUtils.isEmpty(email.trim())) {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } else {
            return false;
        }
    }

    private boolean isPasswordEmpty() {
        return TextUtils.isEmpty(passwordEditText.getText().toString().trim());
    }

}
