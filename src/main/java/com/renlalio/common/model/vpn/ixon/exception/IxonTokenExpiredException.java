/*
 * Checked exception that adds nothing to Exception; callers tell it apart by type alone.
 */
package com.renlalio.common.model.vpn.ixon.exception;

public class IxonTokenExpiredException extends Exception {

}
