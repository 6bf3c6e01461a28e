package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class TradeRecord2 implements Serializable{
	private static final long serialVersionUID = 1L;

	public boolean finished;

	private UserInfo2 buyer;
	private int category;
	private int coinType;
	private double discount;
	private int expressCount;
	private Double goldValue;
	private String imageUrl;
	private int intelligence;
	private int level;
	private Double maxPrice;
	private Double minPrice;
	private String note;
	private String orderNo;
	private double originalPrice;
	private int payTime;
	private double price;
	private double quantity;
	private int rank;
	private Integer rating;
	private int score;
	private long sellerId;
	private String sellerName;
	private Double silverValue;
	private int sort;
	private Long startTime;
	private double status;
	private int strength;
	private String subtitle;
	private String title;
	private double totalAmount;
	private int addGlamour;
	private int addWorth;
	private UserInfo2 fromUser;
	private long id;
	private String imgUrl;
	private int isEquip;
	private int limitGlamour;
	private int limitWorth;
	private String name;
	private long num;
	private int payType;
	private double priceCoin;
	private Double priceCoinValue;
	private double priceFcoin;
	private Double priceFcoinValue;
	private double priceTotal;
	private long recordId;
	private String sellerNickname;
	private long sellerUserId;
	private int sex;
	private Integer tagId;

	public UserInfo2 getBuyer() {
		return buyer;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getCoinType() {
		return coinType;
	}
	public double getDiscount() {
		return discount;
	}
	public int getExpressCount() {
		return expressCount;
	}
	public Double getGoldValue() {
		return goldValue;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getIntelligence() {
		return intelligence;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public Double getMaxPrice() {
		return maxPrice;
	}
	public Double getMinPrice() {
		return minPrice;
	}
	public String getNote() {
		return note;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public double getOriginalPrice() {
		return originalPrice;
	}
	public int getPayTime() {
		return payTime;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getQuantity() {
		return quantity;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public Integer getRating() {
		return rating;
	}
	public int getScore() {
		return score;
	}
	public long getSellerId() {
		return sellerId;
	}
	public String getSellerName() {
		return sellerName;
	}
	public Double getSilverValue() {
		return silverValue;
	}
	public int getSort() {
		return sort;
	}
	public Long getStartTime() {
		return startTime;
	}
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	public double getStatus() {
		return status;
	}
	public int getStrength() {
		return strength;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getTitle() {
		return title;
	}
	public double getTotalAmount() {
		return totalAmount;
	}
	public void setAddGlamour(int addGlamour) {
		this.addGlamour = addGlamour;
	}
	public void setAddWorth(int addWorth) {
		this.addWorth = addWorth;
	}
	public void setFromUser(UserInfo2 fromUser) {
		this.fromUser = fromUser;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setIsEquip(int isEquip) {
		this.isEquip = isEquip;
	}
	public void setLimitGlamour(int limitGlamour) {
		this.limitGlamour = limitGlamour;
	}
	public void setLimitWorth(int limitWorth) {
		this.limitWorth = limitWorth;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNum(long num) {
		this.num = num;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public void setPriceCoin(double priceCoin) {
		this.priceCoin = priceCoin;
	}
	public void setPriceCoinValue(Double priceCoinValue) {
		this.priceCoinValue = priceCoinValue;
	}
	public void setPriceFcoin(double priceFcoin) {
		this.priceFcoin = priceFcoin;
	}
	public void setPriceFcoinValue(Double priceFcoinValue) {
		this.priceFcoinValue = priceFcoinValue;
	}
	public void setPriceTotal(double priceTotal) {
		this.priceTotal = priceTotal;
	}
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	public void setSellerNickname(String sellerNickname) {
		this.sellerNickname = sellerNickname;
	}
	public void setSellerUserId(long sellerUserId) {
		this.sellerUserId = sellerUserId;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setTagId(Integer tagId) {
		this.tagId = tagId;
	}
}
