package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;

public class TradeRecord2 implements Serializable{
	private static final long serialVersionUID = 1L;

	public boolean finished;

	private UserInfo2 buyer;
	private int category;
	private int expressCount;
	private Double goldValue;
	private int intelligence;
	private int level;
	private double originalPrice;
	private int payTime;
	private double price;
	private int quantity;
	private int rank;
	private Integer rating;
	private long sellerId;
	private String sellerName;
	private Double silverValue;
	private int sort;
	private long startTime;
	private int status;
	private int strength;
	private String subtitle;
	private String title;
	private int limitGlamour;
	private int limitWorth;
	private long recordId;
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
	/** The coin it is paid with (0 silver, 1 gold). */
	public int getCoinType() {
		return expressCount;
	}
	public Double getGoldValue() {
		return goldValue;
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
	public double getOriginalPrice() {
		return originalPrice;
	}
	/** The count (silver coins of a pack, items of a sale). */
	public int getNum() {
		return payTime;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	/** The worth it adds. */
	public int getAddWorth() {
		return quantity;
	}
	/** 1 when worn. */
	public int getIsEquip() {
		return rank;
	}
	public Integer getRating() {
		return rating;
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
	/** The sex it is for. */
	public int getSex() {
		return sort;
	}
	/** The goods id. */
	public long getId() {
		return startTime;
	}
	/** The glamour it adds. */
	public int getAddGlamour() {
		return status;
	}
	public int getStrength() {
		return strength;
	}
	public String getTitle() {
		return title;
	}
	/** The glamour it adds. */
	public void setAddGlamour(int addGlamour) {
		this.status = addGlamour;
	}
	/** The worth it adds. */
	public void setAddWorth(int addWorth) {
		this.quantity = addWorth;
	}
	/** Who gave or bought it, read back with getBuyer(). */
	public void setFromUser(UserInfo2 fromUser) {
		this.buyer = fromUser;
	}
	/** The goods id. */
	public void setId(long id) {
		this.startTime = id;
	}
	/** The image url. */
	public void setImgUrl(String imgUrl) {
		this.subtitle = imgUrl;
	}
	/** 1 when worn. */
	public void setIsEquip(int isEquip) {
		this.rank = isEquip;
	}
	public void setLimitGlamour(int limitGlamour) {
		this.limitGlamour = limitGlamour;
	}
	public void setLimitWorth(int limitWorth) {
		this.limitWorth = limitWorth;
	}
	/** Read back with getTitle(). */
	public void setName(String name) {
		this.title = name;
	}
	/** The count (silver coins of a pack, items of a sale). */
	public void setNum(long num) {
		this.payTime = (int) num;
	}
	/** The coin it is paid with, read back with getCoinType(). */
	public void setPayType(int payType) {
		this.expressCount = payType;
	}
	/** The gold coin price, read back with getPrice(). */
	public void setPriceCoin(double priceCoin) {
		this.price = priceCoin;
	}
	/** Read back with getGoldValue(). */
	public void setPriceCoinValue(Double priceCoinValue) {
		this.goldValue = priceCoinValue;
	}
	/** The silver coin price, read back with getOriginalPrice(). */
	public void setPriceFcoin(double priceFcoin) {
		this.originalPrice = priceFcoin;
	}
	/** Read back with getSilverValue(). */
	public void setPriceFcoinValue(Double priceFcoinValue) {
		this.silverValue = priceFcoinValue;
	}
	/** The price (a lot's, or an owned item's value), read back with getPrice(). */
	public void setPriceTotal(double priceTotal) {
		this.price = priceTotal;
	}
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	/** Read back with getSellerName(). */
	public void setSellerNickname(String sellerNickname) {
		this.sellerName = sellerNickname;
	}
	/** Read back with getSellerId(). */
	public void setSellerUserId(long sellerUserId) {
		this.sellerId = sellerUserId;
	}
	/** Read back with getSex(). */
	public void setSex(int sex) {
		this.sort = sex;
	}
	public void setTagId(Integer tagId) {
		this.tagId = tagId;
	}
	public String getImageUrl() {
		return subtitle;
	}
}
