package cn.pelderix.meetoftuhao.model;

/**
 * The red-dot state NewsService fetches: the server's counts and flags, read by the tab bars
 * and screens.
 */
public class BadgeState {
	private boolean hasNewActivity;
	private boolean hasNewGoods;
	private boolean hasNewGift;
	private boolean hasNewIdolDynamic;
	private int newFansNum;
	private int newReplyNum;
	private int newVisitedNum;
	private int agreedNum;
	private double incomeY;
	private double fincomeY;
	private int dateNoticeNum;
	private int dynamicNoticeNum;
	private boolean signedToday;
	private boolean sameCityThemeNotified;
	private int giftCount;
	private boolean profileComplete;
	private boolean newsShown;
	private int currentIndex;
	private int pageIndex;

	public void setHasNewActivity(boolean hasNewActivity) {
		this.hasNewActivity = hasNewActivity;
	}
	public void setHasNewGoods(boolean hasNewGoods) {
		this.hasNewGoods = hasNewGoods;
	}
	public void setHasNewGift(boolean hasNewGift) {
		this.hasNewGift = hasNewGift;
	}
	public boolean hasNewGift() {
		return hasNewGift;
	}
	public void setHasNewIdolDynamic(boolean hasNewIdolDynamic) {
		this.hasNewIdolDynamic = hasNewIdolDynamic;
	}
	public boolean hasNewDynamic() {
		return hasNewIdolDynamic;
	}
	public int getNewFansNum() {
		return newFansNum;
	}
	public void setNewFansNum(int newFansNum) {
		this.newFansNum = newFansNum;
	}
	/** Replies to the user's dates. */
	public int getNewReplyNum() {
		return newReplyNum;
	}
	public void setNewReplyNum(int newReplyNum) {
		this.newReplyNum = newReplyNum;
	}
	public int getNewVisitedNum() {
		return newVisitedNum;
	}
	public void setNewVisitedNum(int newVisitedNum) {
		this.newVisitedNum = newVisitedNum;
	}
	public void setAgreedNum(int agreedNum) {
		this.agreedNum = agreedNum;
	}
	public double getNewIncome() {
		return incomeY;
	}
	public void setIncomeY(double incomeY) {
		this.incomeY = incomeY;
	}
	public double getNewCoins() {
		return fincomeY;
	}
	public void setFincomeY(double fincomeY) {
		this.fincomeY = fincomeY;
	}
	/** Date notices: the message tab's date count and the date screens' unread count. */
	public int getDateNoticeNum() {
		return dateNoticeNum;
	}
	public void setDateNoticeNum(int dateNoticeNum) {
		this.dateNoticeNum = dateNoticeNum;
	}
	public int getDynamicNoticeNum() {
		return dynamicNoticeNum;
	}
	public void setDynamicNoticeNum(int dynamicNoticeNum) {
		this.dynamicNoticeNum = dynamicNoticeNum;
	}
	/** The server's is_signup: whether today's sign-in is done. */
	public boolean isSignedToday() {
		return signedToday;
	}
	public void setSignedToday(boolean signedToday) {
		this.signedToday = signedToday;
	}
	public void setSignedUp(boolean signedUp) {
		this.signedToday = signedUp;
	}
	/** The same-city dot of the date list's second page. */
	public boolean hasDateDot() {
		return sameCityThemeNotified;
	}
	public void setDateDot(boolean dateDot) {
		this.sameCityThemeNotified = dateDot;
	}
	public void setSameCityThemeNotified(boolean sameCityThemeNotified) {
		this.sameCityThemeNotified = sameCityThemeNotified;
	}
	/** The find tab: a new activity, a new same-city theme or today's sign-in still open. */
	public boolean hasFindNews() {
		return hasNewActivity || sameCityThemeNotified || !signedToday;
	}
	/** The mine tab: new goods or gifts in the package. */
	public boolean hasMineNews() {
		return hasNewGoods || hasNewGift;
	}
	public int getGiftCount() {
		return giftCount;
	}
	public boolean isProfileComplete() {
		return profileComplete;
	}
	/** Job and hobby filled, as the level task 完善资料 counts. */
	public void setProfileComplete(boolean profileComplete) {
		this.profileComplete = profileComplete;
	}
	public boolean isNewsShown() {
		return newsShown;
	}
	public void setNewsShown(boolean newsShown) {
		this.newsShown = newsShown;
	}
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String toLogString() {
		return "activity=" + hasNewActivity + " goods=" + hasNewGoods + " gift=" + hasNewGift
				+ " idolDynamic=" + hasNewIdolDynamic + " fans=" + newFansNum + " reply="
				+ newReplyNum + " visited=" + newVisitedNum + " agreed=" + agreedNum + " income="
				+ incomeY + " fincome=" + fincomeY + " dateNotice=" + dateNoticeNum
				+ " dynamicNotice=" + dynamicNoticeNum + " signed=" + signedToday + " sameCity="
				+ sameCityThemeNotified;
	}
}
