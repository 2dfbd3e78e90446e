/*
 * Sends files to a device through a client, one write request per file, each to its target path.
 * After each file the callback of the transfer request gets the TransferResult with status 13 and
 * the byte counters; at the end status 0, or the status that stopped the transfer: 802 a file to
 * send cannot be read, 811 the device refused to write a file, 903 the device did not answer. The
 * user data of a failed result is the name of the file it failed on. The link of the request is
 * the reply's target.
 */
package com.renlalio.core.comm;

import com.renlalio.common.model.ftp.TransferCallback;
import com.renlalio.common.model.ftp.TransferFile;
import com.renlalio.common.model.ftp.TransferRequest;
import com.renlalio.common.model.ftp.TransferResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

import unnamed.CommResponse;
import unnamed.ErrorLogger;
import unnamed.FileWriteRequest;
import unnamed.FileWriteResponse;

public class FileTransfer implements Runnable {

	private final TransferRequest request;
	private final List<TransferFile> files;
	private final CommClient client;

	public FileTransfer(TransferRequest request, List<TransferFile> files, CommClient client) {
		this.request = request;
		this.files = files;
		this.client = client;
	}

	@Override
	public void run() {
		TransferCallback callback = (TransferCallback) request.getCallback();
		TransferResult result = new TransferResult();
		result.addFiles(new Vector<>(files));
		for (TransferFile file : files) {
			int status;
			try {
				CommResponse response = client.send(new FileWriteRequest(file.getTargetPath(), Files.readAllBytes(Paths.get(file.getFileName()))));
				status = !(response instanceof FileWriteResponse) ? 903 : ((FileWriteResponse) response).getStatus() == 0 ? 13 : 811;
			} catch (IOException e) {
				ErrorLogger.log(e);
				status = 802;
			}
			client.close();
			if (status == 13) {
				result.setFileStatus(file, 854);
			} else {
				result.setUserData(file.getFileName());
			}
			result.setStatus(status);
			callback.onTransferReply(request.getLink(), result);
			if (status != 13) {
				return;
			}
		}
		result.setStatus(0);
		callback.onTransferReply(request.getLink(), result);
	}
}
