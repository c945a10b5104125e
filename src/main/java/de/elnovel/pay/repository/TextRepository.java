/*
 * Process-wide cache of localized display texts from the payment backend: consent texts for SEPA
 * and for credit card, plus three status and error messages. loadTextEntries requests the texts in
 * German or English on an IO thread. Each emitted item is parsed on the main thread into the
 * singleton and time-stamped, and the caller's callback is told of completion or failure. Consent
 * keys of the form 'sepa.consent.N.title' are grouped by family and by number N, then flattened
 * into two lists ordered by N. isLoaded treats the texts as current for one hour after the last
 * parse.
 */
package de.elnovel.pay.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elnovel.pay.commons.DefaultSubscriber;
import de.elnovel.pay.service.PaymentService;
import de.elnovel.pay.service.PaymentServiceImpl;
import de.elnovel.pay.util.logging.L;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class TextRepository {
    /**
     * 3,600,000 ms, which is one hour.
     */
    private static final long MAX_AGE_MS = 3600000L;
    /**
     * Matches keys such as 'sepa.consent.3.title' or 'creditcard.consent.0.description'. \d allows
     * one digit only, so consent sequences run from 0 to 9.
     */
    private static final Pattern regex = Pattern.compile("(creditcard|sepa)\\.consent\\.\\d\\.(title|description)");
    private static final TextRepository instance = new TextRepository();
    @Nullable
    private Date timestamp;
    @Nullable
    private String paymentMethodStatusRejectedText;
    @Nullable
    private String paymentCheckoutNotAuthorizedText;
    @Nullable
    private String paymentCheckoutNotAuthorizedExpiryTooSoonText;
    /**
     * Both lists are final and refilled in place, so list references handed out by the getters see
     * each new parse.
     */
    @NonNull
    private final List<ConsentText> consentDataSEPA = new ArrayList<>();
    @NonNull
    private final List<ConsentText> consentDataCreditCard = new ArrayList<>();

    /**
     * Erase all consent data
     */
    private void clearConsentData() {
        consentDataCreditCard.clear();
        consentDataSEPA.clear();
    }

    private void extractAllTextEntries(Object incomingData) {
        // Both extractors check the input type separately, so input that is not a map leaves every
        // cached text unchanged.
        extractConsentTextEntries(incomingData);
        extractAuxiliaryTextEntries(incomingData);
    }

    @SuppressWarnings("unchecked")
    private void extractAuxiliaryTextEntries(@Nullable Object incomingData) {
        if (!(incomingData instanceof HashMap)) {
            L.e("Could not extract auxiliary text entries: Invalid incoming data!");
            return;
        }

        // The cast is unchecked. A value that is not a String fails only when it is assigned
        // below, inside the try. A missing key sets its field to null.
        final HashMap<String, String> castedIntoMap = (HashMap<String, String>) incomingData;
        try {
            paymentMethodStatusRejectedText = castedIntoMap.get("payment-method.status.rejected");
            paymentCheckoutNotAuthorizedText = castedIntoMap.get("checkout.error.payment-not-authorized");
            paymentCheckoutNotAuthorizedExpiryTooSoonText = castedIntoMap.get("checkout.error.payment-method-expiry-too-soon");
        } catch (final ClassCastException exception) {
            L.e("Could not extract auxiliary text entries: Incoming data was not text " + exception);
        }
    }

    @SuppressWarnings("unchecked")
    private void extractConsentTextEntries(Object incomingData) {

        // Map input clears both consent lists even if it holds no consent keys at all; other input
        // keeps the previous lists.
        if (incomingData instanceof HashMap) {

            clearConsentData();

            final HashMap<String, String> castedIntoMap = (HashMap<String, String>) incomingData;
            final Set<Map.Entry<String, String>> text_entries_raw = castedIntoMap.entrySet();

            final Map<Integer, Entry> sepaEntries = new HashMap<>();
            final Map<Integer, Entry> creditCardEntries = new HashMap<>();

            for (final Map.Entry<String, String> entry : text_entries_raw) {

                final String key = entry.getKey();
                if (regex.matcher(key).matches()) {
                    // Example: 'creditcard.consent.2.description' splits into creditcard, consent,
                    // 2 and description, so the sequence is 2, the target is the credit card map,
                    // and the value becomes the description.
                    final String[] keySegments = key.split("\\.");
                    if (4 != keySegments.length) {
                        continue;
                    }
                    final Integer sequence;
                    try {
                        sequence = Integer.valueOf(keySegments[2]);
                    } catch (final NumberFormatException exception) {
                        L.w("Ignoring entry: Could not parse sequence number. " + exception);
                        continue;
                    }
                    Entry target = null;
                    final String parent = keySegments[0];
                    // The regex only lets the two known families through. Title and description
                    // for the same family and number end up in one shared Entry.
                    switch (parent) {
                        case "sepa":
                            target = sepaEntries.get(sequence);
                            if (null == target) {
                                target = new Entry(sequence);
                                sepaEntries.put(sequence, target);
                            }
                            break;
                        case "creditcard":
                            target = creditCardEntries.get(sequence);
                            if (null == target) {
                                target = new Entry(sequence);
                                creditCardEntries.put(sequence, target);
                            }
                            break;
                    }
                    if (null == target) {
                        continue;
                    }
                    final String type = keySegments[3];
                    switch (type) {
                        case "title":
                            target.title = entry.getValue();
                            break;
                        case "description":
                            target.description = entry.getValue();
                            break;
                    }
                }
            }
            // Now that we have collected all title and description parts,
            // we convert the whole thing into ConsentText objects and store them
            // in our list.

            // First: SEPA objects
            final Set<Integer> sepaKeysSorted = new TreeSet<>(sepaEntries.keySet());
            // The TreeSet gives ascending order, so sequences that arrive as 2, 0, 1 are added as
            // 0, 1, 2. An entry that only had a title keeps a null description.
            for (final Integer sequence : new ArrayList<>(sepaKeysSorted)) {
                final Entry entry = sepaEntries.get(sequence);
                if (null == entry) {
                    continue;
                }
                final ConsentText consentText = new ConsentText(sequence, entry.title, entry.description);
                consentDataSEPA.add(consentText);
            }
            // Then, credit card objects
            final Set<Integer> creditCardKeysSorted = new TreeSet<>(creditCardEntries.keySet());
            // Same flattening as for SEPA, into the credit card list.
            for (final Integer sequence : new ArrayList<>(creditCardKeysSorted)) {
                final Entry entry = creditCardEntries.get(sequence);
                if (null == entry) {
                    continue;
                }
                final ConsentText consentText = new ConsentText(sequence, entry.title, entry.description);
                consentDataCreditCard.add(consentText);
            }
        }
    }

    public static TextRepository getInstance() {
        return instance;
    }

    public List<ConsentText> getConsentDataCreditCard() {
        return consentDataCreditCard;
    }

    @NonNull
    public List<ConsentText> getConsentDataSEPA() {
        return consentDataSEPA;
    }

    @Nullable
    public String getPaymentCheckoutNotAuthorizedExpiryTooSoonText() {
        return paymentCheckoutNotAuthorizedExpiryTooSoonText;
    }

    @Nullable
    public String getPaymentCheckoutNotAuthorizedText() {
        return paymentCheckoutNotAuthorizedText;
    }

    @Nullable
    public String getPaymentMethodStatusRejectedText() {
        return paymentMethodStatusRejectedText;
    }

    public boolean isLoaded() {
        // Never loaded gives false; after a parse the texts count as loaded for one hour.
        if (this.timestamp == null) {
            return false;
        } else {
            return (new Date()).getTime() - this.timestamp.getTime() <= MAX_AGE_MS;
        }
    }

    public void loadTextEntries(final String sessionId, final Context context, TextServiceCallback callback) {
        Locale locale = Locale.getDefault();
        String localeName = locale.getLanguage();

        // Only a German device language is kept; any other language, for example fr, is requested
        // as en.
        if(0 != "de".compareToIgnoreCase(localeName)) {
            localeName = "en";
        }

        // A new service object is created for each load and given the session id before the
        // request.
        PaymentService paymentService = new PaymentServiceImpl();
        paymentService.setSession(sessionId);
        // The request runs on the IO scheduler, and results are delivered on the Android main
        // thread, so the callback runs there.
        paymentService.getDisplayTexts(localeName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>(context) {
                    @Override
                    public void onComplete() {
                        TextRepository.getInstance().getConsentDataSEPA();
                        TextRepository.getInstance().getConsentDataCreditCard();

                        // The callback is optional; with null, the load still fills the cache.
                        if (callback != null)
                            callback.onSuccessResponse();
                    }

                    @Override
                    public void onError(String message) {
                        if (callback != null)
                            callback.onFailureResponse(message);
                    }

                    @Override
                    public void onNext(Object incomingData) {
                        // Each emitted item is parsed and re-stamps timestamp, so isLoaded only
                        // turns true once data has arrived, not merely when the request completes.
                        TextRepository.getInstance().extractAllTextEntries(incomingData);
                        TextRepository.this.timestamp = new Date();
                    }
                });
    }

    /**
     * Exactly one of the two methods is called for each load that has a non-null callback.
     */
    public interface TextServiceCallback {
        void onSuccessResponse();

        void onFailureResponse(String errorMessage);
    }

    /**
     * Mutable holder that gathers the title and description for one sequence number while the keys
     * are scanned.
     */
    private class Entry {
        private Integer sequence;
        public String title;
        public String description;

        public Entry(@NonNull Integer sequence) {
            this.sequence = sequence;
        }
    }

    /**
     * Read-only result for one consent entry; title or description may be null when the backend
     * sent only one of the two keys.
     */
    public class ConsentText {
        private String title;
        private String description;
        private Integer sequence;

        public ConsentText(Integer sequence, String title, String description) {
            this.sequence = sequence;
            this.title = title;
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public Integer getSequence() {
            return sequence;
        }

        public String getTitle() {
            return title;
        }
    }
}
