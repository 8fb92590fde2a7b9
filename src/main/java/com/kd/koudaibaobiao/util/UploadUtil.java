package com.kd.koudaibaobiao.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file as a multipart/form-data POST on its own thread, with a Cookie header and
 * extra form fields, and reports the start, the bytes sent and the result to a listener (called
 * on the upload thread).
 */
public class UploadUtil {

	/** Server answered 200; the message is the reply body. */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/** The file does not exist. */
	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
	/** The request failed or the server answered another status; the message tells which. */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/**
	 * Used for both the connect and the read timeout, in milliseconds: 15 s each.
	 */
	private static final int TIMEOUT = 15 * 1000;

	private static UploadUtil instance;
	private OnUploadProcessListener onUploadProcessListener;

	public interface OnUploadProcessListener {
		/** The upload ended: UPLOAD_SUCCESS_CODE with the reply body, or an error code and message. */
		void onUploadDone(int responseCode, String message);

		/** Bytes of the file sent so far. */
		void onUploadProcess(int uploadSize);

		/** The upload starts; the file's size in bytes. */
		void initUpload(int fileSize);
	}

	private UploadUtil() {
	}

	/**
	 * Synchronized so that two first calls on different threads still share one instance.
	 */
	public static synchronized UploadUtil getInstance() {
		if (instance == null) {
			instance = new UploadUtil();
		}
		return instance;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener listener) {
		this.onUploadProcessListener = listener;
	}

	/**
	 * @param filePath  the file to send
	 * @param fileKey   form field name of the file
	 * @param requestURL where to post
	 * @param cookie    Cookie header value, or null
	 * @param params    further form fields, or null
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final String cookie, final Map<String, String> params) {
		// The listener is read once, so setting another one later doesn't redirect this upload. A
		// missing file is reported at once on the caller's thread; every other callback comes from
		// the upload thread.
		final OnUploadProcessListener listener = onUploadProcessListener;
		final File file = filePath == null ? null : new File(filePath);
		// isFile is false for a missing path and for a directory.
		if (file == null || !file.isFile()) {
			done(listener, UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(file, fileKey, requestURL, cookie, params, listener);
			}
		}, "UploadUtil").start();
	}

	private void upload(File file, String fileKey, String requestURL, String cookie,
			Map<String, String> params, OnUploadProcessListener listener) {
		// The file part ends only at "--" plus this boundary, so the file's bytes must not contain
		// it; a random UUID makes a clash unlikely.
		String boundary = UUID.randomUUID().toString();
		if (listener != null) {
			// Size and progress are ints, so they are exact only up to Integer.MAX_VALUE bytes.
			listener.initUpload((int) file.length());
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			if (cookie != null && cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			StringBuilder head = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					head.append(PREFIX).append(boundary).append(LINE_END)
							.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"").append(LINE_END)
							.append(LINE_END).append(e.getValue()).append(LINE_END);
				}
			}
			head.append(PREFIX).append(boundary).append(LINE_END)
					.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
					.append(file.getName()).append("\"").append(LINE_END)
					.append("Content-Type: application/octet-stream").append(LINE_END).append(LINE_END);
			// Head and tail are measured in UTF-8 bytes, because the fixed length counts bytes.
			// The 36-char UUID gives a 44-byte tail: 2 + 2 + 36 + 2 + 2.
			byte[] headBytes = head.toString().getBytes("UTF-8");
			byte[] tailBytes = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8");
			// A fixed length sends the body as it is written, so the progress follows the network.
			conn.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(headBytes);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int sent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					// The listener gets the running total, not the chunk size.
					sent += len;
					if (listener != null) {
						listener.onUploadProcess(sent);
					}
				}
			} finally {
				in.close();
			}
			out.write(tailBytes);
			out.flush();
			out.close();

			// The whole body is written and closed before the status is asked for.
			int status = conn.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				// Only a 200 reply has its body read. Other statuses report just the code.
				done(listener, UPLOAD_SUCCESS_CODE, read(conn.getInputStream()));
			} else {
				done(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + status);
			}
		} catch (Exception e) {
			e.printStackTrace();
			done(listener, UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// The reply is decoded as UTF-8 whatever charset the server names.
		return body.toString("UTF-8");
	}

	private static void done(OnUploadProcessListener listener, int code, String message) {
		if (listener != null) {
			listener.onUploadDone(code, message);
		}
	}
}
