/*
 * Holds one advertisement record that ORMLite persists. Each field marked with DatabaseField
 * becomes a column, and id is the primary key that tells rows apart. The fields are public and
 * also have getters and setters, so a direct field write and a setter call change the same state.
 */
package cn.com.jalbevan.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class AdvertEntity implements Serializable {

	/**
	 * Primary key for ORMLite. This class has no getter or setter for it, so callers read and
	 * write the public field directly.
	 */
	@DatabaseField(id = true)
	public Integer id;

	@DatabaseField
	public Integer advertNO;

	@DatabaseField
	public Integer isLink;// 是否带有广告链接;0代表没有,1代表有.

	@DatabaseField
	public String linkUrl;

	@DatabaseField
	public Integer advertType;// 广告的类型;0代表广告,1代表公益广告.

	@DatabaseField
	public Integer flag;// 是否允许播放;0代表不允许,1代表允许.

	@DatabaseField
	public String fileType;// 广告的格式;png/gif/jpg代表图片;mp4代表视频.

	@DatabaseField
	public Integer orderId;

	@DatabaseField
	public String filePath;

	/**
	 * The flag, isLink and advertType codes are plain Integers with no range check, so any value a
	 * caller sets is stored as given.
	 */
	public String getFileType() {
		return fileType;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public Integer getAdvertNO() {
		return advertNO;
	}

	public void setAdvertNO(Integer advertNO) {
		this.advertNO = advertNO;
	}

	public Integer getIsLink() {
		return isLink;
	}

	public void setIsLink(Integer isLink) {
		this.isLink = isLink;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Integer getAdvertType() {
		return advertType;
	}

	public void setAdvertType(Integer advertType) {
		this.advertType = advertType;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Lists every persisted field, id included, in declaration order for logging; a field that is
	 * unset prints as null.
	 */
	@Override
	public String toString() {
		return "AdvertEntity [id=" + id + ", advertNO=" + advertNO + ", isLink=" + isLink + ", linkUrl=" + linkUrl
				+ ", advertType=" + advertType + ", flag=" + flag + ", fileType=" + fileType + ", orderId=" + orderId
				+ ", filePath=" + filePath + "]";
	}

}
