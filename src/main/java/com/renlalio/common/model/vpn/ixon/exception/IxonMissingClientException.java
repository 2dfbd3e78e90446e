/*
 * Checked exception with no fields or constructors of its own; only its type carries meaning.
 */
package com.renlalio.common.model.vpn.ixon.exception;

public class IxonMissingClientException extends Exception {

}
