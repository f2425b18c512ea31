/*
 * Agreement pages that ExtraApi.showAgreement opens through SysManager; each constant carries its
 * own string value.
 */
package com.xm.hb.sdk.model;

public enum AgreementType {
    USER("user"),
    PRIVACY("privacy"),
    VipProtocol("VipProtocol"),
    RenewalProtocol("RenewalProtocol"),
    ;

    public final String value;

    AgreementType(String value) {
        this.value = value;
    }
}
