package de.elnovel.pay.dto;

/**
 * The default method of another service, named by id and type as in MethodRefDTO.
 */
public class ServiceDefaultMethodDTO {
    private Long methodId;
    private MethodTypeDTO methodType;

    public Long getMethodId() {
        return methodId;
    }

    public MethodTypeDTO getMethodType() {
        return methodType;
    }

    public void setMethodId(Long methodId) {
        this.methodId = methodId;
    }

    public void setMethodType(MethodTypeDTO methodType) {
        this.methodType = methodType;
    }
}
