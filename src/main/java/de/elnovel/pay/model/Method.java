package de.elnovel.pay.model;

import java.util.Date;

public interface Method {

    /**
     * Liefert einen Eindeutigen Bezeichner der Zahlungsmethode
     *
     * @return einen Eindeutigen Bezeichner der Zahlungsmethode
     */
    long getId();


    /**
     * Liefert den Status der Zahlungsmethode
     *
     * @return den Status der Zahlungsmethode
     */
    MethodStatus getStatus();

    /**
     * Liefert den Zeitstempel der Zahlungsmethoden-Definition
     *
     * @return den Zeitstempel der Zahlungsmethoden-Definition
     */
    Date getTimestamp();


    /**
     * NoneMethod returns NONE, SepaMethod returns SEPA, and credit-card classes return the brand
     * passed to their constructor.
     */
    MethodSpecificType getMethodSpecificType();
}
