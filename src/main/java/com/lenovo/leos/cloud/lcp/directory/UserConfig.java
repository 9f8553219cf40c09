package com.lenovo.leos.cloud.lcp.directory;

/**
 * 用户目录空间上传配置信息
 * 
 */
public class UserConfig {
	
	/**
	 * Plain holder with no validation. DirStorageImpl.getUserConfig fills every field from the top
	 * level of the response JSON, so a missing field reads as 0, or as an empty string for
	 * freeExpirationDatetime.
	 */
	private String userId;				//用户ID
	/**
	 * 单个文件的大小 单位(字节)
	 */
	private long singleFileSize;
	
	/**
	 * 总的存储空间 单位(字节)
	 */
	private long totalStorageSize;
	
	/**
	 * 剩余的存储空间
	 */
	private long leftStorageSize;
	
	/**
	 * 存放文件的总数量
	 */
	private long totalFileAmount;
	
	/**
	 * 存放文件夹的总数量
	 */
	private long totalDirectoryAmount;
	
	/**
	 * 总流量
	 */
	private long dayFlowQuota;
	
	/**
	 * LCP免费期过期的日期
	 */
	private String freeExpirationDatetime;

	/**
	 * 获取用户id
	 *
	 * @return String
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置用户id
	 *
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取单个文件的大小 字节
	 *
	 * @return long
	 */
	public long getSingleFileSize() {
		return singleFileSize;
	}

	/**
	 * 设置单个文件的大小  字节
	 *
	 * @param singleFileSize
	 */
	public void setSingleFileSize(long singleFileSize) {
		this.singleFileSize = singleFileSize;
	}

	/**
	 * 获取总的存储空间 字节
	 *
	 * @return long
	 */
	public long getTotalStorageSize() {
		return totalStorageSize;
	}

	/**
	 * 设置总的存储空间 字节
	 *
	 * @param totalStorageSize
	 */
	public void setTotalStorageSize(long totalStorageSize) {
		this.totalStorageSize = totalStorageSize;
	}

	/**
	 * 获取剩余的存储空间 字节
	 *
	 * @return long
	 */
	public long getLeftStorageSize() {
		return leftStorageSize;
	}

	/**
	 * 设置剩余的存储空间 字节
	 *
	 * @param leftStorageSize
	 */
	public void setLeftStorageSize(long leftStorageSize) {
		this.leftStorageSize = leftStorageSize;
	}

	/**
	 * 获取文件的总数量
	 *
	 * @return long
	 */
	public long getTotalFileAmount() {
		return totalFileAmount;
	}

	/**
	 * 设置文件的总数量
	 *
	 * @param totalFileAmount
	 */
	public void setTotalFileAmount(long totalFileAmount) {
		this.totalFileAmount = totalFileAmount;
	}

	/**
	 * 获取存放文件夹的总数量
	 *
	 * @return long
	 */
	public long getTotalDirectoryAmount() {
		return totalDirectoryAmount;
	}

	/**
	 * 设置存放文件夹的总数量
	 *
	 * @param totalDirectoryAmount
	 */
	public void setTotalDirectoryAmount(long totalDirectoryAmount) {
		this.totalDirectoryAmount = totalDirectoryAmount;
	}

	/**
	 * 获取总流量
	 *
	 * @return long
	 */
	public long getDayFlowQuota() {
		return dayFlowQuota;
	}

	/**
	 * 设置总流量
	 *
	 * @param dayFlowQuota
	 */
	public void setDayFlowQuota(long dayFlowQuota) {
		this.dayFlowQuota = dayFlowQuota;
	}

	/**
	 * 获取LCP免费期过期的日期
	 *
	 * @return String
	 */
	public String getFreeExpirationDatetime() {
		return freeExpirationDatetime;
	}

	/**
	 * 设置LCP免费期过期的日期
	 *
	 * @param freeExpirationDatetime
	 */
	public void setFreeExpirationDatetime(String freeExpirationDatetime) {
		// Kept as the raw string from the server; no date parsing happens in this class.
		this.freeExpirationDatetime = freeExpirationDatetime;
	}

	/**
	 * Lists every field, so a whole config can be logged in one line.
	 */
	@Override
	public String toString() {
		return "UserConfig [userId=" + userId + ", singleFileSize=" + singleFileSize + ", totalStorageSize="
				+ totalStorageSize + ", leftStorageSize=" + leftStorageSize + ", totalFileAmount=" + totalFileAmount
				+ ", totalDirectoryAmount=" + totalDirectoryAmount + ", dayFlowQuota=" + dayFlowQuota
				+ ", freeExpirationDatetime=" + freeExpirationDatetime + "]";
	}
	
	
}
