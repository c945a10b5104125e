/*
 * Mutable bean holding one saved SEPA bank account as received, with getters and setters only.
 */
package de.elnovel.pay.dto;

public class SepaMethodDTO {
    private String accountOwnerName;
    /**
     * The BIC and the IBAN, like the owner name, are plain strings; nothing here checks their
     * format, length or case.
     */
    private String bic;
    /**
     * Kept as Double, like created; no conversion happens here.
     */
    private Double consentGiven;
    private Double created;
    private String iban;
    /**
     * A boxed Long that stays null until set.
     */
    private Long id;
    /**
     * A free string, not an enum, so any status value from the source is kept.
     */
    private String status;

    public String getAccountOwnerName() {
        return accountOwnerName;
    }

    public String getBic() {
        return bic;
    }

    public Double getConsentGiven() {
        return consentGiven;
    }

    public Double getCreated() {
        return created;
    }

    public String getIban() {
        return iban;
    }

    public Long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setAccountOwnerName(String accountOwnerName) {
        this.accountOwnerName = accountOwnerName;
    }

    public void setBic(String bic) {
        this.bic = bic;
    }

    public void setConsentGiven(Double consentGiven) {
        this.consentGiven = consentGiven;
    }

    public void setCreated(Double created) {
        this.created = created;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
