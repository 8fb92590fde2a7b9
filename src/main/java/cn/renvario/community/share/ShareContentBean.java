package cn.renvario.community.share;

import java.io.Serializable;

/**
 * What ShareActivity shares: title, text, link and image. Travels as the "ShareContent" extra.
 * The image may be null or "" (the default icon), a URL or path String, a File or a drawable
 * id Integer (see ShareContentUtil.getUMImage); it must be Serializable to travel.
 */
public class ShareContentBean implements Serializable {

	/**
	 * Keep this fixed, or serialized copies no longer read back.
	 */
	private static final long serialVersionUID = 1L;

	private String title;

	private String content;

	/**
	 * Whatever is stored here must itself be Serializable, or writing the bean fails.
	 */
	private Object image;

	private String targetURL;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Object getImage() {
		return image;
	}

	public void setImage(Object image) {
		this.image = image;
	}

	public String getTargetURL() {
		return targetURL;
	}

	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}
}
