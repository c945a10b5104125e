/*
 * SEPA bank-account record holding a possibly masked IBAN, a BIC, the owner and a consent date,
 * with helpers that turn the IBAN into display strings. substitutedIban replaces '*' mask
 * characters with X and groups the result in fours through readableFormat. last4 instead strips
 * out mask characters and spaces. Equality and hash rest on id alone.
 */
package de.elnovel.pay.model;

import java.util.Date;

public class SepaMethod implements Method{

    private long id;

    private String iban;

    private String bic;

    private String accountOwnerName;

    private MethodStatus status;

    private Date timestamp;

    private Date consentGiven;

    public SepaMethod() {
    }

    public SepaMethod(long id, String iban, String bic, String accountOwnerName, Date timestamp) {
        this.id = id;
        this.iban = iban;
        this.bic = bic;
        this.accountOwnerName = accountOwnerName;
        this.timestamp = timestamp;
    }

    public String substitutedIban(){
        if(iban!= null){
            String substituted = iban.replace("*","X");
            return readableFormat(substituted);
        }
        return "";
    }

    /**
     * Returns every character left after removing '*' and spaces, however many there are, not a
     * fixed count of four; a null IBAN gives an empty string.
     */
    public String last4(){
        if(iban!= null){
            String last = iban.replace("*","").replace(" ", "");
            return last;
        }
        return "";
    }

    /**
     * Inserts a space before every index divisible by 4, counting any spaces already in the input
     * as characters; a 22-character value prints as five groups of four and a final group of two.
     */
    private String readableFormat(String input){
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < input.length(); i++) {
            if(i>0) {
                if (i % 4 == 0) {
                    sb.append(" ");
                }
            }
            sb.append(input.charAt(i));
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

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getBic() {
        return bic;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public String getAccountOwnerName() {
        return accountOwnerName;
    }

    public void setAccountOwnerName(String accountOwnerName) {
        this.accountOwnerName = accountOwnerName;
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

    @Override
    public MethodSpecificType getMethodSpecificType() {
        return MethodSpecificType.SEPA;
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
        // Compares against SepaMethod.class itself, so only objects whose runtime class is exactly
        // SepaMethod can match by id.
        if (SepaMethod.class != obj.getClass())
            return false;
        SepaMethod other = (SepaMethod) obj;
        if (id != other.id)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
