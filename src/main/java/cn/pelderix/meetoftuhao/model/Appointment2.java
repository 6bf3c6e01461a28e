/*
 * Carries one date between the parser and the screens: the parser calls setters named after the
 * server's keys, and the screens call getters that often use other names for the same field, so
 * getBudget() reads what setCoin() wrote and getTimeType() reads what setIsLimit() wrote. Some
 * fields have two setters, one taking a boxed value and one a primitive, and both write the same
 * field. Boxed fields stay null until a setter runs, while primitive ones start at zero or false.
 * Nothing is checked, so a getter returns whatever the last setter for that field wrote.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.List;

/**
 * A date as the parser fills it from date_detail, a list entry or last_date. A comment page uses it
 * for its comments and has_next.
 */
public class Appointment2 implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private long dateId;
	private UserInfo2 sponsor;
	private String theme;
	private String content;
	private String remark;
	private long themeId;
	private String address;
	private Double latitude;
	private Double longitude;
	private String datetime;
	private int isLimit;
	private String createAt;
	private String dateType;
	/**
	 * Read by getType() and written by both setDateTypeId(Integer) and setTypeId(int); getType()
	 * returns null until one of them runs, so unboxing it unchecked throws NullPointerException.
	 */
	private Integer dateTypeId;
	private Integer dateStatus;
	private int status;
	private Integer isDelete;
	private int payType;
	private int byCar;
	private Double coin;
	private Double needPay;
	private String replyWorth;
	private Integer readNo;
	private Integer commentNo;
	private Integer replyNo;
	private Integer isReply;
	private Integer myReplyStatus;
	private Long myReplyId;
	private Long myReplyGiftId;
	private String imgUrl;
	private double imgWidth;
	private double imgHeight;
	private Integer hasVideo;
	private String videoUrl;
	private String videoImgUrl;
	private List<OptionItem2> options;
	private List<Comment> comments;
	private List<Comment> hotComments;
	private ReplyData replyData;
	private boolean hasNext;
	
	public long getDateId() {
		return dateId;
	}
	/**
	 * Same value as getDateId(), autoboxed to Long, so it is never null; dateId 42 gives Long 42.
	 */
	public Long getRecordId() {
		return dateId;
	}
	public void setDateId(long dateId) {
		this.dateId = dateId;
	}
	public UserInfo2 getSponsor() {
		return sponsor;
	}
	public void setSponsor(UserInfo2 sponsor) {
		this.sponsor = sponsor;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getThemeId() {
		return themeId;
	}
	public void setThemeId(long themeId) {
		this.themeId = themeId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Double getLatitude() {
		return latitude;
	}
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public String getDateTime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	/**
	 * Returns the int written by setIsLimit, 0 until then; the date's time itself is in
	 * getDateTime().
	 */
	public int getTimeType() {
		return isLimit;
	}
	public void setIsLimit(int isLimit) {
		this.isLimit = isLimit;
	}
	public String getCreateDateTime() {
		return createAt;
	}
	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}
	/**
	 * Returns the type's display string from setDateType, whereas getType() below returns the
	 * numeric dateTypeId.
	 */
	public String getTypeName() {
		return dateType;
	}
	public void setDateType(String dateType) {
		this.dateType = dateType;
	}
	public Integer getType() {
		return dateTypeId;
	}
	public void setDateTypeId(Integer dateTypeId) {
		this.dateTypeId = dateTypeId;
	}
	public void setTypeId(int dateTypeId) {
		this.dateTypeId = dateTypeId;
	}
	public Integer getDateStatus() {
		return dateStatus;
	}
	public void setDateStatus(Integer dateStatus) {
		this.dateStatus = dateStatus;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Integer getDeleteFlag() {
		return isDelete;
	}
	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public int getByCar() {
		return byCar;
	}
	public void setByCar(int byCar) {
		this.byCar = byCar;
	}
	/**
	 * coin and needPay are separate fields: getBudget() reads coin from setCoin, while getPrice()
	 * reads needPay from setNeedPay or setPrice.
	 */
	public Double getBudget() {
		return coin;
	}
	public void setCoin(Double coin) {
		this.coin = coin;
	}
	public Double getPrice() {
		return needPay;
	}
	public void setNeedPay(Double needPay) {
		this.needPay = needPay;
	}
	/**
	 * Primitive overload of setNeedPay; the double is boxed, so after this call getPrice() is
	 * never null.
	 */
	public void setPrice(double needPay) {
		this.needPay = needPay;
	}
	public void setReplyWorth(String replyWorth) {
		this.replyWorth = replyWorth;
	}
	public Integer getReadNo() {
		return readNo;
	}
	public void setReadNo(Integer readNo) {
		this.readNo = readNo;
	}
	public Integer getCommentNo() {
		return commentNo;
	}
	public void setCommentNo(Integer commentNo) {
		this.commentNo = commentNo;
	}
	/**
	 * Both setReplyNo(Integer) and setReplyCount(int) write replyNo; only setReplyNo(null) can
	 * make it null again.
	 */
	public Integer getReplyCount() {
		return replyNo;
	}
	public void setReplyNo(Integer replyNo) {
		this.replyNo = replyNo;
	}
	public void setReplyCount(int replyNo) {
		this.replyNo = replyNo;
	}
	public Integer getIsReply() {
		return isReply;
	}
	public void setIsReply(Integer isReply) {
		this.isReply = isReply;
	}
	/**
	 * Returns myReplyStatus, boxed from setMyReplyStatus(int), so it is null only until that
	 * setter runs.
	 */
	public Integer getReplyStatus() {
		return myReplyStatus;
	}
	public void setMyReplyStatus(int myReplyStatus) {
		this.myReplyStatus = myReplyStatus;
	}
	public Long getMyReplyId() {
		return myReplyId;
	}
	public void setMyReplyId(Long myReplyId) {
		this.myReplyId = myReplyId;
	}
	public Long getMyReplyGiftId() {
		return myReplyGiftId;
	}
	public void setMyReplyGiftId(Long myReplyGiftId) {
		this.myReplyGiftId = myReplyGiftId;
	}
	/**
	 * getImageUrl() and getPicUrl() both read the one imgUrl field.
	 */
	public String getImageUrl() {
		return imgUrl;
	}
	public String getPicUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * Primitive, so it reads 0.0 until setImgWidth runs; the same holds for the height.
	 */
	public double getImageWidth() {
		return imgWidth;
	}
	public void setImgWidth(double imgWidth) {
		this.imgWidth = imgWidth;
	}
	public double getImageHeight() {
		return imgHeight;
	}
	public void setImgHeight(double imgHeight) {
		this.imgHeight = imgHeight;
	}
	/**
	 * Written only through setHasVideo(int), so it is null until then and never null afterwards.
	 */
	public Integer getHasVideo() {
		return hasVideo;
	}
	public void setHasVideo(int hasVideo) {
		this.hasVideo = hasVideo;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoCover() {
		return videoImgUrl;
	}
	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}
	public List<OptionItem2> getOptions() {
		return options;
	}
	public void setOptions(List<OptionItem2> options) {
		this.options = options;
	}
	public List<Comment> getComments() {
		return comments;
	}
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
	/**
	 * Hot comments are kept apart from the ordinary comments; each list is stored as the reference
	 * passed in, not copied.
	 */
	public List<Comment> getHotList() {
		return hotComments;
	}
	public void setHotComments(List<Comment> hotComments) {
		this.hotComments = hotComments;
	}
	public ReplyData getReplyData() {
		return replyData;
	}
	public void setReplyData(ReplyData replyData) {
		this.replyData = replyData;
	}
	/**
	 * Named hasNext rather than getHasNext; false until setHasNext(true) runs.
	 */
	public boolean hasNext() {
		return hasNext;
	}
	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
	
}
