package com.kd.koudaibaobiao.modules.ad.adutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads queued resources one after another on a background thread. Each file is written
 * beside its target and moved into place only when complete; the listener hears of each finished
 * download. exit() takes no new tasks but lets the queued ones finish.
 */
public class ResourceDownloader {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private OnDownloadFinishedListener onDownloadFinishedListener;

	public ResourceDownloader() {
	}

	public void setOnDownloadFinishedListener(OnDownloadFinishedListener listener) {
		this.onDownloadFinishedListener = listener;
	}

	public void addTask(final RemoteResource resource) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (download(resource) && onDownloadFinishedListener != null) {
					onDownloadFinishedListener.onFinished(resource.getUrl());
				}
			}
		});
	}

	public void exit() {
		executor.shutdown();
	}

	private boolean download(RemoteResource resource) {
		File target = new File(resource.getPath());
		File temp = new File(resource.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			File dir = target.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(resource.getUrl()).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			target.delete();
			return temp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
