package com.kd.koudaibaobiao.modules.ad.adutil;

import com.kd.koudaibaobiao.net.http.AbstractService;
import com.kd.koudaibaobiao.util.Tool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches an ad image's description synchronously (call it off the main thread):
 * GET infoUrl?version=<local version> answers {code:0, version, imgUrl, to_url, title, abstract, time}.
 * The image counts as new when the server's version differs from the local one and it names an
 * image.
 */
public class GetRemoteImageService extends AbstractService {
	private String infoUrl;
	private String versionNo;

	public GetRemoteImageService(String infoUrl, String versionNo) {
		this.infoUrl = infoUrl;
		this.versionNo = versionNo;
	}

	@Override
	public Response execute() throws Exception {
		String url = Tool.getUrl(infoUrl + (infoUrl.contains("?") ? "&" : "?") + "version=" + versionNo);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		String body;
		try {
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			body = out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
		JSONObject json = new JSONObject(body);
		if (json.getInt("code") != 0) {
			throw new Exception(json.optString("message"));
		}
		ImageResponse response = new ImageResponse();
		String version = json.optString("version");
		response.setImgUrl(json.optString("imgUrl"));
		response.setTo_url(json.optString("to_url"));
		response.setTitle(json.optString("title"));
		response.setAbstruct(json.optString("abstract"));
		response.setTime(json.optString("time"));
		response.setCurConfVersion(version);
		response.setNew(!Tool.isBlank(version) && !version.equals(versionNo)
				&& !Tool.isBlank(response.getUrl()));
		return response;
	}
}
