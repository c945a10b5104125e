/*
 * Mutable bean holding one saved credit card's data as received, with getters and setters and no
 * checks or conversion.
 */
package de.elnovel.pay.dto;

public class CreditCardMethodDTO {
    /**
     * Kept as Double, like created, so numeric values are held as floating point; nothing here
     * converts them.
     */
    private Double consentGiven;
    private Double created;
    private String creditCardReference;
    private String expDate;
    /**
     * The final digits and the expiry date are held as strings, so leading zeros are kept and no
     * format is enforced.
     */
    private String finalDigits;
    /**
     * A boxed Long that stays null until set.
     */
    private Long id;
    private String ownerName;
    private String status;
    /**
     * The brand is one of the CreditCardTypeDTO constants, which also carry that brand's number
     * and security-code lengths.
     */
    private CreditCardTypeDTO type;

    public Double getConsentGiven() {
        return consentGiven;
    }

    public Double getCreated() {
        return created;
    }

    public String getCreditCardReference() {
        return creditCardReference;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getFinalDigits() {
        return finalDigits;
    }

    public Long getId() {
        return id;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getStatus() {
        return status;
    }

    public CreditCardTypeDTO getType() {
        return type;
    }

    public void setConsentGiven(Double consentGiven) {
        this.consentGiven = consentGiven;
    }

    public void setCreated(Double created) {
        this.created = created;
    }

    public void setCreditCardReference(String creditCardReference) {
        this.creditCardReference = creditCardReference;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setFinalDigits(String finalDigits) {
        this.finalDigits = finalDigits;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(CreditCardTypeDTO type) {
        this.type = type;
    }
}
