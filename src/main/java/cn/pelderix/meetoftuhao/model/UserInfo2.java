/*
 * Holds one user's profile, balances, social state and worn items. Many fields sit behind several
 * accessor names. The user id is read through getId, getUserId and getUserNo. The nickname is read
 * through getName and getNickname. The coin balance is read through getCoin and four other
 * getters, and the silver fcoin balance through getFcoin, getFcoinAmount and getMoney. Several
 * fields hold values unrelated to their own names: bodyType keeps the emotional state, nation the
 * head url, and company and hometown the two tokens. So go by the accessors, not the field names.
 * toSummary joins the editable profile fields so that edits can be detected.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfo2 implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Set and read directly, with no accessor; kept apart from onlineState, which setOnlineType
	 * fills.
	 */
	public boolean online;
	/**
	 * Worn items keyed by category. The field is public and also reached through getPhotoMap,
	 * setPhotoMap and setEquipment, which all share this one reference; a ConcurrentHashMap
	 * rejects null keys and values.
	 */
	public ConcurrentHashMap<Integer,TradeRecord2> photoMap;

	private Integer age;
	private String avatar;
	private String birthday;
	/**
	 * Holds the emotional state, not a body type: only getEmotionalState and setEmotionalState use
	 * it, and toSummary includes it as its second part.
	 */
	private Integer bodyType;
	private String city;
	private Double coin;
	/**
	 * Holds the IM token, written by setRcToken and read by getRcToken.
	 */
	private String company;
	private String constellation;
	private String dateAddress;
	private int education;
	private String expireTime;
	private Double fcoin;
	private Double firstLimit;
	private Double frozenCoin;
	private Double height;
	private String hobby;
	/**
	 * Holds the login token, written by setToken and read by getToken.
	 */
	private String hometown;
	private Double incomeMoney;
	/**
	 * Holds the located city (setLocCity, getLocCity); memo below holds the located province in
	 * the same way.
	 */
	private String introduction;
	private String job;
	private String lastLoginIp;
	private String memo;
	private String name;
	/**
	 * Holds the head image url used by getHeadUrl and setHeadUrl; headUrl2 and headUrlSource are
	 * separate fields.
	 */
	private String nation;
	private Integer onlineState;
	/** Coins asked for cash-out in this session; CashActivity adds to it. */
	private Double pendingCash = 0.0;
	private String province;
	private Integer sex;
	private String signature;
	private Integer temperament;
	/**
	 * The one id field behind getId, getUserId and getUserNo and the setters setUserId and
	 * setUserNo, so a value set under one name reads back under all three.
	 */
	private Long userId;
	private Long headPhotoId;
	private int userType;
	private String vipEndTime;
	private Integer vipFlag;
	private int vipLevel;
	private String vipType;
	private Integer visitCount;
	private Integer greetState;
	private Double weight;
	private int worthLevel;
	private int acceptType;
	private int agreeState;
	private int contactStatus;
	/**
	 * Nullable credit score, read by getCredit as an int and by getRating as an Integer.
	 */
	private Integer credit;
	private long dateId;
	private Integer dateNum;
	private Double distance;
	private Integer fansNo;
	private int followStatus;
	private Integer followsNo;
	private String headUrl2;
	private String headUrlSource;
	private int helloStatus;
	private int level;
	private Long levelEx;
	private Long levelNextEx;
	private String operateTime;
	private Integer praiseScore;
	private Long worth;
	private long worthCharm;
	private long worthCharmAlt;
	private Long worthDefault;
	private Long worthEquip;
	private Long worthPackage;

	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	/** The age as text, as the detail header shows it. */
	public String getAgeLabel() {
		// String.valueOf takes its Object overload for an Integer, so an age of 25 yields "25" and
		// a null age yields the text "null" rather than throwing.
		return String.valueOf(age);
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	/** The emotional state. */
	public Integer getEmotionalState() {
		return bodyType;
	}
	public void setEmotionalState(Integer emotionalState) {
		this.bodyType = emotionalState;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public Double getCoin() {
		return coin;
	}
	public void setCoin(Double coin) {
		this.coin = coin;
	}
	public String getRcToken() {
		return company;
	}
	public String getConstellation() {
		return constellation;
	}
	public String getDateAddress() {
		return dateAddress;
	}
	public void setDateAddress(String dateAddress) {
		this.dateAddress = dateAddress;
	}
	/** The credit score, as the date detail reads it. */
	public int getCredit() {
		// Unboxes the Integer field, so setCredit must first store a non-null value or a
		// NullPointerException is thrown; getRating returns the same value without unboxing.
		return credit;
	}
	public String getExpireTime() {
		return expireTime;
	}
	public Double getFcoin() {
		return fcoin;
	}
	public void setFcoin(Double fcoin) {
		this.fcoin = fcoin;
	}
	public Double getFirstLimit() {
		return firstLimit;
	}
	public Double getFrozenCoin() {
		return frozenCoin;
	}
	public void setFrozenCoin(Double frozenCoin) {
		this.frozenCoin = frozenCoin;
	}
	public Double getHeight() {
		return height;
	}
	public void setHeight(Double height) {
		this.height = height;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getToken() {
		return hometown;
	}
	/** The user id, as getUserId(). */
	public Long getId() {
		return userId;
	}
	public Double getIncomeMoney() {
		return incomeMoney;
	}
	/** The located city. */
	public String getLocCity() {
		return introduction;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getLastLoginIp() {
		return lastLoginIp;
	}
	public void setLastLoginIp(String lastLoginIp) {
		this.lastLoginIp = lastLoginIp;
	}
	/** The operate time (visit, block), as the visitor and blacklist rows read it. */
	public String getOperateTime() {
		return operateTime;
	}
	/** The located province. */
	public String getLocProvince() {
		return memo;
	}
	/** The fans count. */
	public int getFansNo() {
		// Unboxes fansNo like getCredit does, so it needs setFansNo with a non-null value first;
		// getFansCount returns the same field boxed and may return null.
		return fansNo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/** The head image url. */
	public String getHeadUrl() {
		return nation;
	}
	public String getNickname() {
		// Shares the name field with getName, so setName and setNickname overwrite each other.
		return name;
	}
	public void setNickname(String nickname) {
		this.name = nickname;
	}
	public Integer getOnlineState() {
		return onlineState;
	}
	/**
	 * Starts at 0.0 rather than null, so adding to it needs no null check unless setPendingCash
	 * later stores null.
	 */
	public Double getPendingCash() {
		return pendingCash;
	}
	public void setPendingCash(Double pendingCash) {
		this.pendingCash = pendingCash;
	}
	public ConcurrentHashMap<Integer,TradeRecord2> getPhotoMap() {
		return photoMap;
	}
	public void setPhotoMap(ConcurrentHashMap<Integer,TradeRecord2> photoMap) {
		this.photoMap = photoMap;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	/** The contact status (above 0: contacted). */
	public int getContactStatus() {
		return contactStatus;
	}
	public Integer getTemperament() {
		return temperament;
	}
	public void setTemperament(Integer temperament) {
		this.temperament = temperament;
	}
	/** The hello status (1: greeted). */
	public int getHelloStatus() {
		return helloStatus;
	}
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	/** The user id, under the name most screens read it. */
	public Long getUserNo() {
		return userId;
	}
	public void setUserNo(Long userNo) {
		this.userId = userNo;
	}
	public int getUserType() {
		return userType;
	}
	public String getVipEndTime() {
		return vipEndTime;
	}
	public void setVipEndTime(String vipEndTime) {
		this.vipEndTime = vipEndTime;
	}
	public Integer getVipFlag() {
		return vipFlag;
	}
	public void setVipFlag(Integer vipFlag) {
		this.vipFlag = vipFlag;
	}
	/**
	 * Boxes the primitive vipLevel, so this never returns null and reads 0 until setVipLevel runs.
	 */
	public Integer getVipLevel() {
		return vipLevel;
	}
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
	public String getVipType() {
		return vipType;
	}
	public Integer getVisitCount() {
		return visitCount;
	}
	public void setVisitCount(Integer visitCount) {
		this.visitCount = visitCount;
	}
	public Double getWeight() {
		return weight;
	}
	public void setWeight(Double weight) {
		this.weight = weight;
	}
	/**
	 * Boxed from an int field, so it reads 0, not null, before setWorthLevel runs.
	 */
	public Integer getWorthLevel() {
		return worthLevel;
	}
	public void setWorthLevel(int worthLevel) {
		this.worthLevel = worthLevel;
	}
	public void setAcceptType(int acceptType) {
		this.acceptType = acceptType;
	}
	public void setAgreeState(int agreeState) {
		this.agreeState = agreeState;
	}
	public void setContactStatus(int contactStatus) {
		this.contactStatus = contactStatus;
	}
	public void setCredit(Integer credit) {
		this.credit = credit;
	}
	public void setDateId(long dateId) {
		this.dateId = dateId;
	}
	/**
	 * Boxes the primitive dateId, so an unset id reads as 0 rather than null.
	 */
	public Long getDateId() {
		return dateId;
	}
	public void setDateNum(Integer dateNum) {
		this.dateNum = dateNum;
	}
	public Double getDistance() {
		return distance;
	}
	public void setDistance(Double distance) {
		this.distance = distance;
	}
	/** The worn items by category, the map getPhotoMap() returns. */
	public void setEquipment(ConcurrentHashMap<Integer,TradeRecord2> equipment) {
		this.photoMap = equipment;
	}
	public void setFansNo(Integer fansNo) {
		this.fansNo = fansNo;
	}
	public void setFollowStatus(int followStatus) {
		this.followStatus = followStatus;
	}
	public int getFollowStatus() {
		return followStatus;
	}
	public void setFollowsNo(Integer followsNo) {
		this.followsNo = followsNo;
	}
	/** The head image url. */
	public void setHeadUrl(String headUrl) {
		this.nation = headUrl;
	}
	public void setHeadUrl2(String headUrl2) {
		this.headUrl2 = headUrl2;
	}
	public void setHeadUrlSource(String headUrlSource) {
		this.headUrlSource = headUrlSource;
	}
	/**
	 * setHelloState and setHelloStatus both write helloStatus, so the later call wins;
	 * getHelloStatus reads it.
	 */
	public void setHelloState(int helloState) {
		this.helloStatus = helloState;
	}
	public void setHelloStatus(int helloStatus) {
		this.helloStatus = helloStatus;
	}
	/** Read back with getGreetState(). */
	public void setHelloStep(Integer helloStep) {
		this.greetState = helloStep;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLevelEx(Long levelEx) {
		this.levelEx = levelEx;
	}
	public void setLevelNextEx(Long levelNextEx) {
		this.levelNextEx = levelNextEx;
	}
	/** The located city. */
	public void setLocCity(String locCity) {
		this.introduction = locCity;
	}
	/** The located province. */
	public void setLocProvince(String locProvince) {
		this.memo = locProvince;
	}
	/** Read back with getOnlineState(). */
	public void setOnlineType(Integer onlineType) {
		this.onlineState = onlineType;
	}
	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}
	public Long getHeadPhotoId() {
		return headPhotoId;
	}
	/** The credit score the date lists show as stars. */
	public Integer getRating() {
		return credit;
	}
	public void setPraiseScore(Integer praiseScore) {
		this.praiseScore = praiseScore;
	}
	/** The IM token. */
	public void setRcToken(String rcToken) {
		this.company = rcToken;
	}
	/** The login token. */
	public void setToken(String token) {
		this.hometown = token;
	}
	public void setWorth(Long worth) {
		this.worth = worth;
	}
	public void setWorthCharm(long worthCharm) {
		this.worthCharm = worthCharm;
	}
	public void setWorthCharmAlt(long worthCharmAlt) {
		this.worthCharmAlt = worthCharmAlt;
	}
	public void setWorthDefault(Long worthDefault) {
		this.worthDefault = worthDefault;
	}
	public void setWorthEquip(Long worthEquip) {
		this.worthEquip = worthEquip;
	}
	public void setWorthPackage(Long worthPackage) {
		this.worthPackage = worthPackage;
	}
	public Integer getGreetState() {
		return greetState;
	}
	/**
	 * Writes the same field as setHelloStep, so the two overwrite each other.
	 */
	public void setGreetState(Integer greetState) {
		this.greetState = greetState;
	}
	public Integer getFansCount() {
		return fansNo;
	}
	public Integer getFollowsCount() {
		return followsNo;
	}
	public String getHeadUrlSource() {
		return headUrlSource;
	}
	public void setVipType(String vipType) {
		this.vipType = vipType;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	/** The fields the profile editor changes, joined so two users can be compared for edits. */
	public String toSummary() {
		// Joins 13 fields with "|" in a fixed order, and string concatenation turns a null field
		// into the text "null". For a user with only sex 1 and name "A" set, the result is
		// null|null|null|null|null|null|null|null|null|1|A|null|null. Editing any one field, or
		// clearing it to null, therefore changes the string.
		return birthday + "|" + bodyType + "|" + province + "|" + city + "|" + dateAddress + "|"
				+ height + "|" + weight + "|" + hobby + "|" + job + "|" + sex + "|"
				+ name + "|" + signature + "|" + temperament;
	}

	/* Other names the screens use for the coin balances. */
	public Double getBalance() {
		// Four names for the coin balance; all return the same coin field, so a change through
		// setCoin shows under each.
		return coin;
	}
	public Double getAvailableCoin() {
		return coin;
	}
	public Double getCoinAmount() {
		return coin;
	}
	public Double getCoinBalance() {
		return coin;
	}
	/** Silver coins from here on. */
	public Double getFcoinAmount() {
		return fcoin;
	}
	/**
	 * Returns fcoin, like getFcoin and getFcoinAmount, not a separate money field.
	 */
	public Double getMoney() {
		return fcoin;
	}
}
