/*
 * Only hit is exposed, because code has no getter; an unset hit reads false.
 */
package com.xm.hb.data;

/**
 * One entry of the security/alliance answer: a code and whether it hit.
 */
public class SafeQureyResultBean {
    private String code;
    private boolean hit;

    public boolean isHit() {
        return hit;
    }
}
