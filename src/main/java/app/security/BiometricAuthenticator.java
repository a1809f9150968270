/*
 * Shows a dialog that cannot be dismissed by back or outside taps while the platform
 * FingerprintManager listens for a finger, and reports each outcome to one AuthCallback. Call
 * setCallback, and setNegativeText for the button label, before authenticate, because the
 * listeners read these fields when they fire. cancel stops listening through the shared
 * CancellationSignal and dismisses the dialog. The result callbacks themselves leave the dialog
 * showing.
 */
package app.security;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.ralmerio.onekey.R;

/**
 * A dialog that asks for a fingerprint, over the platform's fingerprint API.
 */
@TargetApi(Build.VERSION_CODES.M)
@SuppressWarnings("deprecation")
public class BiometricAuthenticator {

    public interface AuthCallback {
        /**
         * success: (true, 0); a finger not recognised: (false, -1); an error or the negative
         * button: (false, its code).
         */
        void onResult(boolean success, int errorCode);
    }

    private final Activity activity;
    /**
     * Read only when a result arrives, so it must be set by then.
     */
    private AuthCallback callback;
    private String negativeText;
    /**
     * Replaced on each authenticate, so a signal cancelled earlier does not stop a new attempt.
     * cancel acts on the latest one.
     */
    private CancellationSignal cancellationSignal;
    private AlertDialog dialog;

    public BiometricAuthenticator(Activity activity) {
        this.activity = activity;
    }

    public BiometricAuthenticator setCallback(AuthCallback callback) {
        this.callback = callback;
        return this;
    }

    public BiometricAuthenticator setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public void authenticate() {
        cancellationSignal = new CancellationSignal();
        // setCancelable(false) stops back presses and outside taps from closing the dialog without
        // a result. The negative button is the way out and reports
        // BIOMETRIC_ERROR_NEGATIVE_BUTTON.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.autofill_with_onekey)
                .setMessage(R.string.touch_fingerprint_sensor)
                .setCancelable(false)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        callback.onResult(false, BiometricPrompt.BIOMETRIC_ERROR_NEGATIVE_BUTTON);
                    }
                })
                .show();
        FingerprintManager fingerprintManager =
                (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        // Authenticates without a crypto object, with flags 0.
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onResult(true, 0);
            }

            @Override
            public void onAuthenticationFailed() {
                // A finger was read but not matched. This is not final, and the sensor keeps
                // listening, so more results can follow for the same attempt.
                callback.onResult(false, -1);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence message) {
                // An error ends the attempt. The platform's error code is passed through
                // unchanged.
                callback.onResult(false, errorCode);
            }
        }, null);
    }

    public void cancel() {
        // The checks make cancel do nothing harmful when called before authenticate or called
        // twice.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
