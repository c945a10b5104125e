/*
 * Process-wide cache of a customer's payment methods, filled from a backend DTO and queried by the
 * screens. updatFromDTO first stores the default-method reference and the customer info, then
 * converts the DTO into Method objects and sorts them. The sort comparator calls isDefaultMethod,
 * so the default reference must be in place before sorting. The load time is stamped so that
 * isLoaded can treat data older than thirty minutes as stale. The other methods answer questions
 * over the sorted list: the default method, lookup by id and type family, SEPA validity, the last
 * active method, and a card-holder name built from the customer info.
 */
package de.elnovel.pay.repository;

import de.elnovel.pay.dto.CustomerInfoDTO;
import de.elnovel.pay.dto.MethodRefDTO;
import de.elnovel.pay.dto.MethodTypeDTO;
import de.elnovel.pay.dto.MethodsForCustomerDTO;
import de.elnovel.pay.model.CreditCardMethod;
import de.elnovel.pay.model.Method;
import de.elnovel.pay.model.MethodCompoundKey;
import de.elnovel.pay.model.MethodSpecificType;
import de.elnovel.pay.model.MethodStatus;
import de.elnovel.pay.model.MethodType;
import de.elnovel.pay.model.SepaMethod;
import de.elnovel.pay.payment.Payment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PaymentRepository {

    // mapping for diacritics in credit card holder names
    private static HashMap<String, String> ccCharacterReplacementMap = new HashMap<>();

    static {
        // Every key is a single literal character with no regex meaning, which matters because
        // convertCustomerNameToCCHolderName passes the keys to replaceAll as patterns.
        ccCharacterReplacementMap.put("ä", "ae");
        ccCharacterReplacementMap.put("ö", "oe");
        ccCharacterReplacementMap.put("ü", "ue");
        ccCharacterReplacementMap.put("Ä", "Ae");
        ccCharacterReplacementMap.put("Ö", "Oe");
        ccCharacterReplacementMap.put("Ü", "Ue");
        ccCharacterReplacementMap.put("ß", "ss");
    }

    private static final PaymentRepository instance = new PaymentRepository();
    /**
     * Because this is true, customerName leaves the title out of the name.
     */
    private static boolean IgnoreAcademicTitel = true;

    /**
     * Evaluates to 1,800,000 ms; isLoaded compares the age of timestamp against this value.
     */
    private static long MaxAgeMilliSeconds = 1*30*60*1000; // max 30 minutes old from now

    private MethodRefDTO defaultMethod;
    private CustomerInfoDTO customerInfo;
    /**
     * This list is replaced as a whole on each update, not changed in place.
     */
    private List<Method> allEnteredPayments = new ArrayList<>();
    private Date timestamp ;

    private PaymentRepository() {
    }

    public static PaymentRepository getInstance() {
        return instance;
    }

    /**
     * Returns true as soon as any SEPA entry is ACTIVE, CREATED or NOCONSENT; any other status, or
     * no SEPA entry at all, gives false.
     */
    public boolean anyValidSepaMethod() {
        for (Method entry: allEnteredPayments) {
            if(MethodSpecificType.SEPA == entry.getMethodSpecificType()){
                switch (entry.getStatus()){
                    case ACTIVE:
                    case CREATED:
                    case NOCONSENT: return true;
                }
            }
        }
        return false;
    }
    /**
     * Each mapped character is replaced in turn; for example, 'Öl Süß' becomes 'Oel Suess'. name
     * must not be null, because replaceAll is called on it.
     */
    public String convertCustomerNameToCCHolderName(String name){
        String rv = name;
        for (String key : ccCharacterReplacementMap.keySet()) {
            String val = ccCharacterReplacementMap.get(key);

            rv = rv.replaceAll(key, val);
        }

        return rv;
    }

    /**
     * Joins the non-null parts with single spaces, so a missing first name gives only the last
     * name. Without customer info the result is the empty string.
     */
    public String customerName(){
        StringBuilder name = new StringBuilder();

        if (customerInfo != null) {
            if (!IgnoreAcademicTitel && customerInfo.getTitle() != null) {
                name.append(customerInfo.getTitle());
            }
            if (customerInfo.getFirstName() != null) {
                if (name.length() > 0) {
                    name.append(" ");
                }
                name.append(customerInfo.getFirstName());
            }
            if (customerInfo.getLastName() != null) {
                if (name.length() > 0) {
                    name.append(" ");
                }
                name.append(customerInfo.getLastName());
            }
        }
        return name.toString();
    }

    /**
     * find the default method, returns null when no default is set by the backend
     */
    public Method findDefaultMethod() {

        Method rv = null;
        // Returns the first entry in the sorted list that isDefaultMethod accepts. If none
        // matches, null is returned even when a default reference is set.
        if(defaultMethod != null) {
            for(Method entry: allEnteredPayments){
                if (isDefaultMethod(entry)){
                    rv = entry;
                    break;
                }
            }
        }
        return rv;
    }


    /**
     * Matches on the id and on the type family: a SEPA key only matches SEPA entries, and a key of
     * any other type only matches non-SEPA entries. The first such match wins.
     */
    public Method findMethodForKey(MethodCompoundKey key) {
        if(key == null) return null;
        boolean isSepa = key.getMethodType() == MethodType.SEPA;

        Method rv = null;
        for (Method entry : allEnteredPayments) {
            if (entry.getId() == key.getMethodId()) {
                if (MethodSpecificType.SEPA == entry.getMethodSpecificType()) {
                    if (isSepa) {
                        rv = entry;
                        break;
                    }
                } else if (!isSepa) {
                    rv = entry;
                    break;
                }
            }
        }
        return rv;
    }

    /**
     * Returns the live list itself. After the next update the field points to a new list, so a
     * reference kept by a caller is left stale.
     */
    public List<Method> getAllEnteredPayments(){
        return allEnteredPayments;
    }

    public String getCreditCardCompatibleName(){
        String rv = customerName();
        return convertCustomerNameToCCHolderName(rv);
    }

    @SuppressWarnings("unused")
    public CustomerInfoDTO getCustomerInfo() {
        return customerInfo;
    }

    public MethodRefDTO getDefaultMethod(){
        return defaultMethod;
    }

    /**
     * True only when the default reference has both an id and a type, and the method's class fits
     * that type: SepaMethod for SEPA, CreditCardMethod for CREDIT_CARD. Any other type gives
     * false.
     */
    public boolean isDefaultMethod(Method method) {

        boolean isDefault = false;
        if(defaultMethod != null) {
            Long methodId = defaultMethod.getMethodId();
            if (methodId != null) {
                MethodTypeDTO methodType = defaultMethod.getMethodType();
                if(methodType != null) {
                    switch(methodType) {
                        case SEPA:
                            if (method instanceof SepaMethod) {
                                isDefault = methodId == method.getId();
                            }
                            break;

                        case CREDIT_CARD:
                            if (method instanceof CreditCardMethod) {
                                isDefault = methodId == method.getId();
                            }
                            break;
                    }
                }
            }
        }

        return isDefault;
    }

    public boolean isLastActivePaymentMethod(Method method){
        // Example: if this method is ACTIVE and one other entry is also ACTIVE, count reaches 2
        // and the result is false.
        if(MethodStatus.ACTIVE != method.getStatus()) return false;
        int count = 0;
        for(Method entry: allEnteredPayments) {
            if(MethodStatus.ACTIVE == entry.getStatus()){
                count++;
            }
        }

        return 1 == count;
    }

    public boolean isLoaded(){
        // With no load yet the answer is false; after a load it stays true for up to 30 minutes.
        if(this.timestamp == null) return false;
        return (new Date()).getTime() - this.timestamp.getTime() <= MaxAgeMilliSeconds;
    }

    public boolean maybeDeletedWithoutQuestion(Method method){
        if(method == null) return false;
        // Only EXPIRED, REJECTED and UNKNOWN count; null input gives false.
        switch(method.getStatus()){
            case EXPIRED:
            case REJECTED:
            case UNKNOWN: return true;
            default: return false;
        }
    }

    public void updatFromDTO(MethodsForCustomerDTO data) {

        // The list is emptied first. With null data, the method returns here and leaves
        // defaultMethod, customerInfo and timestamp as they were.
        allEnteredPayments = new ArrayList<>();
        if (data == null) return;

        // Must be set before the sort below, because the comparator reads it through
        // isDefaultMethod.
        defaultMethod = data.getDefaultMethodRef();
        customerInfo = data.getCustomerInfo();
        List<Method> postcondition = Payment.provideDtoConverter().extractPaymentMethods(data);

        Collections.sort( postcondition, new DefaultAndTimestampComparator());

        allEnteredPayments = postcondition;
        timestamp = new Date();

    }

    /**
     * the overall sort order: a given default method is the first one, after that the last entered first.
     * Methods without a timestamp are sorted before the other one.
     */
     class DefaultAndTimestampComparator implements Comparator<Method> {
        /**
         * The default method wins in either argument position. Otherwise the arguments to
         * compareTo are swapped, which gives newest-first order: an entry from 11:00 sorts before
         * one from 10:00.
         */
        @Override
        public int compare(Method thisEntry, Method anotherEntry) {
            if(isDefaultMethod(thisEntry)) return -1;
            if(isDefaultMethod(anotherEntry)) return +1;

            Date thisTime = thisEntry.getTimestamp();
            Date anotherTime = anotherEntry.getTimestamp();
            if(thisTime == null && anotherTime == null) return 0;
            if(thisTime == null) return -1;
            if(anotherTime == null) return +1;
            return anotherTime.compareTo(thisTime);
        }
    }
}
