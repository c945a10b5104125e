/*
 * Card payment record that also builds masked display strings. Subclasses override validLength to
 * give the card-number length. substitutedPan pads the stored final digits with X up to that
 * length and passes the result to formattedPan, which inserts spaces so that the trailing groups
 * are four wide. Equality and hash rest on id alone.
 */
package de.elnovel.pay.model;

import java.util.Date;

public class CreditCardMethod implements Method {

    private long id;
    private String reference;

    private MethodSpecificType methodSpecificType;

    private String ownerName;

    private String finalDigits;

    /**
     * Returns an empty string rather than null when no final digits are stored, so callers can
     * concatenate it directly.
     */
    public String last4(){
        if(finalDigits == null){
            return "";
        }
        return finalDigits;
    }

    private String expDate;

    /**
     * Expects expDate as six characters, year first and then month, and swaps them into
     * month/year; a null value or any other length yields the placeholder.
     */
    public String formattedExpiration(){
        if(expDate== null || expDate.length()!=6){
            return "??/????";
        }
        String jahr = expDate.substring(0,4);
        String monat = expDate.substring(4,6);
        return monat + "/" + jahr;
    }

    private MethodStatus status;

    private Date timestamp;

    private Date consentGiven;

    public CreditCardMethod() {
    }

    public CreditCardMethod(long id, String reference, MethodSpecificType methodSpecificType, Date timestamp) {
        this.id = id;
        this.reference = reference;
        this.methodSpecificType = methodSpecificType;
        this.timestamp = timestamp;
    }

    // Zusatz für Ausgabe der Kreditkarten-Nummer (nur 15-stellig bei Amex, berechnen
    int validLength(){
        // Zero here means substitutedPan adds no X padding and formattedPan groups in fours from
        // the first character.
        return 0;
    }

    public String substitutedPan(){
        StringBuilder sb = new StringBuilder();
        if(finalDigits != null) {
            // Number of mask characters: a Visa with four final digits gets 16 - 4 = 12 X's. If
            // the digits are longer than the length, k is negative and nothing is padded.
            int k = validLength() - finalDigits.length();
            for (int i = 0; i < k; i++) {
                sb.append("X");
            }
            sb.append(finalDigits);
        }
        return formattedPan(sb.toString());

    }

    public String formattedPan(String pan){
        StringBuilder sb = new StringBuilder();
        // Width of the leading short group. For 15, 15 % 4 = 3 puts spaces before indices 3, 7 and
        // 11, giving 3-4-4-4. For 16, 16 % 4 = 0 puts them before 4, 8 and 12.
        int start = validLength() % 4;
        for(int i=0;i<pan.length();i++){
            if(i>0){
                if(i==start){
                    sb.append(" ");
                }
                else{
                    if(i>start){
                        if((i-start) % 4 == 0){
                            sb.append(" ");
                        }
                    }
                }
            }
            sb.append(pan.charAt(i));
        }
        return sb.toString();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    @Override
    public MethodSpecificType getMethodSpecificType() {
        return methodSpecificType;
    }

    public void setMethodSpecificType(MethodSpecificType methodSpecificType) {
        this.methodSpecificType = methodSpecificType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getFinalDigits() {
        return finalDigits;
    }

    public void setFinalDigits(String finalDigits) {
        this.finalDigits = finalDigits;
    }

    public String getExpDate() {
        return expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    @Override
    public MethodStatus getStatus() {
        return status;
    }

    public void setStatus(MethodStatus status) {
        this.status = status;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    public Date getConsentGiven() {
        return consentGiven;
    }

    public void setConsentGiven(Date consentGiven) {
        this.consentGiven = consentGiven;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CreditCardMethod other = (CreditCardMethod) obj;
        if (id != other.id)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int, consistent with equals, which also uses only id.
        return (int) (id ^ (id >>> 32));
    }
}
