/*
 * Decides once per device how AdMob may personalise ads, storing the choice in ConsentInformation
 * so later launches skip the question. setUnderAge must be called before requestConsent for the
 * silent non-personalised path to apply. Showing the dialog needs a context that can show windows,
 * such as an activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * Asks for consent to personalised ads once and stores the answer in ConsentInformation, where
 * AdManager reads it for each AdMob request.
 */
public class ConsentManager {

    private final Context context;
    private final String publisherIds;
    private final String privacyUrl;
    /**
     * False unless set, so by default the user is asked.
     */
    private boolean underAge;

    public ConsentManager(Context context, String publisherIds, String privacyUrl) {
        this.context = context;
        this.publisherIds = publisherIds;
        this.privacyUrl = privacyUrl;
    }

    public void setUnderAge(boolean underAge) {
        this.underAge = underAge;
    }

    /**
     * While the stored status is unknown, an under-age user gets non-personalised ads without
     * being asked, and anyone else is asked.
     */
    public void requestConsent() {
        final ConsentInformation information = ConsentInformation.getInstance(context);
        // Any stored answer, personalised or not, ends the call here, so the question is not shown
        // again once a button has set a status.
        if (information.getConsentStatus() != ConsentStatus.UNKNOWN) {
            return;
        }
        if (underAge) {
            // Stored just like a user's choice, so this user is not asked on later launches
            // either.
            information.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
            return;
        }
        Logger.log("Asking for ad consent for " + publisherIds);
        new AlertDialog.Builder(context)
                .setTitle("Ads and your data")
                .setMessage("May we use your data to show you ads that suit you? Our privacy policy: " + privacyUrl)
                .setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        information.setConsentStatus(ConsentStatus.PERSONALIZED);
                    }
                })
                .setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        information.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    }
                })
                .setNeutralButton("Privacy policy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The privacy button closes the dialog without setting a status, so it
                        // stays UNKNOWN and the next requestConsent asks again.
                        HouseAdManager.openLink(context, privacyUrl);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
