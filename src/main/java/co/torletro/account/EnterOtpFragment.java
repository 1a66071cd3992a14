/*
 * Collects the code sent by SMS and passes each completed code to the host activity through
 * EnterOtpFragmentContract. While the fragment is resumed it listens on EventBus. An
 * InvalidOtpEvent fades in the error text, which fades out again once a new code is entered. The
 * sticky Registration is used once to show a snackbar naming the phone number the code was sent
 * to.
 */
package co.torletro.account;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.account.events.InvalidOtpEvent;
import co.torletro.util.PhoneNumberUtil;
import co.torletro.widget.VerificationCodeView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;

import de.greenrobot.event.EventBus;

public class EnterOtpFragment extends BaseFragment {
	@InjectView(R.id.signup_code) VerificationCodeView mCodeView;
	@InjectView(R.id.input_error) TextView mInputError;
	@InjectView(R.id.code_group) View mCodeGroup;
	/**
	 * Limits the snackbar to one showing per fragment instance, since the sticky Registration is
	 * delivered again on every resume.
	 */
	boolean snackbarShown = false;

	public EnterOtpFragment() {
		super(R.layout.fragment_enter_otp_code);
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mCodeView.setCodeListener(new VerificationCodeView.CodeListener() {
			@Override public void onCodeEntered(String code) {
				if (mInputError.getVisibility() == View.VISIBLE) {
					// The error stays up until a new full code is entered, then fades and is set
					// to GONE only when that fade ends.
					ViewCompat.animate(mInputError)
							.alpha(0.0f)
							.withEndAction(new Runnable() {
								@Override public void run() {
									mInputError.setVisibility(View.GONE);
								}
							});
				}
				getContract().onCodeEntered(code);
			}
		});
		mCodeGroup.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				// Clearing focus first makes the following requestFocus take effect even when the
				// code view already has focus; the keyboard is then shown for it.
				mCodeView.clearFocus();
				mCodeView.requestFocus();
				InputMethodManager imm =
						(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mCodeView, 0);
			}
		});

		mCodeView.requestFocus();
	}

	final EnterOtpFragmentContract getContract() {
		return (EnterOtpFragmentContract) getActivity();
	}

	@Override public void onResume() {
		super.onResume();
		EventBus.getDefault().registerSticky(this);
		// The keyboard is forced visible only while this screen is active; onPause restores the
		// unchanged mode.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
	}

	public void onEvent(InvalidOtpEvent invalidOtpEvent) {
		// This runs only when the error is hidden or mid-fade. Cancelling first stops any
		// animation still running on the view, and the text then fades in from fully transparent.
		if (mInputError.getVisibility() != View.VISIBLE
				|| mInputError.getAlpha() < 1.0f) {
			mInputError.animate().cancel();
			mInputError.setVisibility(View.VISIBLE);
			mInputError.setAlpha(0.0f);
			mInputError.animate().alpha(1.0f);
		}
	}

	public void onEvent(Registration registration) {
		if (snackbarShown) {
			return;
		}
		String phone;
		try {
			phone = PhoneNumberUtil.getInstance(getActivity()).formatNumber(registration.countryPrefix.prefix, registration.phoneNumber);
		} catch (NumberParseException e) {
			phone = registration.countryPrefix.prefix + registration.phoneNumber;
		}

		SnackbarManager.show(
				Snackbar.with(getActivity())
						.type(SnackbarType.MULTI_LINE)
						.text(getString(R.string.otp_screen_sms_sent_message, phone))
						.colorResource(R.color.color_primary)
						.textColor(Color.WHITE)
						.duration(Snackbar.SnackbarDuration.LENGTH_LONG));
		snackbarShown = true;
	}

	@Override public int getTitleResId() {
		return R.string.otp_screen_title;
	}

	public interface EnterOtpFragmentContract {
		void onCodeEntered(String code);
	}
}
