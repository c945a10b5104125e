package de.elnovel.pay.dto;

/**
 * Name of the customer; any part may be null.
 */
public class CustomerInfoDTO {
    private String firstName;
    private String lastName;
    /**
     * Academic title, put before the first name.
     */
    private String title;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTitle() {
        return title;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
