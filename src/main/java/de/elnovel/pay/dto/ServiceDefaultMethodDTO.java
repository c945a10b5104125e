package de.elnovel.pay.dto;

/**
 * The default method of another service, named by id and type as in MethodRefDTO.
 */
public class ServiceDefaultMethodDTO extends MethodRefDTO {
}
