/*
 * Callback that is handed a TransferResult together with an accompanying object.
 */
package com.renlalio.common.model.ftp;

import unnamed.Callback;

public interface TransferCallback extends Callback {

    void onTransferReply(Object obj, TransferResult reply);
}
