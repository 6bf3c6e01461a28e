/*
 * Wraps the list of rankings. setRankEntries stores the given list itself, and getRankings returns
 * it, or null until it is set.
 */
package cn.pelderix.meetoftuhao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingResult implements Serializable{
	private static final long serialVersionUID = 1L;

	private ArrayList<RankEntry> rankings;

	public ArrayList<RankEntry> getRankings() {
		return rankings;
	}
	/** Read back with getRankings(). */
	public void setRankEntries(ArrayList<RankEntry> rankEntries) {
		this.rankings = rankEntries;
	}
}
